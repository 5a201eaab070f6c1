/*
 * Drives the confirmation screen for an order paid with points, plus money for shipping and any
 * extra amount. onCreate reads the order from the launching intent and fills the views, then
 * starts fetching delivery companies. Each choice the user makes comes back through onClick or
 * onActivityResult and is followed by getOrderMoney, which recomputes the shared totals
 * (totalPoints, goodsTotalPrice, vcardOrderTotal, orderTotalPrice) from fields and view text. The
 * next button validates the form and calls saveOrder, whose response stores orderSn and bean. When
 * money is still due, a message on the handler starts an Alipay, WeChat, Bestpay or other payment
 * chain, and each chain ends by opening an order list.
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
import com.ixvenor.parkson.POJO.OrderCompleteBean;
import com.ixvenor.parkson.POJO.PickUpStore;
import com.ixvenor.parkson.POJO.PromotionGift;
import com.ixvenor.parkson.POJO.ShippingMethod;
import com.ixvenor.parkson.POJO.StorePromotionBean;
import com.ixvenor.parkson.POJO.VCard;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.activity.order.AddVcardActivity;
import com.ixvenor.parkson.activity.order.OrderInvoiceActivity;
import com.ixvenor.parkson.activity.order.OrderListActivity;
import com.ixvenor.parkson.activity.order.PayMethodActivity;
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
import com.ixvenor.parkson.info.orderDetail.PayStatusInfo;
import com.ixvenor.parkson.info.orderDetail.WxPayInfo;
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
 * 积分订单确认页面
 */
public class PointsOrderDetailActivity extends PayCommonActivity implements View.OnClickListener {

	private TextView mOrderInvoiceTv, mExpressNameTv, mExpressPriceTv, mPointsTv, mJifenMoneyTv, mPayMethodTv;
	private TextView mOrderMoneyTv, mUseMoneyTv, mAddressNameTv, mAddressDetailTv, mAddressTelTv;
	private TextView chooseCouponTv, chooseCouponTv2;
	private TextView mVCardTv;
	private TextView mStoreAddressNameTv, mStoreAddressDetailTv;
	private TextView pickUpTimeTv, pickUpTagTv;
	private CheckBox mVpayCheckBox, mJifenCheckBox, mCouponCheckBox, mInvoiceCheckBox, mPolicyCheckBox;
	private TextView mAddNewAddressTv, mTitleTv, mShouxufeiTv, vcardMoneyFlg;
	private EditText takeDeliveryName, takeDeliveryPhone;
	private RelativeLayout mBackRl, mAddressDetailRl, pickUpRl;
	private LinearLayout expressAllRl;
	private RelativeLayout mAddressRl, payLayout;
	private LinearLayout mExpressLy, mJiFenRl, mYouhuiquanRl, mVKaLayout;// v卡
	private LinearLayout mJiFenRightRl;
	private RelativeLayout mVkaRl;// v卡
	private RelativeLayout mAddressEmptyRl;
	private LinearLayout mShouxuRl, mPolicyLayout, mPromotionLy;
	private LinearLayout mStorePickUpLy;
	private RelativeLayout storeAddressDetailRl;
	private Button mNextBtn;
	private TextView mLookPolicy, chooseJifenTv;
	private TimePickerView pvTime;
	private TextView mShouhuoMethodTv;
	private ListViewForScrollView mGoodsListViewForScrollView;
	private OrderDetailGoodsAdapter mOrderDetailGoodsAdapter;
	private ShippingMethod shippingMethod;
	private List<ShippingMethod> shippingMethodList;
	private List<PickUpStore> storeList;
	/**
	 * Static and written outside this class. While it is non-null and reports a VIP card,
	 * getOrderMoney adds a fee and getExpressList shows the fee row instead of the points and
	 * coupon rows. onDestroy sets it back to null.
	 */
	public static GoodsDetailInfo mGoodsDetailInfo;
	/**
	 * Static list that the coupon chooser leaves behind. It is copied into mOrderDetailInfo when
	 * that chooser returns, so the order carries the latest coupons the next time it is opened.
	 */
	public static List<Coupon> couponList;
	private ImageView rightImageView;
	private ListViewForScrollView mPromotionListView;
	private CommonAdapter<PromotionGift> promotionAdapter;
	private ScrollView scrollView;
	/**
	 * The WeChat "package" value, read straight from the raw JSON in getWxPayParams and passed as
	 * the last argument of WeiXinPay.pay.
	 */
	private String mWXpackageValue = "";
	// 订单所需积分
	private long totalPoints;

	/**
	 * The order passed in as "order_obj". Nearly every method reads it without a null check, so
	 * the launching intent must always supply it.
	 */
	private OrderDetailInfo mOrderDetailInfo;
	private AddressItemInfo mAddressItemInfo;
	private ExpressItemInfo mExpressItemInfo;
	private WxPayInfo mWxPayInfo;
	private PickUpStore mPickUpItemInfo;
	private BestPayModel mModel;

	/**
	 * The product ids and quantities are kept as parallel comma-joined lists in the same item
	 * order. For example, items 11 x2 and 12 x1 give "11,12" and "2,1". They are sent unchanged to
	 * the server and to the express chooser.
	 */
	private String productIds = "";
	private String productQuantities = "";
	private String invoiceHeader = "";
	private String invoiceContent = "";
	/**
	 * Holds "true" or "false" as text and is sent as canPickUpInStore. It stays null until a
	 * shipping method comes back from PointsShippingMethodActivity.
	 */
	private String isPickUp;
	/**
	 * orderTotalPrice is the money still payable, as formatted text. It is rewritten by every
	 * getOrderMoney run, and saveOrder compares it with the literal "0" to skip payment.
	 */
	private String orderTotalPrice, storeProductInfoString;
	/**
	 * A receiverId or storeId of 0 means nothing has been picked yet. The next button refuses
	 * store pickup while storeId is 0.
	 */
	private int receiverId = 0;
	private int storeId = 0;
	/**
	 * The order serial number from the save response. Every payment-parameter request and status
	 * notification sends it as "sn".
	 */
	private String orderSn = "";
	/**
	 * The Alipay order string taken from value.params in getAliPayParams. The REQUEST_PAY_ZHIFUBAO
	 * handler case hands it to PayMethod.pay.
	 */
	private String params = "";
	private String paymentMethodId = "";

	/**
	 * The display name of the chosen payment method. saveOrder picks the payment route by
	 * substring match on it. The field has the same name as the imported PayMethod class, and Java
	 * tells them apart by context, so "PayMethod mPayMethod" in the handler still names the class.
	 */
	private String PayMethod = "";
	private boolean isPersonal = true;
	private boolean isVpay = false;
	private boolean isJFpay = false;
	private boolean isInvoice = false;
	private boolean isChooseCoupon = false; // 是否选了优惠券
	private boolean isPolicy = false;
	/**
	 * The money left after points and coupon deductions, before shipping and fee. The click and
	 * result handlers check whether it is <= 0 to lock the other discount control.
	 */
	private double goodsTotalPrice;// 商品价格
	/**
	 * Money value of the points chosen in AddJiFenActivity, computed as worth × points. For
	 * example, worth 0.01 × 300 points = 3.00.
	 */
	private double JFmoney = 0;
	/**
	 * The starting value is replaced on every getOrderMoney run: by the parsed freight when "快递"
	 * is chosen and a delivery company is known, and by 0 otherwise.
	 */
	private double ExpressMoney = 15;
	/**
	 * The payable total captured before any V card amount is subtracted. The next button requires
	 * the V card amount to be at least this much.
	 */
	private double vcardOrderTotal; // V卡抵扣前的订单金额
	private String vCardPrice; // 实体V卡金额
	private ArrayList<VCard> vCardList;
	/**
	 * Card numbers and passwords are joined with commas in the same card order as vCardList.
	 * saveOrder sends them only while isVpay is set.
	 */
	private String vcardNos = "";
	private String vcardPasswords = "";
	private String couponId = "";
	private String errCode = "";


