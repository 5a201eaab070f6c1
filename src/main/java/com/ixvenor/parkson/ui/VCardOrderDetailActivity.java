/*
 * Shows one virtual-card order: it fetches the order from the server on every resume, fills the
 * screen, and lets the user pay, cancel, delete, confirm receipt, track or review it. Data flows
 * from getOrderList into mOrderItemInfo, then through a REQUEST_SUCCESS message to the handler,
 * which fills the views and calls checkOrderStatus to set the two action buttons. onClick then
 * decides what a button does from the same status string. Payments run as chains of handler
 * messages and shared fields: Alipay goes getOrderKey, params, REQUEST_PAY_ZHIFUBAO, PayMethod.
 * WeChat goes PARAMS_PAY_WX, getWxPayParams, API_PAY_WX, WeiXinPay, then the RECEIVER broadcast.
 * Bestpay goes getBestPayParams, setBestpay, bestPayOrder on a worker thread, GOTO_PAY, gotoPay,
 * then onActivityResult. Every server call is signed with SignatureUtil over a map that mirrors
 * the request fields, and sends the member token as a header.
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bestpay.app.PaymentTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.BestPayModel;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.order.EvaluateActivity;
import com.ixvenor.parkson.activity.order.LogisticsActivity;
import com.ixvenor.parkson.activity.personal.AddressListActivity;
import com.ixvenor.parkson.adapter.orderList.LookReturnListAdapter;
import com.ixvenor.parkson.adapter.orderListItemGoods.VCardOrderListItemAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderDetail.BestPay;
import com.ixvenor.parkson.info.orderDetail.BestPayParamsInfo;
import com.ixvenor.parkson.info.orderDetail.OrderGoodsInfo;
import com.ixvenor.parkson.info.orderDetail.PayStatusInfo;
import com.ixvenor.parkson.info.orderDetail.WxPayInfo;
import com.ixvenor.parkson.info.orderList.OrderItemInfo;
import com.ixvenor.parkson.info.orderListItemDetail.OrderListItemInfo;
import com.ixvenor.parkson.info.personal.AddressItemInfo;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 虚拟卡-订单详情页面
 * */
public class VCardOrderDetailActivity extends PayCommonActivity{
    private RelativeLayout mBackRl;
    private Button mNextBtn;
    private VCardOrderListItemAdapter mOrderListItemGoodsAdapter;
    private ListViewForScrollView mGoodsListViewForScrollView;
    private ListViewForScrollView mReturnListViewForScrollView;
    private LookReturnListAdapter mLookReturnListAdapter;
    /**
     * The three address layouts; of these only the detail row has a case in onClick, and it opens
     * the address picker only while the order is pendingPayment.
     */
    private RelativeLayout mAddressDetailRl;
    private RelativeLayout mAddressRl;
    private RelativeLayout mAddressEmptyRl;
    private TextView mPayMethodTv;
    private LinearLayout mExpressLy;
    private TextView mExpressNameTv;
    private TextView mExpressPriceTv;
    private TextView mOrderInvoiceTv;
    private RelativeLayout orderInvoiceLayout;
    private LinearLayout mReturnLy;
    private TextView mTitleTv;
    private TextView mAddressNameTv;
    private TextView mAddressDetailTv;
    private TextView mAddressTelTv;
    private TextView mAddNewAddressTv;
    private RelativeLayout mAllRl;
    /**
     * Private handler message codes. Their values 1001 and 1002 stay clear of the public codes 0
     * to 7, so all cases in handleMessage can share one switch.
     */
    private static final int DISSMISS_PROGRESSBAR = 1001;
    private static final int GOTO_PAY = 1002;
    private TextView mOrderStatusTv, mLogisticsTv, mGoBuyTv, mDelOrderTv, mPayFree, mTotalPrice, mOrderNumber, mCreateDate;

    private OrderListItemInfo mOrderItemInfo;
    private OrderItemInfo mOrderEvaluateInfo;//买过的物品
    /**
     * Broadcast action the receiver listens for. Any broadcast with this action, plus an errCode
     * extra, ends in REQUEST_PAY_WX, which closes the screen.
     */
    public static final String RECEIVER = "com.ixvenor.OrderDetailActivity";
    /**
     * Values for Message.what, switched on in handler. Each value is distinct, so one message
     * never matches two cases.
     */
    public static final int SAVE_ORDER_SUCCESS = 0;
    public static final int REQUEST_SUCCESS = 1;
    public static final int REQUEST_PAY_STATUS = 2;
    public static final int REQUEST_PAY_ZHIFUBAO = 3;
    public static final int UPDATE_RECEIVER = 4;
    public static final int PARAMS_PAY_WX = 5;
    public static final int API_PAY_WX = 6;
    public static final int REQUEST_PAY_WX = 7;
    /**
     * Request code for the address picker. It shares the value 1 with REQUEST_SUCCESS, but request
     * codes and message codes are separate spaces and never meet.
     */
    public static final int ADDRESS_REQUEST_CODE = 1;
    /**
     * The result code the address list must return. Any other code, including a cancel, leaves the
     * shown address unchanged.
     */
    public static final int ADDRESS_RESULT_CODE = 5;
    /**
     * The request code that onActivityResult treats as the Bestpay payment outcome.
     */
    public static final int BESTPAY_REQUEST_CODE = 1000;
    /**
     * Set by getWxPayParams before it posts API_PAY_WX; the handler reads the WeChat call
     * arguments from its params.
     */
    private WxPayInfo mWxPayInfo;
    /**
     * The WeChat "package" value, read directly from the raw response JSON instead of from
     * mWxPayInfo, and passed as the last argument to WeiXinPay.pay.
     */
    private String mWXpackageValue = "";
    /**
     * Copied from the chosen address in onActivityResult.
     */
    private int receiverId = 0;

