/*
 * Shows the signed-in member's shopping cart as groups of items and lets the user select,
 * re-count, edit and delete items and start checkout. onResume resets the total and fetches the
 * cart over HTTP, storing the result in mCartListInfo; a QUEST_SUCCESS message then binds it to
 * CartAdapter. The adapter receives the same handler and reports row actions back through the
 * message codes declared here. The selection, count and delete cases change the shared
 * mCartListInfo tree in place and then recompute the total with calculateMoney. Deleting and
 * checkout each send a signed server request, and on success post GOODS_DELETE_SUCCESS or
 * GOODS_GO_BUY so the handler applies the change.
 */
package com.ixvenor.parkson.activity.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.activity.order.OrderDetailActivity;
import com.ixvenor.parkson.adapter.cart.CartAdapter;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.cart.CartGoodsInfo;
import com.ixvenor.parkson.info.cart.CartListInfo;
import com.ixvenor.parkson.info.cart.CartTypeInfo;
import com.ixvenor.parkson.info.cart.GoodsCheckInfo;
import com.ixvenor.parkson.info.cart.SkuInfo;
import com.ixvenor.parkson.info.orderDetail.OrderDetailInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also the click listener for the back area, the checkout button and the empty-cart shopping
 * button, dispatched by view id in onClick.
 */
public class CartActivity extends BaseActivity implements OnClickListener {

	private Context context;
	private RelativeLayout mEmptyRelativeLayout, mBackRelativeLayout,
			mBootomRelativeLayout;
	private TextView mTitleTv, mAllpriceTv;
	private Button mNextBtn, mGoBuyBtn;
	private CheckBox mAllSelectCheckBox;
	private ListView cart_listview;
	private Gson gson = new Gson();
	/**
	 * Cart tree from the last fetch: getData() gives the groups and each group's getData() gives
	 * its items. It is null until a fetch succeeds, and the handler cases and the select-all click
	 * read it without a null check, so those paths need a loaded cart first.
	 */
	private CartListInfo mCartListInfo;
	private CartAdapter mCartAdapter;
	/**
	 * Recomputed after each group or item check: true when every in-stock item is checked. It
	 * decides the state of the select-all box.
	 */
	private boolean isAllCheck = true;
	/**
	 * Items from the server's delete list, flattened across its groups, for the popup.
	 */
	private List<CartGoodsInfo> deleteData;
	private CommonAdapter<CartGoodsInfo> deleteDataAdapter;
	private PopupWindow popupWindow;
	/**
	 * Settlement result set by goBuy and handed to OrderDetailActivity when GOODS_GO_BUY is
	 * handled.
	 */
	private OrderDetailInfo mOrderDetailInfo;
	