	/**
	 * Request and result codes for onActivityResult. The values compared in that switch must stay
	 * distinct, or the switch will not compile. Some of them share numbers with the handler
	 * message codes below (for example 0 and 1), which is harmless because each set is only
	 * compared inside its own switch.
	 */
	public static final int INVOICE_REQUEST_CODE = 0;
	public static final int INVOICE_RESULT_CODE = 1;
	/**
	 * Handler message codes. Together with the literal 8 used for the wallet case, every value in
	 * the handler switch is distinct, so a new message needs an unused number.
	 */
	public static final int REQUEST_PAY_ZHIFUBAO = 1;
	public static final int REQUEST_PAY_STATUS = 2;
	public static final int PARAMS_PAY_WX = 3;
	public static final int API_PAY_WX = 4;// 封装好参数后调支付API
	public static final int REQUEST_PAY_WX = 5;// 调支付结果
	public static final int PARAMS_PAY_BESTPAY = 7;// 获取翼支付参数
	public static final int BESTPAY_REQUEST_CODE = 1000;

	public static final int EXPRESS_REQUEST_CODE = 3;
	public static final int EXPRESS_RESULT_CODE = 4;
	public static final int PAY_REQUEST_CODE = 5;
	public static final int PAY_RESULT_CODE = 6;
	public static final int SAVE_ORDER_SUCCESS = 0;
	public static final int SCROLL_BOTTOM = 6;
	public static final int ADDRESS_LIST_REQUEST_CODE = 7;
	public static final int ADDRESS_LIST_RESULT_CODE = 8;
	public static final int ADDRESS_ADD_REQUEST_CODE = 2;
	public static final int ADDRESS_ADD_RESULT_CODE = 9;
	public static final int VCARD_ADD_RESULT_CODE = 10;
	public static final int CHOOSE_COUPON_RESULT_CODE = 11;
	public static final int CHOOSE_JIFEN_RESULT_CODE = 12;
	public static final int SHIPPING_METHOD_LIST_REQUEST_CODE = 13;
	public static final int STORE_LIST_REQUEST_CODE = 14;
	private static final int DISSMISS_PROGRESSBAR = 1001;
	private static final int GOTO_PAY = 1002;
	/**
	 * The Bestpay client payment call is kept in a field, and bestPayParamsInfo holds the
	 * server-issued parameters. gotoPay reads both after bestPayOrder reports success.
	 */
	private PaymentTask mPaymentTask;
	private BestPayParamsInfo bestPayParamsInfo;
	
	/**
	 * Broadcast action for WeChat payment results. onCreate registers the receiver for it, and
	 * onDestroy must unregister the same receiver.
	 */
	public static final String RECEIVER = "com.ixvenor.OrderDetailActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_order_detail);
		
		// All views must be looked up before the listeners and the order data below touch them.
		scrollView = (ScrollView) findViewById(com.ixvenor.parkson.R.id.scrollview);
		mGoodsListViewForScrollView = (ListViewForScrollView) findViewById(R.id.order_detail_goods);
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		payLayout = (RelativeLayout) findViewById(R.id.pay_layout);
		expressAllRl = (LinearLayout) findViewById(R.id.express_all_rl);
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
		mShouhuoMethodTv = (TextView) findViewById(R.id.songhuo_method_tv);
		mStorePickUpLy = (LinearLayout) findViewById(R.id.store_pickup_layout);
		storeAddressDetailRl = (RelativeLayout) findViewById(R.id.store_address_detail_rl);
		pickUpRl = (RelativeLayout) findViewById(R.id.pickup_rl);
		mStoreAddressNameTv = (TextView) findViewById(R.id.store_address_name_tv);
		mStoreAddressDetailTv = (TextView) findViewById(R.id.store_address_detail_tv);
		pickUpTimeTv = (TextView) findViewById(R.id.pickup_time);
		pickUpTagTv = (TextView) findViewById(R.id.pickup_tag);
		takeDeliveryName = (EditText) findViewById(R.id.take_delivery_name);
		takeDeliveryPhone = (EditText) findViewById(R.id.take_delivery_phone);

