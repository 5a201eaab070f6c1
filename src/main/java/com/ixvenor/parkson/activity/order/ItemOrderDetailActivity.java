/*
 * Shows one order fetched from the shop server and drives the actions its status allows: paying,
 * cancelling, deleting, confirming receipt, reviewing, tracking delivery, changing the address and
 * showing a QR code. getOrderList parses the order into mOrderItemInfo and posts REQUEST_SUCCESS,
 * whose Handler case fills every view and sets the button labels from the status string; onClick
 * later branches on that same status. Much of the flow moves forward by posting message codes to
 * one main-thread Handler, which the Bestpay worker thread, the broadcast receiver and several
 * network callbacks all use. Each payment route fills shared fields before posting the message
 * that reads them: params for Alipay, mWxPayInfo and mWXpackageValue for WeChat, bestPayParamsInfo
 * and mModel for Bestpay. Each request this class sends to the shop server carries a SignatureUtil
 * signature over its fields and the member token header.
 */
package com.ixvenor.parkson.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bestpay.app.PaymentTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.BestPayModel;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.personal.AddressListActivity;
import com.ixvenor.parkson.adapter.orderList.LookReturnListAdapter;
import com.ixvenor.parkson.adapter.orderListItemGoods.OrderListItemGoodsAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderDetail.BestPay;
import com.ixvenor.parkson.info.orderDetail.BestPayParamsInfo;
import com.ixvenor.parkson.info.orderDetail.PayStatusInfo;
import com.ixvenor.parkson.info.orderDetail.WxPayInfo;
import com.ixvenor.parkson.info.orderList.OrderItemInfo;
import com.ixvenor.parkson.info.orderListItemDetail.OrderListItemInfo;
import com.ixvenor.parkson.info.personal.AddressItemInfo;
import com.ixvenor.parkson.ui.PayCommonActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ParamsUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.StreamUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Relies on PayCommonActivity for context, gson, sn, width, payFlg and getBaiduWalletParams, which
 * are used here but not declared in this class; the activity itself is the single click listener
 * for the back row, the action button, the address row, the secondary action text and the QR row.
 */
public class ItemOrderDetailActivity extends PayCommonActivity implements View.OnClickListener {
    /**
     * Request code for AddressListActivity; it is only compared against onActivityResult's
     * requestCode, so sharing the value 1 with the Handler code REQUEST_SUCCESS causes no clash,
     * as the two are never checked in the same place.
     */
    public final static int ADDRESS_REQUEST_CODE = 1;
    /**
     * The chosen address is applied only when the list screen returns exactly this result code;
     * any other code, including a cancelled result, leaves the shown address and the order
     * untouched.
     */
    public final static int ADDRESS_RESULT_CODE = 5;

    /**
     * Handler code posted by onActivityResult after a new address is picked; its case starts the
     * save request in updateReceiver.
     */
    public static final int UPDATE_RECEIVER = 4;
    /**
     * Handler code posted by getOrderList once mOrderItemInfo holds the parsed order; its case
     * renders the whole screen from that object.
     */
    public static final int REQUEST_SUCCESS = 1;

    /**
     * Posted from the gateway thread in bestPayOrder so the progress dialog is closed on the main
     * thread rather than on the worker.
     */
    private final static int DISSMISS_PROGRESSBAR = 1001;
    /**
     * Posted from the gateway thread when the gateway answers with code 00, so gotoPay and
     * PaymentTask run on the main thread.
     */
    private final static int GOTO_PAY = 1002;
    /**
     * Posted by getWxPayParams only after mWxPayInfo and mWXpackageValue are both set, because its
     * case reads both.
     */
    public final static int API_PAY_WX = 6;
    /**
     * Results arriving in onActivityResult under this request code have their "result" extra shown
     * as a toast.
     */
    public static final int BESTPAY_REQUEST_CODE = 1000;
    /**
     * Posted by onClick once the WeChat installation check passes; its case requests the WeChat
     * parameters for the current order number.
     */
    public final static int PARAMS_PAY_WX = 5;
    /**
     * The package value from the WeChat parameters response, stored apart from mWxPayInfo and
     * passed as the last argument of WeiXinPay.pay.
     */
    private String mWXpackageValue = "";
    /**
     * Kept as a field so the close button inside the QR overlay can reach the window it belongs
     * to; each popuWindow call replaces it.
     */
    private PopupWindow popupWindow;


    /**
     * Each view field is assigned once in onCreate and changed afterwards by the render case,
     * click handling and onActivityResult.
     */
    private RelativeLayout mBackRl;
    private RelativeLayout mAddressRl;
    private RelativeLayout mAddressDetailRl;
    private RelativeLayout mAddressEmptyRl;
    private RelativeLayout mJifenRl;
    private RelativeLayout mExpressRl;
    private RelativeLayout orderInvoiceLayout;

    private TextView mTitleTv;
    private TextView mPointsTv;
    private TextView jifenFlgTv;
    private TextView mJifenMoneyTv;

    private TextView mCouponTv;
    private TextView mPayMethodTv;
    private TextView mOrderMoneyTv;
    private TextView mOrderInvoiceTv;
    private TextView mExpressPriceTv;
    private TextView mDelOrderTv;
    private TextView pickUpTimeTv;
    private TextView pickUpTagTv;
    private TextView takeDeliveryName;
    private TextView takeDeliveryPhone;

    private TextView mAddNewAddressTv;

    private Button mNextBtn;

    private TextView mAddressNameTv;
    private TextView mAddressDetailTv;
    private TextView mAddressTelTv;


    private LinearLayout mExpressLy;
    private ListViewForScrollView mGoodsListViewForScrollView;
    private LinearLayout mReturnLy;
    private ListViewForScrollView mReturnListViewForScrollView;
    private TextView mExpressNameTv;
    private LinearLayout mStoreDetailRl;

    /**
     * Row that opens the QR overlay; the render case makes it visible for pending shipment,
     * shipped, received, completed and part-shipped orders and never hides it, so other statuses
     * keep the layout's default visibility.
     */
    private LinearLayout zxingLy;

    private TextView mStoreNameTv;
    private TextView mStoreDetailTv;

