/*
 * Runs the order-confirmation screen. It reads an OrderDetailInfo from the launching intent, shows
 * goods, address, points, coupon, V-card, invoice and delivery choices, and recomputes the payable
 * amount after each change. Child screens answer through onActivityResult, which updates fields
 * and calls getOrderMoney or the coupon and promotion requests; those network callbacks chain
 * further requests and recompute totals. After saveOrder succeeds, the payment name picks a
 * handler message that fetches gateway parameters and launches the matching payment SDK. Results
 * return through the handler, a broadcast on RECEIVER, or onActivityResult, and the flow ends by
 * opening an order list and finishing.
 */
package com.ixvenor.parkson.activity.order;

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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.BestPayModel;
import com.ixvenor.parkson.POJO.Coupon;
import com.ixvenor.parkson.POJO.CouponBean;
import com.ixvenor.parkson.POJO.OrderCompleteBean;
import com.ixvenor.parkson.POJO.OrderPromotionBean;
import com.ixvenor.parkson.POJO.PromotionGift;
import com.ixvenor.parkson.POJO.VCard;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.activity.personal.AddAddressActivity;
import com.ixvenor.parkson.activity.personal.AddressListActivity;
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
import com.ixvenor.parkson.info.orderDetail.ReceiverInfo;
import com.ixvenor.parkson.info.orderDetail.WxPayInfo;
import com.ixvenor.parkson.info.personal.AddressItemInfo;
import com.ixvenor.parkson.ui.AddJiFenActivity;
import com.ixvenor.parkson.ui.ChooseCouponActivity;
import com.ixvenor.parkson.ui.PayCommonActivity;
import com.ixvenor.parkson.ui.VCardOrderListActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ParamsUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.RegexUtils;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.StreamUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.util.pay.PayMethod;
import com.ixvenor.parkson.util.pay.WeiXinPay;
import com.ixvenor.parkson.view.ListViewForScrollView;
import com.ixvenor.parkson.view.dialog.OrderJifenChangeDialog;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认订单
 */

public class OrderDetailActivity extends PayCommonActivity implements View.OnClickListener {

	/** 发票 */
	public static final int INVOICE_REQUEST_CODE = 0;
	/**
	 * onActivityResult reads the invoice extras only when OrderInvoiceActivity answers with this
	 * code. Any other result code leaves isPersonal, invoiceHeader and invoiceContent unchanged.
	 */
	public static final int INVOICE_RESULT_CODE = 1;
	/**
	 * Message codes handled by the single switch in handler are 0 to 8, 1001 and 1002, so every
	 * what value must stay distinct. The value 1 here also equals INVOICE_RESULT_CODE, but that
	 * constant is only compared against activity result codes, never against a message.
	 */
	public static final int REQUEST_PAY_ZHIFUBAO = 0x1;
	public static final int REQUEST_PAY_STATUS = 0x2;
	/**
	 * The WeChat path runs in order: PARAMS_PAY_WX (3) fetches the signed parameters, then
	 * API_PAY_WX (4) hands them to WeiXinPay, then REQUEST_PAY_WX (5) arrives after the pay-result
	 * broadcast.
	 */
	public static final int API_PAY_WX = 4;
	public static final int PARAMS_PAY_WX = 3;
	public static final int REQUEST_PAY_WX = 5;
	public static final int PARAMS_PAY_BESTPAY = 7;
	/**
	 * onActivityResult handles this request code without checking resultCode. It only needs a
	 * non-null data intent, whose result extra it toasts before moving to an order list.
	 */
	public static final int BESTPAY_REQUEST_CODE = 1000;
	/**
	 * 点击下一步保存订单
	 */
	public static final int SAVE_ORDER_SUCCESS = 0x0;
	/**
	 * Posted when the privacy-policy check fails, so the form scrolls to its end.
	 */
	public static final int SCROLL_BOTTOM = 0x6;
	/** 物流方式 */
	public static final int EXPRESS_REQUEST_CODE = 3;
	/**
	 * The delivery picker must answer with this code before onActivityResult reads its express_obj
	 * extra.
	 */
	public static final int EXPRESS_RESULT_CODE = 4;
	/** 支付方式 */
	public static final int PAY_REQUEST_CODE = 5;
	/**
	 * The payment picker must answer with this code before onActivityResult reads its pay_name and
	 * pay_id extras.
	 */
	public static final int PAY_RESULT_CODE = 6;
	/** 选择收货地址 */
	public static final int ADDRESS_LIST_REQUEST_CODE = 7;
	/**
	 * Request codes used by onActivityResult's switch are 0, 2, 3, 5, 7, 10, 11, 12 and 1000, so a
	 * new one must not reuse any of them. The address list answers with 8 and the add-address
	 * screen with 9.
	 */
	public static final int ADDRESS_LIST_RESULT_CODE = 8;
	public static final int ADDRESS_ADD_REQUEST_CODE = 2;
	public static final int ADDRESS_ADD_RESULT_CODE = 9;
	/** V卡支付 */
	public static final int VCARD_ADD_RESULT_CODE = 10;
	/** 选择优惠券 */
	public static final int CHOOSE_COUPON_RESULT_CODE = 11;
	/** 添加积分 */
	public static final int CHOOSE_JIFEN_RESULT_CODE = 12;
	/** 选择运输方式 */
	public static final int SHIPPING_METHOD_LIST_REQUEST_CODE = 13;
	/** 选择门店 */
	public static final int STORE_LIST_REQUEST_CODE = 14;

	/**
	 * This is static, so it is shared by every instance. When a coupon result arrives, its current
	 * contents are copied into mOrderDetailInfo.
	 */
	public static List<Coupon> couponList;
	/**
	 * Static and set outside this class. When it is non-null and isVipCard is true, getOrderMoney
	 * computes a fee line and getExpressList swaps the coupon row for the fee row. onDestroy
	 * clears it so the next order screen does not inherit it.
	 */
	public static GoodsDetailInfo mGoodsDetailInfo;

	/**
	 * Filled from value.params.package of the WeChat parameter response. It is passed as the last
	 * argument to WeiXinPay.pay.
	 */
	private String mWXpackageValue = "";

	/** 接收支付状态的广播接收者 */
	public static final String RECEIVER = "com.ixvenor.OrderDetailActivity";
	/**
	 * These two codes are posted by the bestPayOrder worker thread, so that dismissing the dialog
	 * and starting PaymentTask run on the handler's thread.
	 */
	private static final int DISSMISS_PROGRESSBAR = 1001;
	private static final int GOTO_PAY = 1002;
	/** 点击下一步按钮 */
	private Button mNextBtn;
	// 确认订单产品列表
	private ListViewForScrollView mGoodsListViewForScrollView;
	// 确认订单信息
	private OrderDetailInfo mOrderDetailInfo;
	// V卡list
	private ArrayList<VCard> vCardList;
	/** 订单商品列表 */
	private OrderDetailGoodsAdapter mOrderDetailGoodsAdapter;
	// 产品列表
	private String productIds = "";
	/** 商品件数 */
	private String productQuantities = "";
	/**
	 * Holds productId:quantity pairs joined by commas; for example, products 11×2 and 12×1 give
	 * "11:2,12:1". It is sent as productInfo by getStoreCoupon and getPromotionInfo and is built
	 * only in onCreate.
	 */
	private String productInfoString = "";
	/** 发票抬头 */
	private String invoiceHeader = "";
	/** 发票内容 */
	private String invoiceContent = "";
	/** 收件人id */
	private int receiverId = 0;
	/** 提交订单返回的订单编号 */
	private String orderSn = "";
	/** 用来接收支付宝参数 */
	private String params = "";
	/** 提交订单时需要支付方式id */
	private String paymentMethodId = "";
	/** 支付方式 */
	private String PayMethod = "";
	/** 个人/单位 */
	private boolean isPersonal = true;
	/** V卡支付 */
	private boolean isVpay = false;
	/** 积分支付 */
	private boolean isJFpay = false;
	/** 是否开发票 */
	private boolean isInvoice = false;
	/** 是否选择优惠券 */
	private boolean isChooseCoupon = false;
	/** 是否同意隐私条款 */
	private boolean isPolicy = false;
	/** 积分金额 */
	private double JFmoney = 0;
	/** 记录商品总价(减去优惠和积分) */
	private double goodsTotalPrice;
	/** 邮费 */
	private double ExpressMoney = 15;
	/**
	 * Card numbers and passwords are comma-joined in the same order, so the i-th number pairs with
	 * the i-th password. Both stay empty until a V-card result with at least one card arrives.
	 */
	private String vcardNos = "";
	private String vcardPasswords = "";
	/**
	 * Sent as code when saving the order. A coupon result sets it, and every successful
	 * getStoreCoupon clears it, so any points change drops the chosen coupon.
	 */
	private String couponId = "";

	/**
	 * Rebuilt from zero by getOrderMoney. It ends as goods minus points and coupon, plus fee and
	 * delivery, and it is clamped to 0 only in the display branch.
	 */
	private double orderMoney = 0;

	/** 礼品赠送金额上限 */
	private double worthAmt;

	/** 优惠券筛选出的礼品赠送金额上限 */
	private double middleWorthAmt;

