/*
 * Gathers checkout choices for a V-card order from child screens opened for a result: invoice,
 * delivery address, carrier, payment method and points. It keeps the payable total shown and runs
 * payment as a chain of HTTP calls, each step posting the next one to the handler. saveOrder
 * stores orderSn and then picks Alipay or WeChat from the PayMethod text. The parameter calls
 * store what the payment wrappers need, and a later message launches them. The Alipay result comes
 * back as REQUEST_PAY_STATUS and is reported to the server. A broadcast ends the WeChat path. Each
 * request signs a key-value map with SignatureUtil and sets the member token header on the shared
 * client.
 */
package com.ixvenor.parkson.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.order.AddVcardActivity;
import com.ixvenor.parkson.activity.order.ExpressActivity;
import com.ixvenor.parkson.activity.order.OrderInvoiceActivity;
import com.ixvenor.parkson.activity.order.OrderListActivity;
import com.ixvenor.parkson.activity.order.PayMethodActivity;
import com.ixvenor.parkson.activity.personal.AddAddressActivity;
import com.ixvenor.parkson.activity.personal.AddressListActivity;
import com.ixvenor.parkson.adapter.VCardOrderDetailAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderDetail.ExpressItemInfo;
import com.ixvenor.parkson.info.orderDetail.OrderDetailInfo;
import com.ixvenor.parkson.info.orderDetail.OrderGoodsInfo;
import com.ixvenor.parkson.info.orderDetail.PayStatusInfo;
import com.ixvenor.parkson.info.orderDetail.WxPayInfo;
import com.ixvenor.parkson.info.personal.AddressItemInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.util.pay.PayMethod;
import com.ixvenor.parkson.util.pay.WeiXinPay;
import com.ixvenor.parkson.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One click listener serves every clickable view, switching on the view id. Shared fields carry
 * the checkout state between onClick, onActivityResult, the handler and the network callbacks.
 */