		// 收货地址
		mAddressDetailRl = (RelativeLayout) findViewById(R.id.address_detail_rl);
		mAddressRl = (RelativeLayout) findViewById(R.id.address_rl);
		mAddressNameTv = (TextView) findViewById(R.id.address_name_value_tv);
		mAddressDetailTv = (TextView) findViewById(R.id.address_detail_tv);
		mAddressTelTv = (TextView) findViewById(R.id.address_tel_tv);
		mAddNewAddressTv = (TextView) findViewById(R.id.add_new_address_tv);
		mAddressEmptyRl = (RelativeLayout) findViewById(R.id.address_empty_rl);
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
		mJiFenRightRl = (LinearLayout) findViewById(R.id.jifen_right_layout);
		chooseJifenTv = (TextView) findViewById(R.id.choose_jifen_tv);
		rightImageView = (ImageView) findViewById(R.id.right_image);
		mPromotionLy = (LinearLayout) findViewById(R.id.promotion_ly);
		mPromotionListView = (ListViewForScrollView) findViewById(R.id.promotion_listview);
		// 设置标题字体
		mTitleTv.setTypeface(ParksonApplication.typeface);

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
		mShouhuoMethodTv.setOnClickListener(this);
		storeAddressDetailRl.setOnClickListener(this);
		mAddNewAddressTv.setOnClickListener(this);
		// The receiver is registered for the whole life of the activity, so a WeChat result
		// broadcast arriving while this screen exists is turned into a REQUEST_PAY_WX handler
		// message.
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER);
		registerReceiver(receiver, filter);

		// The picker offers date and time wheels with wrap-around scrolling and opens at the
		// current moment. Its choice only fills pickUpTimeTv after the check in onTimeSelect
		// passes.
		pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
		pvTime.setTime(new Date());
		pvTime.setCyclic(true);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {

				// getTempTime produces fixed-width yyyyMMddHHmm digits, so comparing the parsed
				// numbers follows time order. The pick must be strictly after the same minute
				// tomorrow; choosing exactly that minute is rejected with a toast.
				Long time1 = Long.parseLong(getTempTime(date));

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.add(Calendar.DATE, 1);

				Date nextData = calendar.getTime();
				Long time2 = Long.parseLong(getTempTime(nextData));

				if (time1 > time2) {
					pickUpTimeTv.setText(getTime(date));
				} else {
					LogUtil.showTost("自提时间应选择在明天当前时间之后!");
				}
			}
		});

		// 获取订单信息
		mOrderDetailInfo = (OrderDetailInfo) getIntent().getExtras().getSerializable("order_obj");
		// This string is only used as the productInfo parameter of getPromotionInfo.
		storeProductInfoString = getIntent().getExtras().getString("store_product_info");

		// Express delivery (id 1) is always offered, and store pickup (id 2) only when the order
		// allows it. onActivityResult switches the visible sections on these ids, and the chooser
		// may return an updated list.
		shippingMethodList = new ArrayList<ShippingMethod>();
		ShippingMethod method = new ShippingMethod();
		method.setId(1);
		method.setName("快递");
		shippingMethodList.add(method);

		if (mOrderDetailInfo.getCanPickUpInStore()) {
			ShippingMethod method1 = new ShippingMethod();
			method1.setId(2);
			method1.setName("自提");
			shippingMethodList.add(method1);
		}

		// 重新装配商品数据
		if (mOrderDetailInfo.getData() != null && mOrderDetailInfo.getData().size() > 0) {
			// The trailing comma is trimmed with substring. This happens only inside the non-empty
			// guard, because trimming an empty string with substring(0, -1) would throw.
			productIds = "";
			productQuantities = "";
			for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
				productIds += mOrderDetailInfo.getData().get(i).getProductId() + ",";
				productQuantities += mOrderDetailInfo.getData().get(i).getNum() + ",";
			}
			productIds = productIds.substring(0, productIds.length() - 1);
			productQuantities = productQuantities.substring(0, productQuantities.length() - 1);
		}
		// 商品数据
		if (mOrderDetailInfo != null && mOrderDetailInfo.getData().size() > 0) {
			// The goods adapter is built in "exchange" mode over the order items.
			mOrderDetailGoodsAdapter = new OrderDetailGoodsAdapter(context, mOrderDetailInfo.getData(), "exchange");
			mGoodsListViewForScrollView.setAdapter(mOrderDetailGoodsAdapter);
		}
		// 积分
		mPointsTv.setText("0");
		// Shows the money equivalent of all available points, worth × available points. For
		// example, 500 points at 0.01 each display as 5.00.
		double JifenMoney = mOrderDetailInfo.getCurrentPoint().getWorth() * mOrderDetailInfo.getCurrentPoint().getAvailablePoints();
		mJifenMoneyTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(JifenMoney));
		
		// Points can only be ticked when the order reports a positive worthAmt. getExpressList
		// repeats this check after its response.
		if(mOrderDetailInfo.getCurrentPoint().getWorthAmt()>0){
			mJifenCheckBox.setEnabled(true);
		}else{
			mJifenCheckBox.setEnabled(false);
		}
		mUseMoneyTv.setText("0");
		// 收货地址
		if (mOrderDetailInfo != null && mOrderDetailInfo.getReceiverList().size() > 0) {
			mAddressRl.setVisibility(View.VISIBLE);
			mAddressEmptyRl.setVisibility(View.GONE);
			receiverId = mOrderDetailInfo.getReceiverList().get(0).getId();
			mAddressNameTv.setText(mOrderDetailInfo.getReceiverList().get(0).getConsignee());
			mAddressDetailTv.setText("收货地址: " + mOrderDetailInfo.getReceiverList().get(0).getArea()
					+ mOrderDetailInfo.getReceiverList().get(0).getAddress());
			mAddressTelTv.setText("联系方式: " + mOrderDetailInfo.getReceiverList().get(0).getPhone());
		} else {
			mAddressRl.setVisibility(View.GONE);
			mAddressEmptyRl.setVisibility(View.VISIBLE);
		}

		if (!HelpUtil.isEmpty(mOrderDetailInfo.getStorePickUpDateTip())) {
			pickUpTagTv.setVisibility(View.VISIBLE);
			pickUpTagTv.setText(mOrderDetailInfo.getStorePickUpDateTip());
		} else {
			pickUpTagTv.setVisibility(View.GONE);
		}

		// 是否显示隐私条款
		// 是否显示V卡
		if (mOrderDetailInfo != null) {
			if (mOrderDetailInfo.isPrivacyPolicy()) {
				mPolicyLayout.setVisibility(View.GONE);
			} else {
				mPolicyLayout.setVisibility(View.GONE);
			}

			if (mOrderDetailInfo.getCanVcardPay()) {
				mVKaLayout.setVisibility(View.VISIBLE);
			} else {
				mVKaLayout.setVisibility(View.GONE);
			}
		}

		// The detailed points row stays hidden and the "choose points" text is shown until
		// AddJiFenActivity returns a non-zero amount.
		mJiFenRightRl.setVisibility(View.GONE);
		chooseJifenTv.setVisibility(View.VISIBLE);
		// 获取快递信息
		getExpressList();

		// getExpressList only starts a request. mExpressItemInfo and the first totals are filled
		// when it answers, and until then saveOrder refuses with "请选择快递方式".
		payFlg = 1;
	}

	@Override
	public void onClick(View v) {
		// One intent variable is shared by every case, and each case that navigates builds its own
		// target.
		Intent intent = null;
		switch (v.getId()) {
		// 返回
		case R.id.back_rl:
			finish();
			break;
		case R.id.next_btn:
			// 如果是V卡支付需要验证金额
			if (isVpay) {
				// The V card text is the amount returned by AddVcardActivity, and it must parse as
				// a number. For example, a card amount of 50.00 against a vcardOrderTotal of 80.00
				// stops here with "V卡金额不足!".
				String tempVcard = mVCardTv.getText().toString();
				String tempTotal = HelpUtil.convert2dot(vcardOrderTotal);
				if (HelpUtil.isEmpty(tempVcard)) {
					LogUtil.showTost("请添加V卡");
					return;
				} else if (Double.parseDouble(tempVcard) < Double.parseDouble(tempTotal)) {
					LogUtil.showTost("V卡金额不足!");
					return;
				}
			}

			// The lists are rebuilt from the order items just before saving. This step assumes at
			// least one item, because an empty list would make substring(0, -1) throw.
			productIds = "";
			productQuantities = "";
			for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
				productIds += mOrderDetailInfo.getData().get(i).getProductId() + ",";
				productQuantities += mOrderDetailInfo.getData().get(i).getNum() + ",";
			}
			productIds = productIds.substring(0, productIds.length() - 1);
			productQuantities = productQuantities.substring(0, productQuantities.length() - 1);

			String mInvoiceContent = mOrderInvoiceTv.getText().toString();
			// The shipping text is empty until the shipping chooser returns. Store pickup
			// additionally needs a store, a pickup time, a name and a phone number in a valid
			// mobile format.
			String shippingMethod = mShouhuoMethodTv.getText().toString();
			if (shippingMethod.equals("")) {
				LogUtil.showTost("请选择送货方式");
				return;
			} else if (shippingMethod.equals("自提")) {
				if (storeId == 0) {
					LogUtil.showTost("请选择自提门店");
					return;
				}

				if (pickUpTimeTv.getText().equals("")) {
					LogUtil.showToast("请选择自提时间");
					return;
				}
				if (HelpUtil.isEmpty(takeDeliveryName.getText().toString())) {
					LogUtil.showToast("请填写收货人姓名");
					return;
				}
				if (HelpUtil.isEmpty(takeDeliveryPhone.getText().toString())) {
					LogUtil.showToast("请填写收货人手机号");
					return;
				}
				if (!HelpUtil.isMobile(takeDeliveryPhone.getText().toString())) {
					LogUtil.showToast("手机号格式不正确");
					return;
				}
			}
			// When the invoice checkbox is on, invoice text must already be filled in through
			// OrderInvoiceActivity.
			if (isInvoice && mInvoiceContent.isEmpty()) {
				LogUtil.showTost("请填写发票详情");
				return;
			}

			// The argument becomes the vcardPay request field. A WeChat choice also requires the
			// WeChat app to be installed before the order is saved.
			if (isVpay) {
				saveOrder("true");
			} else {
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
		// 编辑收货
		case R.id.address_detail_rl:
			// The chosen address comes back under ADDRESS_LIST_REQUEST_CODE and replaces
			// receiverId and the address text.
			intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("address_from", "OrderDetailActivity");
			startActivityForResult(intent, ADDRESS_LIST_REQUEST_CODE);
			break;
		// 地址为空时点击添加新地址进入收货地址添加页面
		case R.id.add_new_address_tv:
			intent = new Intent(this, AddAddressActivity.class);
			intent.putExtra("address_add_new", "OrderDetailActivity");
			startActivityForResult(intent, ADDRESS_ADD_REQUEST_CODE);
			break;
		// 积分选择
		case R.id.item_select_jifen:
			// Toggling points recomputes goodsTotalPrice. If nothing is left to pay, the coupon
			// row is locked. The coupon checkbox stays clickable only when a coupon is already
			// chosen, so it can still be unticked.
			isJFpay = mJifenCheckBox.isChecked();
			getOrderMoney();
			if (goodsTotalPrice <= 0) {
				// 检查优惠券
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

			break;
		// 选择积分
		case R.id.right_image:
			// AddJiFenActivity receives the available points, worth and worthAmt. This entry and
			// jifen_right_layout pass the currently shown points, while choose_jifen_tv starts
			// from "0".
			intent = new Intent(this, AddJiFenActivity.class);
			intent.putExtra("jifen_points", mOrderDetailInfo.getCurrentPoint().getAvailablePoints());
			intent.putExtra("jifen_worth", mOrderDetailInfo.getCurrentPoint().getWorth());
			intent.putExtra("jifen_worthAmt", mOrderDetailInfo.getCurrentPoint().getWorthAmt());
			intent.putExtra("jifen_use_points", mPointsTv.getText().toString().trim());
			startActivityForResult(intent, CHOOSE_JIFEN_RESULT_CODE);
			break;
		case R.id.choose_jifen_tv:
			intent = new Intent(this, AddJiFenActivity.class);
			intent.putExtra("jifen_points", mOrderDetailInfo.getCurrentPoint().getAvailablePoints());
			intent.putExtra("jifen_worth", mOrderDetailInfo.getCurrentPoint().getWorth());
			intent.putExtra("jifen_worthAmt", mOrderDetailInfo.getCurrentPoint().getWorthAmt());
			intent.putExtra("jifen_use_points", "0");
			startActivityForResult(intent, CHOOSE_JIFEN_RESULT_CODE);
			break;
		case R.id.jifen_right_layout:
			intent = new Intent(this, AddJiFenActivity.class);
			intent.putExtra("jifen_points", mOrderDetailInfo.getCurrentPoint().getAvailablePoints());
			intent.putExtra("jifen_worth", mOrderDetailInfo.getCurrentPoint().getWorth());
			intent.putExtra("jifen_worthAmt", mOrderDetailInfo.getCurrentPoint().getWorthAmt());
			intent.putExtra("jifen_use_points", mPointsTv.getText().toString().trim());
			startActivityForResult(intent, CHOOSE_JIFEN_RESULT_CODE);
			break;
		case R.id.item_select_coupon:
			// This mirrors the points checkbox. When the coupon leaves nothing to pay and points
			// are not in use, every points control is made unclickable. Any amount above zero
			// unlocks them again.
			isChooseCoupon = mCouponCheckBox.isChecked();
			getOrderMoney();
			if (goodsTotalPrice <= 0) {
				// 检查积分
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
		// 选择优惠券
		case R.id.choose_coupon_tv:
			// The coupon chooser receives the whole order. Its result arrives under
			// CHOOSE_COUPON_RESULT_CODE together with the static couponList.
			intent = new Intent(this, ChooseCouponActivity.class);
			intent.putExtra("choose_coupon", mOrderDetailInfo);
			startActivityForResult(intent, CHOOSE_COUPON_RESULT_CODE);
			break;
		case R.id.item_select_vpay:
			// Ticking the V card box fixes the payment label to "V卡支付" and locks the payment
			// chooser. Unticking clears the label, so a payment method must be chosen again.
			isVpay = mVpayCheckBox.isChecked();
			if (mVpayCheckBox.isChecked()) {
				mPayMethodTv.setText("V卡支付");
				mPayMethodTv.setClickable(false);
			} else {
				mPayMethodTv.setText("");
				mPayMethodTv.setClickable(true);
			}

			getOrderMoney();
			break;
		case R.id.v_card_tv:
			intent = new Intent(this, AddVcardActivity.class);
			Bundle bundle = new Bundle();
			// The card chooser receives the current payable total and the cards already added, so
			// it can show them again.
			bundle.putString("order_total_price", HelpUtil.convert2dot(orderTotalPrice));
			bundle.putParcelableArrayList("add_V_card_list", vCardList);
			intent.putExtras(bundle);
			startActivityForResult(intent, VCARD_ADD_RESULT_CODE);
			break;
		case R.id.pay_method_tv:
			intent = new Intent(this, PayMethodActivity.class);
			intent.putExtra("pay_name", PayMethod);
			intent.putExtra("pay_obj", mOrderDetailInfo);
			startActivityForResult(intent, PAY_REQUEST_CODE);
			break;
		case R.id.express_ly:
			// The express chooser receives the current company name, the free-shipping limit and
			// the product lists. Its result lands under EXPRESS_REQUEST_CODE.
			String expressName = mExpressNameTv.getText().toString();
			intent = new Intent(this, JiFenExpressActivity.class);
			intent.putExtra("express_name", expressName);
			intent.putExtra("express_limit", HelpUtil.convert2dot(mOrderDetailInfo.getFreeShippingLimit()));
			intent.putExtra("express_productIds", productIds);
			intent.putExtra("express_quantities", productQuantities);
			startActivityForResult(intent, EXPRESS_REQUEST_CODE);
			break;
		case R.id.item_select_invoice:
			// The checkbox only flips the flag. The invoice content itself is entered through
			// order_invoice_tv.
			isInvoice = mInvoiceCheckBox.isChecked();
			break;
		case R.id.order_invoice_tv:
			intent = new Intent(this, OrderInvoiceActivity.class);
			// The invoice screen opens pre-filled with the last header, content and personal flag.
			intent.putExtra("for_result_isPersonal", isPersonal);
			intent.putExtra("for_result_title", invoiceHeader);
			intent.putExtra("for_result_content", invoiceContent);
			startActivityForResult(intent, INVOICE_REQUEST_CODE);
			break;
		case R.id.item_select_policy:
			isPolicy = mPolicyCheckBox.isChecked();
			break;
		case R.id.tv_look_policy:
			intent = new Intent(this, HtmlWebViewActivity.class);
			intent.putExtra("html_string", mOrderDetailInfo.getPrivacyPolicy());
			intent.putExtra("html_title", "隐私条款");
			startActivity(intent);
			break;
		case R.id.store_address_detail_rl:
			intent = new Intent(this, StoreList2Activity.class);
			// The store list is passed as Serializable. STORE_LIST_REQUEST_CODE brings back both
			// the chosen store and the list.
			intent.putExtra("store_list", (Serializable) mOrderDetailInfo.getStoreList());
			startActivityForResult(intent, STORE_LIST_REQUEST_CODE);
			break;
		case R.id.pickup_rl:
			pvTime.show();
			break;
		case R.id.songhuo_method_tv:
			intent = new Intent(this, PointsShippingMethodActivity.class);
			// The shipping chooser gets the current method list. Its result is matched by id, 1
			// for express and 2 for pickup.
			intent.putExtra("shipping_method_list", (Serializable) shippingMethodList);
			startActivityForResult(intent, SHIPPING_METHOD_LIST_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 发票
		case INVOICE_REQUEST_CODE:
			if (resultCode == INVOICE_RESULT_CODE) {
				// Texts longer than 10 characters are shortened to the first 4, "****" and the
				// last 4. For example, "ABCDEFGHIJKL" shows as "ABCD****IJKL", while a
				// 10-character text is shown whole.
				isPersonal = data.getExtras().getBoolean("for_result_isPersonal", false);
				invoiceHeader = data.getExtras().getString("for_result_title", "");
				invoiceContent = data.getExtras().getString("for_result_content", "");

				String headerString = invoiceHeader;
				if (invoiceHeader.length() > 10) {
					headerString = invoiceHeader.substring(0, 4) + "****"
							+ invoiceHeader.substring(invoiceHeader.length() - 4, invoiceHeader.length());
				}
				String invoicecontentString = invoiceContent;
				if (invoiceContent.length() > 10) {
					invoicecontentString = invoiceContent.substring(0, 4) + "****"
							+ invoiceContent.substring(invoiceContent.length() - 4, invoiceContent.length());
				}
				String contentString = headerString + "\n" + invoicecontentString;

				// Receiving an invoice result ticks the invoice box, so saveOrder sends this
				// header and content.
				mInvoiceCheckBox.setChecked(true);
				isInvoice = true;
				mOrderInvoiceTv.setText(contentString);

			}
			break;
		// 添加新地址后点后跳回的页面
		case ADDRESS_ADD_REQUEST_CODE:
			if (resultCode == ADDRESS_ADD_RESULT_CODE) {
				// A new address updates receiverId and the address text. A null result brings back
				// the empty-address layout instead.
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
		// 修改了快递方式
		case EXPRESS_REQUEST_CODE:
			if (resultCode == EXPRESS_RESULT_CODE) {
				// The express result must contain "express_obj". getOrderMoney then re-reads its
				// freight.
				mExpressItemInfo = (ExpressItemInfo) data.getExtras().getSerializable("express_obj");
				mExpressNameTv.setText(mExpressItemInfo.getDeliveryCorpName());
				// 操作金额
				getOrderMoney();
			}
			break;
		// 选了支付方式跳回
		case PAY_REQUEST_CODE:
			if (resultCode == PAY_RESULT_CODE) {
				// The payment name drives routing in saveOrder, and pay_id is sent as
				// paymentMethodId.
				PayMethod = data.getExtras().getString("pay_name", "");
				paymentMethodId = data.getExtras().getString("pay_id", "");
				mPayMethodTv.setText(PayMethod);
			}
			break;
		// 编辑收货地址跳回
		case ADDRESS_LIST_REQUEST_CODE:
			if (resultCode == ADDRESS_LIST_RESULT_CODE) {
				// A null address here keeps the previous receiver.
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
		// 获取实体卡信息
		case VCARD_ADD_RESULT_CODE:
			if (resultCode == VCARD_ADD_RESULT_CODE) {
				Bundle bundle = data.getExtras();
				// vCardPrice is shown as returned. The numbers and passwords of all cards are
				// joined in the same order; for example, cards A and B give "A,B".
				vCardPrice = bundle.getString("add_V_card", "");
				vCardList = bundle.getParcelableArrayList("add_V_card_list");
				mVCardTv.setText(vCardPrice);
				if (vCardList != null && vCardList.size() > 0) {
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
					// A non-empty card list switches V card payment on, which also fixes the
					// payment label, before the totals are recomputed.
					mVpayCheckBox.setChecked(true);
					isVpay = true;
					if (mVpayCheckBox.isChecked()) {
						mPayMethodTv.setText("V卡支付");
						mPayMethodTv.setClickable(false);
					} else {
						mPayMethodTv.setText("");
						mPayMethodTv.setClickable(true);
					}
					// The amount flag is shown once the returned amount parses as zero or more, so
					// the amount must be numeric text here.
					if (Double.parseDouble(vCardPrice) >= 0) {
						vcardMoneyFlg.setVisibility(View.VISIBLE);
					}

					// 操作金额
					getOrderMoney();
				} else {
					// An empty card list clears the amount text, so getOrderMoney subtracts
					// nothing for the V card.
					vcardMoneyFlg.setVisibility(View.GONE);
					mVCardTv.setText("");
					getOrderMoney();
				}

			}
			break;
		// 选择优惠券页面返回
		case CHOOSE_COUPON_RESULT_CODE:
			if (resultCode == CHOOSE_COUPON_RESULT_CODE) {
				// The static couponList is copied back into the order before the amount is read.
				mOrderDetailInfo.setCouponList(couponList);
				Bundle bundle = data.getExtras();
				String couponPrice = bundle.getString("choose_coupon_back", "");
				couponId = bundle.getString("choose_coupon_id", "");
				// chooseCouponTv shows a label, while chooseCouponTv2 keeps the bare amount that
				// getOrderMoney parses. Both must stay in step.
				chooseCouponTv.setText("代金券:" + HelpUtil.convert2dot(couponPrice) + "元");
				chooseCouponTv2.setText(HelpUtil.convert2dot(couponPrice));
				mCouponCheckBox.setChecked(true);
				isChooseCoupon = true;
				// 操作金额
				getOrderMoney();
				if (goodsTotalPrice <= 0) {
					// 检查积分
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
			break;
		// 添加积分页面返回
		case CHOOSE_JIFEN_RESULT_CODE:
			if (resultCode == CHOOSE_JIFEN_RESULT_CODE) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The returned points must parse as a number, because Double.valueOf throws on
					// empty text. For example, 300 points at worth 0.01 set JFmoney to 3.00.
					String points = bundle.getString("jifen_use_points", "");
					mPointsTv.setText(points);
					double JifenMoney = mOrderDetailInfo.getCurrentPoint().getWorth() * Double.valueOf(points);
					JFmoney = JifenMoney;
					mUseMoneyTv.setText(HelpUtil.convert2dot(JFmoney));
					// The detailed points row replaces the choose text only for a non-empty,
					// non-zero amount.
					if (!HelpUtil.isEmpty(points) && !points.equals("0")) {
						mJiFenRightRl.setVisibility(View.VISIBLE);
						chooseJifenTv.setVisibility(View.GONE);
					}

					// Returning from the points screen always ticks the points box. The coupon
					// locks then follow the same rule as the points checkbox click.
					mJifenCheckBox.setChecked(true);
					isJFpay = true;
					// 操作金额
					getOrderMoney();
					if (goodsTotalPrice <= 0) {
						// 检查优惠券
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
			}
			break;
		case SHIPPING_METHOD_LIST_REQUEST_CODE:
			if (resultCode == SHIPPING_METHOD_LIST_REQUEST_CODE) {
				// Id 1 shows the address and express sections and sets isPickUp to "false". Id 2
				// shows the store-pickup block and sets it to "true". Any other id changes only
				// the label.
				shippingMethod = (ShippingMethod) data.getExtras().getSerializable("shipping_method_obj");
				shippingMethodList = (List<ShippingMethod>) data.getExtras().getSerializable("shipping_method_list");
				if (shippingMethod != null) {
					mShouhuoMethodTv.setText(shippingMethod.getName());
					if (shippingMethod.getId() == 1) {
						isPickUp = "false";
						mStorePickUpLy.setVisibility(View.GONE);
						mAddressDetailRl.setVisibility(View.VISIBLE);
						expressAllRl.setVisibility(View.VISIBLE);
					} else if (shippingMethod.getId() == 2) {
						isPickUp = "true";
						mStorePickUpLy.setVisibility(View.VISIBLE);
						mAddressDetailRl.setVisibility(View.GONE);
						expressAllRl.setVisibility(View.GONE);
					}
					// 费用计算
					getOrderMoney();
				}

			}
			break;

		case STORE_LIST_REQUEST_CODE:
			if (resultCode == STORE_LIST_REQUEST_CODE) {
				// The returned store list is written back into the order, so the next time the
				// chooser opens it gets this list. A null store keeps the previous storeId.
				mPickUpItemInfo = (PickUpStore) data.getExtras().getSerializable("store_obj");
				List<PickUpStore> storeList = (List<PickUpStore>) data.getExtras().getSerializable("store_list");
				mOrderDetailInfo.setStoreList(storeList);
				if (mPickUpItemInfo != null) {
					storeId = mPickUpItemInfo.getId();
					mStoreAddressNameTv.setVisibility(View.VISIBLE);
					mStoreAddressDetailTv.setVisibility(View.VISIBLE);
					mStoreAddressNameTv.setText(mPickUpItemInfo.getName());
					mStoreAddressDetailTv.setText(mPickUpItemInfo.getAddress());
				}

			}
			break;
		case BESTPAY_REQUEST_CODE:
			// Bestpay reports through this result. The bean from saveOrder decides which order
			// list opens, and nothing navigates while bean or its value is null.
			if (data != null) {
				String resMsg = data.getStringExtra("result");
				LogUtil.showTost(resMsg);

				// 处理跳转
				if (bean != null && bean.getValue() != null) {
					if (bean.getValue().isVcardOrder()) {
						Intent intent = new Intent(this, VCardOrderListActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(this, OrderListActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获得所有的费用
	 */
	private void getOrderMoney() {
		// The points total is rebuilt from scratch as the sum of exchangePoint × num. The cast to
		// long before multiplying keeps large products from overflowing int. For example, 1500×2 +
		// 800×1 = 3800.
		totalPoints = 0;
		double pointsPrice = 0;
		for (int i = 0; i < mOrderDetailInfo.getData().size(); i++) {
			totalPoints = totalPoints + (long) mOrderDetailInfo.getData().get(i).getExchangePoint()
					* mOrderDetailInfo.getData().get(i).getNum();
		}
		// 是否是会员卡
		if (mGoodsDetailInfo != null) {
			if (mGoodsDetailInfo.isVipCard()) {
				double temp = pointsPrice * Double.parseDouble(mGoodsDetailInfo.getFee());
				mShouxufeiTv.setText(HelpUtil.convert2dot(temp));
			}
		}
		// The points deduction never takes the amount below zero. When JFmoney covers the amount,
		// the result is 0.
		double orderMoney = pointsPrice;
		// 积分优惠
		if (isJFpay) {
			if (JFmoney >= pointsPrice) {
				orderMoney = 0;
			} else {
				orderMoney = pointsPrice - JFmoney;
			}
		} else {
			orderMoney = pointsPrice;
		}

		// 优惠券优惠
		if (isChooseCoupon) {
			String tempCoupon = chooseCouponTv2.getText().toString();
			if (!tempCoupon.isEmpty()) {
				if (orderMoney >= Double.parseDouble(tempCoupon)) {
					orderMoney = orderMoney - Double.parseDouble(tempCoupon);
				} else {
					orderMoney = 0;
				}
			}
		}
		// The value stored here excludes shipping and fee. It is what the discount handlers test
		// against zero.
		goodsTotalPrice = orderMoney;
		// 加快递费
		String shippingMethod = mShouhuoMethodTv.getText().toString();
		if (shippingMethod.equals("快递")) {
			if (mExpressItemInfo != null) {
				ExpressMoney = Double.parseDouble(mExpressItemInfo.getFreight());
			} else {
				ExpressMoney = 0;
			}
		} else {
			ExpressMoney = 0;
		}
		// 加手续费
		if (mGoodsDetailInfo != null) {
			if (mGoodsDetailInfo.isVipCard()) {
				String tempShouxu = mShouxufeiTv.getText().toString();
				if (!tempShouxu.isEmpty()) {
					orderMoney = orderMoney + Double.parseDouble(tempShouxu);
				}
			}
		}
		// V卡支付
		if (orderMoney < 0) {
			orderTotalPrice = "0";
		} else {
			orderTotalPrice = HelpUtil.convert2dot(ExpressMoney + orderMoney);
		}
		// vcardOrderTotal is captured before the V card deduction. This keeps the amount the card
		// must cover, while orderTotalPrice keeps only what is left after the card.
		vcardOrderTotal = Double.parseDouble(orderTotalPrice);
		// While V card payment is on, the card amount text is subtracted. A negative result
		// becomes "0" just below.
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

		// 订单金额
		double mPriceMoney = orderMoney + ExpressMoney;
		// The express price label always shows the ExpressMoney just computed, which is 0 for
		// pickup.
		mExpressPriceTv.setText(getResources().getString(R.string.price_tag)
				+ HelpUtil.convert2dot(ExpressMoney));
		if (mExpressItemInfo != null && !HelpUtil.isEmpty(mExpressItemInfo.getDeliveryCorpName())) {
			mExpressNameTv.setText(mExpressItemInfo.getDeliveryCorpName());
		}

		// 判断配送方式的费用
		String shippingMethod1 = mShouhuoMethodTv.getText().toString();
		// The order's extra amount must be numeric text. When nothing else remains to pay, the
		// payable total becomes this extra amount.
		double extraAmount = Double.parseDouble(mOrderDetailInfo.getExtraAmount());

		if (Double.parseDouble(orderTotalPrice) <= 0) {
			orderTotalPrice = HelpUtil.convert2dot(extraAmount);
		}

		// The total label shows points alone when no money is due, otherwise points, "+", the
		// price tag and the money. For example, 3800 points with freight 10 and extra 0 show
		// 3800+<price tag>10.00, and pickup with extra 0 shows just 3800.
		if (shippingMethod1.equals("快递")) {
			if (ExpressMoney != 0) {
				if (extraAmount == 0) {
					mOrderMoneyTv.setText(String.valueOf(totalPoints) + "+" + getResources().getString(R.string.price_tag)
							+ HelpUtil.convert2dot(ExpressMoney + extraAmount));
				} else {
					mOrderMoneyTv.setText(String.valueOf(totalPoints) + "+" + getResources().getString(R.string.price_tag)
							+ HelpUtil.convert2dot(ExpressMoney + extraAmount));
				}
			} else {
				if (extraAmount == 0) {
					mOrderMoneyTv.setText(String.valueOf(totalPoints));
				} else {
					mOrderMoneyTv.setText(String.valueOf(totalPoints) + "+" + getResources().getString(R.string.price_tag)
							+ HelpUtil.convert2dot(extraAmount));
				}
			}
			
		} else {
			if (extraAmount == 0) {
				mOrderMoneyTv.setText(String.valueOf(totalPoints));
			} else {
				mOrderMoneyTv.setText(String.valueOf(totalPoints) + "+" + getResources().getString(R.string.price_tag)
						+ HelpUtil.convert2dot(extraAmount));
			}
		}
	}

	/**
	 * 提交订单
	 */
	private void saveOrder(String isVcard) {
		// The analytics event is recorded before any check, so it is counted even when the save
		// stops early.
		StatService.onEvent(context, "GenerateOrder", "生成订单", 1);
		// A delivery company is required even for store pickup, because its shipping method id is
		// always sent.
		if (mExpressItemInfo == null) {
			LogUtil.showTost("请选择快递方式");
			return;
		}
		if (HttpUtil.haveInternet(context)) {
			// The map and requestParams must carry the same keys and values. The sign is computed
			// from the map only, so any field added to one must be added to the other.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			map.put("canPickUpInStore", isPickUp);
			map.put("receiverId", String.valueOf(receiverId));
			map.put("shippingMethodId", String.valueOf(mExpressItemInfo.getShippingMethodId()));
			map.put("storeId", String.valueOf(storeId));
			map.put("pickUpDate", pickUpTimeTv.getText().toString());
			map.put("pickUpUserName", takeDeliveryName.getText().toString());
			map.put("pickUpMobile", takeDeliveryPhone.getText().toString());
			map.put("paymentMethodId", paymentMethodId);
			map.put("invoiceHeader", isInvoice ? invoiceHeader : "");
			map.put("invoiceContent", isInvoice ? invoiceContent : "");
			map.put("productIds", productIds);
			map.put("productQuantities", productQuantities);
			map.put("checkCart", String.valueOf(mOrderDetailInfo.isCheckCart()));
			map.put("vcardNos", isVpay ? vcardNos : "");
			map.put("vcardPasswords", isVpay ? vcardPasswords : "");
			map.put("vcardPay", isVcard);

			RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("canPickUpInStore", isPickUp);
			requestParams.put("receiverId", String.valueOf(receiverId));
			requestParams.put("shippingMethodId", String.valueOf(mExpressItemInfo.getShippingMethodId()));
			requestParams.put("storeId", String.valueOf(storeId));
			requestParams.put("pickUpDate", pickUpTimeTv.getText().toString());
			requestParams.put("pickUpUserName", takeDeliveryName.getText().toString());
			requestParams.put("pickUpMobile", takeDeliveryPhone.getText().toString());
			requestParams.put("paymentMethodId", paymentMethodId);
			requestParams.put("invoiceHeader", isInvoice ? invoiceHeader : "");
			requestParams.put("invoiceContent", isInvoice ? invoiceContent : "");
			requestParams.put("productIds", productIds);
			requestParams.put("productQuantities", productQuantities);
			requestParams.put("checkCart", String.valueOf(mOrderDetailInfo.isCheckCart()));
			requestParams.put("vcardNos", isVpay ? vcardNos : "");
			requestParams.put("vcardPasswords", isVpay ? vcardPasswords : "");
			requestParams.put("vcardPay", isVcard);
			requestParams.put("sign", SignatureUtil.getSign(map));

			// 加入token字段
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			// The progress dialog is dismissed in both callbacks. onSuccess also dismisses it when
			// parsing throws.
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/member/order/savePointOrder.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									// bean is kept in a field because the payment result paths
									// later read isVcardOrder from it.
									bean = GsonUtil.changeGsonToBean(content, OrderCompleteBean.class);
									// Status 0 is success. Status 1 shows the server's message,
									// and status 2 shows the token message.
									if (bean.getStatus() == 0) {
										orderSn = bean.getValue().getOrderSn();
										// 生成订单成功
										LogUtil.showTost("订单创建成功");

										// A V card order needs no further payment and goes
										// straight to the matching order list.
										if (isVpay) {
											if (bean.getValue().isVcardOrder()) {
												Intent intent = new Intent(PointsOrderDetailActivity.this,
														VCardOrderListActivity.class);
												startActivity(intent);
												finish();
											} else {
												Intent intent = new Intent(PointsOrderDetailActivity.this,
														OrderListActivity.class);
												startActivity(intent);
												finish();
											}
										} else {
											// A total of exactly "0" means discounts covered
											// everything, so payment is skipped and the order list
											// opens.
											if (orderTotalPrice.equals("0")) {
												// 使用积分优惠券后费用为0
												Intent intent = new Intent(PointsOrderDetailActivity.this,
														OrderListActivity.class);
												startActivity(intent);
												LogUtil.showTost("支付成功");
												finish();
											} else {
												// The route depends on substring matches in the
												// payment name, and each route continues in the
												// handler. If no name matches, no payment starts and
												// the screen stays open.
												if (PayMethod != null && PayMethod.contains("支付宝")) {
													// 支付宝支付
													handler.obtainMessage(SAVE_ORDER_SUCCESS).sendToTarget();
												} else if (PayMethod != null && PayMethod.contains("微信")) {
													// 微信支付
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
										LogUtil.showTost(bean.getMessage());
									} else if (bean.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
								// Any exception while reading the response only closes the dialog,
								// and the user gets no message.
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
	 * 
	 * @param sn
	 */
	private void getAliPayParams(String sn) {
		// The same signed pattern as saveOrder, with userId and sn. On success, value.params is
		// stored, and REQUEST_PAY_ZHIFUBAO opens the Alipay client.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			map.put("sn", sn);
			RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("sn", sn);
			requestParams.put("sign", SignatureUtil.getSign(map));

			// 加入token字段
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/payment/alipay/request.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									BaseModel baseModel = gson.fromJson(content, BaseModel.class);
									if (baseModel.getStatus() == 0) {
										JSONObject obj = new JSONObject(content);
										// The params string is read with JSONObject from the raw
										// content rather than from BaseModel.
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
					});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}

	/**
	 * 获取微信支付参数
	 * 
	 * @param sn
	 */
	private void getWxPayParams(String sn) {
		// This requests WeChat parameters for orderSn. On success, mWxPayInfo and mWXpackageValue
		// must both be set before API_PAY_WX reads them.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			map.put("sn", sn);
			RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("sn", sn);
			requestParams.put("sign", SignatureUtil.getSign(map));

			// 加入token字段
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/payment/wxpay/request.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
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
										// "package" is a Java keyword and cannot be a plain field
										// name, and this value is read directly from the JSON path
										// value.params.package.
										mWXpackageValue = obj.getJSONObject("value").getJSONObject("params")
												.getString("package");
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
	 * 获取翼支付参数
	 * 
	 * @param sn
	 */
	private void getBestPayParams(String sn) {
		// Requests Bestpay parameters for orderSn. On success it builds mModel with setBestpay and
		// then places the order with bestPayOrder, in that order, because bestPayOrder reads
		// mModel.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			map.put("sn", sn);
			RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("sn", sn);
			requestParams.put("sign", SignatureUtil.getSign(map));

			// 加入token字段
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/payment/bestpay/request.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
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
	 * 根据回调获取支付宝返回来的支付状态
	 * 
	 * @param payResult
	 */
	private void getPayStatus(PayStatusInfo payResult) {
		// Reports the Alipay client result for orderSn. Status 0 and 1 both open the order list
		// matching bean, but only 0 shows "支付成功". bean must already be set by saveOrder.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("memo", "");
			map.put("sn", orderSn);
			map.put("resultStatus", payResult.getResultStatus());
			map.put("result", payResult.getResultObjString());

			RequestParams requestParams = new RequestParams();
			requestParams.put("memo", "");
			requestParams.put("sn", orderSn);
			requestParams.put("resultStatus", payResult.getResultStatus());
			requestParams.put("result", payResult.getResultObjString());
			requestParams.put("sign", SignatureUtil.getSign(map));

			// 加入token字段
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/payment/alipay/notify.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									BaseModel baseModel = gson.fromJson(content, BaseModel.class);
									if (baseModel.getStatus() == 0) {
										if (bean.getValue().isVcardOrder()) {
											Intent intent = new Intent(PointsOrderDetailActivity.this,
													VCardOrderListActivity.class);
											startActivity(intent);
											LogUtil.showTost("支付成功");
											finish();
										} else {
											Intent intent = new Intent(PointsOrderDetailActivity.this,
													OrderListActivity.class);
											startActivity(intent);
											LogUtil.showTost("支付成功");
											finish();
										}

									} else if (baseModel.getStatus() == 1) {
										if (bean.getValue().isVcardOrder()) {
											Intent intent = new Intent(PointsOrderDetailActivity.this,
													VCardOrderListActivity.class);
											startActivity(intent);
											finish();
										} else {
											Intent intent = new Intent(PointsOrderDetailActivity.this,
													OrderListActivity.class);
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
	 * 根据回调获取微信返回来的支付状态
	 * 
	 * @param payResult
	 */
	private void getWXPayStatus(PayStatusInfo payResult) {
		// Sends the same fields and the same follow-up navigation as getPayStatus, posting to the
		// same notify endpoint.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("memo", "");
			map.put("sn", orderSn);
			map.put("resultStatus", payResult.getResultStatus());
			map.put("result", payResult.getResultObjString());

			RequestParams requestParams = new RequestParams();
			requestParams.put("memo", "");
			requestParams.put("sn", orderSn);
			requestParams.put("resultStatus", payResult.getResultStatus());
			requestParams.put("result", payResult.getResultObjString());
			requestParams.put("sign", SignatureUtil.getSign(map));

			// 加入token字段
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/payment/alipay/notify.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									BaseModel baseModel = gson.fromJson(content, BaseModel.class);
									if (baseModel.getStatus() == 0) {
										if (bean.getValue().isVcardOrder()) {
											Intent intent = new Intent(PointsOrderDetailActivity.this,
													VCardOrderListActivity.class);
											startActivity(intent);
											LogUtil.showTost("支付成功");
											finish();
										} else {
											Intent intent = new Intent(PointsOrderDetailActivity.this,
													OrderListActivity.class);
											startActivity(intent);
											LogUtil.showTost("支付成功");
											finish();
										}

									} else if (baseModel.getStatus() == 1) {
										if (bean.getValue().isVcardOrder()) {
											Intent intent = new Intent(PointsOrderDetailActivity.this,
													VCardOrderListActivity.class);
											startActivity(intent);
											finish();
										} else {
											Intent intent = new Intent(PointsOrderDetailActivity.this,
													OrderListActivity.class);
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
	 * 获取快递方式
	 */
	private void getExpressList() {
		// Fetches delivery companies with a signed GET. It picks the first entry marked default,
		// or else the first entry. For example, [A, B(default), C] gives B, while [A, B] with no
		// default gives A.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());

			RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("sign", SignatureUtil.getSign(map));

			// 加入token字段
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context,
					"https://www.mall.example/app/delivery/findExchangeDeliveryCorpList.jhtml", requestParams,
					new AsyncHttpResponseHandler() {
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
											for (int i = 0; i < k; i++) {
												ExpressItemInfo info = mExpressInfo.getData().get(i);
												if (info.isDefault()) {
													mExpressItemInfo = mExpressInfo.getData().get(i);
													break;
												} else {
													mExpressItemInfo = mExpressInfo.getData().get(0);
												}
											}
										}
										// 显示金额
										getOrderMoney();
										// The points checkbox is re-enabled only for a positive
										// worthAmt, now that the first totals are shown.
										if(mOrderDetailInfo.getCurrentPoint().getWorthAmt()>0){
											mJifenCheckBox.setEnabled(true);
										}else{
											mJifenCheckBox.setEnabled(false);
										}
										// 设置商品优惠界面显示
										if (mGoodsDetailInfo != null) {
											if (mGoodsDetailInfo.isVipCard()) {
												mJiFenRl.setVisibility(View.GONE);
												mYouhuiquanRl.setVisibility(View.GONE);
												mShouxuRl.setVisibility(View.VISIBLE);
											}
										} else {
											mJiFenRl.setVisibility(View.GONE);
											mYouhuiquanRl.setVisibility(View.GONE);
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

	// 赠品
	private void getPromotionGift(final List<PromotionGift> giftList) {
		// Old rows are removed before the new adapter is set. Each gift row opens
		// FavourableActivity with the gift's id as "ActId".
		if (mPromotionListView.getChildCount() > 0)
			mPromotionListView.removeAllViews();

		promotionAdapter = new CommonAdapter<PromotionGift>(this, giftList, R.layout.item_promotion_gift2) {

			@Override
			public void convert(ViewHolder helper, final PromotionGift item, int position) {
				helper.setText(R.id.tv_tag_one, item.getType());
				helper.setText(R.id.name_tv, item.getName());
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, FavourableActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ActId", item.getId());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}
		};
		mPromotionListView.setAdapter(promotionAdapter);
	}

	private void getPromotionInfo(final String storeId) {
		// The String parameter storeId hides the int field of the same name inside this method.
		// The signed request sends storeProductInfoString, and the promotion block is shown only
		// for a non-empty list.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			map.put("productInfo", storeProductInfoString);
			map.put("storeId", storeId);

			RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("productInfo", storeProductInfoString);
			requestParams.put("storeId", storeId);
			requestParams.put("sign", SignatureUtil.getSign(map));

			// 加入token字段
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/member/cart/getPromotion.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {

									StorePromotionBean baseModel = GsonUtil.changeGsonToBean(content,
											StorePromotionBean.class);

									if (baseModel.getStatus() == 0) {
										if (baseModel.getValue().getPromotionList() != null
												&& baseModel.getValue().getPromotionList().size() > 0) {
											mPromotionLy.setVisibility(View.VISIBLE);
											getPromotionGift(baseModel.getValue().getPromotionList());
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering matches the registerReceiver in onCreate. The static goods details are
		// cleared so a later screen does not inherit them.
		unregisterReceiver(receiver);
		mGoodsDetailInfo = null;
	}

	/**
	 * The handler is created with the activity on the main thread, so messages posted from the
	 * network thread in bestPayOrder run their UI work here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 保存订单成功
			case SAVE_ORDER_SUCCESS:
				// The Alipay chain runs SAVE_ORDER_SUCCESS, then getAliPayParams, then
				// REQUEST_PAY_ZHIFUBAO and PayMethod.pay. PayMethod receives this handler, and
				// REQUEST_PAY_STATUS expects msg.obj to be a PayStatusInfo.
				getAliPayParams(orderSn);
				break;
			// 请求支付
			case REQUEST_PAY_ZHIFUBAO:
				PayMethod mPayMethod = new PayMethod(PointsOrderDetailActivity.this, handler);
				mPayMethod.pay(params);
				break;
			// 根据回调获取支付状态
			case REQUEST_PAY_STATUS:
				PayStatusInfo payResult = (PayStatusInfo) msg.obj;
				getPayStatus(payResult);
				break;
			// The WeChat chain runs PARAMS_PAY_WX, then getWxPayParams, then API_PAY_WX and
			// WeiXinPay.pay. The result arrives as a broadcast, which posts REQUEST_PAY_WX.
			case PARAMS_PAY_WX:
				getWxPayParams(orderSn);
				break;
			case API_PAY_WX:
				WeiXinPay weiXinPay = new WeiXinPay();
				weiXinPay.pay(mWxPayInfo.getParams().getAppid(), mWxPayInfo.getParams().getPartnerid(), mWxPayInfo
						.getParams().getPrepayid(), mWxPayInfo.getParams().getNoncestr(), mWxPayInfo.getParams()
						.getTimestamp(), mWxPayInfo.getParams().getSign(), mWXpackageValue);
				break;
			case REQUEST_PAY_WX:
				// Any WeChat broadcast leads here. The screen navigates whatever errCode the
				// broadcast carried, and bean must be set.
				if (bean.getValue().isVcardOrder()) {
					Intent intent = new Intent(PointsOrderDetailActivity.this, VCardOrderListActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(PointsOrderDetailActivity.this, OrderListActivity.class);
					startActivity(intent);
					finish();
				}

				break;
			// 滚动指定界面
			case SCROLL_BOTTOM:
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				break;
			case PARAMS_PAY_BESTPAY:
				// The Bestpay chain runs PARAMS_PAY_BESTPAY, then getBestPayParams, then
				// bestPayOrder on a worker thread, then GOTO_PAY and gotoPay.
				getBestPayParams(orderSn);
				break;
			// 获取百度钱包参数
			case 8:
				getBaiduWalletParams(orderSn);
				break;
			// DISSMISS_PROGRESSBAR and GOTO_PAY are posted by bestPayOrder's worker thread, so the
			// dialog and the payment call run on the main thread.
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

	};

	/**
	 * Produces the minute-precision text shown in pickUpTimeTv and sent as pickUpDate. A new
	 * SimpleDateFormat is made per call because the class is not thread-safe.
	 */
	public static String getTime(Date date) { // 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	/**
	 * The digits-only form exists so two times can be compared as parsed long numbers in
	 * onTimeSelect.
	 */
	public static String getTempTime(Date date) { // 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		return format.format(date);
	}

	/**
	 * Copies the server parameters into mModel for the gateway order request. The amount is
	 * converted from yuan to fen; for example, "12.34" becomes "1234". The remaining fields are
	 * fixed text or empty.
	 */
	public void setBestpay(Context context, BestPayParamsInfo params) {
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
	 * The gateway call runs on a new thread because network I/O is not allowed on the main thread.
	 * The form body comes from ParamsUtil with the key and risk info.
	 */
	private void bestPayOrder(final BestPayParamsInfo params) {
		ProgressDialogUtil.showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection urlConnection = null;
				try {
					URL orderUrl = new URL("https://webpaywg.bestpay.com.cn/order.action");
					// 设置连接参数
					urlConnection = (HttpURLConnection) orderUrl.openConnection();
					// 设置请求参数
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Charset", "UTF-8");
					// 组装请求参数
					OutputStream os = urlConnection.getOutputStream();
					os.write(
							ParamsUtil.buildOrderParams(mModel, params.getKEY(), params.getRISKCONTROLINFO())
									.getBytes());
					os.close();
					// 获取请求响应的流
					InputStream is = urlConnection.getInputStream();
					// Only the first "&"-separated field of the response is checked. "00" leads to
					// GOTO_PAY, and anything else, or any exception, shows "下单失败".
					String responseCode = StreamUtil.stream2String(is).split("&")[0];
					is.close();
					// The dismiss message is posted before branching, so the dialog closes on
					// success and on a rejected order alike.
					handler.sendEmptyMessage(DISSMISS_PROGRESSBAR);
					if (TextUtils.equals(responseCode, "00")) { // 下单成功
						handler.sendEmptyMessage(GOTO_PAY);
					} else {
						// Toast 需在主线程显示
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PointsOrderDetailActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DISSMISS_PROGRESSBAR);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PointsOrderDetailActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// The connection is released in finally, so it is freed on both success and
					// failure.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		}).start();

	}

	/**
	 * The order amount is replaced with the server's value before getSign runs, so the signature
	 * is computed over the amount actually sent to PaymentTask.
	 */
	private void gotoPay() {
		mModel.setORDERAMOUNT(bestPayParamsInfo.getORDERAMOUNT().toString());
		mModel.setSIGN(ParamsUtil.getSign(mModel, bestPayParamsInfo.getKEY()));
		mPaymentTask = new PaymentTask(this);
		mPaymentTask.pay(ParamsUtil.buildPayParams(mModel));
	}

	private String yuan2Fen(String yuan) {
		BigDecimal decimal = new BigDecimal(yuan);
		BigDecimal decimal2 = new BigDecimal("100");
		// setScale(0) with no rounding mode throws ArithmeticException if fractions of a fen
		// remain. For example, "12.34" gives 1234, but "12.345" gives 1234.5 and throws.
		BigDecimal minuteAmt = decimal.multiply(decimal2).setScale(0);
		return minuteAmt.toString();
	}

	/**
	 * 接收微信支付结果的广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// The broadcast must carry extras with "errCode". The code is stored, and REQUEST_PAY_WX
		// is posted to the handler.
		@Override
		public void onReceive(Context mContext, Intent intent) {
			errCode = intent.getExtras().getString("errCode");
			handler.obtainMessage(REQUEST_PAY_WX).sendToTarget();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open time picker and consumes the key. Otherwise the activity
		// finishes, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pvTime.isShowing()) {
				pvTime.dismiss();
				return true;
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