	/** 优惠商品列表 */
	private ListViewForScrollView mPromotionListView;
	private CommonAdapter<PromotionGift> promotionAdapter;
	/** 包邮 */
	private TextView baoyouTv;
	/** 满减 */
	private TextView manjianTv;
	/** 门店门店id */
	private String storeId = "";
	private ScrollView scrollView;
	/** 隐私条款 */
	private TextView mLookPolicy;
	private CheckBox mPolicyCheckBox;
	private ImageView rightImageView;
	private TextView chooseJifenTv;

	/**
	 * Round-trips to AddJiFenActivity: sent as jifen_pwd_right and read back from the result, so
	 * the points screen can tell whether the password was already accepted.
	 */
	private boolean jifenPwdRight; // 积分是否输入正确，true 代表正确，false代表错误，first默认false

	/**
	 * Holds the errCode extra of the most recent pay-result broadcast.
	 */
	private String errCode = "";

	/**
	 * Binds views and listeners, and registers the pay-result receiver. It then reads order_obj,
	 * builds the product strings and fills the points, address, policy and V-card rows. Last, it
	 * fires getStoreCoupon and getExpressList, whose callbacks produce the first total.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.activity_order_detail);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		mGoodsListViewForScrollView = (ListViewForScrollView) findViewById(R.id.order_detail_goods);
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mAddressRl = (RelativeLayout) findViewById(R.id.address_rl);
		mAddressEmptyRl = (RelativeLayout) findViewById(R.id.address_empty_rl);
		mAddressDetailRl = (RelativeLayout) findViewById(R.id.address_detail_rl);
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
		mAddressTelTv = (TextView) findViewById(R.id.address_tel_tv);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mOrderInvoiceTv = (TextView) findViewById(R.id.order_invoice_tv);
		mAddNewAddressTv = (TextView) findViewById(R.id.add_new_address_tv);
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
		baoyouTv = (TextView) findViewById(R.id.baoyou_tv);
		manjianTv = (TextView) findViewById(R.id.manjian_tv);
		idLyt = (LinearLayout) findViewById(R.id.idLyt);
		idEt = (EditText) findViewById(R.id.id_et);
		mNoteLy = (LinearLayout) findViewById(R.id.note_ly);
		mNoteEt = (EditText) findViewById(R.id.note_et);

		mTitleTv.setTypeface(ParksonApplication.typeface);
		mBackRl.setOnClickListener(this);
		mVCardTv.setOnClickListener(this);
		chooseCouponTv.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mOrderInvoiceTv.setOnClickListener(this);
		mAddNewAddressTv.setOnClickListener(this);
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

		// The receiver is registered here and unregistered in onDestroy; both calls must stay
		// paired, or unregisterReceiver throws for an unknown receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER);
		registerReceiver(receiver, filter);

		// Precondition: the launching intent carries a serialized OrderDetailInfo under order_obj.
		// The lines below dereference it and its getCurrentPoint() directly.
		mOrderDetailInfo = (OrderDetailInfo) getIntent().getExtras().getSerializable("order_obj");

		// The ID row shows only for isAbroad orders. For those orders, next_btn refuses to
		// continue until idEt holds a number that RegexUtils.checkId accepts.
		idLyt.setVisibility(mOrderDetailInfo != null && mOrderDetailInfo.isAbroad() ? View.VISIBLE : View.GONE);

		// Builds the three comma lists in one pass over the goods. For example, items (id 11, num
		// 2) and (id 12, num 1) give productIds "11,12", productQuantities "2,1" and
		// productInfoString "11:2,12:1".
		if (mOrderDetailInfo.getData() != null && mOrderDetailInfo.getData().size() > 0) {
			productIds = "";
			productQuantities = "";
			productInfoString = "";
			for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
				productIds += mOrderDetailInfo.getData().get(i).getProductId() + ",";
				productQuantities += mOrderDetailInfo.getData().get(i).getNum() + ",";
				productInfoString += mOrderDetailInfo.getData().get(i).getProductId() + ":" + mOrderDetailInfo.getData().get(i).getNum()
						+ ",";
			}
			// Drops the trailing comma. This runs only inside the non-empty guard, because on an
			// empty list substring(0, -1) would throw.
			productIds = productIds.substring(0, productIds.length() - 1);
			productQuantities = productQuantities.substring(0, productQuantities.length() - 1);
			productInfoString = productInfoString.substring(0, productInfoString.length() - 1);
		}

		if (mOrderDetailInfo != null && mOrderDetailInfo.getData().size() > 0) {
			mOrderDetailGoodsAdapter = new OrderDetailGoodsAdapter(context, mOrderDetailInfo.getData(), "");
			mGoodsListViewForScrollView.setAdapter(mOrderDetailGoodsAdapter);
		}

		mPointsTv.setText("0");
		// The money value of all available points is worth per point times available points. For
		// example, 0.01 × 500 = 5.00, which is shown as the points ceiling.
		double JifenMoney = mOrderDetailInfo.getCurrentPoint().getWorth() * mOrderDetailInfo.getCurrentPoint().getAvailablePoints();
		mJifenMoneyTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(JifenMoney));
		// worthAmt is the cap later passed to AddJiFenActivity as jifen_worthAmt. When it is not
		// positive, the points checkbox is disabled and the whole points row is hidden.
		if (mOrderDetailInfo.getCurrentPoint().getWorthAmt() > 0) {
			worthAmt = mOrderDetailInfo.getCurrentPoint().getWorthAmt();
			mJifenCheckBox.setEnabled(true);
			mJiFenRl.setVisibility(View.VISIBLE);
		} else {
			mJifenCheckBox.setEnabled(false);
			mJiFenRl.setVisibility(View.GONE);
		}


		// The points money starts at 0 and is replaced when a points result arrives.
		mUseMoneyTv.setText("0");

		// 收货地址
		if (mOrderDetailInfo != null && mOrderDetailInfo.getReceiverList().size() > 0) {
			mAddressRl.setVisibility(View.VISIBLE);
			mAddressEmptyRl.setVisibility(View.GONE);
			// The first receiver is preselected. receiverId stays 0 when the list is empty, and
			// next_btn treats 0 as "no address".
			receiverId = mOrderDetailInfo.getReceiverList().get(0).getId();
			mAddressNameTv.setText(mOrderDetailInfo.getReceiverList().get(0).getConsignee());
			mAddressDetailTv.setText("收货地址: " + mOrderDetailInfo.getReceiverList().get(0).getArea()
					+ mOrderDetailInfo.getReceiverList().get(0).getAddress());
			mAddressTelTv.setText("联系方式: " + mOrderDetailInfo.getReceiverList().get(0).getPhone());
		} else {
			mAddressRl.setVisibility(View.GONE);
			mAddressEmptyRl.setVisibility(View.VISIBLE);
		}

		if (mOrderDetailInfo != null) {
			// The policy row shows only when the order carries a privacy policy. next_btn then
			// blocks submission until isPolicy is set by the checkbox.
			if (mOrderDetailInfo.isPrivacyPolicy()) {
				mPolicyLayout.setVisibility(View.VISIBLE);
			} else {
				mPolicyLayout.setVisibility(View.GONE);
			}

			// The V-card row shows only when the order allows V-card payment.
			if (mOrderDetailInfo.getCanVcardPay()) {
				mVKaLayout.setVisibility(View.VISIBLE);
			} else {
				mVKaLayout.setVisibility(View.GONE);
			}
		}

		// Initially the short "choose points" text shows instead of the detailed points row. A
		// points result with a non-zero amount swaps them.
		mJiFenRightRl.setVisibility(View.GONE);
		chooseJifenTv.setVisibility(View.VISIBLE);
		// 优惠券列表
		getStoreCoupon(mPointsTv.getText().toString());
		// 获取物流列表
		getExpressList();

		payFlg = 1;
	}

	/**
	 * This handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there. Network callbacks, the payment SDK and the BestPay worker thread
	 * all route their next step through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Posted by saveOrder when the payment name contains 支付宝. It fetches the gateway's
				// parameter string for the new orderSn.
				case SAVE_ORDER_SUCCESS:
					// 支付宝支付操作得到订单号
					getAliPayParams(orderSn);
					break;
				case SCROLL_BOTTOM:
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					break;
				// PayMethod is given this same handler. The REQUEST_PAY_STATUS branch below
				// expects msg.obj to be a PayStatusInfo.
				case REQUEST_PAY_ZHIFUBAO:// sdk paay方式
					PayMethod mPayMethod;
					mPayMethod = new PayMethod(OrderDetailActivity.this, handler);
					mPayMethod.pay(params);
					break;
				// Forwards the SDK result to getPayStatus, which reports it together with orderSn.
				case REQUEST_PAY_STATUS:
					PayStatusInfo payResult = (PayStatusInfo) msg.obj;
					getPayStatus(payResult);
					break;
				case PARAMS_PAY_WX:
					// 微信支付获取签名
					getWxPayParams(orderSn);
					break;
				case API_PAY_WX:
					// 微信支付请求支付接口
					WeiXinPay weiXinPay = new WeiXinPay();
					// Every argument comes from mWxPayInfo, filled by getWxPayParams before it
					// posts API_PAY_WX. The package value is read separately from the raw JSON.
					weiXinPay.pay(mWxPayInfo.getParams().getAppid(), mWxPayInfo.getParams().getPartnerid(), mWxPayInfo.getParams()
							.getPrepayid(), mWxPayInfo.getParams().getNoncestr(), mWxPayInfo.getParams().getTimestamp(), mWxPayInfo
							.getParams().getSign(), mWXpackageValue);
					break;
				// Posted by the broadcast receiver. Navigation needs bean from the save-order
				// response; if bean or its value is null, nothing happens and the screen stays
				// open.
				case REQUEST_PAY_WX:
					// 收到支付结果广播后进入订单列表
					if (bean != null) {
						if (bean.getValue() != null) {
							if (bean.getValue().isVcardOrder()) {
								Intent intent = new Intent(OrderDetailActivity.this, VCardOrderListActivity.class);
								startActivity(intent);
								OrderDetailActivity.this.finish();
							} else {
								Intent intent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
								startActivity(intent);
								OrderDetailActivity.this.finish();
							}
						}
					}
					break;

				case PARAMS_PAY_BESTPAY:
					getBestPayParams(orderSn);
					break;
				// saveOrder posts 8 when the payment name contains 百度钱包. The handler then requests
				// that gateway's parameters for orderSn.
				case 8:
					getBaiduWalletParams(orderSn);
					break;
				// Lets the BestPay worker thread close the progress dialog from the handler's
				// thread.
				case DISSMISS_PROGRESSBAR:
					ProgressDialogUtil.dismissProgressDialog();
					break;
				case GOTO_PAY:
					gotoPay();
					break;
				default:
					break;
			}
		}

		;
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;
			case R.id.add_new_address_tv:
				// The address_add_new extra names this screen as the caller. The new address comes
				// back under ADDRESS_ADD_REQUEST_CODE.
				Intent addAddressIntent = new Intent(this, AddAddressActivity.class);
				addAddressIntent.putExtra("address_add_new", "OrderDetailActivity");
				startActivityForResult(addAddressIntent, ADDRESS_ADD_REQUEST_CODE);
				break;
			case R.id.address_detail_rl:
				Intent goAddressIntent = new Intent(this, AddressListActivity.class);
				goAddressIntent.putExtra("address_from", "OrderDetailActivity");
				startActivityForResult(goAddressIntent, ADDRESS_LIST_REQUEST_CODE);
				break;
			case R.id.order_invoice_tv:
				// The current invoice values are passed so the invoice screen can show them. Its
				// answer is read under INVOICE_REQUEST_CODE.
				Intent intent = new Intent(this, OrderInvoiceActivity.class);
				intent.putExtra("for_result_isPersonal", isPersonal);
				intent.putExtra("for_result_title", invoiceHeader);
				intent.putExtra("for_result_content", invoiceContent);
				startActivityForResult(intent, INVOICE_REQUEST_CODE);
				break;
			case R.id.item_select_jifen:
				// 积分
				if (mJifenCheckBox.isChecked()) {
					isJFpay = true;
					getStoreCoupon(mPointsTv.getText().toString());
				} else {
					isJFpay = false;
					getStoreCoupon("");
				}
				break;
			case R.id.choose_coupon_tv:
				// The chooser receives the whole order, including the coupon list that the latest
				// getStoreCoupon stored in it.
				Intent couponIntent = new Intent(this, ChooseCouponActivity.class);
				couponIntent.putExtra("choose_coupon", mOrderDetailInfo);
				startActivityForResult(couponIntent, CHOOSE_COUPON_RESULT_CODE);
				break;
			case R.id.right_image:// 添加积分的右箭头
				// The three entries to AddJiFenActivity send the same extras except
				// jifen_use_points: the text entry sends "0", while the arrow and the detailed row
				// send the points currently shown.
				Intent intentRightImage = new Intent(this, AddJiFenActivity.class);
				intentRightImage.putExtra("jifen_points", mOrderDetailInfo.getCurrentPoint().getAvailablePoints());
				intentRightImage.putExtra("jifen_worth", mOrderDetailInfo.getCurrentPoint().getWorth());
				intentRightImage.putExtra("jifen_worthAmt", worthAmt);
				intentRightImage.putExtra("jifen_use_points", mPointsTv.getText().toString().trim());
				intentRightImage.putExtra("jifen_pwd_right", jifenPwdRight);
				startActivityForResult(intentRightImage, CHOOSE_JIFEN_RESULT_CODE);
				break;
			case R.id.choose_jifen_tv: // 添加积分的已积分
				Intent intentChooseJifen = new Intent(this, AddJiFenActivity.class);
				intentChooseJifen.putExtra("jifen_points", mOrderDetailInfo.getCurrentPoint().getAvailablePoints());
				intentChooseJifen.putExtra("jifen_worth", mOrderDetailInfo.getCurrentPoint().getWorth());
				intentChooseJifen.putExtra("jifen_worthAmt", worthAmt);
				intentChooseJifen.putExtra("jifen_use_points", "0");
				intentChooseJifen.putExtra("jifen_pwd_right", jifenPwdRight);
				startActivityForResult(intentChooseJifen, CHOOSE_JIFEN_RESULT_CODE);
				break;
			case R.id.jifen_right_layout:
				Intent intentRightLayout = new Intent(this, AddJiFenActivity.class);
				intentRightLayout.putExtra("jifen_points", mOrderDetailInfo.getCurrentPoint().getAvailablePoints());
				intentRightLayout.putExtra("jifen_worth", mOrderDetailInfo.getCurrentPoint().getWorth());
				intentRightLayout.putExtra("jifen_worthAmt", worthAmt);
				intentRightLayout.putExtra("jifen_use_points", mPointsTv.getText().toString().trim());
				intentRightLayout.putExtra("jifen_pwd_right", jifenPwdRight);
				startActivityForResult(intentRightLayout, CHOOSE_JIFEN_RESULT_CODE);
				break;
			case R.id.item_select_coupon:
				// When the box is checked and a coupon was chosen, the coupon's own cap
				// middleWorthAmt is restored. When it is unchecked, the base cap from CurrentPoint
				// comes back. Either way, promotions are refetched with or without the coupon
				// code.
				if (mCouponCheckBox.isChecked()) {
					isChooseCoupon = true;
					if (!HelpUtil.isEmpty(couponId)) {
						worthAmt = middleWorthAmt;
					}
					getPromotionInfo(couponId, mPointsTv.getText().toString(), mOrderDetailInfo.getCurrentPoint().getWorth()+"");
				} else {
					isChooseCoupon = false;
					worthAmt = mOrderDetailInfo.getCurrentPoint().getWorthAmt();
					getPromotionInfo("", mPointsTv.getText().toString(), mOrderDetailInfo.getCurrentPoint().getWorth()+"");
				}
				// A non-positive cap disables the points checkbox and hides the points row.
				if (worthAmt > 0) {
					mJifenCheckBox.setEnabled(true);
					mJiFenRl.setVisibility(View.VISIBLE);
				} else {
					mJifenCheckBox.setEnabled(false);
					mJiFenRl.setVisibility(View.GONE);
				}
				getOrderMoney();
				// getOrderMoney has just set goodsTotalPrice. When nothing is left to pay for
				// goods and points are not in use, every points control is made unclickable. When
				// points are already in use, their controls keep their state so they can still be
				// undone.
				if (goodsTotalPrice <= 0) {
					if (isJFpay) {
						// 当积分不为空时代金券为不可选
					} else {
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
				;
				break;
			case R.id.item_select_vpay:
				// V-card payment fixes the payment label, locks the method picker, and hides the
				// invoice row. It also clears isInvoice, so saveOrder sends empty invoice fields.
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
			case R.id.next_btn:
				// 下一步
				// 海外确认订单，校验输入身份证号码
				if (mOrderDetailInfo.isAbroad()) {
					if (TextUtils.isEmpty(idEt.getText().toString())) {
						LogUtil.showTost("请填写身份证号码");
						return;
					}

					if (!RegexUtils.checkId(idEt.getText().toString())) {
						LogUtil.showTost("请填写正确的身份证号码");
						return;
					}
				}

				if (mOrderDetailInfo != null) {
					// When a policy exists and is not ticked, the form scrolls down and submission
					// stops.
					if (mOrderDetailInfo.isPrivacyPolicy() && !isPolicy) {
						LogUtil.showToast("请勾选隐私条款");
						handler.obtainMessage(SCROLL_BOTTOM).sendToTarget();
						;
						return;
					}
				}
				// Both amounts are parsed from their TextViews. A card total of 50 against a
				// displayed total of 80 is rejected as insufficient, while 100 against 80 passes.
				if (isVpay) {
					String tempVcard = mVCardTv.getText().toString();
					String tempTotal = mOrderMoneyTv.getText().toString();
					if (HelpUtil.isEmpty(tempVcard)) {
						LogUtil.showTost("请添加V卡");
						return;
					}
					if (Double.parseDouble(tempVcard) < Double.parseDouble(tempTotal)) {
						LogUtil.showTost("V卡金额不足!");
						return;
					}
				}
				// productIds and productQuantities are rebuilt here from the same goods list.
				// productInfoString is left as onCreate built it.
				productIds = "";
				productQuantities = "";
				for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
					productIds += mOrderDetailInfo.getData().get(i).getProductId() + ",";
					productQuantities += mOrderDetailInfo.getData().get(i).getNum() + ",";
				}
				productIds = productIds.substring(0, productIds.length() - 1);
				productQuantities = productQuantities.substring(0, productQuantities.length() - 1);
				// 发票抬头
				String mInvoiceContent = mOrderInvoiceTv.getText().toString();
				// 最后一步的提交抵扣/优惠券/积分等信息

				if (receiverId == 0) {
					// A receiverId of 0 means no address was chosen or loaded.
					LogUtil.showTost("收货地址不能为空");
					return;
				}

				// The delivery method normally comes from getExpressList's default pick or the
				// delivery picker. It stays null if that request failed.
				if (mExpressItemInfo == null) {
					LogUtil.showTost("请选择物流方式");
					return;
				}

				// Ticking the invoice box is not enough: the invoice text row must hold details
				// entered on the invoice screen.
				if (isInvoice && mInvoiceContent.isEmpty()) {
					LogUtil.showTost("请填写发票详情");
					return;
				}

				if (isVpay) {
					saveOrder("true");
				} else {
					// A payment name containing 微信 requires the WeChat app to be installed. Any
					// other name, including an empty one, saves the order with vcardPay false.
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
			case R.id.pay_method_tv:// 选择支付方式
				// The current name and the whole order go to the picker. Its reply sets PayMethod
				// and paymentMethodId.
				Intent payMethodIntent = new Intent(this, PayMethodActivity.class);
				payMethodIntent.putExtra("pay_name", PayMethod);
				payMethodIntent.putExtra("pay_obj", mOrderDetailInfo);
				startActivityForResult(payMethodIntent, PAY_REQUEST_CODE);
				break;
			case R.id.express_ly:// 物流
				String expressName = mExpressNameTv.getText().toString();
				Intent expressIntent = new Intent(this, ExpressActivity.class);
				expressIntent.putExtra("express_name", expressName);
				// The free-shipping limit and the product lists go along so the delivery screen
				// can show matching options.
				expressIntent.putExtra("express_limit", HelpUtil.convert2dot(mOrderDetailInfo.getFreeShippingLimit()));
				expressIntent.putExtra("express_productIds", productIds);
				expressIntent.putExtra("express_quantities", productQuantities);
				startActivityForResult(expressIntent, EXPRESS_REQUEST_CODE);
				break;
			case R.id.item_select_invoice:// 发票单选框
				// Only the flag changes here. The invoice text itself comes from the invoice
				// screen's result.
				isInvoice = mInvoiceCheckBox.isChecked();
				break;
			case R.id.v_card_tv:// 添加V卡
				// The V-card screen gets the total now shown and the cards picked earlier. Its
				// reply comes back with VCARD_ADD_RESULT_CODE as both request and result code.
				Intent addCardIntent = new Intent(this, AddVcardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("order_total_price", mOrderMoneyTv.getText().toString());
				bundle.putParcelableArrayList("add_V_card_list", vCardList);
				addCardIntent.putExtras(bundle);
				startActivityForResult(addCardIntent, VCARD_ADD_RESULT_CODE);
				break;
			case R.id.tv_look_policy:
				Intent webIntent = new Intent(this, HtmlWebViewActivity.class);
				webIntent.putExtra("html_string", mOrderDetailInfo.getPrivacyPolicy());
				webIntent.putExtra("html_title", "隐私条款");
				startActivity(webIntent);
				break;
			case R.id.item_select_policy:
				// isPolicy mirrors the checkbox and is checked by next_btn when the order has a
				// privacy policy.
				isPolicy = mPolicyCheckBox.isChecked();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case INVOICE_REQUEST_CODE:
				if (resultCode == INVOICE_RESULT_CODE) {
					isPersonal = data.getExtras().getBoolean("for_result_isPersonal", false);
					invoiceHeader = data.getExtras().getString("for_result_title", "");
					invoiceContent = data.getExtras().getString("for_result_content", "");
					String headerString;
					String invoicecontentString;
					String contentString;
					// Values longer than 10 characters are masked for display to the first 4 and
					// last 4 characters. A 12-character header ABCDEFGHIJKL shows as ABCD****IJKL.
					// The full strings stay in invoiceHeader and invoiceContent for saveOrder.
					if (invoiceHeader.length() > 10) {
						headerString = invoiceHeader.substring(0, 4) + "****"
								+ invoiceHeader.substring(invoiceHeader.length() - 4, invoiceHeader.length());
					} else {
						headerString = invoiceHeader;
					}
					if (invoiceContent.length() > 10) {
						invoicecontentString = invoiceContent.substring(0, 4) + "****"
								+ invoiceContent.substring(invoiceContent.length() - 4, invoiceContent.length());
					} else {
						invoicecontentString = invoiceContent;
					}
					contentString = headerString + "\n" + invoicecontentString;
					// Receiving an invoice result ticks the invoice box and sets isInvoice,
					// without a separate tap.
					mInvoiceCheckBox.setChecked(true);
					isInvoice = true;
					mOrderInvoiceTv.setText(contentString);
				}
				break;

			case ADDRESS_ADD_REQUEST_CODE:
				if (resultCode == ADDRESS_ADD_RESULT_CODE) {
					// A non-null address replaces receiverId and the address lines. A null one
					// switches to the empty-address state but leaves receiverId as it was.
					mAddressItemInfo = (AddressItemInfo) data.getExtras().getSerializable("address_obj");
					if (mAddressItemInfo != null) {
						receiverId = mAddressItemInfo.getReceiverId();
						mAddressNameTv.setText(mAddressItemInfo.getConsignee());
						mAddressDetailTv.setText("收货地址: " + mAddressItemInfo.getProvince() + mAddressItemInfo.getCity()
								+ mAddressItemInfo.getTown() + mAddressItemInfo.getAddress());
						mAddressTelTv.setText("联系方式: " + mAddressItemInfo.getPhone());
						mAddressRl.setVisibility(View.VISIBLE);
						mAddressEmptyRl.setVisibility(View.GONE);
					} else {
						mAddressRl.setVisibility(View.GONE);
						mAddressEmptyRl.setVisibility(View.VISIBLE);
					}
				}
				break;
			case ADDRESS_LIST_REQUEST_CODE:
				if (resultCode == ADDRESS_LIST_RESULT_CODE) {
					// A null address from the list leaves the current selection and display
					// untouched.
					mAddressItemInfo = (AddressItemInfo) data.getExtras().getSerializable("address_obj");
					if (mAddressItemInfo != null) {
						receiverId = mAddressItemInfo.getReceiverId();
						mAddressNameTv.setText(mAddressItemInfo.getConsignee());
						mAddressDetailTv.setText("收货地址: " + mAddressItemInfo.getProvince() + mAddressItemInfo.getCity()
								+ mAddressItemInfo.getTown() + mAddressItemInfo.getAddress());
						mAddressTelTv.setText("联系方式: " + mAddressItemInfo.getPhone());
					}
				}
				break;
			case EXPRESS_REQUEST_CODE:
				if (resultCode == EXPRESS_RESULT_CODE) {
					// The picked delivery method replaces the default, and the total is recomputed
					// because the freight depends on it.
					mExpressItemInfo = (ExpressItemInfo) data.getExtras().getSerializable("express_obj");
					mExpressNameTv.setText(mExpressItemInfo.getDeliveryCorpName());
					getOrderMoney();
				}
				break;
			case PAY_REQUEST_CODE:
				if (resultCode == PAY_RESULT_CODE) {
					// PayMethod is the display name that saveOrder's success callback matches by
					// substring to choose a gateway. paymentMethodId is what the server receives.
					PayMethod = data.getExtras().getString("pay_name", "");
					paymentMethodId = data.getExtras().getString("pay_id", "");
					mPayMethodTv.setText(PayMethod);
				}
				break;
			case VCARD_ADD_RESULT_CODE:
				if (resultCode == VCARD_ADD_RESULT_CODE) {
					Bundle bundle = data.getExtras();
					// vCardPrice is the card total as text, and mVCardTv shows it. getOrderMoney
					// and next_btn parse it back as a number.
					vCardPrice = bundle.getString("add_V_card", "");
					vCardList = bundle.getParcelableArrayList("add_V_card_list");
					mVCardTv.setText(vCardPrice);
					if (vCardList != null && vCardList.size() > 0) {
						StringBuffer buffer = new StringBuffer();
						StringBuffer buffer2 = new StringBuffer();
						int k = vCardList.size();
						// Joins numbers and passwords with commas, adding none after the last
						// card. For example, cards 111 and 222 give "111,222".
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
						// A non-empty card list ticks V-card payment and applies the same label,
						// picker lock and invoice hiding as tapping the checkbox.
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
						// vCardPrice must parse as a number here; a parse failure is not caught in
						// this branch.
						if (Double.parseDouble(vCardPrice) >= 0) {
							vcardMoneyFlg.setVisibility(View.VISIBLE);
						}
						getOrderMoney();
					} else {
						// An empty card list clears the card amount display and recomputes.
						// isVpay, vcardNos and vcardPasswords keep their earlier values.
						vcardMoneyFlg.setVisibility(View.GONE);
						mVCardTv.setText("");
						getOrderMoney();
					}
				}
				break;
			case CHOOSE_COUPON_RESULT_CODE:
				if (resultCode == CHOOSE_COUPON_RESULT_CODE) {
					// The static couponList is copied into the order first, so the next coupon
					// chooser sees it.
					mOrderDetailInfo.setCouponList(couponList);
					Bundle couponBundle = data.getExtras();
					String couponPrice = couponBundle.getString("choose_coupon_back", "");
					String tempWorthAmt = couponBundle.getString("choose_coupon_worthAmt", "");
					String maxUsePoint = couponBundle.getString("choose_coupon_max_points", "");
					couponId = couponBundle.getString("choose_coupon_id", "");
					chooseCouponTv.setText("代金券:" + HelpUtil.convert2dot(couponPrice) + "元");
					chooseCouponTv2.setText(HelpUtil.convert2dot(couponPrice));
					mCouponCheckBox.setChecked(true);
					isChooseCoupon = true;
					// middleWorthAmt keeps the coupon's points cap so that re-ticking the coupon
					// box can restore it after an untick.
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
					// These are the same clickability rules as the coupon checkbox branch in
					// onClick, applied to the new goodsTotalPrice.
					if (goodsTotalPrice <= 0) {
						if (isJFpay) {
							// 当积分不为空时代金券为不可选
						} else {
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
					;

					// When the points shown exceed the coupon's maxUsePoint, the points are capped
					// and their money recomputed. For example, 800 points at 0.01 with a cap of
					// 500 give JFmoney 5.00. A dialog explains the cap, and its confirm button
					// refetches promotions. Any parse exception ends the branch without a
					// promotion refresh.
					try {
						if (!HelpUtil.isEmpty(mPointsTv.getText().toString())) {
							if (Integer.parseInt(mPointsTv.getText().toString()) > Integer.parseInt(maxUsePoint)) {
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
									public void doConfirm() {
										confirmDialog.dismiss();
										getPromotionInfo(couponId, maxUsePoint, mOrderDetailInfo.getCurrentPoint().getWorth()+"");
									}

									@Override
									public void doCancel() {
										confirmDialog.dismiss();
									}
								});
							} else {
								getPromotionInfo(couponId, mPointsTv.getText().toString(), mOrderDetailInfo.getCurrentPoint().getWorth()+"");
							}
						} else {
							getPromotionInfo(couponId, mPointsTv.getText().toString(), mOrderDetailInfo.getCurrentPoint().getWorth()+"");
						}
					} catch (Exception e) {
					}
				}
				break;
			case CHOOSE_JIFEN_RESULT_CODE:
				if (resultCode == CHOOSE_JIFEN_RESULT_CODE) {
					// A points result sets the points, their money (worth × points) and the
					// checkbox. It then refetches coupons, which clears any chosen coupon.
					Bundle jifenBundle = data.getExtras();
					if (jifenBundle != null) {
						String points = jifenBundle.getString("jifen_use_points", "");
						jifenPwdRight = jifenBundle.getBoolean("jifen_pwd_right", false);
						mPointsTv.setText(points);
						double JifenMoney = mOrderDetailInfo.getCurrentPoint().getWorth() * Double.valueOf(points);
						JFmoney = JifenMoney;
						mUseMoneyTv.setText(HelpUtil.convert2dot(JFmoney));
						if (!HelpUtil.isEmpty(points) && !points.equals("0")) {
							mJiFenRightRl.setVisibility(View.VISIBLE);
							chooseJifenTv.setVisibility(View.GONE);
						}
						mJifenCheckBox.setChecked(true);
						isJFpay = true;
						getStoreCoupon(mPointsTv.getText().toString());
					}
				}
				break;
			case BESTPAY_REQUEST_CODE:
				// This branch shows the gateway's result string, then opens the V-card or normal
				// order list based on the saved order.
				if (data != null) {
					LogUtil.showTost(data.getStringExtra("result"));
					if (bean != null) {
						if (bean.getValue() != null) {
							if (bean.getValue().isVcardOrder()) {
								Intent intent = new Intent(this, VCardOrderListActivity.class);
								startActivity(intent);
								OrderDetailActivity.this.finish();
							} else {
								Intent intent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
								startActivity(intent);
								OrderDetailActivity.this.finish();
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * Computes the payable amount and writes it to mOrderMoneyTv, mExpressPriceTv and
	 * orderTotalPrice. The steps are: goods sum, minus points, minus coupon (each clamped at 0),
	 * delivery by free-shipping limit, plus fee, then display. For example, goods 100, points 10
	 * and coupon 20 leave 70. With a limit of 99, the normal freight applies, so 70 + freight is
	 * shown.
	 */
	private void getOrderMoney() {
		orderMoney = 0;
		double goodsPrice = 0;
		// For each line item, a positive promotion price wins over the single price, and the price
		// is multiplied by the quantity.
		int k = mOrderDetailInfo.getData().size();

		for (int i = 0; i < k; i++) {
			if (mOrderDetailInfo.getData().get(i).getPromotionPrice() > 0) {
				goodsPrice += mOrderDetailInfo.getData().get(i).getPromotionPrice() * mOrderDetailInfo.getData().get(i).getNum();
			} else {
				goodsPrice += mOrderDetailInfo.getData().get(i).getSinglePrice() * mOrderDetailInfo.getData().get(i).getNum();
			}
		}

		// 选择了礼品卡
		if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
			// 当选择了礼品卡时, 此处计算的是礼品卡的售价, 手续费
			double temp = goodsPrice * Double.parseDouble(mGoodsDetailInfo.getFee());
			// For a gift-card purchase, the fee is the goods sum times the fee rate; for example,
			// 200 × 0.02 = 4.00. The amount is written to mShouxufeiTv and read back below.
			mShouxufeiTv.setText(HelpUtil.convert2dot(temp));
		}
		// When points cover the whole goods sum, the amount is clamped to 0 instead of going
		// negative.
		if (isJFpay) {
			if (JFmoney >= goodsPrice) {
				orderMoney = 0;
			} else {
				orderMoney = goodsPrice - JFmoney;
			}
		} else {
			orderMoney = goodsPrice;
		}
		// The coupon amount is read back from chooseCouponTv2, which getStoreCoupon resets to "0"
		// and a coupon result sets to the formatted value.
		if (isChooseCoupon) {
			String tempCoupon = chooseCouponTv2.getText().toString();
			if (!tempCoupon.isEmpty()) {
				if (orderMoney >= Double.parseDouble(tempCoupon)) {
					orderMoney -= Double.parseDouble(tempCoupon);
				} else {
					orderMoney = 0;
				}
			}
		}
		// goodsTotalPrice is captured before delivery and fee. The click and result handlers use
		// it to decide whether the points and coupon controls stay clickable.
		goodsTotalPrice = orderMoney;
		// At or above the free-shipping limit, the item's ExFreight applies; below it, Freight
		// applies. With no delivery method chosen, delivery is 0.
		if (mExpressItemInfo != null) {
			if (orderMoney >= mOrderDetailInfo.getFreeShippingLimit()) {
				ExpressMoney = Double.parseDouble(mExpressItemInfo.getExFreight());
			} else {
				ExpressMoney = Double.parseDouble(mExpressItemInfo.getFreight());
			}
		} else {
			ExpressMoney = 0;
		}

