/*
 * Lets the user add V cards to an order and see how much of the order total they cover. Each card
 * number and password is sent in a signed POST request, and a card the server confirms with a
 * positive balance joins vCardList. Adding a card, deleting one, or opening the screen with a list
 * sums the balances into tempPrice and shows the remainder of totalPrice. The back row, the back
 * key and the complete button return result code 10 with the card list and the summed amount;
 * complete does so only when at least one card was added.
 */
package com.ixvenor.parkson.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.VCard;
import com.ixvenor.parkson.POJO.VCardCapthaPriceBean;
import com.ixvenor.parkson.POJO.VCardInfo;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.orderDetail.AddVcardAdapter;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 添加V卡Activity
 */

public class AddVcardActivity extends BaseActivity {

	private Context context;

	private RelativeLayout mBackRl;
	private MyEditText cardNoEt; // V卡卡号
	private MyEditText cardPwdEt; // V卡密码
	private ListView mVCardLv; // v卡列表
	private Button addCart;// 添加V卡
	private TextView tv_totPrice; // 剩余支付金额


	private TextView tv_complete; // 完成

	private AddVcardAdapter mAddVcardAdapter;
	/**
	 * Cards accepted so far, each carrying number, password and balance string; shared by the add
	 * callback, the row delete handlers and every exit path.
	 */
	private ArrayList<VCard> vCardList; // 卡列表信息
	private ArrayList<VCardInfo> vCardInfoList; // 卡列表信息

