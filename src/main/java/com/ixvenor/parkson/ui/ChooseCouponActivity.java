/*
 * Lists the coupons carried in the order handed over by the caller, lets the user pick one, and
 * returns that pick with result code 11. onCreate runs initView, which reads the OrderDetailInfo
 * extra, wires the back and tab clicks, and then clicks the first tab so that initData builds the
 * list. Tapping a coupon that already holds a server-computed discount returns at once. Any other
 * coupon goes through checkCoupon, which posts the order's products and the coupon code, stores
 * the returned figures on that coupon and then returns. Both paths mark only the tapped coupon as
 * checked and publish the same list object through the order info, OrderDetailActivity.couponList
 * and Global.couponList.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.BetweenCoupon;
import com.ixvenor.parkson.POJO.CheckCoupon;
import com.ixvenor.parkson.POJO.Coupon;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.order.OrderDetailActivity;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.info.orderDetail.OrderDetailInfo;
import com.ixvenor.parkson.info.orderDetail.OrderGoodsInfo;
import com.ixvenor.parkson.util.Global;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.pulltorefreshview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCouponActivity extends BaseActivity implements XListView.IXListViewListener {
    private Context context;
    private Gson gson = new Gson();
    /**
     * page Number
     */
    private int pageNumber = 1;
    /**
     * page size
     */
    private int pageSize = 20;

    /**
     * Title back
     */
    private RelativeLayout mBackRl;
    /**
     * Title
     */
    private TextView mTitleTv;

    /**
     * voucher listview
     */
    private XListView mVoucherListview;
    /**
     * layout is the placeholder shown in place of the list when there are no coupons or the second
     * tab is active; layout1 and layout2 are the two tab buttons.
     */
    private LinearLayout layout, layout1, layout2;
    private ImageView imageView1,imageView2;
    private TextView tabTextview1,tabTextview2;
    /**
     * Comma-joined product ids and quantities, built by checkCoupon from the order's goods and
     * sent with each coupon check.
     */
    private String productIds;
    private String productQuantities;
    /**
     * The very list held by mOrderDetailInfo. The adapter shows it and the click handlers index
     * into it by row position, so selection flags set here are seen by every holder of the list.
     */
    private List<Coupon> couponAllList;
    private OrderDetailInfo mOrderDetailInfo;
    private CommonAdapter<Coupon> voncherAdapter;
    private ArrayList<BetweenCoupon> tempList;
    private List<Coupon> allList;
    /**
     * Last parsed coupon-check response; its discount, worth amount and point limit are copied
     * onto the chosen coupon.
     */
    private CheckCoupon baseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_coupon);
        initView();
    }

    private void initView() {
        this.context = this;
        // The starting intent must carry a serializable OrderDetailInfo under "choose_coupon",
        // because every later step reads coupons and goods from it.
        mOrderDetailInfo = (OrderDetailInfo) this.getIntent().getExtras().getSerializable("choose_coupon");

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mVoucherListview = (XListView) findViewById(R.id.voucher_listview);
        // Pull-to-refresh, load-more and auto-load are all off, so the empty onRefresh and
        // onLoadMore are not expected to do any work.
        mVoucherListview.setPullRefreshEnable(false);
        mVoucherListview.setPullLoadEnable(false);
        mVoucherListview.setAutoLoadEnable(false);
        mVoucherListview.setXListViewListener(this);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mBackRl.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.layout);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        imageView1 = (ImageView) findViewById(R.id.tab_imageview1);
        imageView2 = (ImageView) findViewById(R.id.tab_imageview2);
        tabTextview1 = (TextView) findViewById(R.id.tab_textview1);
        tabTextview2 = (TextView) findViewById(R.id.tab_textview2);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);

        // performClick sends this to onClick, which highlights the first tab and calls initData.
        // It has to come last, because onClick uses the context and the views set above.
        layout1.performClick();
    }


    /**
     * Builds a new adapter on every first-tab click. A null or empty coupon list shows the
     * placeholder instead, and any exception thrown while building is only printed.
     */
    private void initData() {
        try {
            couponAllList = mOrderDetailInfo.getCouponList();

            if (couponAllList != null && couponAllList.size() > 0) {
                mVoucherListview.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);

                voncherAdapter = new CommonAdapter<Coupon>(context, couponAllList, R.layout.item_choose_coupon_detail) {
                    @Override
                    public void convert(ViewHolder helper, final Coupon item, final int position) {
                        helper.setText(R.id.price_value, HelpUtil.convert2dot(item.getPar()));
                        helper.setText(R.id.tv_date, item.getBeginDate() + "\u81f3"
                                + item.getEndDate());

                        // The minimum-spend line shows only when the value is non-empty and parses
                        // above zero. For example, "100" shows the line and "0" hides it.
                        if (item.getMinimumPrice() != null && !item.getMinimumPrice().equals("")) {
                            if (Double.parseDouble(item.getMinimumPrice()) > 0) {
                                helper.getView(R.id.tv_desc).setVisibility(View.VISIBLE);
                                helper.setText(R.id.tv_desc, "\u6bcf\u7b14\u8ba2\u5355\u6ee1"
                                        + HelpUtil.convert2dot(item.getMinimumPrice())
                                        + "\u5373\u53ef\u4f7f\u7528");
                            } else {
                                helper.getView(R.id.tv_desc).setVisibility(View.GONE);
                            }
                        } else {
                            helper.getView(R.id.tv_desc).setVisibility(View.GONE);
                        }

                        // A used coupon gets the used look before an expired one, and anything
                        // else gets the unused look. Each branch sets a background, so a view
                        // bound earlier for another coupon never keeps its old look.
                        helper.getView(R.id.layout).setBackgroundResource(R.mipmap.my_coupon_unused);

                        if (item.isUsed()) {
                            helper.getView(R.id.layout).setBackgroundResource(R.mipmap.my_coupon_used);
                        } else if (item.isExpire()) {
                            helper.getView(R.id.layout).setBackgroundResource(R.mipmap.my_coupon_expire);
                        } else {
                            helper.getView(R.id.layout).setBackgroundResource(R.mipmap.my_coupon_unused);
                        }

                        // hasChecked marks the coupon currently selected for the order and gives
                        // it the red border.
                        if (item.getHasChecked()) {
                            helper.getView(R.id.global_layout).setBackgroundResource(R.drawable.bg_coupon_red_line);
                        } else {
                            helper.getView(R.id.global_layout).setBackgroundResource(R.drawable.bg_coupon_tran_line);
                        }

                        // The listener captures this binding's item and position, and later steps
                        // use both to find the coupon in couponAllList.
                        helper.getView(R.id.global_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Already verified coupons are returned directly; others are checked with the server first
                                if (item.getCouponHasChecked()) {
                                    // Only the tapped position ends up checked. For example,
                                    // tapping row 2 of 4 sets index 2 to true and indexes 0, 1 and
                                    // 3 to false, so at most one coupon stays selected.
                                    int k = couponAllList.size();

                                    for (int i = 0; i < k; i++) {
                                        if (i == position) {
                                            couponAllList.get(i).setHasChecked(true);
                                        } else {
                                            couponAllList.get(i).setHasChecked(false);
                                        }
                                    }

                                    mOrderDetailInfo.setCouponList(couponAllList);

                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // The discount, worth amount and point limit are the values
                                    // saved on this coupon when it was verified. String
                                    // concatenation turns the code and point limit into text.
                                    bundle.putString("choose_coupon_back", item.getCouponDiscount());
                                    bundle.putString("choose_coupon_worthAmt", item.getWorthAmt());
                                    bundle.putString("choose_coupon_id", item.getCode() + "");
                                    bundle.putString("choose_coupon_max_points", item.getMaxUsePoint() + "");
                                    intent.putExtras(bundle);
                                    OrderDetailActivity.couponList = couponAllList;
                                    Global.couponList = couponAllList;
                                    // Result code 11 and the four bundle keys are what the caller
                                    // gets back. This path and the success path in checkCoupon
                                    // must keep them the same.
                                    setResult(11, intent);
                                    finish();
                                } else {
                                    checkCoupon(item, position);
                                }
                            }
                        });
                    }
                };

                mVoucherListview.setAdapter(voncherAdapter);
            } else {
                mVoucherListview.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the second tab never fills the list and always shows the placeholder. Clicks
        // this switch does not handle fall through to BaseActivity.
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;

            case R.id.layout1:
                imageView1.setBackgroundResource(R.mipmap.my_voucher_checked);
                imageView2.setBackgroundResource(R.mipmap.my_zhekou_unchecked);

                tabTextview1.setTextColor(context.getResources().getColor(R.color.theme_b6995b));
                tabTextview2.setTextColor(context.getResources().getColor(R.color.theme_666666));

                initData();
                break;

            case R.id.layout2:
                imageView1.setBackgroundResource(R.mipmap.my_voucher_unchecked);
                imageView2.setBackgroundResource(R.mipmap.my_zhekou_checked);

                tabTextview1.setTextColor(context.getResources().getColor(R.color.theme_666666));
                tabTextview2.setTextColor(context.getResources().getColor(R.color.theme_b6995b));

                mVoucherListview.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Sends a coupon check for the current order and, on success, returns the result exactly as a
     * tap on an already verified coupon does.
     */
    private void checkCoupon(final Coupon item, final int position) {
        if (mOrderDetailInfo.getData() != null && mOrderDetailInfo.getData().size() > 0) {
            StringBuffer buffer1 = new StringBuffer();
            StringBuffer buffer2 = new StringBuffer();
            int k = mOrderDetailInfo.getData().size();

            // Goods are joined in order, and a trailing comma is cut off below. For example,
            // products 5 and 9 with quantities 1 and 3 give "5,9" and "1,3". An order with no
            // goods leaves both fields as they were.
            for (int i = 0; i < k; i++) {
                OrderGoodsInfo info = mOrderDetailInfo.getData().get(i);
                buffer1.append(info.getProductId());
                buffer1.append(",");
                buffer2.append(info.getNum());
                buffer2.append(",");
            }

            productIds = buffer1.toString().substring(0, buffer1.toString().length() - 1);
            productQuantities = buffer2.toString().substring(0, buffer2.toString().length() - 1);
        }

        if (HttpUtil.haveInternet(context)) {
            // The map holds the same four values as the request and serves only to compute the
            // sign parameter. Both must change together, or the sign will no longer match the
            // fields sent.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("productIds", productIds);
            map.put("productQuantities", productQuantities);
            map.put("code", item.getCode());

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("productIds", productIds);
            requestParams.put("productQuantities", productQuantities);
            requestParams.put("code", item.getCode());
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The dialog is dismissed on success, on a parse exception and on network failure.
            ProgressDialogUtil.showProgressDialog(context);

            ParksonApplication.client.post(context,
                    "https://www.store.example//app/member/cart/calculateCouponDiscount.jhtml", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);

                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                // An empty response body only dismisses the dialog; the activity
                                // stays open and no coupon changes.
                                if (!content.isEmpty()) {
                                    baseModel = GsonUtil.changeGsonToBean(content, CheckCoupon.class);

                                    // On success the tapped coupon takes the server's discount,
                                    // worth amount and point limit and is marked verified, and
                                    // every other coupon is unselected.
                                    if (baseModel.isSuccess()) {
                                        int k = couponAllList.size();

                                        for (int i = 0; i < k; i++) {
                                            if (i == position) {
                                                couponAllList.get(i).setHasChecked(true);
                                                couponAllList.get(i).setCouponHasChecked(true);
                                                couponAllList.get(i).setCouponDiscount(baseModel.getCouponDiscount());
                                                couponAllList.get(i).setWorthAmt(baseModel.getWorthAmt());
                                                couponAllList.get(i).setMaxUsePoint(baseModel.getMaxUsePoint());
                                            } else {
                                                couponAllList.get(i).setHasChecked(false);
                                            }
                                        }

                                        mOrderDetailInfo.setCouponList(couponAllList);

                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("choose_coupon_back", baseModel.getCouponDiscount());
                                        bundle.putString("choose_coupon_worthAmt", baseModel.getWorthAmt());
                                        bundle.putString("choose_coupon_id", item.getCode() + "");
                                        bundle.putString("choose_coupon_max_points", item.getMaxUsePoint() + "");
                                        intent.putExtras(bundle);
                                        OrderDetailActivity.couponList = couponAllList;
                                        Global.couponList = couponAllList;
                                        setResult(11, intent);
                                        finish();
                                    } else {
                                        // A rejected coupon only shows a toast; flags, result and
                                        // activity stay as they were, so another coupon can still
                                        // be picked.
                                        LogUtil.showTost("\u8be5\u4f18\u60e0\u5238\u4e0d\u9002\u7528");
                                    }
                                }
                            } catch (Exception e) {
                                // A parse or update failure only dismisses the dialog, so the user
                                // can tap again.
                                ProgressDialogUtil.dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                    });
        } else {
            // With no connection, only the no-network message is shown and no request is sent.
            LogUtil.showTost(R.string.http_no_net);
        }
    }
}