	/**
	 * Message codes shared with CartAdapter, which holds this handler; arg1 is usually the group
	 * index and arg2 the item index or a flag.
	 */
	public static final int QUEST_SUCCESS = 0;// 请求商品列表成功
	public static final int TYPE_CHECK = 1;// 一个子类内的所有单品选中时
	public static final int GOODS_NUM_MINUS = 2;// 一个单品数量递减
	public static final int GOODS_NUM_ADD = 3;// 一个单品数量递加
	public static final int GOODS_CHECK = 4;// 一个单品选中
	public static final int GOODS_EDIT = 5;// 产品进入编辑模式
	public static final int GOODS_DELETE = 6;// 删除产品
	public static final int GOODS_DELETE_SUCCESS = 7;// 产品删除成功
	public static final int GOODS_GO_BUY = 8;// 去结算

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		context = this;
		cart_listview = (ListView) findViewById(R.id.cart_listview);
		mEmptyRelativeLayout = (RelativeLayout) findViewById(R.id.empty_rl);
		mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
		mBootomRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
		mAllpriceTv = (TextView) findViewById(R.id.shop_allprice_view);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mAllSelectCheckBox = (CheckBox) findViewById(R.id.all_select);
		mNextBtn = (Button) findViewById(R.id.next_btn);
		mGoBuyBtn = (Button) findViewById(R.id.go_buy_bt);
		mBackRelativeLayout.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mGoBuyBtn.setOnClickListener(this);
		mTitleTv.setTypeface(ParksonApplication.typeface);
		mNextBtn.setTypeface(ParksonApplication.typeface);
		// When checked, every group is marked and only items with stock above zero are selected,
		// so out-of-stock items never add to the total. When unchecked, every group and item is
		// cleared. Either way the total is recomputed and the list redrawn.
		mAllSelectCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAllSelectCheckBox.isChecked()) {
					for (int i = 0; i < mCartListInfo.getData().size(); i++) {
						mCartListInfo.getData().get(i).setIsCheck(true);
						for (int n = 0; n < mCartListInfo.getData().get(i)
								.getData().size(); n++) {
							if (mCartListInfo.getData().get(i).getData().get(n)
									.getStock() > 0) {
								mCartListInfo.getData().get(i).getData().get(n)
										.setIsCheck(true);
							} else {
								mCartListInfo.getData().get(i).getData().get(n)
										.setIsCheck(false);
							}
						}
					}
				} else {
					for (int i = 0; i < mCartListInfo.getData().size(); i++) {
						mCartListInfo.getData().get(i).setIsCheck(false);
						for (int n = 0; n < mCartListInfo.getData().get(i)
								.getData().size(); n++) {
							mCartListInfo.getData().get(i).getData().get(n)
									.setIsCheck(false);
						}
					}
				}
				calculateMoney();
				mCartAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Created on the main thread, so each case runs there; positions are the ones the adapter had
	 * when it sent the message.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case QUEST_SUCCESS:
				// The empty view is attached only once a fetch answers; the bottom bar with total
				// and checkout is hidden when there are no groups.
				cart_listview.setEmptyView(mEmptyRelativeLayout);
				if (null != mCartListInfo && mCartListInfo.getData().size() > 0) {
					mCartAdapter = new CartAdapter(context,
							mCartListInfo.getData(), handler);
					cart_listview.setAdapter(mCartAdapter);
					mBootomRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					cart_listview.setAdapter(null);
					mBootomRelativeLayout.setVisibility(View.GONE);
				}
				break;
			case TYPE_CHECK:
				// arg1 is the group index; arg2 0 selects the group's in-stock items and the
				// group, 1 clears them, and other values change nothing but still refresh
				// select-all and the total.
				int position = msg.arg1;
				int isCheck = msg.arg2;
				if (isCheck == 0) {
					for (int i = 0; i < mCartListInfo.getData().get(position)
							.getData().size(); i++) {
						if (mCartListInfo.getData().get(position).getData()
								.get(i).getStock() > 0) {
							mCartListInfo.getData().get(position).getData()
									.get(i).setIsCheck(true);
						} else {
							mCartListInfo.getData().get(position).getData()
									.get(i).setIsCheck(false);
						}
					}
					mCartListInfo.getData().get(position).setIsCheck(true);
				} else if (isCheck == 1) {
					for (int i = 0; i < mCartListInfo.getData().get(position)
							.getData().size(); i++) {
						mCartListInfo.getData().get(position).getData()
								.get(i).setIsCheck(false);
					}
					mCartListInfo.getData().get(position).setIsCheck(false);
				}
				mCartAdapter.notifyDataSetChanged();
				// Select-all is on only if no in-stock item is unchecked. The break leaves only
				// the inner loop, but once the flag is false it stays false, so the result holds.
				// Example: items (stock 2, checked) and (stock 0, unchecked) give true.
				isAllCheck = true;
				for (int i = 0; i < mCartListInfo.getData().size(); i++) {
					for (int n = 0; n < mCartListInfo.getData().get(i)
							.getData().size(); n++) {
						if (!mCartListInfo.getData().get(i).getData().get(n)
								.isCheck()) {
							if (mCartListInfo.getData().get(i).getData().get(n)
									.getStock() > 0) {
								isAllCheck = false;
								break;
							}
						}
					}
				}
				if (isAllCheck) {
					mAllSelectCheckBox.setChecked(true);
				} else {
					mAllSelectCheckBox.setChecked(false);
				}
				calculateMoney();
				break;
			case GOODS_NUM_MINUS:
				// arg1 is the group and arg2 the item. Only the local count changes: no server
				// call is made and the adapter is not notified, only the total is recomputed.
				int superPosMinus = msg.arg1;
				int positionNumMin = msg.arg2;
				int mNum = mCartListInfo.getData().get(superPosMinus).getData()
						.get(positionNumMin).getNum();
				mCartListInfo.getData().get(superPosMinus).getData()
						.get(positionNumMin).setNum(mNum - 1);
				calculateMoney();
				break;
			case GOODS_NUM_ADD:
				int superPosAdd = msg.arg1;
				int positionNumAdd = msg.arg2;
				int num = mCartListInfo.getData().get(superPosAdd).getData()
						.get(positionNumAdd).getNum();
				mCartListInfo.getData().get(superPosAdd).getData()
						.get(positionNumAdd).setNum(num + 1);
				calculateMoney();
				break;
			case GOODS_CHECK:
				// msg.obj carries the parent and child positions and the item's new checked state.
				GoodsCheckInfo mGoodsCheckInfo = (GoodsCheckInfo) msg.obj;
				mCartListInfo.getData().get(mGoodsCheckInfo.getParentPosition())
						.getData().get(mGoodsCheckInfo.getChildPosition())
						.setIsCheck(mGoodsCheckInfo.isCheck());
				// The group counts as checked when all its in-stock items are checked; unchecked
				// out-of-stock items are ignored, the same rule select-all uses.
				boolean isParentCheck = true;
				for (int n = 0; n < mCartListInfo.getData()
						.get(mGoodsCheckInfo.getParentPosition()).getData()
						.size(); n++) {
					if (!mCartListInfo.getData()
							.get(mGoodsCheckInfo.getParentPosition()).getData()
							.get(n).isCheck()) {
						if (mCartListInfo.getData()
								.get(
										mGoodsCheckInfo
												.getParentPosition()).getData().get(n).getStock() > 0) {
							isParentCheck = false;
							break;
						}
					}
				}
				if (isParentCheck) {
					mCartListInfo.getData()
							.get(mGoodsCheckInfo.getParentPosition())
							.setIsCheck(true);
				} else {
					mCartListInfo.getData()
							.get(mGoodsCheckInfo.getParentPosition())
							.setIsCheck(false);
				}
				mCartAdapter.notifyDataSetChanged();
				isAllCheck = true;
				for (int i = 0; i < mCartListInfo.getData().size(); i++) {
					for (int n = 0; n < mCartListInfo.getData().get(i)
							.getData().size(); n++) {
						if (!mCartListInfo.getData().get(i).getData().get(n)
								.isCheck()) {
							if (mCartListInfo.getData().get(i).getData().get(n)
									.getStock() > 0) {
								isAllCheck = false;
								break;
							}
						}
					}
				}
				if (isAllCheck) {
					mAllSelectCheckBox.setChecked(true);
				} else {
					mAllSelectCheckBox.setChecked(false);
				}
				calculateMoney();
				break;
			case GOODS_EDIT:
				// arg2 0 puts the group and each of its items into edit mode and 1 takes them out;
				// other values only redraw.
				int positionEdit = msg.arg1;
				int isEdit = msg.arg2;
				if (isEdit == 0) {// 编辑
					mCartListInfo.getData().get(positionEdit).setIsEdit(true);
				} else if (isEdit == 1) {// 完成
					mCartListInfo.getData().get(positionEdit).setIsEdit(false);
				}
				for (int n = 0; n < mCartListInfo.getData().get(positionEdit)
						.getData().size(); n++) {
					if (isEdit == 0) {// 编辑
						mCartListInfo.getData().get(positionEdit).getData()
								.get(n).setIsEdit(true);
					} else if (isEdit == 1) {// 完成
						mCartListInfo.getData().get(positionEdit).getData()
								.get(n).setIsEdit(false);
					}
				}
				mCartAdapter.notifyDataSetChanged();
				break;
			case GOODS_DELETE:
				int superPt = msg.arg1;
				int childPt = msg.arg2;
				// The server call needs the product id; the positions travel with the request so
				// the success message removes the same row.
				int productid = mCartListInfo.getData().get(superPt).getData()
						.get(childPt).getProductId();
				deleteFromCart(productid + "", superPt, childPt);
				break;
			case GOODS_DELETE_SUCCESS:
				int removeSuperPt = msg.arg1;
				int removeChildPt = msg.arg2;
				// The item is removed first, then its group if no items are left, so no empty
				// group remains. Example: arg1 1, arg2 0 on a one-item group removes item 0 and
				// then group 1.
				mCartListInfo.getData().get(removeSuperPt).getData()
						.remove(removeChildPt);
				if (null == mCartListInfo.getData().get(removeSuperPt)
						.getData()
						|| mCartListInfo.getData().get(removeSuperPt).getData()
								.size() <= 0) {
					mCartListInfo.getData().remove(removeSuperPt);
				}
				mCartAdapter.notifyDataSetChanged();
				if (null != mCartListInfo && mCartListInfo.getData().size() > 0) {
					mBootomRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					mBootomRelativeLayout.setVisibility(View.GONE);
				}
				calculateMoney();
				break;
			case GOODS_GO_BUY:
				// mOrderDetailInfo was filled by goBuy just before this message was sent.
				Intent intent = new Intent(CartActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("order_obj", mOrderDetailInfo);
				startActivity(intent);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Sums num times price over checked items, using the promotion price when it is above zero and
	 * the single price otherwise. Example: 2 × single price 10.5 with no promotion plus 1 ×
	 * promotion 8 gives 29.0. The sum is shown after the price_tag string, formatted by
	 * HelpUtil.convert2dot.
	 */
	private void calculateMoney() {
		double mount = 0;
		for (int i = 0; i < mCartListInfo.getData().size(); i++) {
			for (int n = 0; n < mCartListInfo.getData().get(i).getData()
					.size(); n++) {
				if (mCartListInfo.getData().get(i).getData().get(n).isCheck()) {
					if (mCartListInfo.getData().get(i).getData().get(n)
							.getPromotionPrice() > 0) {
						double promotionPrice = mCartListInfo.getData().get(i)
								.getData().get(n).getPromotionPrice();
						mount += mCartListInfo.getData().get(i).getData()
								.get(n).getNum()
								* promotionPrice;
					} else {
						double singlePrice = mCartListInfo.getData().get(i)
								.getData().get(n).getSinglePrice();
						mount += mCartListInfo.getData().get(i).getData()
								.get(n).getNum()
								* singlePrice;
					}
				}

			}
		}
		mAllpriceTv.setText(getResources().getString(R.string.price_tag)
				+ HelpUtil.convert2dot(mount));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;
			case R.id.next_btn:
				// Builds productId:num pairs for checked items, each followed by a comma, e.g.
				// "12:2,15:1,". The last comma is cut before sending, giving "12:2,15:1". With
				// nothing checked, a toast asks the user to choose goods.
				String productInfoString = "";
				for (int i = 0; i < mCartListInfo.getData().size(); i++) {
					for (int n = 0; n < mCartListInfo.getData().get(i)
							.getData().size(); n++) {
						if (mCartListInfo.getData().get(i).getData().get(n)
								.isCheck()) {
							productInfoString += mCartListInfo.getData().get(i)
									.getData().get(n).getProductId()
									+ ":"
									+ mCartListInfo.getData().get(i).getData()
											.get(n).getNum() + ",";
						}
					}
				}
				if (!productInfoString.isEmpty()) {
					String goodsString = productInfoString.substring(0,
							productInfoString.length() - 1);
					goBuy(goodsString);
				} else {
					LogUtil.showTost("请选择购买商品");
				}
				break;
			case R.id.go_buy_bt:
				// Broadcasts the go_main action before starting MainActivity, for any receiver
				// registered for that action.
				Intent i = new Intent("go_main");
				sendBroadcast(i);
				Intent intent = new Intent(CartActivity.this,
						MainActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the select-all box and shows a zero total before each refetch, so values from an
		// earlier visit don't show while the cart reloads.
		mAllSelectCheckBox.setChecked(false);
		mAllpriceTv.setText(getResources().getString(R.string.price_tag)
				+ HelpUtil.convert2dot(0));
		getCartList();
	}

	/**
	 * Fetches the cart with a GET request signed over the same userId it sends. The token header
	 * is added to the shared application client, so later requests on that client carry it too.
	 */
	private void getCartList() {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context)
					.getUserId());
			requestParams.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil
					.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context,
					"https://mall.example/app/member/cart/findProductListByCart.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								// Status 0 stores the cart and posts QUEST_SUCCESS, 1 shows the
								// server's message and 2 shows the token string. An exception
								// while parsing only dismisses the dialog.
								if (!content.isEmpty()) {
									BaseModel baseModel = GsonUtil
											.stringToClass(BaseModel.class,
													content);
									if (baseModel.getStatus() == 0) {
										// GsonUtil converts the untyped value into CartListInfo;
										// the list is bound later, when the handler processes
										// QUEST_SUCCESS.
										mCartListInfo = GsonUtil.ObjToClass(
												CartListInfo.class, baseModel
														.getValue());
										handler.obtainMessage(QUEST_SUCCESS)
												.sendToTarget();
										// Items in the delete list are flattened across its
										// groups, skipping groups with null or empty data. The
										// popup is shown only when that list is non-empty.
										if (null != mCartListInfo
												.getDeleteDataList()
												&& mCartListInfo
														.getDeleteDataList()
														.size() > 0) {
											deleteData = new ArrayList<CartGoodsInfo>();
											for (int i = 0, k = mCartListInfo
													.getDeleteDataList().size(); i < k; i++) {
												List<CartGoodsInfo> tempData = mCartListInfo
														.getDeleteDataList()
														.get(i).getData();
												if (null != tempData
														&& tempData.size() > 0) {
													for (int m = 0, n = tempData
															.size(); m < n; m++) {
														deleteData
																.add(tempData
																		.get(m));
													}
												}
											}
											popuWindow(deleteData);
										}
									} else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) {
										LogUtil
												.showTost(R.string.http_token);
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
	 * Posts the delete for one product, signed over productId and userId. Only on status 0 are the
	 * positions sent back through GOODS_DELETE_SUCCESS, so the local tree changes only after the
	 * server confirms.
	 */
	private void deleteFromCart(String productId, int superPt, int childPt) {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("productId", productId);
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			RequestParams requestParams = new RequestParams();
			requestParams.put("productId", productId);
			requestParams.put("userId", MemberUtil.getMemberInfo(context)
					.getUserId());
			requestParams.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil
					.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context,
					"https://mall.example/app/member/cart/deleteProductFromCart.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									BaseModel baseModel = gson.fromJson(
											content, BaseModel.class);
									if (baseModel.getStatus() == 0) {
										handler.obtainMessage(
												GOODS_DELETE_SUCCESS, superPt,
												childPt).sendToTarget();
										LogUtil.showTost(R.string.cart_delete_success);
									} else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) {
										LogUtil
												.showTost(R.string.http_token);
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
	 * Posts the productId:num string to settlement, signed over productInfo and userId; status
	 * handling matches the other requests.
	 */
	private void goBuy(String productInfoString) {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("productInfo", productInfoString);
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			RequestParams requestParams = new RequestParams();
			requestParams.put("productInfo", productInfoString);
			requestParams.put("userId", MemberUtil.getMemberInfo(context)
					.getUserId());
			requestParams.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil
					.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context,
					"https://mall.example/app/member/cart/settlement.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									BaseModel baseModel = gson.fromJson(
											content, BaseModel.class);
									if (baseModel.getStatus() == 0) {
										// The untyped value is written back to JSON and parsed
										// again to get a typed OrderDetailInfo.
										String valueString = gson
												.toJson(baseModel.getValue());
										mOrderDetailInfo = gson.fromJson(
												valueString,
												OrderDetailInfo.class);
										handler.obtainMessage(GOODS_GO_BUY)
												.sendToTarget();
									} else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) {
										LogUtil
												.showTost(R.string.http_token);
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
	 * Builds and shows a full-screen popup listing the given items. Outside touches are disabled
	 * and the popup takes focus, so the confirm button is the way to dismiss it.
	 */
	private void popuWindow(List<CartGoodsInfo> data) {
		RelativeLayout popuLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.popu_carting_delete, null);
		RelativeLayout relativeLayout = (RelativeLayout) popuLayout
				.findViewById(R.id.layout);
		// An alpha of 180 out of 255 dims the popup's background while leaving it partly
		// see-through.
		relativeLayout.getBackground().setAlpha(180);
		popuLayout.findViewById(R.id.confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
		ListView listView = (ListView) popuLayout.findViewById(R.id.listview);
		// The list is sized to a third of height, so a long list scrolls inside the popup.
		ViewHelpUtil.setViewLayoutParams(listView, 0, height / 3);
		deleteDataAdapter = new CommonAdapter<CartGoodsInfo>(this, data,
				R.layout.item_carting_delete) {
			@Override
			public void convert(ViewHolder helper, CartGoodsInfo item,
					int position) {
				// A row shows the name with its SKU values in parentheses, separated by spaces,
				// e.g. name Shirt with values Red and L gives "Shirt(Red L)"; an item without SKUs
				// shows just its name.
				if (null != item.getSkuList() && item.getSkuList().size() > 0) {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0, k = item.getSkuList().size(); i < k; i++) {
						buffer.append(item.getSkuList().get(i).getSkuValue());
						if (i != k - 1) {
							buffer.append(" ");
						}
					}
					helper.setText(R.id.tx_good_name, item.getName() + "("
							+ buffer.toString() + ")");
				} else {
					helper.setText(R.id.tx_good_name, item.getName());
				}
			}

		};
		listView.setAdapter(deleteDataAdapter);
		popupWindow = new PopupWindow(popuLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.update();
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// The drawable is fully transparent, so only the inflated layout's dimmed background is
		// visible.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Centered over this activity's total_layout view.
		popupWindow.showAtLocation((View) findViewById(R.id.total_layout),
				Gravity.CENTER, 0, 0);
	}
}