    private LinearLayout mNoteLy;
    private TextView mNoteTv;

    private int receiverId = 0;
    /**
     * Address returned by AddressListActivity; updateReceiver reads its receiver id, and
     * onActivityResult posts UPDATE_RECEIVER only after assigning a non-null value here.
     */
    private AddressItemInfo mAddressItemInfo;

    private RelativeLayout mCouponRl;

    /**
     * Both list adapters are created anew each time the REQUEST_SUCCESS case runs, replacing any
     * earlier ones.
     */
    private OrderListItemGoodsAdapter mOrderListItemGoodsAdapter;
    private LookReturnListAdapter mLookReturnListAdapter;

    public static final int REQUEST_PAY_STATUS = 2;
    /**
     * Action the receiver is registered for in onCreate; an intent sent with it must carry an
     * extras bundle holding the "errCode" string, since the receiver reads getExtras() without a
     * null check.
     */
    public static final String RECEIVER = "com.ixvenor.OrderDetailActivity";
    public static final int SAVE_ORDER_SUCCESS = 0;
    public static final int REQUEST_PAY_ZHIFUBAO = 3;

    private String orderSn = "";
    /**
     * Alipay order string taken from value.params in getOrderKey's response and handed unchanged
     * to PayMethod.pay by the REQUEST_PAY_ZHIFUBAO case.
     */
    private String params = "";

    /**
     * Bestpay parameters kept after getBestPayParams so gotoPay can read the order amount and
     * signing key again once the gateway has accepted the order.
     */
    private BestPayParamsInfo bestPayParamsInfo;

    /**
     * Root content container; the render case makes it visible once the order has been parsed.
     */
    private RelativeLayout mAllRl;