    private String orderSn = "";
    /**
     * The Alipay order string taken from value.params in the getOrderKey response, and consumed by
     * the REQUEST_PAY_ZHIFUBAO case.
     */
    private String params = ""; // 支付宝
    /**
     * The address the user picked. updateReceiver sends its receiverId; onActivityResult sets this
     * field only when the pick is non-null, before it posts UPDATE_RECEIVER.
     */
    private AddressItemInfo mAddressItemInfo;
    private String paymentMethodId = ""; // 选择的支付方式
    /**
     * checkOrderStatus sets this to true only for pendingPayment and for received orders not yet
     * commented; every other status sets it to false.
     */
    private boolean isClick = false;

    /**
     * Bestpay request model. setBestpay builds it, bestPayOrder sends it with the amount in fen,
     * and gotoPay then overwrites the amount and signs it. So setBestpay must run before the other
     * two.
     */
    private BestPayModel mModel;
    /**
     * Kept from the getBestPayParams response so that gotoPay can reuse the original yuan amount
     * and the signing key once the order step succeeds.
     */
    private BestPayParamsInfo bestPayParamsInfo;
    private PaymentTask mPaymentTask;
    /**
     * The errCode extra from the WeChat result broadcast. The code shown stores it but takes no
     * branch on it.
     */
    private String errCode = "";