		if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
			String tempShouxu = mShouxufeiTv.getText().toString();
			if (!tempShouxu.isEmpty()) {
				orderMoney += Double.parseDouble(tempShouxu);
			}
		}

		// orderTotalPrice is the goods amount plus delivery, reduced by any V-card amount, and
		// never below 0. The displayed total below is computed separately and does not subtract
		// the V-card.
		if (orderMoney < 0) {
			orderTotalPrice = "0";
		} else {
			orderTotalPrice = HelpUtil.convert2dot(orderMoney + ExpressMoney);
		}

		if (isVpay) {
			String tempCoupon = mVCardTv.getText().toString();
			if (!tempCoupon.isEmpty()) {
				orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice) - Double.parseDouble(tempCoupon));
			}
		}

		if (Double.parseDouble(orderTotalPrice) <= 0) {
			orderTotalPrice = "0";
		}
		orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice));
		// From here, orderMoney includes delivery. The display branches separate the goods part by
		// subtracting ExpressMoney again.
		orderMoney += ExpressMoney;
		mExpressPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(ExpressMoney));
		if (mExpressItemInfo != null && !HelpUtil.isEmpty(mExpressItemInfo.getDeliveryCorpName())) {
			mExpressNameTv.setText(mExpressItemInfo.getDeliveryCorpName());
		}
		// When no goods part remains, the display shows delivery plus the order's extra amount
		// when it is present. When a positive total is all delivery, it shows that total plus the
		// extra amount. Otherwise, it shows orderMoney as is.
		if (orderMoney <= 0) {
			orderMoney = 0;
			if (!HelpUtil.isEmpty(mOrderDetailInfo.getExtraAmount())) {
				mOrderMoneyTv.setText(HelpUtil.convert2dot(ExpressMoney + Double.parseDouble(mOrderDetailInfo.getExtraAmount())));
			} else {
				mOrderMoneyTv.setText(HelpUtil.convert2dot(ExpressMoney));
			}
		} else {
			if (orderMoney - ExpressMoney <= 0) {
				if (!HelpUtil.isEmpty(mOrderDetailInfo.getExtraAmount())) {
					mOrderMoneyTv.setText(HelpUtil.convert2dot(orderMoney + Double.parseDouble(mOrderDetailInfo.getExtraAmount())));
				} else {
					mOrderMoneyTv.setText(HelpUtil.convert2dot(orderMoney));
				}
			} else {
				mOrderMoneyTv.setText(HelpUtil.convert2dot(orderMoney));
			}
		}
	}

	/**
	 * This variant computes the same goods, points and coupon steps into a local orderMoney,
	 * leaving the field alone. Delivery is 0 at or above the free-shipping limit and a flat 15
	 * below it when a method is chosen. A non-positive result is shown as "0". It reads
	 * mExpressItemInfo's name without a null check, so a method must be chosen first.
	 */
	private void getOrderMoney5() {
		double goodsPrice = 0;
		int k = mOrderDetailInfo.getData().size();

		// 商品总价
		for (int i = 0; i < k; i++) {
			if (mOrderDetailInfo.getData().get(i).getPromotionPrice() > 0) {
				goodsPrice += mOrderDetailInfo.getData().get(i).getPromotionPrice() * mOrderDetailInfo.getData().get(i).getNum();
			} else {
				goodsPrice += mOrderDetailInfo.getData().get(i).getSinglePrice() * mOrderDetailInfo.getData().get(i).getNum();
			}
		}
		if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
			double temp = goodsPrice * Double.parseDouble(mGoodsDetailInfo.getFee());
			mShouxufeiTv.setText(HelpUtil.convert2dot(temp));
		}
		double orderMoney;
		if (isJFpay) {
			if (JFmoney >= goodsPrice) {
				orderMoney = 0;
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
					orderMoney -= Double.parseDouble(tempCoupon);
				} else {
					orderMoney = 0;
				}
			}
		}
		goodsTotalPrice = orderMoney;
		if (orderMoney >= mOrderDetailInfo.getFreeShippingLimit()) {
			ExpressMoney = 0;
		} else {
			if (mExpressItemInfo != null) {
				ExpressMoney = 15;
			} else {
				ExpressMoney = 0;
			}
		}

		if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
			String tempShouxu = mShouxufeiTv.getText().toString();
			if (!tempShouxu.isEmpty()) {
				orderMoney += Double.parseDouble(tempShouxu);
			}
		}

		if (orderMoney < 0) {
			orderTotalPrice = "0";
		} else {
			orderTotalPrice = HelpUtil.convert2dot(ExpressMoney + orderMoney);
		}

		if (isVpay) {
			String tempCoupon = mVCardTv.getText().toString();
			if (!tempCoupon.isEmpty()) {
				orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice) - Double.parseDouble(tempCoupon));
			}
		}

		if (Double.parseDouble(orderTotalPrice) <= 0) {
			orderTotalPrice = "0";
		}
		orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice));
		orderMoney += ExpressMoney;
		mExpressPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(ExpressMoney));
		mExpressNameTv.setText(mExpressItemInfo.getDeliveryCorpName());

		if (orderMoney <= 0) {
			mOrderMoneyTv.setText("0");
		} else {
			mOrderMoneyTv.setText(HelpUtil.convert2dot(orderMoney));
		}
	}

	/**
	 * This variant reads the coupon amount from chooseCouponTv rather than chooseCouponTv2 and
	 * updates no total view. Its last branch sets orderTotalPrice from orderMoney alone, so after
	 * return the value excludes delivery and any V-card amount.
	 */
	private void getOrderMoney3() {
		double goodsPrice = 0;
		int k = mOrderDetailInfo.getData().size();

		for (int i = 0; i < k; i++) {
			if (mOrderDetailInfo.getData().get(i).getPromotionPrice() > 0) {
				goodsPrice += mOrderDetailInfo.getData().get(i).getPromotionPrice() * mOrderDetailInfo.getData().get(i).getNum();
			} else {
				goodsPrice += mOrderDetailInfo.getData().get(i).getSinglePrice() * mOrderDetailInfo.getData().get(i).getNum();
			}
		}
		if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
			double temp = goodsPrice * Double.parseDouble(mGoodsDetailInfo.getFee());
			mShouxufeiTv.setText(HelpUtil.convert2dot(temp));
		}
		double orderMoney;
		if (isJFpay) {
			if (JFmoney >= goodsPrice) {
				orderMoney = 0;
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
					orderMoney -= Double.parseDouble(tempCoupon);
				} else {
					orderMoney = 0;
				}
			}
		}
		goodsTotalPrice = orderMoney;
		if (orderMoney >= mOrderDetailInfo.getFreeShippingLimit()) {
			ExpressMoney = 0;
		} else {
			if (mExpressItemInfo != null) {
				ExpressMoney = 15;
			} else {
				ExpressMoney = 0;
			}
		}

		if (mGoodsDetailInfo != null && mGoodsDetailInfo.isVipCard()) {
			String tempShouxu = mShouxufeiTv.getText().toString();
			if (!tempShouxu.isEmpty()) {
				orderMoney += Double.parseDouble(tempShouxu);
			}
		}

		if (orderMoney <= 0) {
			orderTotalPrice = "0";
		} else {
			orderTotalPrice = HelpUtil.convert2dot(orderMoney);
		}
		orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice) + ExpressMoney);

		if (isVpay) {
			String tempCoupon = mVCardTv.getText().toString();
			if (!tempCoupon.isEmpty()) {
				orderTotalPrice = HelpUtil.convert2dot(Double.parseDouble(orderTotalPrice) - Double.parseDouble(tempCoupon));
			}
		}
		if (orderMoney <= 0) {
			orderTotalPrice = "0";
		} else {
			orderTotalPrice = HelpUtil.convert2dot(orderMoney);
		}
	}

	/**
	 * This is the text form of the total after delivery, fee and V-card. getOrderMoney formats it
	 * with HelpUtil.convert2dot and clamps it at 0.
	 */
	private String orderTotalPrice;

	/**
	 * 生成订单
	 */

	private void saveOrder(String isVcard) {
		// The statistics event is recorded before the connectivity check, so it fires even when
		// there is no network.
		StatService.onEvent(context, "GenerateOrder", "生成订单", 1);
		if (HttpUtil.haveInternet(context)) {
			// The sign is derived from map alone, so every field put into params must also go into
			// map with the same value, or it would be sent outside the signature.
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("userId", MemberUtil.getMemberInfo(context).getUserId()); // 用户id
			map.put("receiverId", String.valueOf(receiverId)); // 收货地址id
			// mExpressItemInfo is dereferenced directly; next_btn checks it is non-null before
			// calling.
			map.put("shippingMethodId", String.valueOf(mExpressItemInfo.getShippingMethodId())); // 配送方式ID
			map.put("integralPay", String.valueOf(isJFpay)); // 是否使用积分
			map.put("checkCart", String.valueOf(mOrderDetailInfo.isCheckCart())); // 是否校验购物车
			map.put("code", couponId); // 优惠券code
			map.put("paymentMethodId", paymentMethodId); // 支付方式
			// Invoice fields are sent only when isInvoice is set, and V-card payment clears that
			// flag.
			map.put("invoiceHeader", isInvoice ? invoiceHeader : ""); // 发票抬头
			map.put("invoiceContent", isInvoice ? invoiceContent : ""); // 发票内容
			map.put("productIds", productIds); // 产品id[多个id以逗号(,)分隔]
			map.put("productQuantities", productQuantities); // 每个商品的份数[多个以逗号(,)分隔]
			map.put("vcardNos", vcardNos);//V卡卡号
			map.put("vcardPasswords", vcardPasswords);// V卡密码
			map.put("vcardPay", isVcard);//是否为VCard支付
			if (mOrderDetailInfo.isAbroad()) {
				map.put("idCard", idEt.getText().toString()); // 身份证
			}
			// The shown points are sent even when points are unticked. integralPay carries whether
			// they apply.
			map.put("integral", mPointsTv.getText().toString()); // 积分
			map.put("memo", mNoteEt.getText().toString()); // 订单备注

			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("receiverId", String.valueOf(receiverId));
			params.put("shippingMethodId", String.valueOf(mExpressItemInfo.getShippingMethodId()));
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
			if (mOrderDetailInfo.isAbroad()) {
				params.put("idCard", idEt.getText().toString());
			}
			params.put("integral", mPointsTv.getText().toString());
			params.put("memo", mNoteEt.getText().toString());
			params.put("sign", SignatureUtil.getSign(map));
			// The token header is set on the shared client before each request.
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/member/order/saveOrder.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							// bean keeps the save-order response. The handler, onActivityResult
							// and getPayStatus later read isVcardOrder from it.
							bean = GsonUtil.changeGsonToBean(content, OrderCompleteBean.class);
							// As in every callback here, status 0 is success, 1 toasts the server
							// message, and 2 toasts the http_token string. Other values do
							// nothing.
							if (bean.getStatus() == 0) {
								orderSn = bean.getValue().getOrderSn();
								LogUtil.showTost("订单创建成功");
								// V-card orders are complete at this point, so the flow goes
								// straight to the matching order list with no gateway step.
								if (isVpay) {
									if (bean.getValue().isVcardOrder()) {
										Intent intent = new Intent(OrderDetailActivity.this, VCardOrderListActivity.class);
										startActivity(intent);
										OrderDetailActivity.this.finish();
									} else {
										Intent intent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
										startActivity(intent);
										OrderDetailActivity.this.finish();
									}
								} else {
									// A displayed total of "0" skips payment: the screen toasts
									// success and opens the order list.
									if (mOrderMoneyTv.getText().equals("0")) {
										// 成功后进入订单列表
										Intent intent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
										startActivity(intent);
										LogUtil.showTost("支付成功");
										OrderDetailActivity.this.finish();
									} else {
										// 根据支付方式发起对应的支付
										if (PayMethod != null && PayMethod.contains("支付宝")) {
											// The gateway is chosen by substring of the payment
											// name. A name that matches none of the four leaves
											// the saved order unpaid on this screen.
											handler.obtainMessage(SAVE_ORDER_SUCCESS).sendToTarget();
										} else {
											if (PayMethod != null && PayMethod.contains("微信")) {
												handler.obtainMessage(PARAMS_PAY_WX).sendToTarget();
											} else if (PayMethod != null && PayMethod.contains("翼支付")) {
												handler.obtainMessage(PARAMS_PAY_BESTPAY).sendToTarget();
											} else if (PayMethod != null && PayMethod.contains("百度钱包")) {
												handler.obtainMessage(8).sendToTarget();
											}
										}
									}
								}
							} else if (bean.getStatus() == 1) {
								LogUtil.showTost(bean.getMessage());
							} else if (bean.getStatus() == 2) {
								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e) {
						// A parse or navigation exception only closes the progress dialog; the
						// user gets no toast.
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
	 * 支付宝支付，返回参数字符串
	 */
	private void getAliPayParams(String sn) {
		// Posts userId and the order number and expects value.params back as the gateway's
		// parameter string, which the handler passes to PayMethod.pay.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId()); // 用户id
			map.put("sn", sn);

			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("sn", sn);
			params.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/payment/alipay/request.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							BaseModel baseModel = gson.fromJson(content, BaseModel.class);
							if (baseModel.getStatus() == 0) {
								JSONObject obj = new JSONObject(content);
								// The activity field is qualified because the local RequestParams
								// variable named params shadows it.
								OrderDetailActivity.this.params = obj.getJSONObject("value").getString("params");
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
	 * 微信支付
	 */
	private WxPayInfo mWxPayInfo;

	private void getWxPayParams(String sn) {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId()); // 用户id
			map.put("sn", sn);

			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("sn", sn);
			params.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/payment/wxpay/request.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							BaseModel baseModel = gson.fromJson(content, BaseModel.class);
							if (baseModel.getStatus() == 0) {
								// The typed parameters are mapped from the response value. The
								// package string is taken from the raw JSON and kept apart for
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

	private BestPayParamsInfo bestPayParamsInfo;

	private void getBestPayParams(String sn) {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId()); // 用户id
			map.put("sn", sn);

			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("sn", sn);
			params.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/payment/bestpay/request.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							BestPay baseModel = gson.fromJson(content, BestPay.class);
							if (baseModel.getStatus() == 0) {
								// Order of steps: store the parameters for gotoPay, build mModel
								// with the amount in fen, then start the gateway order request on
								// a worker thread.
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
			});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}

	/**
	 * 获取支付后订单状态
	 */
	private void getPayStatus(PayStatusInfo payResult) {
		// Reports the SDK's resultStatus and result string together with orderSn. Statuses 0 and 1
		// both open the order list, but only 0 toasts success. It relies on bean from saveOrder.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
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
			ParksonApplication.client.post(context, "https://www.mall.example/app/payment/alipay/notify.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							BaseModel baseModel = gson.fromJson(content, BaseModel.class);
							if (baseModel.getStatus() == 0) {
								if (bean.getValue().isVcardOrder()) {
									Intent intent = new Intent(OrderDetailActivity.this, VCardOrderListActivity.class);
									startActivity(intent);
									LogUtil.showTost("支付成功");
									OrderDetailActivity.this.finish();
								} else {
									Intent intent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
									startActivity(intent);
									LogUtil.showTost("支付成功");
									OrderDetailActivity.this.finish();
								}
							} else if (baseModel.getStatus() == 1) {
								if (bean.getValue().isVcardOrder()) {
									Intent intent = new Intent(OrderDetailActivity.this, VCardOrderListActivity.class);
									startActivity(intent);
									OrderDetailActivity.this.finish();
								} else {
									Intent intent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
									startActivity(intent);
									OrderDetailActivity.this.finish();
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
	 * 获取微信支付后订单状态
	 */
	private void getWXPayStatus(PayStatusInfo payResult) {
		// Posts the same fields to the same notify path as getPayStatus and handles replies the
		// same way.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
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
			ParksonApplication.client.post(context, "https://www.mall.example/app/payment/alipay/notify.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							BaseModel baseModel = gson.fromJson(content, BaseModel.class);
							if (baseModel.getStatus() == 0) {
								// 成功后进入订单列表
								if (bean.getValue().isVcardOrder()) {
									Intent intent = new Intent(OrderDetailActivity.this, VCardOrderListActivity.class);
									startActivity(intent);
									LogUtil.showTost("支付成功");
									OrderDetailActivity.this.finish();
								} else {
									Intent intent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
									startActivity(intent);
									LogUtil.showTost("支付成功");
									OrderDetailActivity.this.finish();
								}
							} else if (baseModel.getStatus() == 1) {
								if (bean.getValue().isVcardOrder()) {
									Intent intent = new Intent(OrderDetailActivity.this, VCardOrderListActivity.class);
									startActivity(intent);
									OrderDetailActivity.this.finish();
								} else {
									Intent intent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
									startActivity(intent);
									OrderDetailActivity.this.finish();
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
	 * 获取物流列表
	 */
	private void getExpressList() {
		// Fetches delivery options for the current product lists. The success callback picks the
		// first item, or the first marked isDefault, and then recomputes the total.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId()); // 用户id
			map.put("productIds", productIds);
			map.put("quantities", productQuantities);

			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("productIds", productIds);
			params.put("quantities", productQuantities);
			params.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context, "https://www.mall.example/app/delivery/findDeliveryCorpList.jhtml", params, new AsyncHttpResponseHandler() {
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
								if (mExpressInfo.getData() != null && mExpressInfo.getData().size() > 0) {
									int k = mExpressInfo.getData().size();
									ExpressItemInfo mExpressItemInfo;
									// 默认取第一个，有默认物流方式时取默认的
									OrderDetailActivity.this.mExpressItemInfo = mExpressInfo.getData().get(0);
									for (int i = 0; i < k; i++) {
										mExpressItemInfo = mExpressInfo.getData().get(i);
										if (mExpressItemInfo.isDefault()) {
											OrderDetailActivity.this.mExpressItemInfo = mExpressInfo.getData().get(i);
											break;
										}
									}
								}
								getOrderMoney();
								if (mOrderDetailInfo.getCurrentPoint().getWorthAmt() > 0) {
									mJifenCheckBox.setEnabled(true);
								} else {
									mJifenCheckBox.setEnabled(false);
								}
								// Gift-card purchases hide the coupon row and show the fee row.
								// With no goods detail, the coupon row shows and the fee row
								// hides.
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
	 * 获取订单优惠信息
	 */
	private void getPromotionInfo(String couponId, String integral, String worth) {
		// Sends products, coupon code, points and per-point worth. The reply decides whether the
		// promotion section, its gift-coupon list and the free-delivery label show.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId()); // 用户id
			map.put("productInfo", productInfoString);
			map.put("storeId", storeId);
			map.put("code", couponId);
			map.put("integral", integral);
			map.put("worth", worth);

			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("productInfo", productInfoString);
			params.put("storeId", storeId);
			params.put("code", couponId);
			params.put("integral", integral);
			params.put("worth", worth);
			params.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/member/cart/getPromotion.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							OrderPromotionBean baseModel = GsonUtil.changeGsonToBean(content, OrderPromotionBean.class);
							if (baseModel.getStatus() == 0) {
								PromotionGift tempPromotion = baseModel.getValue().getOrderPreferential();
								// The section shows when the order gets free delivery or at least
								// one gift coupon; otherwise it is hidden entirely.
								if (tempPromotion.getFreeDelivery() || (tempPromotion.getCoupons() != null && tempPromotion.getCoupons().size() > 0)) {
									mPromotionLy.setVisibility(View.VISIBLE);
									if (tempPromotion.getCoupons() != null && tempPromotion.getCoupons().size() > 0) {
										mPromotionListView.setVisibility(View.VISIBLE);
										getPromotionGift(tempPromotion.getCoupons());
									} else {
										mPromotionListView.setVisibility(View.GONE);
									}
									if (tempPromotion.getFreeDelivery()) {
										baoyouTv.setVisibility(View.VISIBLE);
									} else {
										baoyouTv.setVisibility(View.GONE);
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
	 * 设置优惠券
	 */

	private void getPromotionGift(List<Coupon> couponList) {
		// Each gift-coupon row shows the quoted coupon name and its quantity followed by 张.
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
	 * 获取优惠券列表
	 */
	private void getStoreCoupon(String integral) {
		// Fetches coupons usable with the given points. storeId is always sent as "". On success,
		// the callback replaces or empties the order's coupon list, clears the chosen coupon,
		// recomputes, and chains getPromotionInfo.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId()); // 用户id
			map.put("productInfo", productInfoString);
			map.put("storeId", "");
			map.put("integral", integral);

			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("productInfo", productInfoString);
			params.put("storeId", "");
			params.put("integral", integral);
			params.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context, "https://www.mall.example/app/member/cart/getStoreCoupon.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							CouponBean baseModel = gson.fromJson(content, CouponBean.class);
							if (baseModel.getStatus() == 0) {
								if (baseModel.getValue().getCouponList() != null && baseModel.getValue().getCouponList().size() > 0) {
									// A non-empty reply replaces the order's coupon list. An empty
									// one clears any existing list, so the chooser sees no stale
									// coupons.
									mOrderDetailInfo.setCouponList(baseModel.getValue().getCouponList());
								} else {
									if (mOrderDetailInfo.getCouponList() != null && mOrderDetailInfo.getCouponList().size() > 0) {
										mOrderDetailInfo.getCouponList().clear();
									}
								}
								// The coupon choice is reset whenever coupons are refetched,
								// because the usable set can change with the points.
								couponId = "";
								chooseCouponTv.setText("");
								chooseCouponTv2.setText("0");
								if (mCouponCheckBox.isChecked()) {
									mCouponCheckBox.setChecked(false);
								}
								isChooseCoupon = false;

								getOrderMoney();
								// With isChooseCoupon just cleared, a non-positive goods total
								// makes the coupon row, text and checkbox unclickable, and a
								// positive one makes them clickable.
								if (goodsTotalPrice <= 0) {
									if (isChooseCoupon) {
										mYouhuiquanRl.setClickable(false);
										chooseCouponTv.setClickable(false);
										mCouponCheckBox.setClickable(true);
									} else {
										mYouhuiquanRl.setClickable(false);
										chooseCouponTv.setClickable(false);
										mCouponCheckBox.setClickable(false);
									}
								} else {
									mYouhuiquanRl.setClickable(true);
									chooseCouponTv.setClickable(true);
									mCouponCheckBox.setClickable(true);
								}

								// Promotions are refetched without a coupon code, using the same
								// points that drove this coupon request.
								getPromotionInfo(couponId, integral, mOrderDetailInfo.getCurrentPoint().getWorth()+"");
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
	 * Copies the gateway parameters into mModel. ORDERAMOUNT is stored in fen for the order
	 * request, while the other fields are either copied from info or set to the fixed values
	 * shown.
	 */
	public void setBestpay(Context ctx, BestPayParamsInfo info) {
		mModel = new BestPayModel();
		mModel.setMERCHANTID(info.getMERCHANTID());
		mModel.setMERCHANTPWD(info.getPSWD());
		mModel.setORDERAMOUNT(yuan2Fen(info.getORDERAMOUNT().toString()));
		mModel.setACCOUNTID("");
		mModel.setBUSITYPE("04");
		mModel.setORDERSEQ(info.getORDERSEQ());
		mModel.setORDERTIME(info.getORDERDATE());
		mModel.setORDERVALIDITYTIME("");
		mModel.setCUSTOMERID(info.getCUSTOMERID());
		mModel.setPRODUCTAMOUNT(info.getPRODUCTAMOUNT());
		mModel.setPRODUCTDESC("示例商城商品");
		mModel.setATTACHAMOUNT("0");
		mModel.setCURTYPE(info.getCURTYPE());
		mModel.setBACKMERCHANTURL(info.getBACKMERCHANTURL());
		mModel.setPRODUCTID(info.getPRODUCTID());
		mModel.setUSERIP(info.getCLIENTIP());
		mModel.setDIVDETAILS("");
		mModel.setORDERREQTRANSEQ(info.getORDERREQTRANSEQ());
		mModel.setSERVICE("mobile.security.pay");
		mModel.setSIGNTYPE("MD5");
		mModel.setSUBJECT("示例商城商品");
		mModel.setSWTICHACC("");
		mModel.setOTHERFLOW("01");
		mModel.setATTACH("");
		mModel.setSUBMERCHANTID("");
	}

	private PaymentTask mPaymentTask;
	private BestPayModel mModel;

	/**
	 * 翼支付下单，成功后发起支付
	 */
	private void bestPayOrder(final BestPayParamsInfo info) {
		// The gateway order request runs on its own thread because Android forbids network I/O on
		// the main thread. Results return through handler or runOnUiThread.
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
					// The form body is built by ParamsUtil from mModel plus the key and
					// risk-control info. It is written with the platform default charset.
					urlConnection.getOutputStream().write(
							ParamsUtil.buildOrderParams(mModel, info.getKEY(), info.getRISKCONTROLINFO()).getBytes());
					InputStream is = urlConnection.getInputStream();
					String result = StreamUtil.stream2String(is);
					is.close();
					// The reply is split on &, and only the first field is compared. The value
					// "00" leads to GOTO_PAY; anything else toasts 下单失败.
					String splits[] = result.split("&");
					String responseCode = splits[0];
					// The dialog is dismissed through the handler in both outcomes, before success
					// or failure is known.
					handler.sendEmptyMessage(DISSMISS_PROGRESSBAR);
					if (TextUtils.equals(responseCode, "00")) {
						handler.sendEmptyMessage(GOTO_PAY);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderDetailActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ProgressDialogUtil.dismissProgressDialog();
							Toast.makeText(OrderDetailActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// The connection is released in every outcome, including exceptions.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Runs after the gateway order succeeded. ORDERAMOUNT is reset from fen back to the
	 * parameter's own value, then the model is signed with KEY and handed to PaymentTask. The
	 * amount must be set before signing, or the sign would cover the fen value.
	 */
	private void gotoPay() {
		mModel.setORDERAMOUNT(bestPayParamsInfo.getORDERAMOUNT().toString());
		String sign = ParamsUtil.getSign(mModel, bestPayParamsInfo.getKEY());
		mModel.setSIGN(sign);
		mPaymentTask = new PaymentTask(this);
		String params = ParamsUtil.buildPayParams(mModel);
		mPaymentTask.pay(params);
	}

	/**
	 * 将以元为单位的转换为分
	 */
	private String yuan2Fen(String amount) {
		// For example, "12.34" × 100 = 1234.00, and setScale(0) gives "1234". setScale without a
		// rounding mode throws ArithmeticException when non-zero digits would be dropped, as with
		// "12.345". That exception is caught in getBestPayParams' callback.
		BigDecimal decimal = new BigDecimal(amount);
		BigDecimal decimalMultiply = new BigDecimal("100");
		BigDecimal minuteAmt = decimal.multiply(decimalMultiply).setScale(0);
		return minuteAmt.toString();
	}

	/**
	 * Receives the WeChat result broadcast on the RECEIVER action, stores errCode and posts
	 * REQUEST_PAY_WX, which opens an order list.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent1) {
			// 处理支付状态的业务
			errCode = intent1.getExtras().getString("errCode");
			handler.obtainMessage(REQUEST_PAY_WX).sendToTarget();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
		// Clears the static goods detail so a later order screen does not treat its order as a
		// gift-card purchase.
		mGoodsDetailInfo = null;
	}

	private TextView mAddressDetailTv;
	private TextView mAddressTelTv;
	/** 地址名称 */
	private TextView mAddressNameTv;
	/** 收货地址 */
	private RelativeLayout mAddressDetailRl;
	/** 收货地址空状态 */
	private RelativeLayout mAddressEmptyRl;
	/** 收货地址有值状态 */
	private RelativeLayout mAddressRl;
	/** 积分layout */
	private LinearLayout mJiFenRl;
	/** 积分右边layout */
	private LinearLayout mJiFenRightRl;
	/** 优惠券layout */
	private LinearLayout mYouhuiquanRl;
	/** 手续费layout */
	private LinearLayout mShouxuRl;
	/** 优惠信息layout */
	private LinearLayout mPromotionLy;
	/** 支付方式 */
	private TextView mPayMethodTv;
	private LinearLayout mVKaLayout;
	/** V卡包layout */
	private RelativeLayout mVkaRl;
	private TextView mTitleTv;
	private RelativeLayout mBackRl;
	/** 发票开具 */
	private TextView mOrderInvoiceTv;
	/** 添加收货地址 */
	private TextView mAddNewAddressTv;
	/** 物流方式 */
	private TextView mExpressNameTv;
	private LinearLayout mExpressLy;
	private LinearLayout mPolicyLayout;
	private LinearLayout mInvoiceLayout;
	private LinearLayout idLyt;
	private LinearLayout mNoteLy;
	private EditText idEt;
	private EditText mNoteEt;
	/** 运费 */
	private TextView mExpressPriceTv;
	/** 可使用的积分 */
	private TextView mPointsTv;
	/**
	 * Shows the money value of all available points, computed once in onCreate.
	 */
	private TextView mJifenMoneyTv;
	/** 使用的积分 */
	private TextView mUseMoneyTv;
	private RelativeLayout payLayout;
	/** 选择优惠券 */
	private TextView chooseCouponTv, chooseCouponTv2;
	/** v卡金额 */
	private String vCardPrice;
	/**
	 * Its text doubles as data: getOrderMoney and next_btn parse it as the V-card amount, and an
	 * empty text means no card.
	 */
	private TextView mVCardTv;
	/** 需付款 */
	private TextView mOrderMoneyTv;
	/** 收货地址 */
	private AddressItemInfo mAddressItemInfo;
	/** 物流方式 */
	private ExpressItemInfo mExpressItemInfo;
	/**
	 * mShouxufeiTv's text is the fee that getOrderMoney writes and then reads back to add to the
	 * total.
	 */
	private TextView mShouxufeiTv, vcardMoneyFlg;
	/** 是否开发票 */
	private CheckBox mInvoiceCheckBox;
	/** 积分选择框 */
	private CheckBox mJifenCheckBox;
	/** 是否选择V卡支付 */
	private CheckBox mVpayCheckBox;
	/** 优惠券 */
	private CheckBox mCouponCheckBox;
}