public class VCardSubmitOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are paired request and result codes. onActivityResult acts only when both the request
     * code and its expected result code match, so a cancelled child screen changes nothing.
     */
    public static final int INVOICE_REQUEST_CODE = 0; //跳转发票界面请求号
    public static final int INVOICE_RESULT_CODE = 1;  //发票界面返回结果号
    public static final int ADDRESS_ADD_REQUEST_CODE = 2;    //跳转新增地址界面请求号
    public static final int ADDRESS_ADD_RESULT_CODE = 9;     //新增地址返回结果号
    public static final int EXPRESS_REQUEST_CODE = 3;    //跳转配送方式界面请求号
    public static final int EXPRESS_RESULT_CODE = 4;     //配送方式界面返回结果号
    public static final int PAY_REQUEST_CODE = 5; //跳转支付方式界面请求号
    public static final int PAY_RESULT_CODE = 6;  //支付方式界面返回结果号
    public static final int ADDRESS_LIST_REQUEST_CODE = 7;   //跳转地址列表界面请求号
    public static final int ADDRESS_LIST_RESULT_CODE = 8;    //地址列表界面返回结果号

    /**
     * These are message codes for handler.what. They reuse the numbers of the request codes above,
     * but the two sets are only ever compared in separate switches, so the overlap is harmless.
     */
    public static final int SAVE_ORDER_SUCCESS = 0;  //下单成功
    public static final int REQUEST_PAY_ZHIFUBAO = 1; //拉起支付宝支付
    public static final int REQUEST_PAY_STATUS = 2; //查询支付宝支付结果状态
    public static final int PARAMS_PAY_WX = 3; //获取订单微信支付参数
    public static final int API_PAY_WX = 4;  //调用微信支付API
    public static final int REQUEST_PAY_WX = 5; //微信支付结果返回
    public static final String RECEIVER = "com.ixvenor.OrderDetailActivity";



    private Context context;
    private ListViewForScrollView mGoodsListViewForScrollView; //商品列表ListView
    private VCardOrderDetailAdapter mOrderDetailGoodsAdapter; //商品列表适配器
    private RelativeLayout mBackRl;   //返回键
    private TextView mTitleTv;
    private TextView mVCardTv;//加入V券
    private TextView mUseMoneyTv;//使用了金额多少
    private TextView mOrderInvoiceTv;   //发票
    private RelativeLayout mAddressRl;  //（有地址的情况下）收货地址一块视图
    private RelativeLayout mAddressDetailRl;//（有地址的情况下）地址详细
    private RelativeLayout mAddressEmptyRl; //（无地址的情况下）无地址提示语
    private TextView mAddressNameTv;//收货联系人姓名
    private TextView mAddressTelTv; //收货联系人电话号码
    private TextView mAddressDetailTv;  //收货地址详细
    private TextView mAddNewAddressTv;  //添加新地址
    private TextView mExpressNameTv;    //配送方式
    private TextView mExpressPriceTv;  //配送费用
    private TextView mPayMethodTv;    //支付方式
    private TextView mPointsTv;
    private TextView mJifenMoneyTv;//可用积分
    private LinearLayout mExpressLy;    //配送方式父类选择
    private TextView mOrderMoneyTv; //应支付金额
    private Button mNextBtn;  //下一步按钮
    private CheckBox mJifenCheckBox;
    private CheckBox mInvoiceCheckBox ;
    private CheckBox mVpayCheckBox ;
    private CheckBox mCouponCheckBox ;


    /**
     * Read from value.params.package of the WeChat parameter response and passed as the last
     * argument of WeiXinPay.pay.
     */
    private String mWXpackageValue = ""; //微信支付Params获取Value字段

    /**
     * 提交订单获取的数据
     */
    private OrderDetailInfo mOrderDetailInfo;
    /**
     * 提交订单需要的字段
     */
    private String productIds = "";
    /**
     * Sent unchanged in the saveOrder request. They stay empty unless assigned elsewhere.
     */
    private String productQuantities = "";
    private String invoiceHeader = "";
    private String invoiceContent = "";
    /**
     * Stays 0 until the add-address or address-list screen returns an address; it is then set from
     * that address's receiver id.
     */
    private int receiverId = 0;
    /**
     * 订单号及支付相关参数
     */
    private String orderSn = "";
    /**
     * Holds the Alipay order string from getAliPayParams, which the REQUEST_PAY_ZHIFUBAO step
     * hands to PayMethod.pay. Local maps named params shadow this field inside the request
     * methods.
     */
    private String params = "";
    private String paymentMethodId = "";
    /**
     * This field has the same name as the PayMethod class. Java resolves the handler's declaration
     * to the type. It holds the display name returned by the payment screen; saveOrder looks for a
     * substring in it to choose between the Alipay and WeChat paths.
     */
    private String PayMethod = "";

    private AddressItemInfo mAddressItemInfo;//保存好的地址对象
    private ExpressItemInfo mExpressItemInfo;//快递对象
    private WxPayInfo mWxPayInfo;//微信支付对象
    /**
     * 发票及支付选项
     */
    private boolean isPersonal = true;
    private boolean isVpay = false;
    /**
     * Mirrors the points checkbox. When true, getOrderMoney subtracts JFmoney from the goods total
     * and saveOrder sends it as integralPay.
     */
    private boolean isJFpay = false;
    /**
     * Decides whether saveOrder sends the stored invoice header and content or blanks. The header
     * and content stay stored even while this flag is off.
     */
    private boolean isInvoice = false;
    private double JFmoney = 0.00; //用积分抵消的金额
    /**
     * Recomputed on each getOrderMoney call; the starting 15 is only what it holds before the
     * first call.
     */
    private double ExpressMoney = 15;   //快递费

    /**
     * Gson工具
     */
    private Gson gson = new Gson();
    /**
     * Set from the broadcast's errCode extra just before REQUEST_PAY_WX is posted.
     */
    private String errCode = "";

    /**
     * Copies errCode out of the broadcast, then hands control to the handler, so navigation runs
     * there rather than inside onReceive.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            errCode = intent.getExtras().getString("errCode");
            handler.obtainMessage(REQUEST_PAY_WX).sendToTarget();
        }
    };

    /**
     * Created during construction with no explicit looper, so it binds to the thread that builds
     * the activity. Each case runs one step of the payment chain started in saveOrder.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_ORDER_SUCCESS: //订单创建成功后调接口
                    // Runs after saveOrder has stored orderSn, so the parameter request is for the
                    // order just created.
                    getAliPayParams(orderSn);
                    break;
                case REQUEST_PAY_ZHIFUBAO: //接口参数获取成功后调支付宝支付
                    // The wrapper gets this handler along with the order string that
                    // getAliPayParams stored in params.
                    PayMethod mPayMethod = new PayMethod(VCardSubmitOrderActivity.this, handler);
                    mPayMethod.pay(params);
                    break;
                case REQUEST_PAY_STATUS:
                    // For REQUEST_PAY_STATUS messages, obj carries a PayStatusInfo. It is
                    // forwarded to the server by getPayStatus.
                    PayStatusInfo payResult = (PayStatusInfo) msg.obj;
                    getPayStatus(payResult);
                    break;
                case PARAMS_PAY_WX:
                    getWxPayParams(orderSn);
                    break;
                case API_PAY_WX:
                    WeiXinPay weiXinPay = new WeiXinPay();
                    // mWxPayInfo and mWXpackageValue are set by getWxPayParams before it posts
                    // API_PAY_WX, so both are filled by the time this runs.
                    weiXinPay.pay(mWxPayInfo.getParams().getAppid(),
                            mWxPayInfo.getParams().getPartnerid(),
                            mWxPayInfo.getParams().getPrepayid(),
                            mWxPayInfo.getParams().getNoncestr(),
                            mWxPayInfo.getParams().getTimestamp(),
                            mWxPayInfo.getParams().getSign(),
                            mWXpackageValue);

                    break;
                case REQUEST_PAY_WX:
                    // Whatever errCode the broadcast delivered, the screen opens the order list
                    // and closes itself.
                    Intent intent = new Intent(VCardSubmitOrderActivity.this, OrderListActivity.class);
                    startActivity(intent);
                    finish();

                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_card_submit_order);
        // Binds the back and next controls before the goods list is set up.
        initView();
        /**
         * 示例商品数据
         */
        mGoodsListViewForScrollView = (ListViewForScrollView) findViewById(R.id.order_detail_goods);
        // Builds three identical OrderGoodsInfo rows with a fixed name, market and promotion price
        // of 920, and one image path. They are shown through the adapter.
        List<OrderGoodsInfo> objects = new ArrayList<OrderGoodsInfo>();
        for (int i = 0; i < 3; i++) {
            OrderGoodsInfo gInfo = new OrderGoodsInfo();
            gInfo.setName("V券9557");
            gInfo.setMarketPrice(920);
            gInfo.setPromotionPrice(920);
            gInfo.setPath("http://www.image-host.example/BJUI/plugins/kindeditor_4.1.10/attached/image/20160427/20160427020327_69298.png");
            objects.add(gInfo);
        }
        // context must be set before the adapter is built. onClick and every request method also
        // read it.
        context = this;
        mOrderDetailGoodsAdapter = new VCardOrderDetailAdapter(context, objects);
         mGoodsListViewForScrollView.setAdapter(mOrderDetailGoodsAdapter);

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Binds the back container and the next button, and routes next-button clicks to onClick.
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mNextBtn = (Button) findViewById(R.id.next_btn);

        mNextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl: //返回
                finish();
                break;
            case R.id.next_btn:
                // Opens the V-card screen as a plain start with no request code, so nothing comes
                // back through onActivityResult.
                Intent intent=new Intent(context,AddVcardActivity.class);
                startActivity(intent);
                break;
            case R.id.address_detail_rl://修改地址
                Intent addressIntent = new Intent(this, AddressListActivity.class);
                // The extra tells the address list which screen opened it. A chosen address comes
                // back under ADDRESS_LIST_REQUEST_CODE.
                addressIntent.putExtra("address_from", "OrderDetailActivity");
                startActivityForResult(addressIntent, ADDRESS_LIST_REQUEST_CODE);
                break;
            case R.id.add_new_address_tv:    //添加新地址
                Intent newAddressIntent = new Intent(this, AddAddressActivity.class);
                newAddressIntent.putExtra("address_add_new", "OrderDetailActivity");
                startActivityForResult(newAddressIntent, ADDRESS_ADD_REQUEST_CODE);
                break;

            case R.id.item_select_jifen://使用积分抵消金额
                // Reads the checkbox state first, so getOrderMoney recomputes the total with or
                // without the points deduction.
                isJFpay = mJifenCheckBox.isChecked();
                getOrderMoney();
                break;
            case R.id.v_card_tv://添加V券
                Intent mVIntent=new Intent(this,AddVcardActivity.class);
                startActivity(mVIntent);
                break;
            case R.id.pay_method_tv:    //支付方式
                Intent payIntent=new Intent(this,PayMethodActivity.class);
                // Sends the current payment name and order info, so the payment screen can show
                // what is selected. The reply sets PayMethod and paymentMethodId.
                payIntent.putExtra("pay_name",PayMethod);
                payIntent.putExtra("pay_obj",mOrderDetailInfo);
                startActivityForResult(payIntent,PAY_REQUEST_CODE);
                break;
            case R.id.express_ly: //配送方式
                // Sends the carrier name shown now; the screen returns an ExpressItemInfo under
                // EXPRESS_RESULT_CODE.
                String express_name=mExpressNameTv.getText().toString();
                Intent expressIntent = new Intent(this, ExpressActivity.class);
                expressIntent.putExtra("express_name",express_name);
                startActivityForResult(expressIntent, EXPRESS_REQUEST_CODE);
                break;
            case R.id.item_select_invoice:    //发票
                // Only flips the flag. Header and content stay stored, so turning the box back on
                // sends them again.
                isInvoice = mInvoiceCheckBox.isChecked();
                break;
            case R.id.order_invoice_tv:    //发票
                Intent invoiceIntent = new Intent(this, OrderInvoiceActivity.class);
                // Sends the current invoice type, header and content so the invoice screen can
                // prefill them. All three are replaced when it returns.
                invoiceIntent.putExtra("for_result_isPersonal", isPersonal);
                invoiceIntent.putExtra("for_result_title", invoiceHeader);
                invoiceIntent.putExtra("for_result_content", invoiceContent);
                startActivityForResult(invoiceIntent, INVOICE_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INVOICE_REQUEST_CODE:
                //发票模块
                if (resultCode == INVOICE_RESULT_CODE) {
                    // Each extra falls back to a default when missing: false, or an empty string.
                    isPersonal = data.getExtras().getBoolean("for_result_isPersonal", false);
                    invoiceHeader = data.getExtras().getString("for_result_title", "");
                    invoiceContent = data.getExtras().getString("for_result_content", "");
                    String headerString = "";
                    String invoicecontentString = "";
                    // Strings longer than 10 characters show their first 4 and last 4 characters
                    // with **** between. For example, a 12-character header "ABCDEFGHIJKL" becomes
                    // "ABCD****IJKL", while a 10-character one is shown in full.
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
                    // Returning from the invoice screen with a result turns the invoice option on.
                    mInvoiceCheckBox.setChecked(true);
                    isInvoice = true;
                    mOrderInvoiceTv.setText(contentString);
                }
                break;
            case ADDRESS_ADD_REQUEST_CODE:
                if (resultCode == ADDRESS_ADD_RESULT_CODE) {
                    // A non-null address fills the labels and shows the address block. A null one
                    // hides the block and shows the empty-address prompt.
                    mAddressItemInfo = (AddressItemInfo) data.getExtras().getSerializable("address_obj");
                    if (mAddressItemInfo != null) {
                        receiverId = mAddressItemInfo.getReceiverId();
                        mAddressNameTv.setText(mAddressItemInfo.getConsignee());
                        // Province, city, town and street are joined with no separators.
                        mAddressDetailTv.setText("收货地址: " + mAddressItemInfo.getProvince() + mAddressItemInfo.getCity() + mAddressItemInfo.getTown() + mAddressItemInfo.getAddress());
                        mAddressTelTv.setText("联系方式: " + mAddressItemInfo.getPhone());
                        mAddressRl.setVisibility(View.VISIBLE);
                        mAddressEmptyRl.setVisibility(View.GONE);
                    } else {
                        mAddressRl.setVisibility(View.GONE);
                        mAddressEmptyRl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case EXPRESS_REQUEST_CODE:
                if (resultCode == EXPRESS_RESULT_CODE) {
                    mExpressItemInfo = (ExpressItemInfo) data.getExtras().getSerializable("express_obj");
                    mExpressNameTv.setText(mExpressItemInfo.getDeliveryCorpName());
                    // Recomputed after the carrier changes, because the shipping fee depends on
                    // whether mExpressItemInfo is set.
                    getOrderMoney(); //获取快递费用展示应付金额
                }
                break;
            case PAY_REQUEST_CODE:
                if (resultCode == PAY_RESULT_CODE) {
                    PayMethod = data.getExtras().getString("pay_name", "");
                    // The pay id is sent as paymentMethodId when the order is saved.
                    paymentMethodId = data.getExtras().getString("pay_id", "");
                    mPayMethodTv.setText(PayMethod);
                }
                break;
            case ADDRESS_LIST_REQUEST_CODE:
                if (resultCode == ADDRESS_LIST_RESULT_CODE) {
                    // Unlike the add-address branch, this one only updates the labels. A null
                    // address keeps the previous receiverId and leaves visibility as it was.
                    mAddressItemInfo = (AddressItemInfo) data.getExtras().getSerializable("address_obj");
                    if (mAddressItemInfo != null) {
                        receiverId = mAddressItemInfo.getReceiverId();
                        mAddressNameTv.setText(mAddressItemInfo.getConsignee());
                        mAddressDetailTv.setText("收货地址: " + mAddressItemInfo.getProvince() + mAddressItemInfo.getCity() + mAddressItemInfo.getTown() + mAddressItemInfo.getAddress());
                        mAddressTelTv.setText("联系方式: " + mAddressItemInfo.getPhone());
                    }
                }
                break;
        }
    }

    /**
     * 获取订单总金额并设置控件
     */
    private void getOrderMoney() {
        // Each line adds its promotion price times quantity when the promotion price is positive,
        // else its single price times quantity. Points come off next, floored at 0. Shipping is
        // then free when the reduced goods total reaches the free-shipping limit, 15 when a
        // carrier is chosen, else 0. Example: lines of 50×2 and 30×1 (no promotion) give 130.
        // Minus 20 in points gives 110. A limit of 100 makes shipping 0, so the total is 110. With
        // a limit of 200 and a carrier chosen, it is 125.
        double goodsPrice = 0.00;
        for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
            if (mOrderDetailInfo.getData().get(i).getPromotionPrice() > 0) {
                goodsPrice += mOrderDetailInfo.getData().get(i).getPromotionPrice() * mOrderDetailInfo.getData().get(i).getNum();
            } else {
                goodsPrice += mOrderDetailInfo.getData().get(i).getSinglePrice() * mOrderDetailInfo.getData().get(i).getNum();
            }
        }
        if (isJFpay) {
            // The ternary floors at zero. With 130 in goods and 150 in points, the goods total
            // becomes 0.00, not −20.
            goodsPrice = (JFmoney >= goodsPrice) ? 0.00 : (goodsPrice - JFmoney);
        }

        // The free-shipping check uses the total after points, so points can push an order below
        // the limit.
        if(goodsPrice >= mOrderDetailInfo.getFreeShippingLimit()){
            ExpressMoney = 0.00; //满足包邮，运费为0
        } else {
            if(mExpressItemInfo != null){
                ExpressMoney = 15;
            } else {
                ExpressMoney = 0;
            }
        }

        goodsPrice += ExpressMoney;

        // Both labels share the price_tag prefix and go through HelpUtil.convert2dot.
        mExpressPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(ExpressMoney));
        mOrderMoneyTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(goodsPrice));
    }

    /**
     * 创建订单
     */
    private void saveOrder() {
        // Without a connection no request is sent; a no-network toast is shown instead.
        if (HttpUtil.haveInternet(context)) {
            // This map is only the input to SignatureUtil.getSign. The RequestParams built below
            // carry the values actually posted, together with the resulting sign.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("receiverId", String.valueOf(receiverId));
            // mExpressItemInfo is read directly here, so a carrier must have been chosen on the
            // express screen first.
            params.put("shippingMethodId", String.valueOf(mExpressItemInfo.getShippingMethodId()));
            params.put("integralPay", String.valueOf(isJFpay));
            params.put("checkCart", String.valueOf(mOrderDetailInfo.isCheckCart()));
            params.put("code", "");
            params.put("paymentMethodId", paymentMethodId);
            // When the invoice is off, blank header and content are signed and sent.
            params.put("invoiceHeader", isInvoice ? invoiceHeader : "");
            params.put("invoiceContent", isInvoice ? invoiceContent : "");
            params.put("productIds", productIds);
            params.put("productQuantities", productQuantities);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("receiverId", String.valueOf(receiverId));
            requestParams.put("shippingMethodId", String.valueOf(mExpressItemInfo.getShippingMethodId()));
            requestParams.put("integralPay", String.valueOf(isJFpay));
            requestParams.put("checkCart", String.valueOf(mOrderDetailInfo.isCheckCart()));
            requestParams.put("paymentMethodId", paymentMethodId);
            requestParams.put("invoiceHeader", isInvoice ? invoiceHeader : "");
            requestParams.put("invoiceContent", isInvoice ? invoiceContent : "");
            requestParams.put("productIds", productIds);
            requestParams.put("productQuantities", productQuantities);
            requestParams.put("sign", SignatureUtil.getSign(params));
            // The header is set on the shared client, so it also goes with later requests from
            // that client.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall-host.example/app/member/order/saveOrder.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        // The dialog is dismissed before parsing. The catch dismisses it again, so
                        // a malformed body still clears it.
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            // Status 0 means success, 1 shows the server's message, and 2 shows
                            // the token string. Other statuses and an empty body do nothing.
                            if (baseModel.getStatus() == 0) {
                                JSONObject obj = new JSONObject(content);
                                // The order number comes from value.orderSn. The parameter and
                                // status requests that follow send it.
                                orderSn = obj.getJSONObject("value").getString("orderSn");
                                LogUtil.showTost("订单创建成功");
                                // Payment names containing neither substring end the flow here:
                                // the order exists but no payment starts.
                                if(PayMethod != null && PayMethod.contains("支付宝")){
                                    handler.obtainMessage(SAVE_ORDER_SUCCESS).sendToTarget();
                                } else if(PayMethod != null && PayMethod.contains("微信")){
                                    handler.obtainMessage(PARAMS_PAY_WX).sendToTarget();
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
     * 获取调用接口参数
     */
    private void getAliPayParams(String sn) {
        // Fetches the Alipay order string for order sn. It signs userId and sn the same way
        // saveOrder signs its fields.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sn", sn);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(params));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall-host.example/app/payment/alipay/request.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                JSONObject obj = new JSONObject(content);
                                // The qualified name writes the field, because the local map named
                                // params shadows it here.
                                VCardSubmitOrderActivity.this.params = obj.getJSONObject("value").getString("params");
                                // Posted only after params is set, so PayMethod.pay never runs
                                // with the value from a previous order.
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

    /**
     * 微信支付获取Params参数
     */
    private void getWxPayParams(String sn) {
        // Fetches WeChat payment parameters for order sn. The request and response handling match
        // getAliPayParams.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sn", sn);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(params));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall-host.example/app/payment/wxpay/request.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                // The value object is mapped into WxPayInfo, which supplies appid,
                                // partnerid, prepayid, noncestr, timestamp and sign for
                                // WeiXinPay.pay.
                                mWxPayInfo = GsonUtil.ObjToClass(WxPayInfo.class, baseModel.getValue());
                                JSONObject obj = new JSONObject(content);
                                // The package field is pulled from the raw JSON at
                                // value.params.package and stored on its own.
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

    /**
     * 支付宝支付返回状态获取
     */
    private void getPayStatus(PayStatusInfo payResult) {
        // Reports the Alipay SDK result for orderSn to the server: resultStatus and the result
        // string, signed together with an empty memo.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("memo", "");
            params.put("sn", orderSn);
            params.put("resultStatus", payResult.getResultStatus());
            params.put("result", payResult.getResultObjString());

            RequestParams requestParams = new RequestParams();
            requestParams.put("memo", "");
            requestParams.put("sn", orderSn);
            requestParams.put("resultStatus", payResult.getResultStatus());
            requestParams.put("result", payResult.getResultObjString());
            requestParams.put("sign", SignatureUtil.getSign(params));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall-host.example/app/payment/alipay/notify.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            // Statuses 0 and 1 both open the order list and close this screen;
                            // only 0 shows the success toast. Status 2 keeps the user here with
                            // the token message.
                            if (baseModel.getStatus() == 0) {
                                Intent intent = new Intent(VCardSubmitOrderActivity.this, OrderListActivity.class);
                                startActivity(intent);
                                LogUtil.showTost("支付成功");
                                finish();
                            } else if (baseModel.getStatus() == 1) {
                                Intent intent = new Intent(VCardSubmitOrderActivity.this, OrderListActivity.class);
                                startActivity(intent);
                                finish();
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
     * 查询微信支付结果状态
     * @param payResult
     */
    private void getWXPayStatus(PayStatusInfo payResult) {
        // The request fields, signing, endpoint and response handling are the same as in
        // getPayStatus.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("memo", "");
            params.put("sn", orderSn);
            params.put("resultStatus", payResult.getResultStatus());
            params.put("result", payResult.getResultObjString());

            RequestParams requestParams = new RequestParams();
            requestParams.put("memo", "");
            requestParams.put("sn", orderSn);
            requestParams.put("resultStatus", payResult.getResultStatus());
            requestParams.put("result", payResult.getResultObjString());
            requestParams.put("sign", SignatureUtil.getSign(params));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall-host.example/app/payment/alipay/notify.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                Intent intent = new Intent(VCardSubmitOrderActivity.this, OrderListActivity.class);
                                startActivity(intent);
                                LogUtil.showTost("支付成功");
                                finish();
                            } else if (baseModel.getStatus() == 1) {
                                Intent intent = new Intent(VCardSubmitOrderActivity.this, OrderListActivity.class);
                                startActivity(intent);
                                finish();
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
    }
}