    /**
     * Runs on the main thread for broadcasts with the RECEIVER action. getExtras() must not be
     * null, or the read throws. The REQUEST_PAY_WX message is posted whatever errCode says, so the
     * screen broadcasts fresh_view and closes.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context mContext, Intent intent) {
            errCode = intent.getExtras().getString("errCode");
            handler.obtainMessage(REQUEST_PAY_WX).sendToTarget();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById there looks inside
        // this content view.
        setContentView(R.layout.activity_v_card_order_detail);

        List<OrderGoodsInfo> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            OrderGoodsInfo info = new OrderGoodsInfo();
            info.setName("V卡9557");
            info.setMarketPrice(920.0);
            info.setPromotionPrice(920.0);
            info.setPath("http://images.example/BJUI/plugins/kindeditor_4.1.10/attached/image/20160427/20160427020327_69298.png");
            list.add(info);
        }

        initView();
    }

    /**
     * Binds the views and sets click listeners on the back row, the logistics text and the two
     * action buttons. It registers the payment result receiver, and reads the order number and the
     * goods passed for review from the launching intent. The intent must carry extras, or
     * getExtras() returns null and the reads throw.
     */
    private void initView() {
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mBackRl.setOnClickListener(this);
        mGoodsListViewForScrollView = (ListViewForScrollView) findViewById(R.id.order_detail_goods);
        mReturnListViewForScrollView = (ListViewForScrollView) findViewById(R.id.list_return_lv);
        mAddressRl = (RelativeLayout) findViewById(R.id.address_rl);
        mAddressEmptyRl = (RelativeLayout) findViewById(R.id.address_empty_rl);
        mAddressDetailRl = (RelativeLayout) findViewById(R.id.address_detail_rl);
        mPayMethodTv = (TextView) findViewById(R.id.pay_method_tv);
        mExpressNameTv = (TextView) findViewById(R.id.express_name_tv);
        mExpressPriceTv = (TextView) findViewById(R.id.express_price_tv);
        mOrderInvoiceTv = (TextView) findViewById(R.id.order_invoice_tv);
        orderInvoiceLayout = (RelativeLayout) findViewById(R.id.order_invoice_layout);
        mReturnLy = (LinearLayout) findViewById(R.id.return_ly);
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setTypeface(ParksonApplication.typeface);

        mAddressNameTv = (TextView) findViewById(R.id.address_name_value_tv);
        mAddressDetailTv = (TextView) findViewById(R.id.address_detail_tv);
        mAddressTelTv = (TextView) findViewById(R.id.address_tel_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mOrderInvoiceTv = (TextView) findViewById(R.id.order_invoice_tv);
        mAddNewAddressTv = (TextView) findViewById(R.id.add_new_address_tv);
        mAllRl = (RelativeLayout) findViewById(R.id.all_rl);

        mOrderStatusTv = (TextView) findViewById(R.id.tv_order_status);
        mLogisticsTv = (TextView) findViewById(R.id.tv_view_detail);
        mGoBuyTv = (TextView) findViewById(R.id.tv_pay_order);
        mDelOrderTv = (TextView) findViewById(R.id.tv_cancel_order);
        mPayFree = (TextView) findViewById(R.id.tv_pay);
        mTotalPrice = (TextView) findViewById(R.id.tv_order_price);
        mOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        mCreateDate = (TextView) findViewById(R.id.tv_create_date);
        mLogisticsTv.setOnClickListener(this);
        mGoBuyTv.setOnClickListener(this);
        mDelOrderTv.setOnClickListener(this);
        //监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER);
        registerReceiver(receiver, filter);

        // The order number used by getOrderList, getOrderKey, getWxPayParams and the other
        // sn-based requests; it falls back to an empty string when the extra is absent.
        sn = getIntent().getExtras().getString("order_sn", "");
        // Used only when the user reviews a received order: it is passed unchanged to
        // EvaluateActivity.
        mOrderEvaluateInfo = (OrderItemInfo) getIntent().getExtras().getSerializable("order_goods_list");
    }

    /**
     * Fetches the order again on every resume, so the screen shows fresh server data after
     * returning from the address list, logistics or review screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Uses the order number from the intent, read in initView during onCreate, which always
        // runs before the first onResume.
        getOrderList(sn);
    }

    /**
     * Maps mOrderItemInfo's status string to a status line and to the text, background and
     * visibility of two buttons: mGoBuyTv, the primary action, and mDelOrderTv, the secondary one.
     * For example, pendingPayment shows pay and cancel; shipped shows confirm receipt and
     * logistics; canceled and expired hide both. Statuses outside the eight listed leave the views
     * as they were. mOrderItemInfo and its status must be non-null, so this runs only from the
     * REQUEST_SUCCESS case.
     */
    private void checkOrderStatus() {
        if (mOrderItemInfo.getStatus().equals("pendingPayment")) {
            mOrderStatusTv.setText(context.getResources().getString(R.string.order_pendingPayment_detail_temp));
            mGoBuyTv.setText(context.getResources().getString(R.string.order_detail_pendingPayment));
            mGoBuyTv.setBackgroundResource(R.drawable.shape_bg_v_card);
            mGoBuyTv.setVisibility(View.VISIBLE);
            mDelOrderTv.setText("取消订单");
            mDelOrderTv.setVisibility(View.VISIBLE);
            isClick = true;
        } else if (mOrderItemInfo.getStatus().equals("pendingShipment")) {
            mOrderStatusTv.setText(context.getResources().getString(R.string.order_pendingShipment_detail_temp));
            mGoBuyTv.setText(context.getResources().getString(R.string.order_pendingShipment));
            mGoBuyTv.setBackgroundResource(R.drawable.shape_bg_gray);
            mGoBuyTv.setVisibility(View.GONE);
            mDelOrderTv.setVisibility(View.GONE);
            isClick = false;
        } else if (mOrderItemInfo.getStatus().equals("shipped")) {
            mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped_detail_temp));
            mGoBuyTv.setText("确认收货");
            mGoBuyTv.setBackgroundResource(R.drawable.shape_bg_v_card);
            mGoBuyTv.setVisibility(View.VISIBLE);
            isClick = false;
            mDelOrderTv.setText("查看物流");
            mDelOrderTv.setTextColor(context.getResources().getColor(R.color.theme_b6995b));
            mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_v_card);
            mDelOrderTv.setVisibility(View.VISIBLE);
        } else if (mOrderItemInfo.getStatus().equals("received")) {
            mOrderStatusTv.setText(context.getResources().getString(R.string.order_received_detail_temp));
            if (mOrderItemInfo.isCommentted()) {
                mGoBuyTv.setVisibility(View.GONE);
                isClick = false;
            } else {
                mGoBuyTv.setText(context.getResources().getString(R.string.order_evaluate));
                mGoBuyTv.setBackgroundResource(R.drawable.shape_bg_v_card);
                mGoBuyTv.setVisibility(View.VISIBLE);
                isClick = true;
            }
            // Runs after either branch above, so a received order ends with the primary button
            // hidden and only the logistics button shown; isClick still records whether a review
            // is pending.
            mGoBuyTv.setVisibility(View.GONE);
            mDelOrderTv.setText("查看物流");
            mDelOrderTv.setTextColor(context.getResources().getColor(R.color.theme_b6995b));
            mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_v_card);
            mDelOrderTv.setVisibility(View.VISIBLE);
        } else if (mOrderItemInfo.getStatus().equals("completed")) {
            mOrderStatusTv.setText(context.getResources().getString(R.string.order_completed_detail_temp));
            mGoBuyTv.setText(context.getResources().getString(R.string.order_completed));
            mGoBuyTv.setBackgroundResource(R.drawable.shape_bg_gray);
            mGoBuyTv.setVisibility(View.GONE);
            mDelOrderTv.setText("查看物流");
            mDelOrderTv.setTextColor(context.getResources().getColor(R.color.theme_b6995b));
            mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_v_card);
            mDelOrderTv.setVisibility(View.VISIBLE);
            isClick = false;
        } else if (mOrderItemInfo.getStatus().equals("canceled")) {
            mOrderStatusTv.setText(context.getResources().getString(R.string.order_canceled_detail_temp));
            mGoBuyTv.setText(context.getResources().getString(R.string.order_canceled));
            mGoBuyTv.setBackgroundResource(R.drawable.shape_bg_gray);
            mGoBuyTv.setVisibility(View.GONE);
            mDelOrderTv.setText("删除订单");
            mDelOrderTv.setVisibility(View.GONE);
            isClick = false;
        } else if (mOrderItemInfo.getStatus().equals("expired")) {
            mOrderStatusTv.setText(context.getResources().getString(R.string.order_expired_detail_temp));
            mGoBuyTv.setText(context.getResources().getString(R.string.order_expired));
            mGoBuyTv.setBackgroundResource(R.drawable.shape_bg_gray);
            mGoBuyTv.setVisibility(View.GONE);
            mDelOrderTv.setText("删除订单");
            mDelOrderTv.setVisibility(View.GONE);
            isClick = false;
        } else if (mOrderItemInfo.getStatus().equals("partShipped")) {
            mOrderStatusTv.setText(context.getResources().getString(R.string.order_partShipped_detail_temp));
            mGoBuyTv.setText(context.getResources().getString(R.string.order_partShipped));
            mGoBuyTv.setBackgroundResource(R.drawable.shape_bg_gray);
            mGoBuyTv.setVisibility(View.GONE);
            isClick = false;
            mDelOrderTv.setText("查看物流");
            mDelOrderTv.setTextColor(context.getResources().getColor(R.color.theme_b6995b));
            mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_v_card);
            mDelOrderTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Buttons are dispatched by view id, then by the order status. The labels that
     * checkOrderStatus wrote must agree with the actions here: the secondary button cancels a
     * pendingPayment order, deletes a canceled or expired one, and opens logistics for shipped,
     * partShipped, completed and received ones. Every branch except back reads mOrderItemInfo, so
     * it must already be loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.address_detail_rl://选择地址
                if (mOrderItemInfo.getStatus().equals("pendingPayment")) {
                    Intent intent = new Intent(VCardOrderDetailActivity.this, AddressListActivity.class);
                    // Tells the address list which screen opened it; the result comes back in
                    // onActivityResult under ADDRESS_REQUEST_CODE.
                    intent.putExtra("address_from", "ItemOrderDetailActivity");
                    startActivityForResult(intent, ADDRESS_REQUEST_CODE);
                }
                break;

            case R.id.tv_cancel_order:
                if (mOrderItemInfo.getStatus().equals("pendingPayment")) {
                    // Cancel and delete send the order number the server returned in
                    // mOrderItemInfo, while logistics sends the one from the intent.
                    CancerOrder(mOrderItemInfo.getSn());
                } else if (mOrderItemInfo.getStatus().equals("canceled") || mOrderItemInfo.getStatus().equals("expired")) {
                    DeleteOrder(mOrderItemInfo.getSn());
                } else if (mOrderItemInfo.getStatus().equals("shipped") || mOrderItemInfo.getStatus().equals("partShipped")
                        || mOrderItemInfo.getStatus().equals("completed") || mOrderItemInfo.getStatus().equals("received")) {
                    Intent intent = new Intent(VCardOrderDetailActivity.this, LogisticsActivity.class);
                    intent.putExtra("order_sn", sn);
                    startActivity(intent);
                }
                break;
            case R.id.tv_pay_order:
                // The payment channel is picked by a substring of the payment method name, tested
                // in this order: Alipay, WeChat, Bestpay, Baidu Wallet. The first match wins. A
                // null name, or one that matches none of them, does nothing.
                if (mOrderItemInfo.getStatus().equals("pendingPayment")) {
                    if (mOrderItemInfo.getPaymentMethodName() != null
                            && mOrderItemInfo.getPaymentMethodName().contains("支付宝")) {
                        getOrderKey();
                    } else if (mOrderItemInfo.getPaymentMethodName() != null
                            && mOrderItemInfo.getPaymentMethodName().contains("微信")) {
                        // WeChat is used only when its app is installed. The request itself starts
                        // from the PARAMS_PAY_WX handler case, not directly here.
                        if(HelpUtil.isWeixinAvilible(context)){
                            handler.obtainMessage(PARAMS_PAY_WX).sendToTarget();
                        }else{
                            LogUtil.showTost("暂未安装微信");
                        }
                    } else if (mOrderItemInfo.getPaymentMethodName() != null
                            && mOrderItemInfo.getPaymentMethodName().contains("翼支付")) {
                        getBestPayParams();
                    } else if (mOrderItemInfo.getPaymentMethodName() != null
                            && mOrderItemInfo.getPaymentMethodName().contains("百度钱包")) {
                        getBaiduWalletParams(sn);
                    }
                } else if (mOrderItemInfo.getStatus().equals("received")) {
                    Intent intent = new Intent(VCardOrderDetailActivity.this, EvaluateActivity.class);
                    // Sends the goods object from the launching intent, not the detail fetched
                    // from the server.
                    intent.putExtra("order_goods_list", mOrderEvaluateInfo);
                    startActivity(intent);
                } else if (mOrderItemInfo.getStatus().equals("shipped")) {
                    ShippedOrder(mOrderItemInfo.getSn());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles two results. An address pick updates the views at once and then posts
     * UPDATE_RECEIVER to save it on the server. A Bestpay result shows the "result" extra as a
     * toast and, only on success, broadcasts fresh_view and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADDRESS_REQUEST_CODE:
                if (resultCode == ADDRESS_RESULT_CODE) {
                    // data and its extras must be present whenever the address list returns
                    // ADDRESS_RESULT_CODE; a null address object is ignored.
                    mAddressItemInfo = (AddressItemInfo) data.getExtras().getSerializable("address_obj");
                    if (mAddressItemInfo != null) {
                        receiverId = mAddressItemInfo.getReceiverId();
                        mAddressNameTv.setText(mAddressItemInfo.getConsignee());
                        // The parts are joined with no separators, so province, city, town and
                        // street run together; a null part shows as the text "null".
                        mAddressDetailTv.setText("收货地址: " + mAddressItemInfo.getProvince() + mAddressItemInfo.getCity() + mAddressItemInfo.getTown() + mAddressItemInfo.getAddress());
                        mAddressTelTv.setText("联系方式: " + mAddressItemInfo.getPhone());
                        handler.obtainMessage(UPDATE_RECEIVER).sendToTarget();
                    }
                }
                break;
            case BESTPAY_REQUEST_CODE:
                // A null data intent, such as when the payment screen ends without a result, skips
                // the toast and the refresh.
                if (data != null) {
                    String resMsg = data.getStringExtra("result");
                    LogUtil.showTost(resMsg);
                    // -1 equals Activity.RESULT_OK. Any other code leaves this screen open after
                    // the toast, so the user can try again.
                    if (resultCode == -1) {
                        //返回成功才做跳转
                        Intent intent = new Intent();
                        intent.setAction("fresh_view");
                        sendBroadcast(intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created without an explicit Looper while the activity is being built on the main thread, so
     * handleMessage runs on the main thread. That lets worker threads and callbacks post UI work
     * here safely through its messages.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fills the whole screen from mOrderItemInfo, which getOrderList set just before
                // posting this message. getReceiver() must be non-null, since the address views
                // read it without a check.
                case REQUEST_SUCCESS:
                    mAllRl.setVisibility(View.VISIBLE);
                    mAddressNameTv.setText(mOrderItemInfo.getReceiver().getConsignee());
                    mAddressDetailTv.setText("收货地址: " + mOrderItemInfo.getReceiver().getArea() + mOrderItemInfo.getReceiver().getAddress());
                    mAddressTelTv.setText("联系方式: " + mOrderItemInfo.getReceiver().getPhone());
                    mOrderNumber.setText(mOrderItemInfo.getSn());
                    mCreateDate.setText(mOrderItemInfo.getCreateDate());

                    // The fee line appears only when the fee string is neither null nor empty;
                    // otherwise it is hidden, so it takes no space.
                    if (mOrderItemInfo.getFee() != null && !mOrderItemInfo.getFee().equals("")) {
                        mPayFree.setVisibility(View.VISIBLE);
                        mPayFree.setText(context.getResources().getString(R.string.v_card_order_free, HelpUtil.convert2dot(mOrderItemInfo.getFee())));
                    } else {
                        mPayFree.setVisibility(View.GONE);
                    }
                    // The total is the order amount plus the fee, when there is a fee. For
                    // example, fee "5" and amount 920.0 give 925.0, which convert2dot then
                    // formats. A non-empty fee must parse as a number, or parseDouble throws.
                    double tempPrice = 0;
                    if (mOrderItemInfo.getFee() != null && !mOrderItemInfo.getFee().equals("")) {
                        tempPrice = Double.parseDouble(mOrderItemInfo.getFee()) + mOrderItemInfo.getOrderAmount();
                    } else {
                        tempPrice =  mOrderItemInfo.getOrderAmount();
                    }
                    mTotalPrice.setText(context.getResources().getString(R.string.v_card_order_total_price, HelpUtil.convert2dot(tempPrice)));

                    // Called after the amounts are filled, so the buttons match the status that
                    // just loaded from the server.
                    checkOrderStatus();

                    if (!HelpUtil.isEmpty(mOrderItemInfo.getPaymentMethodName())) {
                        mPayMethodTv.setText(mOrderItemInfo.getPaymentMethodName());
                    }

                    if (!HelpUtil.isEmpty(mOrderItemInfo.getDeliveryCorpName())) {
                        mExpressNameTv.setText(mOrderItemInfo.getDeliveryCorpName());
                    }

                    mExpressPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderItemInfo.getFreightAmt()));
                    String InvoiceContent = "";
                    if (mOrderItemInfo.getInvoiceContent() != null) {
                        InvoiceContent = mOrderItemInfo.getInvoiceContent();
                    }

                    // Title and content are joined with a newline. The row is hidden when the
                    // title is empty, or when it is "个人" with no content. For example, title "个人"
                    // with content "" hides the row, while the same title with non-empty content
                    // shows both lines.
                    String invoiceValue = mOrderItemInfo.getInvoiceTitle() + "\n" + InvoiceContent;
                    if (!HelpUtil.isEmpty(mOrderItemInfo.getInvoiceTitle())) {
                        orderInvoiceLayout.setVisibility(View.VISIBLE);
                        if (mOrderItemInfo.getInvoiceTitle().equals("个人") && InvoiceContent.isEmpty()) {
                            invoiceValue = "不需要开具发票";
                            orderInvoiceLayout.setVisibility(View.GONE);
                        } else if ((mOrderItemInfo.getInvoiceTitle().isEmpty()) && InvoiceContent.isEmpty()) {
                            invoiceValue = "不需要开具发票";
                            orderInvoiceLayout.setVisibility(View.GONE);
                        }
                        mOrderInvoiceTv.setText(invoiceValue);
                    } else {
                        orderInvoiceLayout.setVisibility(View.GONE);
                    }

                    // The goods adapter is rebuilt from the product list on every load, so a
                    // refetch replaces the old rows instead of adding to them.
                    mOrderListItemGoodsAdapter = new VCardOrderListItemAdapter(context, mOrderItemInfo.getProductList());
                    mGoodsListViewForScrollView.setAdapter(mOrderListItemGoodsAdapter);

                    // The returns section is shown only for a non-null, non-empty returns list,
                    // and is hidden in every other case.
                    if (mOrderItemInfo.getReturnsProducts() != null && mOrderItemInfo.getReturnsProducts().size() > 0) {
                        mLookReturnListAdapter = new LookReturnListAdapter(context, mOrderItemInfo.getReturnsProducts());
                        mReturnListViewForScrollView.setAdapter(mLookReturnListAdapter);
                        mReturnLy.setVisibility(View.VISIBLE);
                    } else {
                        mReturnLy.setVisibility(View.GONE);
                    }
                    break;
                // msg.obj must hold a PayStatusInfo; it is reported to the server, which confirms
                // the Alipay result.
                case REQUEST_PAY_STATUS://获取支付结果状态
                    PayStatusInfo payResult = (PayStatusInfo) msg.obj;
                    getPayStatus(payResult);
                    break;
                case REQUEST_PAY_ZHIFUBAO://跳转支付宝支付
                    // PayMethod receives this handler along with the order string that getOrderKey
                    // stored in params.
                    PayMethod mPayMethod = new PayMethod(VCardOrderDetailActivity.this, handler);
                    mPayMethod.pay(params);
                    break;
                case DISSMISS_PROGRESSBAR:
                    ProgressDialogUtil.dismissProgressDialog();
                    break;
                // Posted by bestPayOrder's worker thread only when the order step returns "00", so
                // gotoPay and PaymentTask start on the main thread.
                case GOTO_PAY:
                    gotoPay();
                    break;
                case UPDATE_RECEIVER://更新收货地址
                    updateReceiver();
                    break;
                case PARAMS_PAY_WX://调用服务器接口
                    getWxPayParams(sn);
                    break;
                // getWxPayParams fills mWxPayInfo and mWXpackageValue before posting this message,
                // so both are set when the WeChat call is built.
                case API_PAY_WX://通过参数调用API
                    WeiXinPay weiXinPay = new WeiXinPay();
                    weiXinPay.pay(mWxPayInfo.getParams().getAppid(), mWxPayInfo.getParams().getPartnerid(),
                            mWxPayInfo.getParams().getPrepayid(), mWxPayInfo.getParams().getNoncestr(),
                            mWxPayInfo.getParams().getTimestamp(), mWxPayInfo.getParams().getSign(), mWXpackageValue);
                    break;
                // Posted by the broadcast receiver. It refreshes other screens through fresh_view
                // and closes without checking errCode.
                case REQUEST_PAY_WX://微信支付
                    Intent intent = new Intent();
                    intent.setAction("fresh_view");
                    sendBroadcast(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取订单详情
     */
    private void getOrderList(final String sn) {
        // The same fields go into both map and requestParams, because the sign is computed over
        // the map. If a field were added to only one of them, the sign would no longer match the
        // request the server checks. addHeader puts the token on the shared client, so later
        // requests from that client carry it as well.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams requestParams = new RequestParams();

            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://mall.example//app/member/myVCard/orderView.jhtml",
                    requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        super.onSuccess(content);
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body only dismisses the dialog. Status 0 loads the order, 1
                        // shows the server message, and 2 shows the token message; any other
                        // status is silently ignored.
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                // The generic value is written back to JSON and then read as
                                // OrderListItemInfo, turning the untyped value into the typed
                                // detail.
                                String valueString = gson.toJson((baseModel.getValue()));
                                mOrderItemInfo = gson.fromJson(valueString,
                                        OrderListItemInfo.class);
                                handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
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
     * 获取支付宝支付参数
     */
    private void getOrderKey() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context)
                    .getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token",
                    MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context,
                    "https://mall.example/app/payment/alipay/request.jhtml", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content,
                                            BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        JSONObject obj = new JSONObject(content);
                                        // 订单key
                                        params = obj.getJSONObject("value").getString("params");
                                        handler.obtainMessage(REQUEST_PAY_ZHIFUBAO)
                                                .sendToTarget();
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
     * 获取微信支付参数
     */
    private void getWxPayParams(final String sn) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context)
                    .getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token",
                    MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context,
                    "https://mall.example/app/payment/wxpay/request.jhtml", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content,
                                            BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        mWxPayInfo = GsonUtil
                                                .ObjToClass(WxPayInfo.class,
                                                        baseModel.getValue());
                                        JSONObject obj = new JSONObject(content);
                                        mWXpackageValue = obj.getJSONObject("value")
                                                .getJSONObject("params")
                                                .getString("package");
                                        handler.obtainMessage(API_PAY_WX)
                                                .sendToTarget();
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
     * 获取翼支付支付参数
     */
    private void getBestPayParams() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token",
                    MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context,
                    "https://mall.example/app/payment/bestpay/request.jhtml", requestParams,
                    new AsyncHttpResponseHandler() {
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
                                        bestPayOrder(baseModel.getValue().getParams());//请求接口,支付成功后，会回调onActivityResult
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
     * Fills a new mModel from the server parameters and fixed constants. The amount is converted
     * from yuan to fen here, for example "920.00" becomes "92000", because bestPayOrder sends this
     * model; gotoPay later replaces it with the yuan value.
     */
    public void setBestpay(Context context, BestPayParamsInfo params) {
        mModel = new BestPayModel();
        mModel.setMERCHANTID(params.getMERCHANTID());
        mModel.setMERCHANTPWD(params.getPSWD());//商户密码
        // toString() on the amount feeds yuan2Fen, which throws if the amount has more than two
        // decimals; that aborts the success handler through its catch.
        mModel.setORDERAMOUNT(yuan2Fen(params.getORDERAMOUNT().toString()));//订单金额
        mModel.setACCOUNTID("");//账户ID
        mModel.setBUSITYPE("04");//业务类型
        mModel.setORDERSEQ(params.getORDERSEQ());//商户订单号
        mModel.setORDERTIME(params.getORDERDATE());//商户订单时间
        mModel.setORDERVALIDITYTIME("");//订单有效期
        mModel.setCUSTOMERID(params.getCUSTOMERID());
        mModel.setPRODUCTAMOUNT(params.getPRODUCTAMOUNT());
        mModel.setPRODUCTDESC("示例商城商品");//商品描述
        mModel.setATTACHAMOUNT("0");//附加金额
        mModel.setCURTYPE(params.getCURTYPE());//币种
        mModel.setBACKMERCHANTURL(params.getBACKMERCHANTURL());//跳转url
        mModel.setPRODUCTID(params.getPRODUCTID());//商品编号
        mModel.setUSERIP(params.getCLIENTIP());
        mModel.setDIVDETAILS("");//分账明细
        mModel.setORDERREQTRANSEQ(params.getORDERREQTRANSEQ());//流水
        mModel.setSERVICE("mobile.security.pay");//服务类型
        mModel.setSIGNTYPE("MD5");//签名方式
        mModel.setSUBJECT("示例商城商品");//商户商品标题
        mModel.setSWTICHACC("");//分账账单
        mModel.setOTHERFLOW("01");//转账方式
        mModel.setATTACH("");//商户附加数据包
        mModel.setSUBMERCHANTID("");//子商户号
    }
    /**
     * Posts the order to the Bestpay gateway on a new thread, because Android forbids network
     * calls on the main thread. Only the part of the response before the first "&" is compared
     * with "00". The dialog is dismissed through the handler, and the failure toast goes through
     * runOnUiThread, because views and toasts must be touched on the main thread.
     */
    private void bestPayOrder(final BestPayParamsInfo params) {
        ProgressDialogUtil.showProgressDialog(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL orderUrl = new URL("https://webpaywg.bestpay.com.cn/order.action");
                    urlConnection = (HttpURLConnection) orderUrl
                            .openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Charset", "UTF-8");

                    //增加风控信息
                    OutputStream os = urlConnection.getOutputStream();
                    // The form body is built from mModel, which holds the fen amount here, plus
                    // the key and the risk-control info from the server.
                    os.write(ParamsUtil.buildOrderParams(mModel, params.getKEY(), params.getRISKCONTROLINFO()).getBytes());
                    os.close();
                    InputStream is = urlConnection.getInputStream();
                    String responseCode = StreamUtil.stream2String(is).split(
                            "&")[0];
                    is.close();

                    // The dialog is dismissed before the result is checked, so it closes on both
                    // the success and the failure paths.
                    handler.sendEmptyMessage(DISSMISS_PROGRESSBAR);
                    if (TextUtils.equals(responseCode, "00")) {
                        handler.sendEmptyMessage(GOTO_PAY);
                    } else {
                        // Toast 需在主线程显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VCardOrderDetailActivity.this, "下单失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DISSMISS_PROGRESSBAR);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VCardOrderDetailActivity.this, "下单失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                } finally {
                    // finally disconnects even after an exception, which releases the connection
                    // whatever the outcome.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * The amount goes back to the server's original yuan string, for example "920.00", and only
     * then is the model signed with the key. If the order were swapped, the signature would cover
     * the fen amount from the order step. The payment result comes back through onActivityResult.
     */
    private void gotoPay() {
        mModel.setORDERAMOUNT(bestPayParamsInfo.getORDERAMOUNT().toString());
        mModel.setSIGN(ParamsUtil.getSign(mModel, bestPayParamsInfo.getKEY()));
        mPaymentTask = new PaymentTask(this);
        mPaymentTask.pay(ParamsUtil.buildPayParams(mModel));
    }

    /**
     * BigDecimal keeps decimal amounts exact. For example, "12.34" times 100 is 1234.00, and
     * setScale(0) gives "1234". An input like "12.345" gives 1234.500, and setScale(0) throws an
     * ArithmeticException, because no rounding mode is given.
     */
    private String yuan2Fen(String yuan) {
        BigDecimal decimal = new BigDecimal(yuan);
        BigDecimal decimalMultiply = new BigDecimal("100");
        BigDecimal minuteAmt = decimal.multiply(decimalMultiply).setScale(0);
        return minuteAmt.toString();
    }

    /**
     * 更新选择的收货地址
     */
    private void updateReceiver() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("receiverId", String.valueOf(mAddressItemInfo.getReceiverId()));
            map.put("orderSn", sn);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context)
                    .getUserId());
            requestParams.put("receiverId", String.valueOf(mAddressItemInfo.getReceiverId()));
            requestParams.put("orderSn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token",
                    MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context,
                    "https://mall.example/app/member/order/saveReceiverFromCurrentReceiverList.jhtml", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(
                                            content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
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
     * 获取支付结果
     */
    private void getPayStatus(PayStatusInfo payResult) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("memo", "");
            map.put("sn", sn);
            map.put("resultStatus", payResult.getResultStatus());
            map.put("result", String.valueOf(payResult.isResult()));

            RequestParams requestParams = new RequestParams();
            requestParams.put("memo", "");
            requestParams.put("sn", sn);
            requestParams.put("resultStatus", payResult.getResultStatus());
            requestParams.put("result", String.valueOf(payResult.isResult()));
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token",
                    MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context,
                    "https://mall.example/app/payment/alipay/notify.jhtml", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(
                                            content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        LogUtil.showTost("支付成功");
                                        Intent intent = new Intent();
                                        intent.setAction("fresh_view");
                                        sendBroadcast(intent);
                                        finish();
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
     * Cancels the order. On status 0 it shows a toast, broadcasts fresh_view and closes. The sign
     * covers userId and sn, as in the other order actions.
     */
    private void CancerOrder(String sn) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://mall.example/app/member/order/cancel.jhtml", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            try {
                                super.onSuccess(content);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(
                                            content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        LogUtil.showTost("取消订单成功");
                                        Intent intent = new Intent();
                                        intent.setAction("fresh_view");
                                        sendBroadcast(intent);
                                        finish();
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
     * Deletes a canceled or expired order, using the same signed userId and sn request. On status
     * 0 it broadcasts fresh_view and closes.
     */
    private void DeleteOrder(String sn) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://mall.example/app/member/order/delete.jhtml", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            try {
                                super.onSuccess(content);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(
                                            content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        LogUtil.showTost("删除订单成功");
                                        Intent intent = new Intent();
                                        intent.setAction("fresh_view");
                                        sendBroadcast(intent);
                                        finish();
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
     * Confirms receipt of a shipped order, using the same signed userId and sn request. On status
     * 0 it shows a toast, broadcasts fresh_view and closes.
     */
    private void ShippedOrder(String sn) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://mall.example/app/member/order/receive.jhtml", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            try {
                                super.onSuccess(content);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(
                                            content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        LogUtil.showTost("确认收货成功");
                                        Intent intent = new Intent();
                                        intent.setAction("fresh_view");
                                        sendBroadcast(intent);
                                        finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView. Unregistering a receiver that was never
        // registered throws, so the two must stay in step.
        unregisterReceiver(receiver);
    }
}
