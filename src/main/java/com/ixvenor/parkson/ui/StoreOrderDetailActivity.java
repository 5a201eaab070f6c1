/*
 * Runs the checkout screen for a store-pickup order. It reads an OrderDetailInfo and a
 * product-info string from the launching intent, then lets the user choose a pickup store, pickup
 * time, coupon, points, V card, invoice and payment method through child activities and a time
 * picker. Choices live in fields and in TextViews that getOrderMoney, saveOrder and the signed
 * network calls read back, so most handlers update one of them and then call getOrderMoney or a
 * server refresh. Submitting calls saveOrder, whose response is routed through the Handler into an
 * Alipay, WeChat, Bestpay or Baidu wallet flow; each successful or reported flow ends by opening
 * an order list and finishing. Server refreshes chain: getStoreCoupon replaces the coupon list and
 * then calls getPromotionInfo with the same points value.
 */
package com.ixvenor.parkson.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bestpay.app.PaymentTask;
import com.bigkoo.pickerview.TimePickerView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.BestPayModel;
import com.ixvenor.parkson.POJO.Coupon;
import com.ixvenor.parkson.POJO.CouponBean;
import com.ixvenor.parkson.POJO.OrderCompleteBean;
import com.ixvenor.parkson.POJO.OrderPromotionBean;
import com.ixvenor.parkson.POJO.PickUpStore;
import com.ixvenor.parkson.POJO.PromotionGift;
import com.ixvenor.parkson.POJO.VCard;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.activity.order.AddVcardActivity;
import com.ixvenor.parkson.activity.order.ExpressActivity;
import com.ixvenor.parkson.activity.order.OrderInvoiceActivity;
import com.ixvenor.parkson.activity.order.OrderListActivity;
import com.ixvenor.parkson.activity.order.PayMethodActivity;
import com.ixvenor.parkson.adapter.orderDetail.OrderDetailGoodsAdapter;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.goodsDetail.GoodsDetailInfo;
import com.ixvenor.parkson.info.orderDetail.BestPay;
import com.ixvenor.parkson.info.orderDetail.BestPayParamsInfo;
import com.ixvenor.parkson.info.orderDetail.ExpressInfo;
import com.ixvenor.parkson.info.orderDetail.ExpressItemInfo;
import com.ixvenor.parkson.info.orderDetail.OrderDetailInfo;
import com.ixvenor.parkson.info.orderDetail.OrderGoodsInfo;
import com.ixvenor.parkson.info.orderDetail.PayStatusInfo;
import com.ixvenor.parkson.info.orderDetail.WxPayInfo;
import com.ixvenor.parkson.util.Global;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ParamsUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.StreamUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.util.pay.PayMethod;
import com.ixvenor.parkson.util.pay.WeiXinPay;
import com.ixvenor.parkson.view.ListViewForScrollView;
import com.ixvenor.parkson.view.dialog.OrderJifenChangeDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class StoreOrderDetailActivity extends PayCommonActivity implements View.OnClickListener {
    /**
     * Shows the order lines through OrderDetailGoodsAdapter, which onCreate attaches once from
     * mOrderDetailInfo.getData() when that list is non-empty.
     */
    private ListViewForScrollView mGoodsListViewForScrollView;
    private RelativeLayout mBackRl, mAddressRl, mAddressDetailRl, pickUpRl, payLayout;
    private LinearLayout mExpressLy, mJiFenRl, mYouhuiquanRl, mVKaLayout, mJiFenRightRl, mNoteLy;
    private RelativeLayout mVkaRl;
    private LinearLayout mShouxuRl;
    /**
     * These boxes mirror isVpay, isJFpay, isChooseCoupon, isInvoice and isPolicy. getOrderMoney
     * and saveOrder read the booleans, not the boxes, so any code that checks a box
     * programmatically must also set the matching flag, as the onActivityResult branches do.
     */
    private CheckBox mVpayCheckBox, mJifenCheckBox, mCouponCheckBox, mInvoiceCheckBox, mPolicyCheckBox;
    private Button mNextBtn;
    /**
     * Several of these TextViews also hold state. mPointsTv holds the points to spend,
     * chooseCouponTv2 the bare coupon amount, mVCardTv the V card balance, mOrderMoneyTv the
     * payable amount and pickUpTimeTv the chosen pickup time. onClick, getOrderMoney and saveOrder
     * parse or send their text, so values written to the numeric ones must stay parseable as
     * numbers or be empty.
     */
    private TextView mAddressNameTv, pickUpTagTv, mAddressDetailTv, mTitleTv, mOrderInvoiceTv, mExpressNameTv, mExpressPriceTv, mPointsTv, mJifenMoneyTv, mPayMethodTv, mOrderMoneyTv, mUseMoneyTv, manjianTv, mVCardTv, chooseCouponTv, chooseCouponTv2, mShouxufeiTv, vcardMoneyFlg, mLookPolicy, chooseJifenTv, pickUpTimeTv, baoyouTv;
    private LinearLayout mPolicyLayout, mInvoiceLayout;
    private ImageView rightImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_detail);
        // Kept so the SCROLL_BOTTOM message can scroll the form to its end when submission is
        // blocked by the unticked policy box.
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        mGoodsListViewForScrollView = (ListViewForScrollView) findViewById(R.id.order_detail_goods);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mAddressRl = (RelativeLayout) findViewById(R.id.address_rl);
        mAddressDetailRl = (RelativeLayout) findViewById(R.id.address_detail_rl);
        pickUpRl = (RelativeLayout) findViewById(R.id.pickup_rl);
        payLayout = (RelativeLayout) findViewById(R.id.pay_layout);
        mExpressLy = (LinearLayout) findViewById(R.id.express_ly);
        mJiFenRl = (LinearLayout) findViewById(R.id.jifen_layout);
        mYouhuiquanRl = (LinearLayout) findViewById(R.id.youhuiquan_layout);
        mVKaLayout = (LinearLayout) findViewById(R.id.vka_ly);
        mVkaRl = (RelativeLayout) findViewById(R.id.vka_layout);
        mShouxuRl = (LinearLayout) findViewById(R.id.shouxu_layout);
        mVpayCheckBox = (CheckBox) findViewById(R.id.item_select_vpay);
        mJifenCheckBox = (CheckBox) findViewById(R.id.item_select_jifen);
        mCouponCheckBox = (CheckBox) findViewById(R.id.item_select_coupon);
        mInvoiceCheckBox = (CheckBox) findViewById(R.id.item_select_invoice);
        mNextBtn = (Button) findViewById(R.id.next_btn);
        mAddressNameTv = (TextView) findViewById(R.id.address_name_value_tv);
        mAddressDetailTv = (TextView) findViewById(R.id.address_detail_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mOrderInvoiceTv = (TextView) findViewById(R.id.order_invoice_tv);
        mExpressNameTv = (TextView) findViewById(R.id.express_name_tv);
        mExpressPriceTv = (TextView) findViewById(R.id.express_price_tv);
        mPointsTv = (TextView) findViewById(R.id.points_tv);
        mJifenMoneyTv = (TextView) findViewById(R.id.jifen_money_tv);
        mPayMethodTv = (TextView) findViewById(R.id.pay_method_tv);
        mOrderMoneyTv = (TextView) findViewById(R.id.order_money_tv);
        mUseMoneyTv = (TextView) findViewById(R.id.use_money_tv);
        mVCardTv = (TextView) findViewById(R.id.v_card_tv);
        chooseCouponTv = (TextView) findViewById(R.id.choose_coupon_tv);
        chooseCouponTv2 = (TextView) findViewById(R.id.choose_coupon_tv2);
        mShouxufeiTv = (TextView) findViewById(R.id.shouxu_tv);
        vcardMoneyFlg = (TextView) findViewById(R.id.vcard_money_flg);
        mLookPolicy = (TextView) findViewById(R.id.tv_look_policy);
        mPolicyCheckBox = (CheckBox) findViewById(R.id.item_select_policy);
        mPolicyLayout = (LinearLayout) findViewById(R.id.policy_layout);
        mInvoiceLayout = (LinearLayout) findViewById(R.id.invoice_layout);
        mJiFenRightRl = (LinearLayout) findViewById(R.id.jifen_right_layout);
        chooseJifenTv = (TextView) findViewById(R.id.choose_jifen_tv);
        rightImageView = (ImageView) findViewById(R.id.right_image);
        mPromotionLy = (LinearLayout) findViewById(R.id.promotion_ly);
        mPromotionListView = (ListViewForScrollView) findViewById(R.id.promotion_listview);
        pickUpTimeTv = (TextView) findViewById(R.id.pickup_time);
        pickUpTagTv = (TextView) findViewById(R.id.pickup_tag);
        takeDeliveryName = (EditText) findViewById(R.id.take_delivery_name);
        takeDeliveryPhone = (EditText) findViewById(R.id.take_delivery_phone);
        baoyouTv = (TextView) findViewById(R.id.baoyou_tv);//包邮
        manjianTv = (TextView) findViewById(R.id.manjian_tv);//满减
        mNoteLy = (LinearLayout) findViewById(R.id.note_ly);
        mNoteEt = (EditText) findViewById(R.id.note_et);

        mTitleTv.setTypeface(ParksonApplication.typeface);
        // Every listener here is this activity, so onClick switches on the view id; a view
        // registered here needs a matching case there, or its taps do nothing.
        mBackRl.setOnClickListener(this);
        mVCardTv.setOnClickListener(this);
        chooseCouponTv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mOrderInvoiceTv.setOnClickListener(this);
        mExpressLy.setOnClickListener(this);
        mPayMethodTv.setOnClickListener(this);
        mAddressDetailRl.setOnClickListener(this);
        mJifenCheckBox.setOnClickListener(this);
        mInvoiceCheckBox.setOnClickListener(this);
        mVpayCheckBox.setOnClickListener(this);
        mCouponCheckBox.setOnClickListener(this);
        mLookPolicy.setOnClickListener(this);
        mPolicyCheckBox.setOnClickListener(this);
        mJiFenRightRl.setOnClickListener(this);
        chooseJifenTv.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        pickUpRl.setOnClickListener(this);
        mAddressRl.setOnClickListener(this);

        // The action string equals the RECEIVER constant. A broadcast with that action reaches
        // receiver, which stores errCode and posts REQUEST_PAY_WX. This registration must stay
        // paired with the unregisterReceiver call in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixvenor.OrderDetailActivity");
        registerReceiver(receiver, filter);

        //时间选择器
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        // The picker opens at the current moment and scrolls cyclically. The earliest allowed time
        // is not enforced by the picker itself but checked in onTimeSelect.
        pvTime.setTime(new Date());
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                // Both moments go through getTempTime's fixed-width yyyyMMddHHmm pattern, so
                // comparing the parsed longs orders them the same way as the dates. A 12-digit
                // value fits easily in a long.
                Long time1 = Long.parseLong(getTempTime(date));

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // The threshold is exactly one day from now, to the minute. Because the test below
                // is strictly greater, picking that exact minute is rejected, while one minute
                // later is accepted.
                calendar.add(Calendar.DATE, 1);

                Date nextData = calendar.getTime();
                Long time2 = Long.parseLong(getTempTime(nextData));


                if (time1 > time2) {
                    // This text, formatted by getTime, is what saveOrder sends as pickUpDate. A
                    // non-empty value is what the submit check requires.
                    pickUpTimeTv.setText(getTime(date));
                } else {
                    LogUtil.showTost("自提时间应选择在明天当前时间之后!");
                }
            }
        });


        // The extras must be present and carry order_obj; everything after this dereferences
        // mOrderDetailInfo without a null check.
        mOrderDetailInfo = (OrderDetailInfo) getIntent().getExtras().getSerializable("order_obj");
        // Passed unchanged as productInfo by getStoreCoupon and getPromotionInfo.
        storeProductInfoString = getIntent().getExtras().getString("store_product_info");


        // 保存所有的优惠券
        if (mOrderDetailInfo.getCouponList() != null && mOrderDetailInfo.getCouponList().size() > 0) {
            // Copies the initial coupons into a new list, so later setCouponList calls or the
            // clear() in getStoreCoupon leave this list untouched.
            originalCouponList = new ArrayList<Coupon>();
            originalCouponList.addAll(mOrderDetailInfo.getCouponList());

        }

        // 遍历获得productId和quntity
        if (mOrderDetailInfo.getData() != null && mOrderDetailInfo.getData().size() > 0) {
            // Builds parallel comma-separated strings and drops the trailing comma. For example,
            // lines (id 5, num 2) and (id 9, num 1) give "5,9" and "2,1". With no lines, both
            // fields keep their initial "". getExpressList sends these values, so they must be
            // built before it runs.
            productIds = "";
            productQuantities = "";
            for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
                productIds += mOrderDetailInfo.getData().get(i).getProductId() + ",";
                productQuantities += mOrderDetailInfo.getData().get(i).getNum() + ",";
            }
            productIds = productIds.substring(0, productIds.length() - 1);
            productQuantities = productQuantities.substring(0, productQuantities.length() - 1);
        }
        if (mOrderDetailInfo != null && mOrderDetailInfo.getData().size() > 0) {
            mOrderDetailGoodsAdapter = new OrderDetailGoodsAdapter(context, mOrderDetailInfo.getData(), "");
            mGoodsListViewForScrollView.setAdapter(mOrderDetailGoodsAdapter);
        }

        mPointsTv.setText("0");
        // Display value of all available points: worth per point times available points. For
        // example, worth 0.01 with 500 points shows 5. This only sets the label and does not touch
        // JFmoney.
        double JifenMoney = mOrderDetailInfo.getCurrentPoint().getWorth() * mOrderDetailInfo.getCurrentPoint().getAvailablePoints();
        mJifenMoneyTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(JifenMoney));
        // worthAmt above zero is the gate for the points row: at zero, the row is hidden and
        // mJifenCheckBox disabled. The coupon paths later overwrite worthAmt and repeat this same
        // gate.
        if (mOrderDetailInfo.getCurrentPoint().getWorthAmt() > 0) {
            worthAmt = mOrderDetailInfo.getCurrentPoint().getWorthAmt();
            mJifenCheckBox.setEnabled(true);
            mJiFenRl.setVisibility(View.VISIBLE);
        } else {
            mJifenCheckBox.setEnabled(false);
            mJiFenRl.setVisibility(View.GONE);
        }

        mUseMoneyTv.setText("0");
        // 设置提货日期提示
        if (!HelpUtil.isEmpty(mOrderDetailInfo.getStorePickUpDateTip())) {
            pickUpTagTv.setVisibility(View.VISIBLE);
            pickUpTagTv.setText(mOrderDetailInfo.getStorePickUpDateTip());
        } else {
            pickUpTagTv.setVisibility(View.GONE);
        }

        if (mOrderDetailInfo != null) {
            if (mOrderDetailInfo.isPrivacyPolicy()) {
                mPolicyLayout.setVisibility(View.VISIBLE);

            } else {
                mPolicyLayout.setVisibility(View.GONE);
            }

            // The V card section appears only when the order allows V card payment.
            if (mOrderDetailInfo.getCanVcardPay()) {
                mVKaLayout.setVisibility(View.VISIBLE);
            } else {
                mVKaLayout.setVisibility(View.GONE);
            }
        }

        // Points start at 0, so the summary row is hidden and the choose label shown. The points
        // result and the coupon clamp swap the two once a non-zero amount is set.
        mJiFenRightRl.setVisibility(View.GONE);
        chooseJifenTv.setVisibility(View.VISIBLE);

        // Starts two independent requests. getStoreCoupon chains to getPromotionInfo, and
        // getExpressList picks a carrier and runs the first getOrderMoney. Each request shows the
        // progress dialog, and each response or failure dismisses it.
        getStoreCoupon(mPointsTv.getText().toString());
        getExpressList();
        payFlg = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.next_btn:
                // Checks run in a fixed order, and the first failure shows a toast and stops:
                // policy, V card balance, store, pickup time, name, phone presence, phone format,
                // invoice detail. Only the policy failure also scrolls to the bottom, via the
                // handler.
                if (mOrderDetailInfo != null && mOrderDetailInfo.isPrivacyPolicy() && !isPolicy) {
                    LogUtil.showToast("请勾选隐私条款");
                    handler.obtainMessage(SCROLL_BOTTOM).sendToTarget();
                    break;
                }
                if (isVpay) {
                    // With V card payment chosen, the balance in mVCardTv must cover the payable
                    // amount in mOrderMoneyTv. Both texts are parsed as doubles. For example, a
                    // balance of 50 against 65 blocks the order, while 100 against 65 passes.
                    String tempVcard = mVCardTv.getText().toString();
                    String tempTotal = mOrderMoneyTv.getText().toString();
                    if (HelpUtil.isEmpty(tempVcard)) {
                        LogUtil.showTost("请添加V卡");
                        break;
                    } else if (Double.parseDouble(tempVcard) < Double.parseDouble(tempTotal)) {
                        LogUtil.showTost("V卡金额不足!");
                        break;
                    }
                }
                // The product strings are rebuilt so saveOrder sends the current lines. getData()
                // must be non-empty here, because substring(0, -1) on an empty string throws.
                productIds = "";
                productQuantities = "";
                for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
                    productIds += mOrderDetailInfo.getData().get(i).getProductId() + ",";
                    productQuantities += mOrderDetailInfo.getData().get(i).getNum() + ",";
                }
                productIds = productIds.substring(0, productIds.length() - 1);
                productQuantities = productQuantities.substring(0, productQuantities.length() - 1);

                String mInvoiceContent = mOrderInvoiceTv.getText().toString();
                // storeId stays 0 until a store comes back from StoreListActivity, so 0 means no
                // pickup store has been chosen yet.
                if (storeId == 0) {
                    LogUtil.showTost("请选择自提门店");
                } else if (pickUpTimeTv.getText().equals("")) {
                    LogUtil.showToast("请选择自提时间");
                } else if (HelpUtil.isEmpty(takeDeliveryName.getText().toString())) {
                    LogUtil.showToast("请填写收货人姓名");
                } else if (HelpUtil.isEmpty(takeDeliveryPhone.getText().toString())) {
                    LogUtil.showToast("请填写收货人手机号");
                } else if (!HelpUtil.isMobile(takeDeliveryPhone.getText().toString())) {
                    LogUtil.showToast("手机号格式不正确");

                } else if (isInvoice && mInvoiceContent.isEmpty()) {
                    LogUtil.showTost("请填写发票详情");
                } else if (isVpay) {
                    // The argument becomes vcardPay in the request. V card orders skip the
                    // payment-method checks below.
                    saveOrder("true");
                } else {
                    // The payment name is matched by substring. A WeChat choice requires the app
                    // to be installed before the order is created. Any other name, including an
                    // empty one, goes straight to saveOrder.
                    if (PayMethod != null && PayMethod.contains("微信")) {
                        if (HelpUtil.isWeixinAvilible(context)) {
                            saveOrder("false");
                        } else {
                            LogUtil.showTost("暂未安装微信");
                        }
                    } else {
                        saveOrder("false");
                    }

                }


                break;
            case R.id.address_rl:
                // The current store list goes out with the request. onActivityResult stores the
                // list that comes back, so the next visit starts from the returned list.
                Intent intent = new Intent(this, StoreListActivity.class);
                intent.putExtra("store_list", (Serializable) mOrderDetailInfo.getStoreList());
                startActivityForResult(intent, ADDRESS_LIST_REQUEST_CODE);
                break;
            case R.id.item_select_jifen:
                // Toggling points first clears any chosen coupon through checkYouhuiBtn, then
                // refetches coupons. Checked, it sends the current points; unchecked, it sends ""
                // as integral.
                if (mJifenCheckBox.isChecked()) {
                    isJFpay = true;
                    checkYouhuiBtn();
                    getStoreCoupon(mPointsTv.getText().toString());
                } else {
                    isJFpay = false;
                    checkYouhuiBtn();
                    getStoreCoupon("");
                }
                break;
            case R.id.right_image:
                // All three points entries open AddJiFenActivity with the same extras except
                // jifen_use_points. This one and jifen_right_layout pass the current mPointsTv
                // value, while choose_jifen_tv passes "0". jifenPwdRight carries the flag returned
                // by the previous visit.
                Intent intent2 = new Intent(StoreOrderDetailActivity.this, AddJiFenActivity.class);
                intent2.putExtra("jifen_points", mOrderDetailInfo.getCurrentPoint().getAvailablePoints());
                intent2.putExtra("jifen_worth", mOrderDetailInfo.getCurrentPoint().getWorth());
                intent2.putExtra("jifen_worthAmt", worthAmt);
                intent2.putExtra("jifen_use_points", mPointsTv.getText().toString().trim());
                intent2.putExtra("jifen_pwd_right", jifenPwdRight);
                startActivityForResult(intent2, CHOOSE_JIFEN_RESULT_CODE);
                break;
            case R.id.choose_jifen_tv:
                Intent intent3 = new Intent(StoreOrderDetailActivity.this, AddJiFenActivity.class);
                intent3.putExtra("jifen_points", mOrderDetailInfo.getCurrentPoint().getAvailablePoints());
                intent3.putExtra("jifen_worth", mOrderDetailInfo.getCurrentPoint().getWorth());
                intent3.putExtra("jifen_worthAmt", worthAmt);
                intent3.putExtra("jifen_use_points", "0");
                intent3.putExtra("jifen_pwd_right", jifenPwdRight);
                startActivityForResult(intent3, CHOOSE_JIFEN_RESULT_CODE);
                break;
            case R.id.jifen_right_layout:
                Intent intent4 = new Intent(StoreOrderDetailActivity.this, AddJiFenActivity.class);
                intent4.putExtra("jifen_points", mOrderDetailInfo.getCurrentPoint().getAvailablePoints());
                intent4.putExtra("jifen_worth", mOrderDetailInfo.getCurrentPoint().getWorth());
                intent4.putExtra("jifen_worthAmt", worthAmt);
                intent4.putExtra("jifen_use_points", mPointsTv.getText().toString().trim());
                intent4.putExtra("jifen_pwd_right", jifenPwdRight);
                startActivityForResult(intent4, CHOOSE_JIFEN_RESULT_CODE);
                break;
            case R.id.item_select_coupon:
                if (mCouponCheckBox.isChecked()) {
                    isChooseCoupon = true;

                    // Re-ticking the coupon box restores middleWorthAmt, saved from the last
                    // coupon result, but only while a coupon id is still held. Unticking falls
                    // back to the server's worthAmt and refreshes promotions with an empty code.
                    if (!HelpUtil.isEmpty(couponId)) {
                        worthAmt = middleWorthAmt;
                    }
                    // A storeId of 0 is sent to the promotion call as "", not "0".
                    getPromotionInfo(storeId == 0 ? "" : storeId + "", couponId, mPointsTv.getText().toString(), "" + mOrderDetailInfo.getCurrentPoint().getWorth());
                } else {
                    isChooseCoupon = false;
                    worthAmt = mOrderDetailInfo.getCurrentPoint().getWorthAmt();
                    getPromotionInfo(storeId == 0 ? "" : storeId + "", "", mPointsTv.getText().toString(), "" + mOrderDetailInfo.getCurrentPoint().getWorth());
                }

                // Same worthAmt gate as in onCreate, applied to the value just chosen.
                if (worthAmt > 0) {
                    mJifenCheckBox.setEnabled(true);
                    mJiFenRl.setVisibility(View.VISIBLE);
                } else {
                    mJifenCheckBox.setEnabled(false);
                    mJiFenRl.setVisibility(View.GONE);
                }

                // goodsTotalPrice is current only after getOrderMoney, so that call must come
                // before the test. When nothing is left to pay and points are off, every points
                // control becomes unclickable; a positive amount makes them all clickable again.
                getOrderMoney();
                if (goodsTotalPrice <= 0) {
                    if (!isJFpay) {
                        mJiFenRl.setClickable(false);
                        mJifenMoneyTv.setClickable(false);
                        mJifenCheckBox.setClickable(false);
                        mJiFenRightRl.setClickable(false);
                        rightImageView.setClickable(false);
                        chooseJifenTv.setClickable(false);
                    }

                } else {
                    mJiFenRl.setClickable(true);
                    mJifenMoneyTv.setClickable(true);
                    mJifenCheckBox.setClickable(true);
                    mJiFenRightRl.setClickable(true);
                    rightImageView.setClickable(true);
                    chooseJifenTv.setClickable(true);
                }
                break;
            case R.id.choose_coupon_tv:
                Intent intent1 = new Intent(StoreOrderDetailActivity.this, ChooseCouponActivity.class);
                // Sends the whole OrderDetailInfo. The result comes back with
                // CHOOSE_COUPON_RESULT_CODE, which serves as both request and result code.
                intent1.putExtra("choose_coupon", mOrderDetailInfo);
                startActivityForResult(intent1, CHOOSE_COUPON_RESULT_CODE);

                break;
            case R.id.item_select_vpay:
                // isVpay follows the box. While it is ticked, the method label reads V card
                // payment and cannot be tapped, and the invoice row is hidden with isInvoice
                // cleared, so saveOrder sends empty invoice fields.
                isVpay = mVpayCheckBox.isChecked();

                if (mVpayCheckBox.isChecked()) {
                    mPayMethodTv.setText("V卡支付");
                    mPayMethodTv.setClickable(false);
                } else {
                    mPayMethodTv.setText("");
                    mPayMethodTv.setClickable(true);
                }


                if (mVpayCheckBox.isChecked()) {
                    mInvoiceLayout.setVisibility(View.GONE);
                    isInvoice = false;
                } else {
                    mInvoiceLayout.setVisibility(View.VISIBLE);
                }
                getOrderMoney();
                break;
            case R.id.v_card_tv:
                Intent intent6 = new Intent(StoreOrderDetailActivity.this, AddVcardActivity.class);
                Bundle addVcardBundle = new Bundle();
                // Passes the current payable text and the cards added so far. Its result replaces
                // both vCardList and the balance text.
                addVcardBundle.putString("order_total_price", mOrderMoneyTv.getText().toString());
                addVcardBundle.putParcelableArrayList("add_V_card_list", vCardList);
                intent6.putExtras(addVcardBundle);
                startActivityForResult(intent6, VCARD_ADD_RESULT_CODE);
                break;
            case R.id.pay_method_tv:
                Intent payMethodIntent = new Intent(StoreOrderDetailActivity.this, PayMethodActivity.class);
                payMethodIntent.putExtra("pay_name", PayMethod);
                payMethodIntent.putExtra("pay_obj", mOrderDetailInfo);
                startActivityForResult(payMethodIntent, PAY_REQUEST_CODE);
                break;
            case R.id.express_ly:
                // Passes the carrier name, the free-shipping limit and the product strings built
                // in onCreate.
                String expressName = mExpressNameTv.getText().toString();

                Intent intent5 = new Intent(StoreOrderDetailActivity.this, ExpressActivity.class);

                intent5.putExtra("express_name", expressName);
                intent5.putExtra("express_limit", HelpUtil.convert2dot(mOrderDetailInfo.getFreeShippingLimit()));
                intent5.putExtra("express_productIds", productIds);
                intent5.putExtra("express_quantities", productQuantities);
                startActivityForResult(intent5, EXPRESS_REQUEST_CODE);
                break;
            case R.id.item_select_invoice:
                // Only records the flag. The invoice text comes from OrderInvoiceActivity, and
                // submission refuses a ticked invoice whose mOrderInvoiceTv is empty.
                isInvoice = mInvoiceCheckBox.isChecked();
                break;
            case R.id.order_invoice_tv:
                Intent intent7 = new Intent(StoreOrderDetailActivity.this, OrderInvoiceActivity.class);
                // Passes the values returned by the last invoice result, or their initial
                // defaults.
                intent7.putExtra("for_result_isPersonal", isPersonal);
                intent7.putExtra("for_result_title", invoiceHeader);
                intent7.putExtra("for_result_content", invoiceContent);
                startActivityForResult(intent7, INVOICE_REQUEST_CODE);
                break;
            case R.id.item_select_policy:
                isPolicy = mPolicyCheckBox.isChecked();

                break;
            case R.id.tv_look_policy:
                Intent intent8 = new Intent(StoreOrderDetailActivity.this, HtmlWebViewActivity.class);
                // The policy content from the order is handed over as html_string.
                intent8.putExtra("html_string", mOrderDetailInfo.getPrivacyPolicy());
                intent8.putExtra("html_title", "隐私条款");
                startActivity(intent8);
                break;
            case R.id.pickup_rl:
                // The pickup time can only be set through the picker, whose callback enforces the
                // one-day minimum.
                pvTime.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the request code. For coupon, points and V card, the same constant is used
        // as request and result code, so resultCode must equal it. A cancelled child returns null
        // data, which the resultCode checks keep away from getExtras(); the Bestpay case tests
        // data itself.
        switch (requestCode) {
            case INVOICE_REQUEST_CODE:
                if (resultCode == INVOICE_RESULT_CODE) {
                    isPersonal = data.getExtras().getBoolean("for_result_isPersonal", false);
                    invoiceHeader = data.getExtras().getString("for_result_title", "");
                    invoiceContent = data.getExtras().getString("for_result_content", "");
                    String headerString = "";
                    String invoicecontentString = "";
                    // Long invoice strings are masked for display only. Anything over 10
                    // characters keeps its first 4 and last 4 around "****", so "ABCDEFGHIJKL"
                    // shows as "ABCD****IJKL". saveOrder still sends the full invoiceHeader and
                    // invoiceContent.
                    if (invoiceHeader.length() > 10) {
                        headerString = invoiceHeader.substring(0, 4) + "****" + invoiceHeader.substring(invoiceHeader.length() - 4, invoiceHeader.length());
                    } else {
                        headerString = invoiceHeader;
                    }
                    if (invoiceContent.length() > 10) {
                        invoicecontentString = invoiceContent.substring(0, 4) + "****" + invoiceContent.substring(invoiceContent.length() - 4, invoiceContent.length());
                    } else {
                        invoicecontentString = invoiceContent;
                    }
                    String contentString = headerString + "\n" + invoicecontentString;

                    // A returned invoice ticks the box and sets isInvoice together, keeping the
                    // two in step.
                    mInvoiceCheckBox.setChecked(true);
                    isInvoice = true;
                    mOrderInvoiceTv.setText(contentString);

                }
                break;
            case EXPRESS_REQUEST_CODE:
                if (resultCode == EXPRESS_RESULT_CODE) {
                    // Replaces the carrier chosen by getExpressList. getOrderMoney then
                    // recomputes, but its shipping amount stays 0 in every branch.
                    mExpressItemInfo = (ExpressItemInfo) data.getExtras().getSerializable("express_obj");
                    mExpressNameTv.setText(mExpressItemInfo.getDeliveryCorpName());

                    getOrderMoney();

                }
                break;
            case PAY_REQUEST_CODE:
                if (resultCode == PAY_RESULT_CODE) {
                    // pay_id is sent by saveOrder as paymentMethodId. The name is shown and later
                    // matched by substring to choose the payment flow.
                    PayMethod = data.getExtras().getString("pay_name", "");
                    paymentMethodId = data.getExtras().getString("pay_id", "");
                    mPayMethodTv.setText(PayMethod);
                }
                break;
            case ADDRESS_LIST_REQUEST_CODE:
                if (resultCode == ADDRESS_LIST_RESULT_CODE) {
                    // store_obj may be absent; the list is still stored, but storeId and the
                    // labels change only when a store came back.
                    mAddressItemInfo = (PickUpStore) data.getExtras().getSerializable("store_obj");

                    List<PickUpStore> storeList = (List<PickUpStore>) data.getExtras().getSerializable("store_list");
                    mOrderDetailInfo.setStoreList(storeList);

                    // A new store resets the coupon through checkJifenBtn before getStoreCoupon
                    // fetches coupons with the new storeId, so a coupon chosen for the previous
                    // store is not kept.
                    if (mAddressItemInfo != null) {
                        storeId = mAddressItemInfo.getId();

                        mAddressNameTv.setVisibility(View.VISIBLE);
                        mAddressDetailTv.setVisibility(View.VISIBLE);
                        mAddressNameTv.setText(mAddressItemInfo.getName());
                        mAddressDetailTv.setText(mAddressItemInfo.getAddress());
                        checkJifenBtn();

                        getStoreCoupon(mPointsTv.getText().toString());
                    }
                }
                break;

            case VCARD_ADD_RESULT_CODE:
                if (resultCode == VCARD_ADD_RESULT_CODE) {
                    Bundle bundle = data.getExtras();
                    // The balance text is shown in mVCardTv and parsed by getOrderMoney and the
                    // submit check, so it must be numeric.
                    vCardPrice = bundle.getString("add_V_card", "");
                    vCardList = bundle.getParcelableArrayList("add_V_card_list");
                    mVCardTv.setText(vCardPrice);
                    if (vCardList != null && vCardList.size() > 0) {
                        // Numbers and passwords are joined in the same order, so entry i of one
                        // string pairs with entry i of the other. For example, cards c1 and c2
                        // give "c1,c2".
                        StringBuffer buffer = new StringBuffer();
                        StringBuffer buffer2 = new StringBuffer();
                        int k = vCardList.size();
                        for (int i = 0; i < k; i++) {
                            buffer.append(vCardList.get(i).getCardNo());
                            buffer2.append(vCardList.get(i).getCardPwd());
                            if (i != k - 1) {
                                buffer.append(",");
                                buffer2.append(",");
                            }
                        }
                        vcardNos = buffer.toString();
                        vcardPasswords = buffer2.toString();

                        // Ticks V card payment with the same label, lock and invoice handling as
                        // tapping the box, so adding cards selects V card payment.
                        mVpayCheckBox.setChecked(true);
                        isVpay = true;

                        if (mVpayCheckBox.isChecked()) {
                            mPayMethodTv.setText("V卡支付");
                            mPayMethodTv.setClickable(false);
                        } else {
                            mPayMethodTv.setText("");
                            mPayMethodTv.setClickable(true);
                        }


                        if (mVpayCheckBox.isChecked()) {
                            mInvoiceLayout.setVisibility(View.GONE);
                            isInvoice = false;
                        } else {
                            mInvoiceLayout.setVisibility(View.VISIBLE);
                        }

                        // The balance marker shows when the balance parses as zero or more. An
                        // empty card list hides the marker and clears the balance, but isVpay
                        // keeps its previous value.
                        if (Double.parseDouble(vCardPrice) >= 0) {
                            vcardMoneyFlg.setVisibility(View.VISIBLE);
                        }
                        getOrderMoney();
                    } else {
                        vcardMoneyFlg.setVisibility(View.GONE);
                        mVCardTv.setText("");
                        getOrderMoney();
                    }
                }
                break;

            case CHOOSE_COUPON_RESULT_CODE:
                if (resultCode == CHOOSE_COUPON_RESULT_CODE) {
                    // The coupon list is taken from Global.couponList, not from the result intent.
                    mOrderDetailInfo.setCouponList(Global.couponList);
                    Bundle bundle = data.getExtras();

                    String couponPrice = bundle.getString("choose_coupon_back", "");
                    String tempWorthAmt = bundle.getString("choose_coupon_worthAmt", "");
                    String maxUsePoint = bundle.getString("choose_coupon_max_points", "");
                    couponId = bundle.getString("choose_coupon_id", "");

                    // chooseCouponTv gets the label with its currency wording, while
                    // chooseCouponTv2 gets only the amount, which getOrderMoney parses. Writing
                    // the label text into chooseCouponTv2 would break that parse.
                    chooseCouponTv.setText("代金券:" + HelpUtil.convert2dot(couponPrice) + "元");
                    chooseCouponTv2.setText(HelpUtil.convert2dot(couponPrice));
                    mCouponCheckBox.setChecked(true);
                    isChooseCoupon = true;

                    // middleWorthAmt keeps this value so re-ticking the coupon box can restore it.
                    // An empty or non-numeric string throws here, outside the try below.
                    middleWorthAmt = Double.parseDouble(tempWorthAmt);
                    worthAmt = Double.parseDouble(tempWorthAmt);

                    if (worthAmt > 0) {
                        mJifenCheckBox.setEnabled(true);
                        mJiFenRl.setVisibility(View.VISIBLE);
                    } else {
                        mJifenCheckBox.setEnabled(false);
                        mJiFenRl.setVisibility(View.GONE);
                    }

                    getOrderMoney();
                    if (goodsTotalPrice <= 0) {
                        if (!isJFpay) {
                            mJiFenRl.setClickable(false);
                            mJifenMoneyTv.setClickable(false);
                            mJifenCheckBox.setClickable(false);
                            mJiFenRightRl.setClickable(false);
                            rightImageView.setClickable(false);
                            chooseJifenTv.setClickable(false);
                        }

                    } else {
                        mJiFenRl.setClickable(true);
                        mJifenMoneyTv.setClickable(true);
                        mJifenCheckBox.setClickable(true);
                        mJiFenRightRl.setClickable(true);
                        rightImageView.setClickable(true);
                        chooseJifenTv.setClickable(true);
                    }

                    // Points above the coupon's maximum are clamped. For example, 800 in mPointsTv
                    // with a maximum of 500 sets 500 and JFmoney to worth times 500 (5 at 0.01),
                    // and a dialog explains; promotions refresh only on confirm. Non-numeric
                    // points or maximum throw into the empty catch, which skips the refresh.
                    try {
                        if (!HelpUtil.isEmpty(mPointsTv.getText().toString())) {
                            if (Integer.parseInt(mPointsTv.getText().toString()) <= Integer.parseInt(maxUsePoint)) {
                                getPromotionInfo(storeId + "", couponId, mPointsTv.getText().toString(), mOrderDetailInfo.getCurrentPoint().getWorth() + "");
                            } else {
                                mPointsTv.setText(maxUsePoint);
                                double JifenMoney = mOrderDetailInfo.getCurrentPoint().getWorth() * Double.valueOf(maxUsePoint);
                                JFmoney = JifenMoney;
                                mUseMoneyTv.setText(HelpUtil.convert2dot(JFmoney));

                                if (!HelpUtil.isEmpty(maxUsePoint) && !maxUsePoint.equals("0")) {
                                    mJiFenRightRl.setVisibility(View.VISIBLE);
                                    chooseJifenTv.setVisibility(View.GONE);
                                }

                                String content = "由于使用此优惠券, 可使用的最大兑换积分为" + maxUsePoint;
                                final OrderJifenChangeDialog confirmDialog = new OrderJifenChangeDialog(context, content);
                                confirmDialog.setCanceledOnTouchOutside(false);
                                confirmDialog.setCancelable(false);
                                confirmDialog.show();

                                confirmDialog.setClicklistener(new OrderJifenChangeDialog.ClickListenerInterface() {

                                    @Override
                                    public void doCancel() {
                                        confirmDialog.dismiss();
                                    }

                                    @Override
                                    public void doConfirm() {
                                        confirmDialog.dismiss();
                                        getPromotionInfo(storeId + "", couponId, maxUsePoint, mOrderDetailInfo.getCurrentPoint().getWorth() + "");
                                    }
                                });
                            }
                        } else {
                            getPromotionInfo(storeId + "", couponId, mPointsTv.getText().toString(), mOrderDetailInfo.getCurrentPoint().getWorth() + "");
                        }
                    } catch (Exception e) {
                    }
                }

                break;
            case CHOOSE_JIFEN_RESULT_CODE:
                if (resultCode == CHOOSE_JIFEN_RESULT_CODE) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Points come back as a string that Double.valueOf must parse. JFmoney is
                        // worth times points, so 300 points at 0.01 gives 3. The returned password
                        // flag is kept and sent on the next launch.
                        String points = bundle.getString("jifen_use_points", "");
                        jifenPwdRight = bundle.getBoolean("jifen_pwd_right", false);
                        mPointsTv.setText(points);
                        double JifenMoney = mOrderDetailInfo.getCurrentPoint().getWorth() * Double.valueOf(points);
                        JFmoney = JifenMoney;
                        mUseMoneyTv.setText(HelpUtil.convert2dot(JFmoney));

                        if (!HelpUtil.isEmpty(points) && !points.equals("0")) {
                            mJiFenRightRl.setVisibility(View.VISIBLE);
                            chooseJifenTv.setVisibility(View.GONE);
                        }

                        // Returning points turns points on and clears any coupon, the same way
                        // ticking the points box does, then refetches coupons for the new amount.
                        mJifenCheckBox.setChecked(true);
                        isJFpay = true;

                        checkYouhuiBtn();
                        getStoreCoupon(mPointsTv.getText().toString());
                    }
                }
                break;
            case BESTPAY_REQUEST_CODE:
                // Shows the returned result text, then opens the matching order list only if
                // saveOrder has already stored a bean with a value.
                if (data != null) {
                    String resMsg = data.getStringExtra("result");
                    LogUtil.showTost(resMsg);

                    if (bean != null && bean.getValue() != null) {
                        if (bean.getValue().isVcardOrder()) {
                            Intent intent9 = new Intent(StoreOrderDetailActivity.this, VCardOrderListActivity.class);
                            startActivity(intent9);
                            finish();
                        } else {
                            Intent intent9 = new Intent(StoreOrderDetailActivity.this, OrderListActivity.class);
                            startActivity(intent9);
                            finish();
                        }
                    }


                }
                break;
        }
    }

    /**
     * Recomputes the totals from fields and TextViews. It sums the goods, subtracts JFmoney when
     * isJFpay, then subtracts the chooseCouponTv2 amount when isChooseCoupon, flooring each step
     * at 0; the result goes into goodsTotalPrice. After that come the fee, shipping and, for
     * orderTotalPrice only, the V card balance. Callers read goodsTotalPrice and mOrderMoneyTv
     * right after it returns.
     */
    private void getOrderMoney() {
        orderMoney = 0.0;
        double goodsPrice = 0.0;
        // Uses the promotion price when it is positive, otherwise the single price, times num. For
        // example, 30 promo times 2 plus (promo 0, single 20) times 1 gives 80.
        for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
            // 这里用促销价
            if (mOrderDetailInfo.getData().get(i).getPromotionPrice() > 0) {
                goodsPrice = goodsPrice + mOrderDetailInfo.getData().get(i).getPromotionPrice() * mOrderDetailInfo.getData().get(i).getNum();
            } else {
                goodsPrice = goodsPrice + mOrderDetailInfo.getData().get(i).getSinglePrice() * mOrderDetailInfo.getData().get(i).getNum();
            }
        }
        // A fee applies only when the static mGoodsDetailInfo is a vip card. The fee is written to
        // mShouxufeiTv and read back from there below, so both steps must stay together.
        if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
            double temp = goodsPrice * Double.parseDouble(mGoodsDetailInfo.getFee());
            mShouxufeiTv.setText(HelpUtil.convert2dot(temp));
        }

        // Continuing the example, 80 with JFmoney 5 gives 75, and a coupon of "10" brings it to
        // 65. Points or a coupon worth at least the remainder floor it at 0.
        if (isJFpay) {
            if (JFmoney >= goodsPrice) {
                orderMoney = 0.0;
            } else {
                orderMoney = goodsPrice - JFmoney;
            }
        } else {
            orderMoney = goodsPrice;
        }
        if (isChooseCoupon) {
            String tempCoupon = chooseCouponTv2.getText().toString();
            if (!tempCoupon.isEmpty()) {
                if (orderMoney >= Double.parseDouble(tempCoupon)) {
                    orderMoney = orderMoney - Double.parseDouble(tempCoupon);
                } else {
                    orderMoney = 0.0;
                }
            }
        }
        // goodsTotalPrice is the amount after points and coupon but before fee and shipping.
        // onClick, the coupon result, checkJifenBtn and checkYouhuiBtn read it to lock or unlock
        // controls.
        goodsTotalPrice = orderMoney;
        // Every branch sets ExpressMoney to 0.0, so shipping adds nothing to either total.
        if (mExpressItemInfo != null) {
            if (orderMoney >= mOrderDetailInfo.getFreeShippingLimit()) {
                ExpressMoney = 0.0;
            } else {
                ExpressMoney = 0.0;
            }
        } else {
            ExpressMoney = 0.0;
        }
        if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
            String tempShouxu = mShouxufeiTv.getText().toString();
            if (!tempShouxu.isEmpty()) {
                orderMoney = orderMoney + Double.parseDouble(tempShouxu);
            }
        }


        // orderTotalPrice is a string and is the only place the V card balance is subtracted. For
        // example, 65 with a balance of 100 goes negative and is set to "0". mOrderMoneyTv never
        // subtracts the balance, which is why the submit check compares the balance against it.
        if (orderMoney < 0.0) {
            orderTotalPrice = "0";
        } else {
            orderTotalPrice = HelpUtil.convert2dot(orderMoney + ExpressMoney);
        }


        if (isVpay) {
            String tempCoupon = mVCardTv.getText().toString();
            if (!tempCoupon.isEmpty()) {
                orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice)
                        - Double.parseDouble(tempCoupon));
            }
        }
        if (Double.parseDouble(orderTotalPrice) <= 0) {
            orderTotalPrice = "0";
        }
        orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice));

        // From here on, orderMoney includes shipping.
        orderMoney = orderMoney + ExpressMoney;

        mExpressPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(ExpressMoney));

        if (mExpressItemInfo != null && !HelpUtil.isEmpty(mExpressItemInfo.getDeliveryCorpName())) {
            mExpressNameTv.setText(mExpressItemInfo.getDeliveryCorpName());
        }
        // A zero payable amount shows shipping plus the server's extraAmount when one is given. A
        // positive amount shows orderMoney itself. The "0" text that saveOrder tests for comes
        // from this branch only through convert2dot.
        if (orderMoney <= 0) {
            orderMoney = 0.0;
            if (!HelpUtil.isEmpty(mOrderDetailInfo.getExtraAmount())) {
                mOrderMoneyTv.setText(HelpUtil.convert2dot(ExpressMoney + Double.parseDouble(mOrderDetailInfo.getExtraAmount())));
            } else {
                mOrderMoneyTv.setText(HelpUtil.convert2dot(ExpressMoney));
            }
        } else if (orderMoney - ExpressMoney <= 0) {
            if (!HelpUtil.isEmpty(mOrderDetailInfo.getExtraAmount())) {
                mOrderMoneyTv.setText(HelpUtil.convert2dot(orderMoney + Double.parseDouble(mOrderDetailInfo.getExtraAmount())));
            } else {
                mOrderMoneyTv.setText(HelpUtil.convert2dot(orderMoney));
            }
        } else {
            mOrderMoneyTv.setText(HelpUtil.convert2dot(orderMoney));
        }
    }

    /**
     * Follows the same steps as getOrderMoney but keeps orderMoney in a local variable, so the
     * field is not updated. It tests the free-shipping limit before the carrier and calls
     * getDeliveryCorpName unguarded, so mExpressItemInfo must be set. A non-positive amount is
     * shown as "0" without any extraAmount.
     */
    private void getOrderMoney5() {
        double orderMoney = 0.0;
        double goodsPrice = 0.0;
        for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
            // 这里用促销价
            if (mOrderDetailInfo.getData().get(i).getPromotionPrice() > 0) {
                goodsPrice = goodsPrice + mOrderDetailInfo.getData().get(i).getPromotionPrice() * mOrderDetailInfo.getData().get(i).getNum();
            } else {
                goodsPrice = goodsPrice + mOrderDetailInfo.getData().get(i).getSinglePrice() * mOrderDetailInfo.getData().get(i).getNum();
            }
        }
        if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
            double temp = goodsPrice * Double.parseDouble(mGoodsDetailInfo.getFee());
            mShouxufeiTv.setText(HelpUtil.convert2dot(temp));
        }

        if (isJFpay) {
            if (JFmoney >= goodsPrice) {
                orderMoney = 0.0;
            } else {
                orderMoney = goodsPrice - JFmoney;
            }
        } else {
            orderMoney = goodsPrice;
        }
        if (isChooseCoupon) {
            String tempCoupon = chooseCouponTv2.getText().toString();
            if (!tempCoupon.isEmpty()) {
                if (orderMoney >= Double.parseDouble(tempCoupon)) {
                    orderMoney = orderMoney - Double.parseDouble(tempCoupon);
                } else {
                    orderMoney = 0.0;
                }
            }
        }
        goodsTotalPrice = orderMoney;
        if (orderMoney >= mOrderDetailInfo.getFreeShippingLimit()) {
            ExpressMoney = 0.0;
        } else if (mExpressItemInfo != null) {
            ExpressMoney = 0.0;
        } else {
            ExpressMoney = 0.0;
        }
        if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
            String tempShouxu = mShouxufeiTv.getText().toString();
            if (!tempShouxu.isEmpty()) {
                orderMoney = orderMoney + Double.parseDouble(tempShouxu);
            }
        }

        if (orderMoney < 0.0) {
            orderTotalPrice = "0";
        } else {
            orderTotalPrice = HelpUtil.convert2dot(ExpressMoney + orderMoney);
        }


        if (isVpay) {
            String tempCoupon = mVCardTv.getText().toString();
            if (!tempCoupon.isEmpty()) {
                orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice)
                        - Double.parseDouble(tempCoupon));
            }
        }
        if (Double.parseDouble(orderTotalPrice) <= 0) {
            orderTotalPrice = "0";
        }
        orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice));

        orderMoney = orderMoney + ExpressMoney;

        mExpressPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(ExpressMoney));

        mExpressNameTv.setText(mExpressItemInfo.getDeliveryCorpName());
        if (orderMoney <= 0) {
            mOrderMoneyTv.setText("0");
        } else {
            mOrderMoneyTv.setText(HelpUtil.convert2dot(orderMoney));
        }
    }


    /**
     * Uses a local orderMoney and reads the coupon from chooseCouponTv instead of chooseCouponTv2.
     * It sets no TextView other than the fee, and its final step sets orderTotalPrice from
     * orderMoney alone, or "0".
     */
    private void getOrderMoney3() {
        double orderMoney = 0.0;
        double goodsPrice = 0.0;
        for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
            // 这里用促销价
            if (mOrderDetailInfo.getData().get(i).getPromotionPrice() > 0) {
                goodsPrice = goodsPrice + mOrderDetailInfo.getData().get(i).getPromotionPrice() * mOrderDetailInfo.getData().get(i).getNum();
            } else {
                goodsPrice = goodsPrice + mOrderDetailInfo.getData().get(i).getSinglePrice() * mOrderDetailInfo.getData().get(i).getNum();
            }
        }

        if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
            double temp = goodsPrice * Double.parseDouble(mGoodsDetailInfo.getFee());
            mShouxufeiTv.setText(HelpUtil.convert2dot(temp));
        }


        if (isJFpay) {
            if (JFmoney >= goodsPrice) {
                orderMoney = 0.0;
            } else {
                orderMoney = goodsPrice - JFmoney;
            }
        } else {
            orderMoney = goodsPrice;
        }
        if (isChooseCoupon) {
            String tempCoupon = chooseCouponTv.getText().toString();
            if (!tempCoupon.isEmpty()) {
                if (orderMoney >= Double.parseDouble(tempCoupon)) {
                    orderMoney = orderMoney - Double.parseDouble(tempCoupon);
                } else {
                    orderMoney = 0.0;
                }
            }
        }
        goodsTotalPrice = orderMoney;

        if (orderMoney >= mOrderDetailInfo.getFreeShippingLimit()) {
            ExpressMoney = 0.0;
        } else if (mExpressItemInfo != null) {
            ExpressMoney = 0.0;
        } else {
            ExpressMoney = 0.0;
        }

        if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
            String tempShouxu = mShouxufeiTv.getText().toString();
            if (!tempShouxu.isEmpty()) {
                orderMoney = orderMoney + Double.parseDouble(tempShouxu);
            }
        }


        if (orderMoney <= 0.0) {
            orderTotalPrice = "0";
        } else {
            orderTotalPrice = HelpUtil.convert2dot(orderMoney);
        }

        orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice) + ExpressMoney);
        if (isVpay) {
            String tempCoupon = mVCardTv.getText().toString();
            if (!tempCoupon.isEmpty()) {
                orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice)
                        - Double.parseDouble(tempCoupon));
            }
        }
        if (orderMoney <= 0) {
            orderTotalPrice = "0";
        } else {
            orderTotalPrice = HelpUtil.convert2dot(orderMoney);
        }
    }

    /**
     * Creates the order on the server. The same fields go into map, which is signed, and into
     * params, which is the request body, with the sign added last. A field added to params but not
     * to map is left out of the signature. The statistics event is logged even when there is no
     * network.
     */
    private void saveOrder(String isVcard) {
        StatService.onEvent(context, "GenerateOrder", "生成订单", 1);
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("storeId", String.valueOf(storeId));
            map.put("integralPay", String.valueOf(isJFpay));
            map.put("checkCart", String.valueOf(mOrderDetailInfo.isCheckCart()));
            map.put("code", couponId);
            map.put("paymentMethodId", paymentMethodId);
            map.put("invoiceHeader", isInvoice ? invoiceHeader : "");
            map.put("invoiceContent", isInvoice ? invoiceContent : "");
            map.put("productIds", productIds);
            map.put("productQuantities", productQuantities);
            map.put("vcardNos", vcardNos);
            map.put("vcardPasswords", vcardPasswords);
            map.put("vcardPay", isVcard);
            map.put("integral", mPointsTv.getText().toString());
            map.put("pickUpDate", pickUpTimeTv.getText().toString());
            map.put("pickUpUserName", takeDeliveryName.getText().toString());
            map.put("pickUpMobile", takeDeliveryPhone.getText().toString());
            map.put("memo", mNoteEt.getText().toString());
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("storeId", String.valueOf(storeId));
            params.put("integralPay", String.valueOf(isJFpay));
            params.put("checkCart", String.valueOf(mOrderDetailInfo.isCheckCart()));
            params.put("code", couponId);
            params.put("paymentMethodId", paymentMethodId);
            params.put("invoiceHeader", isInvoice ? invoiceHeader : "");
            params.put("invoiceContent", isInvoice ? invoiceContent : "");
            params.put("productIds", productIds);
            params.put("productQuantities", productQuantities);
            params.put("vcardNos", vcardNos);
            params.put("vcardPasswords", vcardPasswords);
            params.put("vcardPay", isVcard);
            params.put("integral", mPointsTv.getText().toString());
            params.put("pickUpDate", pickUpTimeTv.getText().toString());
            params.put("pickUpUserName", takeDeliveryName.getText().toString());
            params.put("pickUpMobile", takeDeliveryPhone.getText().toString());
            params.put("memo", mNoteEt.getText().toString());
            params.put("sign", SignatureUtil.getSign(map));
            // addHeader adds the header to the shared client, so it stays on that client's later
            // requests; each call here adds it again with the current token.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/order/saveStoreOrder.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();

                        if (!content.isEmpty()) {
                            // bean is kept in a field because getPayStatus, getWXPayStatus,
                            // REQUEST_PAY_WX and the Bestpay result all call bean.getValue().
                            // Those paths therefore assume this save has succeeded.
                            bean = GsonUtil.changeGsonToBean(content, OrderCompleteBean.class);
                            if (bean.getStatus() == 0) {
                                // orderSn is the key that every payment-parameter and notify
                                // request sends as sn.
                                orderSn = bean.getValue().getOrderSn();
                                LogUtil.showTost("订单创建成功");

                                // A V card order needs no further payment step, so it goes
                                // straight to the list that matches isVcardOrder.
                                if (isVpay) {
                                    if (bean.getValue().isVcardOrder()) {
                                        Intent intent = new Intent(StoreOrderDetailActivity.this, VCardOrderListActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(StoreOrderDetailActivity.this, OrderListActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    // A payable text of exactly "0" is treated as already paid.
                                    // Otherwise the payment name is matched by substring and
                                    // handed to the handler: Alipay, WeChat, Bestpay, or message 8
                                    // for Baidu wallet. A name that matches none of these starts
                                    // no payment flow.
                                    if (mOrderMoneyTv.getText().equals("0")) {
                                        Intent intent = new Intent(StoreOrderDetailActivity.this, OrderListActivity.class);
                                        startActivity(intent);
                                        LogUtil.showTost("支付成功");
                                        finish();
                                    } else {
                                        if (PayMethod != null && PayMethod.contains("支付宝")) {
                                            handler.obtainMessage(SAVE_ORDER_SUCCESS).sendToTarget();
                                        } else if (PayMethod != null && PayMethod.contains("微信")) {
                                            handler.obtainMessage(PARAMS_PAY_WX).sendToTarget();
                                        } else if (PayMethod != null && PayMethod.contains("翼支付")) {
                                            handler.obtainMessage(PARAMS_PAY_BESTPAY).sendToTarget();
                                        } else if (PayMethod != null && PayMethod.contains("百度钱包")) {
                                            // 百度钱包支付
                                            handler.obtainMessage(8).sendToTarget();
                                        }
                                    }
                                }
                            } else if (bean.getStatus() == 1) {
                                // Status 1 shows the server message and status 2 the token
                                // message. Any other status shows nothing.
                                LogUtil.showTost(bean.getMessage());
                            } else if (bean.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or navigating is swallowed once the dialog
                        // has been closed.
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Fetches the Alipay order string for sn. On status 0 it stores value.params in the field and
     * posts REQUEST_PAY_ZHIFUBAO, where PayMethod.pay consumes it.
     */
    private void getAliPayParams(String sn) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);

            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sn", sn);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/alipay/request.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();

                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                JSONObject obj = new JSONObject(content);
                                // Qualified with the class because the local RequestParams named
                                // params hides the String field of the same name.
                                StoreOrderDetailActivity.this.params = obj.getJSONObject("value").getString("params");
                                handler.obtainMessage(REQUEST_PAY_ZHIFUBAO).sendToTarget();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    // 获取微信支付参数
    private void getWxPayParams(String sn) {
        // Fetches the WeChat payment parameters for sn, using the same signed, token-carrying
        // pattern as the Alipay request.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);

            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sn", sn);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/wxpay/request.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();

                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                // WxPayInfo supplies appid, partnerid, prepayid, noncestr,
                                // timestamp and sign. The package value is read separately from
                                // the raw JSON into mWXpackageValue, and API_PAY_WX passes both to
                                // WeiXinPay.pay.
                                mWxPayInfo = GsonUtil.ObjToClass(WxPayInfo.class, baseModel.getValue());
                                JSONObject obj = new JSONObject(content);
                                mWXpackageValue = obj.getJSONObject("value").getJSONObject("params").getString("package");
                                handler.obtainMessage(API_PAY_WX).sendToTarget();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    // 通知支付状态
    private void getPayStatus(PayStatusInfo payResult) {
        // Reports a payment result for orderSn. Status 0 and status 1 both open the order list
        // matching bean's isVcardOrder; only status 0 adds the success toast. A bean from a
        // successful saveOrder is required.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("memo", "");
            map.put("sn", orderSn);
            map.put("resultStatus", payResult.getResultStatus());
            map.put("result", payResult.getResultObjString());

            RequestParams params = new RequestParams();
            params.put("memo", "");
            params.put("sn", orderSn);
            params.put("resultStatus", payResult.getResultStatus());
            params.put("result", payResult.getResultObjString());
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/alipay/notify.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();

                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                if (bean.getValue().isVcardOrder()) {
                                    Intent intent = new Intent(StoreOrderDetailActivity.this, VCardOrderListActivity.class);
                                    startActivity(intent);
                                    LogUtil.showTost("支付成功");
                                    finish();
                                } else {
                                    Intent intent = new Intent(StoreOrderDetailActivity.this, OrderListActivity.class);
                                    startActivity(intent);
                                    LogUtil.showTost("支付成功");
                                    finish();
                                }
                            } else if (baseModel.getStatus() == 1) {
                                if (bean.getValue().isVcardOrder()) {
                                    Intent intent = new Intent(StoreOrderDetailActivity.this, VCardOrderListActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(StoreOrderDetailActivity.this, OrderListActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    // 通知支付状态
    private void getWXPayStatus(PayStatusInfo payResult) {
        // Same request, endpoint and branches as getPayStatus, kept as a separate method.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("memo", "");
            map.put("sn", orderSn);
            map.put("resultStatus", payResult.getResultStatus());
            map.put("result", payResult.getResultObjString());

            RequestParams params = new RequestParams();
            params.put("memo", "");
            params.put("sn", orderSn);
            params.put("resultStatus", payResult.getResultStatus());
            params.put("result", payResult.getResultObjString());
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/alipay/notify.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();

                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                if (bean.getValue().isVcardOrder()) {
                                    Intent intent = new Intent(StoreOrderDetailActivity.this, VCardOrderListActivity.class);
                                    startActivity(intent);
                                    LogUtil.showTost("支付成功");
                                    finish();
                                } else {
                                    Intent intent = new Intent(StoreOrderDetailActivity.this, OrderListActivity.class);
                                    startActivity(intent);
                                    LogUtil.showTost("支付成功");
                                    finish();
                                }
                            } else if (baseModel.getStatus() == 1) {
                                if (bean.getValue().isVcardOrder()) {
                                    Intent intent = new Intent(StoreOrderDetailActivity.this, VCardOrderListActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(StoreOrderDetailActivity.this, OrderListActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Loads the carriers for the product strings, which must already be built by onCreate. On
     * success it picks one carrier and runs the first getOrderMoney.
     */
    private void getExpressList() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("productIds", productIds);
            map.put("quantities", productQuantities);
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("productIds", productIds);
            params.put("quantities", productQuantities);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.shop.example/app/delivery/findDeliveryCorpList.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                String valueString = gson.toJson(baseModel.getValue());
                                ExpressInfo mExpressInfo = gson.fromJson(valueString, ExpressInfo.class);

                                // Takes the first carrier marked default, otherwise the first one.
                                // For [a, b(default)], i=0 sets a and i=1 sets b and stops. For
                                // [a, b] with no default, the loop ends on a. An empty or missing
                                // list leaves mExpressItemInfo unchanged.
                                if (mExpressInfo.getData() != null && mExpressInfo.getData().size() > 0) {
                                    int k = mExpressInfo.getData().size();
                                    for (int i = 0; i < k; i++) {
                                        ExpressItemInfo info = mExpressInfo.getData().get(i);
                                        if (info.isDefault()) {
                                            mExpressItemInfo = mExpressInfo.getData().get(i);
                                            // 找到默认快递后不再被后面的项覆盖
                                            break;
                                        } else {
                                            mExpressItemInfo = mExpressInfo.getData().get(0);
                                        }
                                    }
                                }
                                // The first total is computed only here, once a carrier is known,
                                // even though shipping evaluates to 0.
                                getOrderMoney();
                                if (mOrderDetailInfo.getCurrentPoint().getWorthAmt() > 0) {
                                    mJifenCheckBox.setEnabled(true);
                                } else {
                                    mJifenCheckBox.setEnabled(false);
                                }

                                // With mGoodsDetailInfo null, the coupon row shows and the fee row
                                // hides. For a vip card, the two swap. A non-null, non-vip value
                                // leaves both rows as they are.
                                if (mGoodsDetailInfo != null) {
                                    if (mGoodsDetailInfo.isVipCard()) {
                                        mYouhuiquanRl.setVisibility(View.GONE);
                                        mShouxuRl.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mYouhuiquanRl.setVisibility(View.VISIBLE);
                                    mShouxuRl.setVisibility(View.GONE);
                                }

                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Fetches the coupons valid for this store and points amount. storeId 0 is sent here as "0".
     * An empty result clears the order's list in place, so originalCouponList, being a separate
     * list, survives.
     */
    private void getStoreCoupon(String integral) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("productInfo", storeProductInfoString);
            map.put("storeId", storeId + "");
            map.put("integral", integral);

            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("productInfo", storeProductInfoString);
            params.put("storeId", storeId + "");
            params.put("integral", integral);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.shop.example/app/member/cart/getStoreCoupon.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();

                        if (!content.isEmpty()) {
                            CouponBean baseModel = gson.fromJson(content, CouponBean.class);
                            if (baseModel.getStatus() == 0) {
                                if (baseModel.getValue().getCouponList() != null && baseModel.getValue().getCouponList().size() > 0) {
                                    mOrderDetailInfo.setCouponList(baseModel.getValue().getCouponList());
                                } else {
                                    if (mOrderDetailInfo.getCouponList() != null && mOrderDetailInfo.getCouponList().size() > 0) {
                                        mOrderDetailInfo.getCouponList().clear();
                                    }
                                }

                                // Always follows up with getPromotionInfo, using the same integral
                                // and the current couponId.
                                getPromotionInfo(storeId == 0 ? "" : storeId + "", couponId, integral, mOrderDetailInfo.getCurrentPoint().getWorth() + "");
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    private CommonAdapter<PromotionGift> promotionAdapter;

    /**
     * Builds a new local adapter on each call and sets it on the promotion list. Each row shows
     * the coupon name in quotes and its quantity with a count suffix.
     */
    private void getPromotionGift(List<Coupon> couponList) {
        CommonAdapter<Coupon> promotionAdapter = new CommonAdapter<Coupon>(context, couponList, R.layout.item_promotion_coupon) {
            @Override
            public void convert(ViewHolder helper, Coupon item, int position) {

                helper.setText(R.id.name_tv, "\"" + item.getName() + "\"");
                helper.setText(R.id.quantity_tv, item.getQuantity() + "张");

            }
        };

        mPromotionListView.setAdapter(promotionAdapter);
    }


    /**
     * Asks the server which coupons this order earns as a gift. The promotion section and list are
     * shown and the free-shipping label hidden only when that coupon list is non-empty; otherwise
     * only the section is hidden. The arguments shadow the storeId and couponId fields.
     */
    private void getPromotionInfo(String storeId, String couponId, String integral, String worth) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("productInfo", storeProductInfoString);
            map.put("storeId", storeId);
            map.put("code", couponId);
            map.put("integral", integral);
            map.put("worth", worth);

            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("productInfo", storeProductInfoString);
            params.put("storeId", storeId);
            params.put("code", couponId);
            params.put("integral", integral);
            params.put("worth", worth);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/cart/getPromotion.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();

                        if (!content.isEmpty()) {
                            OrderPromotionBean baseModel = GsonUtil.changeGsonToBean(content, OrderPromotionBean.class);
                            if (baseModel.getStatus() == 0) {
                                PromotionGift tempPromotion = baseModel.getValue().getOrderPreferential();
                                if (tempPromotion.getCoupons() != null && tempPromotion.getCoupons().size() > 0) {
                                    mPromotionLy.setVisibility(View.VISIBLE);
                                    baoyouTv.setVisibility(View.GONE);
                                    if (tempPromotion.getCoupons() != null && tempPromotion.getCoupons().size() > 0) {
                                        mPromotionListView.setVisibility(View.VISIBLE);
                                        getPromotionGift(tempPromotion.getCoupons());
                                    } else {
                                        mPromotionListView.setVisibility(View.GONE);
                                    }
                                } else {
                                    mPromotionLy.setVisibility(View.GONE);
                                }

                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Null until getExpressList or the carrier result sets it. getOrderMoney guards against null,
     * but getOrderMoney5 does not.
     */
    private ExpressItemInfo mExpressItemInfo;
    private PickUpStore mAddressItemInfo;
    private BestPayParamsInfo bestPayParamsInfo;

    private WxPayInfo mWxPayInfo;
    private OrderDetailInfo mOrderDetailInfo;
    private OrderDetailGoodsAdapter mOrderDetailGoodsAdapter;
    private String mWXpackageValue = "", productIds = "", productQuantities = "", invoiceHeader = "", invoiceContent = "";
    /**
     * 0 means no pickup store has been chosen; submission refuses it, and getPromotionInfo callers
     * convert it to "".
     */
    private int storeId = 0;
    /**
     * PayMethod is the display name, matched by substring to choose the payment flow. params holds
     * the Alipay order string set by getAliPayParams.
     */
    private String orderSn = "", params = "", paymentMethodId = "", PayMethod = "";
    /**
     * isPersonal starts true and is only changed by the invoice result. The other flags start
     * false and are set by the checkbox handlers and results.
     */
    private boolean isPersonal = true, isVpay = false, isJFpay = false, isInvoice = false, isChooseCoupon = false, isPolicy = false;

    private ScrollView scrollView;
    private TimePickerView pvTime;
    public List<Coupon> originalCouponList;
    public static List<Coupon> couponList;
    private List<PickUpStore> storeList;

    /**
     * JFmoney is the amount offset by points, set as worth times points. getOrderMoney subtracts
     * it only while isJFpay is true.
     */
    private double JFmoney = 0.0f, ExpressMoney = 0.0f;
    /**
     * vcardNos and vcardPasswords are sent empty unless cards have been added. vCardPrice stays
     * null until the first V card result.
     */
    private String vCardPrice, vcardNos = "", vcardPasswords = "";

    private ArrayList<VCard> vCardList;
    private String couponId = "";
    /**
     * worthAmt gates the points row and is replaced by coupon results. middleWorthAmt keeps the
     * last coupon's value so re-ticking the coupon box can restore it.
     */
    private double orderMoney = 0.0, worthAmt, middleWorthAmt;

    private LinearLayout mPromotionLy;
    private ListViewForScrollView mPromotionListView;

    /**
     * Static, so it is shared with whatever code sets it before this screen opens. onDestroy
     * clears it so a later checkout does not inherit the vip-card fee.
     */
    public static GoodsDetailInfo mGoodsDetailInfo;
    /**
     * Holds the total after the V card balance, floored at "0". It is recomputed by getOrderMoney
     * and not sent by saveOrder.
     */
    private String orderTotalPrice;

    /**
     * These share handleMessage with PARAMS_PAY_BESTPAY (7), the literal 8, DISSMISS_PROGRESSBAR
     * and GOTO_PAY, so all message ids must stay distinct. Matching values among the request codes
     * below do not clash, because those go through onActivityResult.
     */
    public static final int SAVE_ORDER_SUCCESS = 0, REQUEST_PAY_ZHIFUBAO = 1, REQUEST_PAY_STATUS = 2,
            PARAMS_PAY_WX = 3, API_PAY_WX = 4, REQUEST_PAY_WX = 5, SCROLL_BOTTOM = 6;

    /**
     * Request codes that onActivityResult switches on. The coupon, points and V card constants are
     * used as both request and result code.
     */
    public static final int ADDRESS_LIST_REQUEST_CODE = 7, ADDRESS_LIST_RESULT_CODE = 8,
            INVOICE_REQUEST_CODE = 0, INVOICE_RESULT_CODE = 1, EXPRESS_REQUEST_CODE = 3,
            EXPRESS_RESULT_CODE = 4, ADDRESS_ADD_REQUEST_CODE = 2, ADDRESS_ADD_RESULT_CODE = 9,
            PAY_REQUEST_CODE = 5, PAY_RESULT_CODE = 6, CHOOSE_COUPON_RESULT_CODE = 11,
            CHOOSE_JIFEN_RESULT_CODE = 12, VCARD_ADD_RESULT_CODE = 10,
            BESTPAY_REQUEST_CODE = 1000,
            PARAMS_PAY_BESTPAY = 7;

    private static final int DISSMISS_PROGRESSBAR = 1001, GOTO_PAY = 1002;
    private BestPayModel mModel;
    private PaymentTask mPaymentTask;


    /**
     * Must match the action string registered in onCreate.
     */
    public static final String RECEIVER = "com.ixvenor.OrderDetailActivity";
    private String errCode = "";
    private EditText mNoteEt, takeDeliveryName, takeDeliveryPhone;
    private boolean jifenPwdRight;
    private String storeProductInfoString;

    /**
     * The payable amount after points and coupon, before fee and shipping. It is only as current
     * as the last getOrderMoney call.
     */
    private double goodsTotalPrice;

    /**
     * Stores errCode from the broadcast extras and hands off to REQUEST_PAY_WX. The extras must be
     * present.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            errCode = intent.getExtras().getString("errCode");
            handler.obtainMessage(REQUEST_PAY_WX).sendToTarget();
        }
    };


    /**
     * Created on the main thread with the default looper, so messages posted from bestPayOrder's
     * worker thread run here on the main thread. That is what lets those cases touch views and
     * start activities.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_ORDER_SUCCESS:
                    getAliPayParams(orderSn);
                    break;
                case REQUEST_PAY_ZHIFUBAO:
                    // PayMethod here is the imported class used as a type, not the String field of
                    // the same name.
                    PayMethod mPayMethod = new PayMethod(StoreOrderDetailActivity.this, handler);
                    mPayMethod.pay(params);
                    break;
                case REQUEST_PAY_STATUS:
                    // This case expects msg.obj to be a PayStatusInfo.
                    PayStatusInfo payResult = (PayStatusInfo) msg.obj;
                    getPayStatus(payResult);
                    break;
                case PARAMS_PAY_WX:
                    getWxPayParams(orderSn);
                    break;
                case API_PAY_WX:
                    WeiXinPay weiXinPay = new WeiXinPay();
                    weiXinPay.pay(mWxPayInfo.getParams().getAppid(), mWxPayInfo.getParams().getPartnerid(), mWxPayInfo.getParams().getPrepayid(), mWxPayInfo.getParams().getNoncestr(), mWxPayInfo.getParams().getTimestamp(), mWxPayInfo.getParams().getSign(), mWXpackageValue);
                    break;
                case REQUEST_PAY_WX:
                    // Requires the bean stored by saveOrder, and opens the list matching
                    // isVcardOrder.
                    if (bean.getValue().isVcardOrder()) {
                        Intent intent = new Intent(StoreOrderDetailActivity.this, VCardOrderListActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(StoreOrderDetailActivity.this, OrderListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case SCROLL_BOTTOM:
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case DISSMISS_PROGRESSBAR:
                    ProgressDialogUtil.dismissProgressDialog();
                    break;
                case GOTO_PAY:
                    gotoPay();
                    break;
                case PARAMS_PAY_BESTPAY:
                    getBestPayParams(orderSn);
                    break;
                // Matches the literal 8 that saveOrder posts when the name matches Baidu wallet.
                case 8:
                    // 百度钱包支付
                    getBaiduWalletParams(orderSn);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        mGoodsDetailInfo = null;
    }

    /**
     * Builds the pickup text shown to the user and sent as pickUpDate, using the default locale.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(date);
    }

    /**
     * Fixed-width digits with no separators, so onTimeSelect can parse the result as a long and
     * compare values numerically.
     */
    public static String getTempTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        return format.format(date);
    }

    /**
     * Clears the coupon code, both coupon labels, the box and isChooseCoupon, so "0" is what
     * getOrderMoney parses next. It then recomputes and locks the points controls when nothing is
     * left to pay and points are off.
     */
    private void checkJifenBtn() {
        couponId = "";
        chooseCouponTv.setText("");
        chooseCouponTv2.setText("0");
        if (mCouponCheckBox.isChecked()) {
            mCouponCheckBox.setChecked(false);
        }
        isChooseCoupon = false;

        getOrderMoney();
        if (goodsTotalPrice <= 0) {
            if (!isJFpay) {
                mJiFenRl.setClickable(false);
                mJifenMoneyTv.setClickable(false);
                mJifenCheckBox.setClickable(false);
                mJiFenRightRl.setClickable(false);
                rightImageView.setClickable(false);
                chooseJifenTv.setClickable(false);
            }

        } else {
            mJiFenRl.setClickable(true);
            mJifenMoneyTv.setClickable(true);
            mJifenCheckBox.setClickable(true);
            mJiFenRightRl.setClickable(true);
            rightImageView.setClickable(true);
            chooseJifenTv.setClickable(true);
        }
    }

    /**
     * Clears the coupon the same way as checkJifenBtn and recomputes. Because isChooseCoupon has
     * just been set false, a zero payable amount makes all three coupon controls unclickable, and
     * a positive amount makes them all clickable.
     */
    private void checkYouhuiBtn() {
        couponId = "";
        chooseCouponTv.setText("");
        chooseCouponTv2.setText("0");
        if (mCouponCheckBox.isChecked()) {
            mCouponCheckBox.setChecked(false);
        }
        isChooseCoupon = false;

        getOrderMoney();
        if (goodsTotalPrice <= 0) {
            if (!isChooseCoupon) {
                mYouhuiquanRl.setClickable(false);
                chooseCouponTv.setClickable(false);
                mCouponCheckBox.setClickable(false);
            } else {
                mYouhuiquanRl.setClickable(false);
                chooseCouponTv.setClickable(false);
                mCouponCheckBox.setClickable(true);
            }


        } else {
            mYouhuiquanRl.setClickable(true);
            chooseCouponTv.setClickable(true);
            mCouponCheckBox.setClickable(true);
        }
    }

    /**
     * Fetches the Bestpay parameters for sn. On status 0 it keeps them in bestPayParamsInfo for
     * gotoPay, builds mModel, and then starts bestPayOrder. Any exception from those steps is
     * swallowed by the catch.
     */
    private void getBestPayParams(String sn) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);

            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sn", sn);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/bestpay/request.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BestPay baseModel = gson.fromJson(content, BestPay.class);
                            if (baseModel.getStatus() == 0) {

                                bestPayParamsInfo = baseModel.getValue().getParams();

                                setBestpay(context, baseModel.getValue().getParams());
                                // 下单
                                bestPayOrder(baseModel.getValue().getParams());

                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }


    /**
     * 配置参数
     */
    public void setBestpay(Context context, BestPayParamsInfo params) {
        // Fills mModel from the server parameters. The order amount is converted through yuan2Fen
        // for the ordering step; the other literals are sent unchanged. gotoPay later replaces the
        // amount and adds the sign.
        mModel = new BestPayModel();
        mModel.setMERCHANTID(params.getMERCHANTID());
        mModel.setMERCHANTPWD(params.getPSWD());
        mModel.setORDERAMOUNT(yuan2Fen(params.getORDERAMOUNT().toString()));
        mModel.setACCOUNTID("");
        mModel.setBUSITYPE("04");
        mModel.setORDERSEQ(params.getORDERSEQ());
        mModel.setORDERTIME(params.getORDERDATE());
        mModel.setORDERVALIDITYTIME("");
        mModel.setCUSTOMERID(params.getCUSTOMERID());
        mModel.setPRODUCTAMOUNT(params.getPRODUCTAMOUNT());
        mModel.setPRODUCTDESC("示例商城商品");
        mModel.setATTACHAMOUNT("0");
        mModel.setCURTYPE(params.getCURTYPE());
        mModel.setBACKMERCHANTURL(params.getBACKMERCHANTURL());
        mModel.setPRODUCTID(params.getPRODUCTID());
        mModel.setUSERIP(params.getCLIENTIP());
        mModel.setDIVDETAILS("");
        mModel.setORDERREQTRANSEQ(params.getORDERREQTRANSEQ());
        mModel.setSERVICE("mobile.security.pay");
        mModel.setSIGNTYPE("MD5");
        mModel.setSUBJECT("示例商城商品");
        mModel.setSWTICHACC("");
        mModel.setOTHERFLOW("01");
        mModel.setATTACH("");
        mModel.setSUBMERCHANTID("");
    }

    /**
     * 下单
     */
    private void bestPayOrder(final BestPayParamsInfo params) {
        // The request runs on a new thread because Android forbids network I/O on the main thread.
        // Results return through the handler and runOnUiThread.
        ProgressDialogUtil.showProgressDialog(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL orderUrl = new URL("https://webpaywg.bestpay.com.cn/order.action");
                    urlConnection = (HttpURLConnection) orderUrl.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    OutputStream os = urlConnection.getOutputStream();
                    // The form body comes from ParamsUtil using mModel, so setBestpay must have
                    // run first.
                    os.write(ParamsUtil.buildOrderParams(mModel, params.getKEY(), params.getRISKCONTROLINFO()).getBytes());
                    os.close();

                    InputStream is = urlConnection.getInputStream();
                    // Only the first "&"-separated field of the response is compared with "00".
                    // Any other value, like any exception, shows the failure toast.
                    String responseCode = StreamUtil.stream2String(is).split("&")[0];
                    is.close();

                    // The progress dialog is dismissed through the handler before branching, so it
                    // closes on both the success and failure paths.
                    handler.sendEmptyMessage(DISSMISS_PROGRESSBAR);
                    if (TextUtils.equals(responseCode, "00")) {
                        // 注意这里重新设置了金额
                        handler.sendEmptyMessage(GOTO_PAY);
                    } else {
                        // Toast 只能在主线程显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StoreOrderDetailActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DISSMISS_PROGRESSBAR);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StoreOrderDetailActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Replaces the amount with the server's original ORDERAMOUNT string. getSign is called only
     * after that replacement, so it receives the final model, which PaymentTask then pays with.
     */
    private void gotoPay() {
        mModel.setORDERAMOUNT(bestPayParamsInfo.getORDERAMOUNT().toString());
        mModel.setSIGN(ParamsUtil.getSign(mModel, bestPayParamsInfo.getKEY()));
        mPaymentTask = new PaymentTask(this);
        mPaymentTask.pay(ParamsUtil.buildPayParams(mModel));
    }

    /**
     * Multiplies by 100 with BigDecimal to avoid floating-point error. setScale(0) with no
     * rounding mode throws ArithmeticException if digits would be lost: "12.34" gives "1234", but
     * "12.345" throws.
     */
    private String yuan2Fen(String yuan) {
        BigDecimal decimal = new BigDecimal(yuan);
        BigDecimal decimalMultiply = new BigDecimal("100");
        BigDecimal minuteAmt = decimal.multiply(decimalMultiply).setScale(0);
        return minuteAmt.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open time picker and consumes the key. Otherwise it finishes the
        // activity and still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pvTime.isShowing()) {
                pvTime.dismiss();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