	private List<String> vCardNoList; // 保存卡号列表信息
	private String cardNo = "";
	private String cardPwd = "";
	/**
	 * Order total as passed in by the caller; it is parsed with Double.parseDouble each time a sum
	 * is compared against it.
	 */
	private String totalPrice;
	/**
	 * totalPrice minus tempPrice, recomputed after every change to the card list; a negative value
	 * is shown as "0元".
	 */
	private double finalPrice; // 订单剩余金额
	/**
	 * Sum of all card balances in vCardList; reset to 0 before each recount so a removed card no
	 * longer counts.
	 */
	private double tempPrice;
	private CommonAdapter<VCard> vcardDataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v_card_add); // 设置当前Activity的加载数据源界面
		initView();

	}

	/**
	 * 初始化界面总控件:
	 */
	private void initView() {
		context = this;

		mBackRl = (RelativeLayout) findViewById(R.id.back_rl); // 返回按钮
		mBackRl.setOnClickListener(this);
		cardNoEt = (MyEditText) findViewById(R.id.v_card_no_tv);
		cardPwdEt = (MyEditText) findViewById(R.id.v_card_password_tv);

		mVCardLv = (ListView) findViewById(R.id.v_card_lv);
		addCart = (Button) findViewById(R.id.add_cart);
		tv_totPrice = (TextView) findViewById(R.id.v_card_money_tv);
		tv_complete = (TextView) findViewById(R.id.complete);
		addCart.setOnClickListener(this);
		tv_complete.setOnClickListener(this);

		// Uses the same key the result is returned under, so a caller can pass a previously
		// returned list back in and the screen restores those cards.
		vCardList = getIntent().getExtras().getParcelableArrayList("add_V_card_list");
		totalPrice = getIntent().getExtras().getString("order_total_price", "");
		tv_totPrice.setText(totalPrice);

		// The adapter is only built here when cards were passed in; otherwise addCart builds it
		// when the first card is accepted.
		if (vCardList != null && vCardList.size() > 0) {
			initAdapter();
			checkTotalPrice();

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_rl:
			// Copies each card's number and password into vCardInfoList; the result itself carries
			// the VCard list and the formatted tempPrice.
			if (vCardList != null && vCardList.size() > 0) {
				Intent resultIntent = new Intent();
				vCardInfoList = new ArrayList<VCardInfo>();
				int l = vCardList.size();
				for (int i = 0; i < l; i++) {
					VCard card = vCardList.get(i);
					VCardInfo info = new VCardInfo();
					info.setCardNo(card.getCardNo());
					info.setPassword(card.getCardPwd());
					vCardInfoList.add(info);
				}

				Bundle bundle = new Bundle();
				bundle.putString("add_V_card", HelpUtil.convert2dot(tempPrice));
				bundle.putParcelableArrayList("add_V_card_list", vCardList);
				resultIntent.putExtras(bundle);

				setResult(10, resultIntent);
				finish();
			} else {
				// With no cards, the back row reports a card sum of 0, as the back key does.
				Intent emptyResultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("add_V_card", HelpUtil.convert2dot(tempPrice));
				bundle.putParcelableArrayList("add_V_card_list", vCardList);
				emptyResultIntent.putExtras(bundle);
				setResult(10, emptyResultIntent);
				finish();
			}
			break;
		case R.id.complete:
			// Finishing is refused with an empty list, unlike the back row and back key, which
			// also return when no card was added.
			if (vCardList != null && vCardList.size() > 0) {
				Intent intent = new Intent();

				vCardInfoList = new ArrayList<VCardInfo>();
				int l = vCardList.size();
				for (int i = 0; i < l; i++) {
					VCard card = vCardList.get(i);
					VCardInfo info = new VCardInfo();
					info.setCardNo(card.getCardNo());
					info.setPassword(card.getCardPwd());
					vCardInfoList.add(info);
				}
				Bundle bundle = new Bundle();
				bundle.putString("add_V_card", HelpUtil.convert2dot(tempPrice));
				bundle.putParcelableArrayList("add_V_card_list", vCardList);
				intent.putExtras(bundle);
				setResult(10, intent);
				finish();
			} else {
				LogUtil.showTost("请添加V卡");
			}
			break;
		case R.id.add_cart: // 添加V卡

			if (checkCart()) { // 校验成功后
				addCart(); // 添加卡列表信息
			}

			break;
		default:
			super.onClick(v);
			break;

		}
	}

	/**
	 * 提交前校验V卡输入项
	 */
	private boolean checkCart() {
		// Every check runs even after one fails, so several toasts can appear; the method returns
		// false if any check failed.
		boolean input = true;

		cardNo = cardNoEt.getText().toString();
		cardPwd = cardPwdEt.getText().toString();

		if (cardNo.isEmpty()) {
			input = false;
			LogUtil.showTost(R.string.prompt_v_card1);
		} else if (cardPwd.isEmpty()) {
			input = false;
			LogUtil.showTost(R.string.prompt_v_card2);
		}

		// Blocks adding once the cards already cover the order. With total 100 and cards of 60 and
		// 40, tempPrice is 100 and 100 <= 100 rejects, even though the button stays clickable when
		// finalPrice is exactly 0.
		if (Double.parseDouble(totalPrice) <= tempPrice) {

			input = false;
			LogUtil.showTost(R.string.prompt_v_card7);
		}

		if (vCardList != null && vCardList.size() > 0) {
			vCardNoList = new ArrayList<String>();
			int m = vCardList.size();
			for (int i = 0; i < m; i++) {
				vCardNoList.add(vCardList.get(i).getCardNo());
			}

			// Rejects a card number already in the list; the comparison is exact, so the same
			// number with other spacing is not caught.
			if (vCardNoList.contains(cardNo)) {
				input = false;
				LogUtil.showTost(R.string.prompt_v_card6);
			}
		}
		return input;
	}

	/**
	 * V卡密码及金额查询
	 */
	private void addCart() {

		if (HttpUtil.haveInternet(context)) { // 网络判断
			// The map holds the same two fields as the request, so the sign parameter is computed
			// over exactly what is posted.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cardNo", cardNo);
			map.put("password", cardPwd);
			RequestParams requestParams = new RequestParams();
			requestParams.put("cardNo", cardNo);
			requestParams.put("password", cardPwd);
			requestParams.put("sign", SignatureUtil.getSign(map));
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.retail.example//app/member/order/checkVcard.jhtml", requestParams,

			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						// The dialog is dismissed first, so an empty body or an exception during
						// parsing still closes it.
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							VCardCapthaPriceBean bean = GsonUtil.changeGsonToBean(content, VCardCapthaPriceBean.class);

							// Status 0 is success, 1 shows the server's message, and 2 shows the
							// token prompt string; any other status shows nothing.
							if (bean.getStatus() == 0) {
								String price = bean.getValue().getCardAmt();

								// Only a card with a balance above zero is added; a zero balance
								// shows the insufficient-balance toast.
								if (Double.parseDouble(price) > 0) {

									if (vCardList == null || vCardList.size() == 0) {

										// The first card creates the list and the adapter; later
										// cards reuse the adapter and only notify it.
										vCardList = new ArrayList<VCard>();
										// 添加卡号及金额 显示
										VCard card = new VCard();
										// The number and password are read from the edit fields
										// when the response arrives, and the fields are cleared
										// after the card is stored.
										card.setCardNo(cardNoEt.getText().toString());
										card.setCardPwd(cardPwdEt.getText().toString());
										card.setPrice(price);
										vCardList.add(card);
										initAdapter();
										cardNoEt.setText("");
										cardPwdEt.setText("");
									} else {
										VCard card = new VCard();
										card.setCardNo(cardNoEt.getText().toString());
										card.setCardPwd(cardPwdEt.getText().toString());
										card.setPrice(price);
										vCardList.add(card);
										vcardDataAdapter.notifyDataSetChanged();
										cardNoEt.setText("");
										cardPwdEt.setText("");
									}

									// With total 100 and card balances 30 and 50, tempPrice
									// becomes 80 and finalPrice 20. With balances 60 and 50,
									// finalPrice is -10, so the label shows "0元" and the add
									// button is disabled and greyed.
									tempPrice = 0;
									if (vCardList != null && vCardList.size() > 0) {
										int k = vCardList.size();
										for (int i = 0; i < k; i++) {
											VCard vCard = vCardList.get(i);
											tempPrice += Double.parseDouble(vCard.getPrice());
										}

										finalPrice = Double.parseDouble(totalPrice) - tempPrice;
										if (finalPrice < 0) {
											tv_totPrice.setText("0元"); // 总价格
											addCart.setClickable(false);
											addCart.setBackgroundResource(R.drawable.theme_gray_bg_line);
										} else {
											tv_totPrice.setText(HelpUtil.convert2dot(finalPrice)); // 总价格
											addCart.setClickable(true);
											addCart.setBackgroundResource(R.drawable.bg_golden_line);
										}
									}

								} else {
									LogUtil.showTost("V卡余额不足");
								}
							} else if (bean.getStatus() == 1) {
								LogUtil.showTost(bean.getMessage());
							} else if (bean.getStatus() == 2) {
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

	private void initAdapter() {
		// Each row shows the card number and its balance formatted by HelpUtil.convert2dot, and
		// has a delete icon.
		vcardDataAdapter = new CommonAdapter<VCard>(context, vCardList, R.layout.item_add_v_card) {
			@Override
			public void convert(ViewHolder helper, VCard item, final int position) {
				helper.setText(R.id.card_no, item.getCardNo());
				helper.setText(R.id.v_card_money_tv, HelpUtil.convert2dot(item.getPrice()));
				View del = helper.getView(R.id.v_card_del_iv);
				del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position captured when the row was bound selects the card to remove;
						// the list is then re-rendered and the amounts recounted.
						vCardList.remove(position);
						vcardDataAdapter.notifyDataSetChanged();

						tempPrice = 0;
						if (vCardList != null && vCardList.size() > 0) {
							int k = vCardList.size();
							for (int i = 0; i < k; i++) {
								VCard vCard = vCardList.get(i);
								tempPrice += Double.parseDouble(vCard.getPrice());
							}
							finalPrice = Double.parseDouble(totalPrice) - tempPrice;
							if (finalPrice < 0) {
								tv_totPrice.setText("0元"); // 总价格
								addCart.setClickable(false);
								addCart.setBackgroundResource(R.drawable.theme_gray_bg_line);
							} else {
								tv_totPrice.setText(HelpUtil.convert2dot(finalPrice)); // 总价格
								addCart.setClickable(true);
								addCart.setBackgroundResource(R.drawable.bg_golden_line);
							}
						} else {
							// With no cards left, the full order total is shown again and adding
							// is re-enabled.
							tempPrice = 0;
							tv_totPrice.setText(totalPrice);
							addCart.setClickable(true);
							addCart.setBackgroundResource(R.drawable.bg_golden_line);
						}
					}
				});

			}
		};

		mVCardLv.setAdapter(vcardDataAdapter);
	}

	/**
	 * Recounts tempPrice and finalPrice from the cards passed in at start, using the same
	 * thresholds as the add and delete paths; an empty or null list leaves the label at
	 * totalPrice.
	 */
	private void checkTotalPrice() {

		tempPrice = 0;
		if (vCardList != null && vCardList.size() > 0) {
			int k = vCardList.size();
			for (int i = 0; i < k; i++) {
				VCard vCard = vCardList.get(i);
				tempPrice += Double.parseDouble(vCard.getPrice());
			}
			
			finalPrice = Double.parseDouble(totalPrice) - tempPrice;
			if (finalPrice < 0) {
				tv_totPrice.setText("0元"); // 总价格
				addCart.setClickable(false);
				addCart.setBackgroundResource(R.drawable.theme_gray_bg_line);
			} else {
				tv_totPrice.setText(HelpUtil.convert2dot(finalPrice)); // 总价格
				addCart.setClickable(true);
				addCart.setBackgroundResource(R.drawable.bg_golden_line);
			}

		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		switch (keyCode) {

		// The back key returns the same result as the back row, and returning true consumes the
		// event.
		case KeyEvent.KEYCODE_BACK: // 拦截返回按钮的响应
			checkBack();
			finish();
			break;
		default:
			res = super.onKeyDown(keyCode, event); // 非back按键重写父类即可
			break;
		}

		return res;
	}

	/**
	 * Builds the same result as the back row: result code 10, the card list and tempPrice
	 * formatted by HelpUtil.convert2dot, sent whether or not cards were added.
	 */
	private void checkBack() {
		if (vCardList != null && vCardList.size() > 0) {
			Intent resultIntent = new Intent();
			vCardInfoList = new ArrayList<VCardInfo>();
			int l = vCardList.size();
			for (int i = 0; i < l; i++) {
				VCard card = vCardList.get(i);
				VCardInfo info = new VCardInfo();
				info.setCardNo(card.getCardNo());
				info.setPassword(card.getCardPwd());
				vCardInfoList.add(info);
			}

			Bundle bundle = new Bundle();
			bundle.putString("add_V_card", HelpUtil.convert2dot(tempPrice));
			bundle.putParcelableArrayList("add_V_card_list", vCardList);
			resultIntent.putExtras(bundle);

			setResult(10, resultIntent);
			finish();
		} else {
			Intent emptyResultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("add_V_card", HelpUtil.convert2dot(tempPrice));
			bundle.putParcelableArrayList("add_V_card_list", vCardList);
			emptyResultIntent.putExtras(bundle);
			setResult(10, emptyResultIntent);
			finish();
		}
	}

}