    /**
     * Created in onCreate with this activity and used by gotoPay to start the Bestpay payment with
     * the built parameter string.
     */
    private PaymentTask mPaymentTask;
    /**
     * Built by setBestpay, read by bestPayOrder on its worker thread, then amended and signed by
     * gotoPay, so setBestpay has to run before either of the other two.
     */
    private BestPayModel mModel;
    private String paymentMethodId = "";
    private boolean isClick = false;
    /**
     * Order object passed in under "order_goods_list"; it is handed as it is to EvaluateActivity
     * when a received order is reviewed.
     */
    private OrderItemInfo mOrderEvaluateInfo;
    /**
     * Null until getOrderList's success callback assigns it; the render case and every onClick
     * branch except back read from it, so those paths depend on the load having finished.
     */
    private OrderListItemInfo mOrderItemInfo;
    /**
     * Latest "errCode" extra delivered to the receiver.
     */
    private String errCode = "";
    public static final int REQUEST_PAY_WX = 7;
    /**
     * Registered in onCreate and unregistered in onDestroy; it stores the error code and leaves
     * the rest of the work to the Handler's REQUEST_PAY_WX case.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            errCode = intent.getExtras().getString("errCode");
            // Posting the code rather than acting here keeps the refresh broadcast and finish in
            // the Handler, next to the other message-driven steps.
            handler.obtainMessage(REQUEST_PAY_WX).sendToTarget();
        }
    };


    /**
     * The no-argument Handler constructor binds to the Looper of the thread building the activity,
     * the main thread, so messages posted from bestPayOrder's worker thread are handled there and
     * can touch views. Each case is one step of a flow: rendering, payment hand-offs, the address
     * save, and closing the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    // The content container appears only once the order has been parsed, so no
                    // half-filled screen is shown.
                    mAllRl.setVisibility(View.VISIBLE);
                    // Store pickup orders show the store block and pickup person, date and phone
                    // and hide the delivery address and express rows; delivery orders do the
                    // reverse.
                    if (mOrderItemInfo.isPickUpInStore()) {
                        mStoreDetailRl.setVisibility(View.VISIBLE);//自提
                        mAddressDetailRl.setVisibility(View.GONE);
                        mExpressRl.setVisibility(View.GONE);
                        mStoreNameTv.setText(mOrderItemInfo.getStoreName());
                        mStoreDetailTv.setText(mOrderItemInfo.getStoreAddress());
                        pickUpTimeTv.setText(mOrderItemInfo.getPickUpDate());
                        takeDeliveryName.setText(mOrderItemInfo.getPickUpUserName());
                        takeDeliveryPhone.setText(mOrderItemInfo.getPickUpMobile());
                        // The pickup date tip appears only when the server sends a non-empty tip;
                        // otherwise the row is hidden so no blank line is left.
                        if (!HelpUtil.isEmpty(mOrderItemInfo.getStorePickUpDateTip())) {
                            pickUpTagTv.setVisibility(View.VISIBLE);
                            pickUpTagTv.setText(mOrderItemInfo.getStorePickUpDateTip());
                        } else {
                            pickUpTagTv.setVisibility(View.GONE);
                        }
                    } else {
                        mAddressDetailRl.setVisibility(View.VISIBLE);
                        mExpressRl.setVisibility(View.VISIBLE);
                        mStoreDetailRl.setVisibility(View.GONE);
                        // Delivery orders need getReceiver() to be non-null, because consignee,
                        // area, address and phone are all read from it without a check.
                        mAddressNameTv.setText(mOrderItemInfo.getReceiver().getConsignee());
                        // Area and address are joined directly after the fixed label with no
                        // separator; onActivityResult builds the same label from province, city,
                        // town and address instead.
                        mAddressDetailTv.setText("收货地址: " + mOrderItemInfo.getReceiver().getArea() + mOrderItemInfo.getReceiver().getAddress());
                        mAddressTelTv.setText("联系方式: " + mOrderItemInfo.getReceiver().getPhone());
                    }

                    // The coupon row appears only for a positive discount; zero hides it.
                    if (mOrderItemInfo.getCouponDiscount() > 0) {
                        mCouponRl.setVisibility(View.VISIBLE);
                        mCouponTv.setText("¥" + HelpUtil.convert2dot(mOrderItemInfo.getCouponDiscount()));
                    } else {
                        mCouponRl.setVisibility(View.GONE);
                    }
                    // The product list is shown through a new adapter built from the order's
                    // products together with its type.
                    mOrderListItemGoodsAdapter = new OrderListItemGoodsAdapter(context, mOrderItemInfo.getProductList(),mOrderItemInfo.getType());
                    mGoodsListViewForScrollView.setAdapter(mOrderListItemGoodsAdapter);
                    // Returned products show only when the list is non-null and non-empty; both
                    // null and empty hide the whole returns section.
                    if (mOrderItemInfo.getReturnsProducts() != null && mOrderItemInfo.getReturnsProducts().size() > 0) {
                        mLookReturnListAdapter = new LookReturnListAdapter(context, mOrderItemInfo.getReturnsProducts());
                        mReturnListViewForScrollView.setAdapter(mLookReturnListAdapter);
                        mReturnLy.setVisibility(View.VISIBLE);
                    } else {
                        mReturnLy.setVisibility(View.GONE);
                    }


                    // Each of the eight known statuses sets the title, the action button's text,
                    // colour and visibility, the secondary text, and which clicks onClick will
                    // honour; a status outside these eight leaves all of them as the layout
                    // defines them.
                    if (mOrderItemInfo.getStatus().equals("pendingPayment")) {
                        mTitleTv.setText(context.getResources().getString(R.string.order_pendingPayment_detail));
                        mNextBtn.setText(context.getResources().getString(R.string.order_detail_pendingPayment));
                        mNextBtn.setBackgroundColor(getResources().getColor(R.color.goods_detail_add_cart));
                        // Awaiting payment: the action button becomes the pay button and the
                        // secondary text becomes the cancel action handled by CancerOrder.
                        mNextBtn.setVisibility(View.VISIBLE);
                        mDelOrderTv.setText("取消订单");
                        mDelOrderTv.setVisibility(View.VISIBLE);
                        isClick = true;
                    } else if (mOrderItemInfo.getStatus().equals("pendingShipment")) {
                        // Awaiting shipment: the action button is hidden, the secondary text is
                        // left as it was, and the QR row is shown.
                        mTitleTv.setText(context.getResources().getString(R.string.order_pendingShipment_detail));
                        mNextBtn.setText(context.getResources().getString(R.string.order_pendingShipment));
                        mNextBtn.setBackgroundColor(getResources().getColor(R.color.order_bt_gray));
                        mNextBtn.setVisibility(View.GONE);
                        isClick = false;
                        zxingLy.setVisibility(View.VISIBLE);
                    } else if (mOrderItemInfo.getStatus().equals("shipped")) {
                        // Shipped: the action button confirms receipt through ShippedOrder and the
                        // secondary text opens the logistics screen.
                        mTitleTv.setText(context.getResources().getString(R.string.order_shipped_detail));
                        mNextBtn.setText("确认收货");
                        mNextBtn.setBackgroundColor(getResources().getColor(R.color.goods_detail_add_cart));
                        mNextBtn.setVisibility(View.VISIBLE);
                        isClick = false;
                        mDelOrderTv.setText("查看物流");
                        mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_rect_golden);
                        mDelOrderTv.setVisibility(View.VISIBLE);
                        zxingLy.setVisibility(View.VISIBLE);
                    } else if (mOrderItemInfo.getStatus().equals("received")) {
                        // Received: the review button is shown only while isCommentted() is false;
                        // the logistics link is shown either way.
                        mTitleTv.setText(context.getResources().getString(R.string.order_received_detail));
                        if (mOrderItemInfo.isCommentted()) {
                            mNextBtn.setVisibility(View.GONE);
                            isClick = false;
                        } else {
                            mNextBtn.setText(context.getResources().getString(R.string.order_evaluate));
                            mNextBtn.setBackgroundColor(getResources().getColor(R.color.goods_detail_add_cart));
                            mNextBtn.setVisibility(View.VISIBLE);
                            isClick = true;
                        }
                        mDelOrderTv.setText("查看物流");
                        mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_rect_golden);
                        mDelOrderTv.setVisibility(View.VISIBLE);
                        zxingLy.setVisibility(View.VISIBLE);
                    } else if (mOrderItemInfo.getStatus().equals("completed")) {
                        // Completed: no action button, only the logistics link and the QR row.
                        mTitleTv.setText(context.getResources().getString(R.string.order_completed_detail));
                        mNextBtn.setText(context.getResources().getString(R.string.order_completed));
                        mNextBtn.setBackgroundColor(getResources().getColor(R.color.order_bt_gray));
                        mNextBtn.setVisibility(View.GONE);
                        mDelOrderTv.setText("查看物流");
                        mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_rect_golden);
                        mDelOrderTv.setVisibility(View.VISIBLE);
                        isClick = false;
                        zxingLy.setVisibility(View.VISIBLE);
                    } else if (mOrderItemInfo.getStatus().equals("canceled")) {
                        // Canceled: the secondary text is labelled as delete but hidden, so this
                        // render does not show it.
                        mTitleTv.setText(context.getResources().getString(R.string.order_canceled_detail));
                        mNextBtn.setText(context.getResources().getString(R.string.order_canceled));
                        mNextBtn.setBackgroundColor(getResources().getColor(R.color.order_bt_gray));
                        mNextBtn.setVisibility(View.GONE);
                        mDelOrderTv.setText("删除订单");
                        mDelOrderTv.setVisibility(View.GONE);
                        isClick = false;
                    } else if (mOrderItemInfo.getStatus().equals("expired")) {
                        // Expired is handled the same way as canceled: delete label, hidden.
                        mTitleTv.setText(context.getResources().getString(R.string.order_expired_detail));
                        mNextBtn.setText(context.getResources().getString(R.string.order_expired));
                        mNextBtn.setBackgroundColor(getResources().getColor(R.color.order_bt_gray));
                        mNextBtn.setVisibility(View.GONE);
                        mDelOrderTv.setText("删除订单");
                        mDelOrderTv.setVisibility(View.GONE);
                        isClick = false;
                    } else if (mOrderItemInfo.getStatus().equals("partShipped")) {
                        // Part-shipped: title and button use the same string, the button stays
                        // hidden, and the logistics link and QR row are shown.
                        mTitleTv.setText(context.getResources().getString(R.string.order_partShipped));
                        mNextBtn.setText(context.getResources().getString(R.string.order_partShipped));
                        mNextBtn.setBackgroundColor(getResources().getColor(R.color.order_bt_gray));
                        mNextBtn.setVisibility(View.GONE);
                        isClick = false;
                        mDelOrderTv.setText("查看物流");
                        mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_rect_golden);
                        mDelOrderTv.setVisibility(View.VISIBLE);
                        zxingLy.setVisibility(View.VISIBLE);
                    }


                    // Payment method and express company names are shown as the server sends them.
                    mPayMethodTv.setText(mOrderItemInfo.getPaymentMethodName());

                    mExpressNameTv.setText(mOrderItemInfo.getDeliveryCorpName());

                    // A null invoice content becomes an empty string, so only the title part of
                    // the combined text can come from a null value.
                    String invoiceTypeValue = "";
                    if (mOrderItemInfo.getInvoiceContent() != null) {
                        invoiceTypeValue = mOrderItemInfo.getInvoiceContent();
                    }
                    // Title and content are placed on two lines, for example title T and content C
                    // give "T", a line break, then "C".
                    String invoiceValue = mOrderItemInfo.getInvoiceTitle() + "\n" + invoiceTypeValue;
                    // The invoice row is shown for a non-empty title, then hidden again when the
                    // title is "个人" with no content, in which case the text is replaced with the
                    // no-invoice message.
                    if (!HelpUtil.isEmpty(mOrderItemInfo.getInvoiceTitle())) {
                        orderInvoiceLayout.setVisibility(View.VISIBLE);
                        if (mOrderItemInfo.getInvoiceTitle().equals("个人") && invoiceTypeValue.isEmpty()) {
                            invoiceValue = "不需要开具发票";
                            orderInvoiceLayout.setVisibility(View.GONE);
                        } else if (mOrderItemInfo.getInvoiceTitle().isEmpty() && invoiceTypeValue.isEmpty()) {
                            invoiceValue = "不需要开具发票";
                            orderInvoiceLayout.setVisibility(View.GONE);
                        }
                        mOrderInvoiceTv.setText(invoiceValue);
                    } else {
                        orderInvoiceLayout.setVisibility(View.GONE);
                    }

                    // Freight is shown after the price_tag prefix, formatted by
                    // HelpUtil.convert2dot like the other amounts on this screen.
                    mExpressPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderItemInfo.getFreightAmt()));

                    // Exchange orders are paid in points: the points row and its flag appear with
                    // the points-exchange label, and the total shows points alone when the cash
                    // amount formats to "0"; with 500 points and an amount convert2dot renders as
                    // 12.50, it shows "500+", the price tag, then "12.50".
                    if (mOrderItemInfo.getType().equals("exchange")) {
                        mJifenRl.setVisibility(View.VISIBLE);
                        jifenFlgTv.setVisibility(View.VISIBLE);
                        mJifenMoneyTv.setText("积分兑换");
                        if (HelpUtil.convert2dot(mOrderItemInfo.getOrderAmount()).equals("0")) {
                            mOrderMoneyTv.setText(String.valueOf(mOrderItemInfo.getExchangePoint()));
                        } else {
                            mOrderMoneyTv.setText(String.valueOf(mOrderItemInfo.getExchangePoint()) + "+" + getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderItemInfo.getOrderAmount()));
                        }
                    } else {
                        jifenFlgTv.setVisibility(View.GONE);

                        // For any other order type the points row shows the points discount as
                        // money only when it is positive, and the total is the order amount after
                        // the price tag.
                        if (mOrderItemInfo.getIntegralDiscount() > 0) {
                            mJifenRl.setVisibility(View.VISIBLE);
                            mJifenMoneyTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderItemInfo.getIntegralDiscount()));
                        } else {
                            mJifenRl.setVisibility(View.GONE);
                        }
                        mOrderMoneyTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderItemInfo.getOrderAmount()));
                    }

                    // A memo longer than 30 characters is cut to its first 31 and followed by
                    // "...", so a 40-character memo shows 31 characters and the dots, while one of
                    // exactly 30 is shown whole.
                    if (!HelpUtil.isEmpty(mOrderItemInfo.getMemo())) {
                        mNoteLy.setVisibility(View.VISIBLE);
                        if (mOrderItemInfo.getMemo().length() > 30) {
                            String tempString = mOrderItemInfo.getMemo().substring(0, 31);
                            mNoteTv.setText(tempString + "...");
                        } else {
                            mNoteTv.setText(mOrderItemInfo.getMemo());
                        }
                    } else {
                        mNoteLy.setVisibility(View.GONE);
                    }


                    break;
                // msg.obj must be a PayStatusInfo, so whatever posts this code has to attach one;
                // the result is then reported to the server by getPayStatus.
                case REQUEST_PAY_STATUS:
                    PayStatusInfo payResult = (PayStatusInfo) msg.obj;
                    getPayStatus(payResult);
                    break;
                case REQUEST_PAY_ZHIFUBAO:
                    // A new PayMethod receives this activity and the same Handler, and pay is
                    // given the order string that getOrderKey stored in params.
                    PayMethod mPayMethod = new PayMethod(ItemOrderDetailActivity.this,handler);
                    mPayMethod.pay(params);
                    break;
                case UPDATE_RECEIVER:
                    updateReceiver();
                    break;
                case PARAMS_PAY_WX:
                    // sn is the order number read from the intent in onCreate.
                    getWxPayParams(sn);
                    break;
                case API_PAY_WX:
                    WeiXinPay weiXinPay = new WeiXinPay();
                    // Every argument comes from mWxPayInfo.getParams() except the package value,
                    // so getWxPayParams must have filled both fields before this code is posted.
                    weiXinPay.pay(mWxPayInfo.getParams().getAppid(), mWxPayInfo.getParams().getPartnerid(), mWxPayInfo.getParams().getPrepayid(), mWxPayInfo.getParams().getNoncestr(), mWxPayInfo.getParams().getTimestamp(), mWxPayInfo.getParams().getSign(), mWXpackageValue);
                    break;
                case REQUEST_PAY_WX:
                    // Sends the fresh_view broadcast and closes the screen, the same ending used
                    // by the other successful payment and order actions.
                    Intent intent = new Intent();
                    intent.setAction("fresh_view");
                    sendBroadcast(intent);
                    finish();
                    break;

                case DISSMISS_PROGRESSBAR:
                    // Runs on the main thread for the gateway worker, which cannot close the
                    // dialog itself.
                    ProgressDialogUtil.dismissProgressDialog();
                    break;
                case GOTO_PAY:
                    // Reached only after the gateway returned code 00, so mModel and
                    // bestPayParamsInfo are already filled.
                    gotoPay();
                    break;
                case 1005:
                    // Closes the dialog, then shows the order-creation failure toast when the
                    // attached string is empty or lacks "service_code"; bestPayOrder's exception
                    // path sends "", which always gives the toast, while a null or non-String obj
                    // only closes the dialog.
                    ProgressDialogUtil.dismissProgressDialog();
                    if (msg.obj != null && msg.obj instanceof String) {
                        String str = (String) msg.obj;
                        if (TextUtils.isEmpty(str) || !str.contains("service_code")) {
                            Toast.makeText(ItemOrderDetailActivity.this, "订单创建失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_item_detail);

        mGoodsListViewForScrollView = (ListViewForScrollView) findViewById(R.id.order_detail_goods);
        mReturnListViewForScrollView = (ListViewForScrollView) findViewById(R.id.list_return_lv);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mAddressRl = (RelativeLayout) findViewById(R.id.address_rl);
        mAddressEmptyRl = (RelativeLayout) findViewById(R.id.address_empty_rl);
        mAddressDetailRl = (RelativeLayout) findViewById(R.id.address_detail_rl);
        mJifenRl = (RelativeLayout) findViewById(R.id.jifen_rl);
        mAllRl = (RelativeLayout) findViewById(R.id.all_rl);

        mCouponRl = (RelativeLayout) findViewById(R.id.coupon_layout);
        mExpressLy = (LinearLayout) findViewById(R.id.express_ly);
        mReturnLy = (LinearLayout) findViewById(R.id.return_ly);
        orderInvoiceLayout = (RelativeLayout) findViewById(R.id.order_invoice_layout);

        jifenFlgTv = (TextView) findViewById(R.id.jifen_flg);
        mNextBtn = (Button) findViewById(R.id.next_btn);

        mAddressNameTv = (TextView) findViewById(R.id.address_name_value_tv);
        mAddressDetailTv = (TextView) findViewById(R.id.address_detail_tv);
        mAddressTelTv = (TextView) findViewById(R.id.address_tel_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mOrderInvoiceTv = (TextView) findViewById(R.id.order_invoice_tv);
        mAddNewAddressTv = (TextView) findViewById(R.id.add_new_address_tv);
        mExpressNameTv = (TextView) findViewById(R.id.express_name_tv);
        mExpressPriceTv = (TextView) findViewById(R.id.express_price_tv);
        mPointsTv = (TextView) findViewById(R.id.points_tv);
        mJifenMoneyTv = (TextView) findViewById(R.id.jifen_money_tv);
        mCouponTv = (TextView) findViewById(R.id.coupon_tv);
        mPayMethodTv = (TextView) findViewById(R.id.pay_method_tv);
        mOrderMoneyTv = (TextView) findViewById(R.id.order_money_tv);
        mDelOrderTv = (TextView) findViewById(R.id.del_order_tv);
        mExpressRl = (RelativeLayout) findViewById(R.id.express_rl);
        mStoreDetailRl = (LinearLayout) findViewById(R.id.store_address_detail_rl);
        mStoreNameTv = (TextView) findViewById(R.id.store_address_name_tv);
        mStoreDetailTv = (TextView) findViewById(R.id.store_address_detail_tv);
        pickUpTimeTv = (TextView) findViewById(R.id.pickup_time);
        pickUpTagTv = (TextView) findViewById(R.id.pickup_tag);
        takeDeliveryName = (TextView) findViewById(R.id.take_delivery_name);
        takeDeliveryPhone = (TextView) findViewById(R.id.take_delivery_phone);
        zxingLy = (LinearLayout) findViewById(R.id.zxing_ly);
        mNoteLy = (LinearLayout) findViewById(R.id.note_ly);
        mNoteTv = (TextView) findViewById(R.id.note_et);

        // Only the title, the action button and the secondary text get the shared application
        // typeface.
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mNextBtn.setTypeface(ParksonApplication.typeface);
        mDelOrderTv.setTypeface(ParksonApplication.typeface);


        // The address detail row, not mAddressRl, is the one given a click listener, matching the
        // address_detail_rl case in onClick.
        mBackRl.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mAddressDetailRl.setOnClickListener(this);
        mDelOrderTv.setOnClickListener(this);
        zxingLy.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity, including while it is in the background.
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER);
        registerReceiver(receiver, filter);

        // The starting intent must carry extras, since getExtras() is used without a check; a
        // missing "order_sn" gives an empty order number.
        sn = getIntent().getExtras().getString("order_sn", "");
        mOrderEvaluateInfo = (OrderItemInfo) getIntent().getExtras().getSerializable("order_goods_list");

        // The load runs asynchronously; the views stay unfilled and mOrderItemInfo stays null
        // until its success posts REQUEST_SUCCESS.
        getOrderList(sn);
        // The payment task is created up front so gotoPay can use it as soon as the gateway
        // answers.
        mPaymentTask = new PaymentTask(this);
        payFlg = 2;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.next_btn:

                // The payment route is picked by substring of the payment method name, checked in
                // this order: "支付宝" requests an Alipay order string, "微信" requests WeChat
                // parameters, "翼支付" requests Bestpay parameters and "百度钱包" calls
                // getBaiduWalletParams; a null or unmatched name does nothing, and a name holding
                // two labels takes the first match.
                if (mOrderItemInfo.getStatus().equals("pendingPayment")) {
                    if (mOrderItemInfo.getPaymentMethodName() != null && mOrderItemInfo.getPaymentMethodName().contains("支付宝")) {
                        getOrderKey();
                    } else if (mOrderItemInfo.getPaymentMethodName() != null && mOrderItemInfo.getPaymentMethodName().contains("微信")) {
                        // WeChat parameters are requested only when HelpUtil reports WeChat as
                        // installed; otherwise a toast is shown and no request is sent.
                        if (HelpUtil.isWeixinAvilible(context)) {
                            handler.obtainMessage(PARAMS_PAY_WX).sendToTarget();
                        } else {
                            LogUtil.showTost("暂未安装微信");
                        }
                    } else if (mOrderItemInfo.getPaymentMethodName() != null && mOrderItemInfo.getPaymentMethodName().contains("翼支付")) {
                        getBestPayParams();
                    } else if (mOrderItemInfo.getPaymentMethodName() != null && mOrderItemInfo.getPaymentMethodName().contains("百度钱包")) {
                        getBaiduWalletParams(sn);
                    }
                } else if (mOrderItemInfo.getStatus().equals("received")) {
                    // Received orders open EvaluateActivity with mOrderEvaluateInfo, the order
                    // object this screen was started with.
                    Intent intent = new Intent(this, EvaluateActivity.class);
                    intent.putExtra("order_goods_list", mOrderEvaluateInfo);
                    startActivity(intent);
                } else if (mOrderItemInfo.getStatus().equals("shipped")) {
                    // Shipped orders confirm receipt; for any other status the action button click
                    // does nothing.
                    ShippedOrder(mOrderItemInfo.getSn());
                }
                break;
            case R.id.address_detail_rl:
                // The address can be changed only while payment is pending; the list screen is
                // told its caller through the "address_from" extra.
                if (mOrderItemInfo.getStatus().equals("pendingPayment")) {
                    Intent intent = new Intent(this, AddressListActivity.class);
                    intent.putExtra("address_from", "ItemOrderDetailActivity");
                    startActivityForResult(intent, ADDRESS_REQUEST_CODE);
                }

                break;
            case R.id.del_order_tv:
                // The secondary text has three roles set by status: cancel while payment is
                // pending, delete for canceled or expired orders, and the logistics screen for
                // shipped, part-shipped, completed or received orders.
                if (mOrderItemInfo.getStatus().equals("pendingPayment")) {
                    CancerOrder(mOrderItemInfo.getSn());
                } else if (mOrderItemInfo.getStatus().equals("canceled") || mOrderItemInfo.getStatus().equals("expired")) {
                    DeleteOrder(mOrderItemInfo.getSn());
                } else if (mOrderItemInfo.getStatus().equals("shipped") || mOrderItemInfo.getStatus().equals("partShipped") || mOrderItemInfo.getStatus().equals("completed") || mOrderItemInfo.getStatus().equals("received")) {
                    Intent intent = new Intent(this, LogisticsActivity.class);
                    // The logistics screen is given the order number read from the intent, while
                    // cancel and delete pass mOrderItemInfo.getSn().
                    intent.putExtra("order_sn", sn);
                    startActivity(intent);
                }
                break;
            case R.id.zxing_ly:
                // The overlay opens only when the order carries a non-empty QR code URL.
                if (!HelpUtil.isEmpty(mOrderItemInfo.getQrCodeUrl())) {
                    popuWindow(mOrderItemInfo.getQrCodeUrl());
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADDRESS_REQUEST_CODE:
                if (resultCode == ADDRESS_RESULT_CODE) {
                    // When the result code matches, data must carry extras, since both are used
                    // without a check; a missing "address_obj" gives null and skips the update.
                    mAddressItemInfo = (AddressItemInfo) data.getExtras().getSerializable("address_obj");
                    if (mAddressItemInfo != null) {
                        receiverId = mAddressItemInfo.getReceiverId();
                        // The labels change at once, before the server save that UPDATE_RECEIVER
                        // starts.
                        mAddressNameTv.setText(mAddressItemInfo.getConsignee());

                        mAddressDetailTv.setText("收货地址: " + mAddressItemInfo.getProvince() + mAddressItemInfo.getCity() + mAddressItemInfo.getTown() + mAddressItemInfo.getAddress());
                        mAddressTelTv.setText("联系方式: " + mAddressItemInfo.getPhone());

                        handler.obtainMessage(UPDATE_RECEIVER).sendToTarget();
                    }

                }
                break;
            case BESTPAY_REQUEST_CODE:
                // Any result with data shows its "result" string as a toast; only RESULT_OK also
                // broadcasts fresh_view and closes the screen, so other codes leave the order open
                // for another attempt.
                if (data != null) {
                    String resMsg = data.getStringExtra("result");
                    LogUtil.showTost(resMsg);
                    if (resultCode == RESULT_OK) {
                        Intent intent = new Intent();
                        intent.setAction("fresh_view");
                        sendBroadcast(intent);
                        finish();
                    }
                }
                break;
        }
    }


    //显示订单列表详情
    private void getOrderList(String sn) {
        // Loads the order with a GET; the map mirrors the request fields and is the input to
        // SignatureUtil.getSign, so sign itself is not part of what is signed. Without network
        // only the no-network toast is shown.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));

            // The member token is added as a header on the shared client right before the request.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.shop.example/app/member/order/view.jhtml", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            try {
                                super.onSuccess(content);
                                ProgressDialogUtil.dismissProgressDialog();
                                // Response status codes follow one pattern across these requests:
                                // 0 is success, 1 shows the server's message, 2 shows the
                                // http_token string; any other status or an empty body only closes
                                // the dialog.
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        // value is written back to JSON text and parsed again as
                                        // OrderListItemInfo, turning whatever form BaseModel holds
                                        // it in into the typed order.
                                        String valueString = gson.toJson(baseModel.getValue());
                                        mOrderItemInfo = gson.fromJson(valueString, OrderListItemInfo.class);
                                        handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
                                    } else if (baseModel.getStatus() == 1) {
                                        LogUtil.showTost(baseModel.getMessage());
                                    } else if (baseModel.getStatus() == 2) {
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception here, such as malformed JSON, closes the dialog
                                // and shows the http_error toast.
                                ProgressDialogUtil.dismissProgressDialog();
                                LogUtil.showTost(R.string.http_error);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showTost(R.string.http_error);
                        }
                    }
            );
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }


    //获取支付宝加密key
    private void getOrderKey() {
        // Requests the Alipay order string for this order; on status 0 the string is stored in
        // params and REQUEST_PAY_ZHIFUBAO is posted so PayMethod is started from the Handler.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/alipay/request.jhtml", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {

                                        // The body is parsed a second time with JSONObject to take
                                        // value.params as raw text; a missing value or params key
                                        // throws JSONException, which the catch below answers by
                                        // closing the dialog with no toast.
                                        JSONObject obj = new JSONObject(content);
                                        params = obj.getJSONObject("value").getString("params");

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
                    }
            );
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }
/**
 * Parsed WeChat payment parameters from getWxPayParams; the API_PAY_WX case reads its params
 * object.
 */
private WxPayInfo mWxPayInfo;
    //获取微信支付加密key
    private void getWxPayParams(String sn) {
        // Same request pattern as the Alipay request, sent to the WeChat request endpoint; success
        // posts API_PAY_WX.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/wxpay/request.jhtml", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {

                                        mWxPayInfo = GsonUtil.ObjToClass(WxPayInfo.class, baseModel.getValue());
                                        JSONObject obj = new JSONObject(content);
                                        // A Java field cannot be named package, so that value is
                                        // read by key from the raw JSON under value.params instead
                                        // of from mWxPayInfo.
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
                    }
            );
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }

    //获取翼支付加密
    private void getBestPayParams() {
        // Requests the Bestpay parameters; on status 0 it keeps them, builds mModel and starts the
        // gateway order, in that order, because the gateway body is built from mModel.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/bestpay/request.jhtml", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    // Parsed as BestPay rather than BaseModel so value.params
                                    // arrives already typed as BestPayParamsInfo.
                                    BestPay baseModel = gson.fromJson(content, BestPay.class);
                                    if (baseModel.getStatus() == 0) {

                                        bestPayParamsInfo = baseModel.getValue().getParams();
                                        setBestpay(context, baseModel.getValue().getParams());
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
                    }
            );
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }



    /**
     * Fills a new BestPayModel from the server parameters plus fixed values; the order amount is
     * converted to fen by yuan2Fen, so 99.9 becomes 9990. An amount that leaves a fraction of a
     * fen makes yuan2Fen throw, and getBestPayParams's catch then only closes the dialog.
     */
    public void setBestpay(Context context, BestPayParamsInfo params) {
        // A new model on each call means a repeated payment attempt never keeps values from the
        // previous one.
        mModel = new BestPayModel();
        /***商户的ID ***/
        mModel.setMERCHANTID(params.getMERCHANTID());
       /***商户唯一标识  商户的密码 **/
        mModel.setMERCHANTPWD(params.getPSWD());
         /***订单金额  分为单位 ***/
        mModel.setORDERAMOUNT(yuan2Fen(params.getORDERAMOUNT().toString()));
        mModel.setACCOUNTID("");
        /**  业务类型  */
        mModel.setBUSITYPE("04");
        /** 订单号    */
        mModel.setORDERSEQ(params.getORDERSEQ());
        /** 订单日期 */
        mModel.setORDERTIME(params.getORDERDATE());
        /** 订单有效期 */
        mModel.setORDERVALIDITYTIME("");
        /**用户标识 */
        mModel.setCUSTOMERID(params.getCUSTOMERID());
        /** 商品总金额  */
        mModel.setPRODUCTAMOUNT(params.getPRODUCTAMOUNT());
        /***商品描述 ***/
        mModel.setPRODUCTDESC("示例商城商品");
        /***附加金额 ***/
        mModel.setATTACHAMOUNT("0");
        /*** 币种 ***/
        mModel.setCURTYPE(params.getCURTYPE());
        /*** 异步通知URL ***/
        mModel.setBACKMERCHANTURL(params.getBACKMERCHANTURL());

        /*** 商品代码 ***/
        mModel.setPRODUCTID(params.getPRODUCTID());

        /*** 终端IP ***/
        mModel.setUSERIP(params.getCLIENTIP());

        /*** 明细 ***/
        mModel.setDIVDETAILS("");

        /*** 订单请求流水号 ***/
        mModel.setORDERREQTRANSEQ(params.getORDERREQTRANSEQ());

        /*** 服务 ***/
        mModel.setSERVICE("mobile.security.pay");

        /** 签名类型 **/
        mModel.setSIGNTYPE("MD5");



        mModel.setSUBJECT("示例商城商品");
        /**** 卡列表 ***/
        mModel.setSWTICHACC("");
        mModel.setOTHERFLOW("01");

        mModel.setATTACH("");
        /*** 子商户MERCHANTID ***/
        mModel.setSUBMERCHANTID("");
    }

    /**
     * 向翼支付网关下单
     */
    private void bestPayOrder(final BestPayParamsInfo params) {
        // The dialog opened here is closed by DISSMISS_PROGRESSBAR or by the 1005 case, whichever
        // path the worker thread takes.
        ProgressDialogUtil.showProgressDialog(context);
        // The gateway call uses HttpURLConnection, which blocks, and Android rejects network calls
        // on the main thread, so it runs on a new thread that reports back through the Handler or
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                OutputStream os = null;
                InputStream is = null;
                try {
                    URL orderUrl = new URL("https://webpaywg.bestpay.com.cn/order.action");
                    urlConnection = (HttpURLConnection) orderUrl.openConnection();
                    // 设置请求方式为POST
                    urlConnection.setRequestMethod("POST");
                    // Output must be enabled before getOutputStream so the form body can be
                    // written as the POST payload.
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    // 发送POST请求需要准备的参数信息
                    os = urlConnection.getOutputStream();
                    // The form body is built from mModel plus the KEY and RISKCONTROLINFO values
                    // from the server parameters.
                    String strParams = ParamsUtil.buildOrderParams(mModel, params.getKEY(), params.getRISKCONTROLINFO());
                    // getBytes() uses the default charset, which on Android is UTF-8, matching the
                    // Charset header set above.
                    os.write(strParams.getBytes());
                    is = urlConnection.getInputStream();
                    final String result = StreamUtil.stream2String(is);
                    // The reply is split on "&" and only its first field is checked: "00&…" posts
                    // GOTO_PAY, "01&…" shows the failure toast, and an empty reply splits into one
                    // empty field and also gives the toast.
                    String[] strs = result.split("&");
                    String code = strs[0];
                    // The dialog is closed before either outcome so it never stays open after the
                    // gateway replies.
                    handler.sendEmptyMessage(DISSMISS_PROGRESSBAR);
                    if (TextUtils.equals(code, "00")) {
                        handler.sendEmptyMessage(GOTO_PAY);
                    } else {
                        // A toast has to be shown from the main thread, so it is posted with
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ItemOrderDetailActivity.this, "下单失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception, including a failed connection, posts 1005 with an empty
                    // string, which closes the dialog and shows the order-creation failure toast.
                    handler.obtainMessage(1005, "").sendToTarget();
                } finally {
                    // Each stream is closed in its own try so a failure closing one neither skips
                    // the other nor the disconnect.
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception ignored) {
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * Runs on the main thread after the gateway accepted the order: ORDERAMOUNT, set in fen by
     * setBestpay, is replaced by the server amount exactly as received (for example "99.90" in
     * place of "9990"), the model is then signed with KEY as it stands, and PaymentTask is started
     * with the built parameter string.
     */
    private void gotoPay() {
        mModel.setORDERAMOUNT(bestPayParamsInfo.getORDERAMOUNT().toString());
        mModel.setSIGN(ParamsUtil.getSign(mModel, bestPayParamsInfo.getKEY()));

        mPaymentTask.pay(ParamsUtil.buildPayParams(mModel));

    }

    /**
     * Multiplies by 100 and calls setScale(0) with no rounding mode, so "12.5" gives 1250 while
     * "12.345" would need rounding and throws ArithmeticException; text that is not a number
     * throws NumberFormatException.
     */
    private String yuan2Fen(String yuan) {
        BigDecimal decimal = new BigDecimal(yuan);
        BigDecimal decimalMultiply = new BigDecimal("100");
        BigDecimal minuteAmt = decimal.multiply(decimalMultiply).setScale(0);
        return minuteAmt.toString();
    }
    /**
     * 更新订单收货地址
     */
    private void updateReceiver() {

        // Saves the chosen address to the order; the signature covers userId, the receiver id as
        // text and orderSn. Nothing is redrawn on status 0, because onActivityResult has already
        // changed the labels.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("receiverId", String.valueOf(mAddressItemInfo.getReceiverId()));
            map.put("orderSn", sn);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("receiverId", String.valueOf(mAddressItemInfo.getReceiverId()));
            requestParams.put("orderSn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/order/saveReceiverFromCurrentReceiverList.jhtml", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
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
                    }
            );
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }

    //获取支付状态
    private void getPayStatus(PayStatusInfo payResult) {

        // Reports an Alipay outcome to the notify endpoint with an empty memo, the order number,
        // resultStatus and result as "true" or "false"; unlike the other requests it sends no
        // userId. Status 0 shows the success toast, broadcasts fresh_view and closes the screen.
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

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/alipay/notify.jhtml", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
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
                    }
            );
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }

    //取消订单
    private void CancerOrder(String sn) {

        // Cancels the order; status 0 shows a toast, broadcasts fresh_view so listeners can
        // refresh, and closes the screen. The sn parameter hides the inherited field within this
        // method.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            map.put("sn", sn);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            requestParams.put("sn", sn);

            requestParams.put("sign", SignatureUtil.getSign(map));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/order/cancel.jhtml", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            try {
                                super.onSuccess(content);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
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
                    }
            );
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }

    //删除订单
    private void DeleteOrder(String sn) {

        // Deletes a canceled or expired order with the same request and success pattern as
        // CancerOrder, posting to the delete endpoint.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            map.put("sn", sn);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            requestParams.put("sn", sn);

            requestParams.put("sign", SignatureUtil.getSign(map));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/order/delete.jhtml", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            try {
                                super.onSuccess(content);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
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
                    }
            );
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }

    //确认收货
    private void ShippedOrder(String sn) {

        // Confirms receipt of a shipped order; success shows a toast, broadcasts fresh_view and
        // closes the screen, the same pattern as cancel and delete.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            map.put("sn", sn);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            requestParams.put("sn", sn);

            requestParams.put("sign", SignatureUtil.getSign(map));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/order/receive.jhtml", requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            try {
                                super.onSuccess(content);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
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
                    }
            );
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }

    /**
     * Formats a date as a four-digit year, two-digit month and day separated by dots, then 24-hour
     * hours and minutes, in the default locale and time zone; a new SimpleDateFormat per call
     * means threads never share one, which matters because that class is not thread-safe.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    /**
     * Shows the QR image in a full-screen overlay above the activity, built fresh on each call
     * from popu_member_zxing.
     */
    private void popuWindow(String zxUrl) {
        RelativeLayout popuLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popu_member_zxing, null);
        RelativeLayout relativeLayout = (RelativeLayout) popuLayout.findViewById(R.id.layout);
        // 180 of 255 makes the overlay background about 71 percent opaque, so the order screen
        // stays faintly visible behind it.
        relativeLayout.getBackground().setAlpha(180); // 透明度
        popuLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null and isShowing checks make the button harmless if the window is already
                // closed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        ImageView zxImage = (ImageView) popuLayout.findViewById(R.id.zxing_image);
        // The image is a square half of the inherited width, so a width of 1080 gives 540 by 540.
        ViewHelpUtil.setViewLayoutParams(zxImage, width / 2, width / 2);
        // The image loads asynchronously through the shared image loader with the application's
        // display options, so it may appear after the overlay.
        ParksonApplication.imageLoader.displayImage(zxUrl, zxImage,ParksonApplication.options);
        popupWindow = new PopupWindow(popuLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.update();
        // Outside touches do not close it; with focus and a background drawable set, the back key
        // can, besides the close button.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // total_layout only supplies the window token; Gravity.CENTER with zero offsets centres
        // the full-screen window.
        popupWindow.showAtLocation((View) findViewById(R.id.total_layout), Gravity.CENTER, 0, 0);
    }
}
