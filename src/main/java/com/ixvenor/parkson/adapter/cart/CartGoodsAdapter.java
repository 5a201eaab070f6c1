/*
 * Builds one row per cart item for a list nested in a group at index extendPosition, showing the
 * image, price, stock state, SKU text, edit or normal layout and promotions. User actions go to
 * the owner's Handler: a checkbox change posts what 4 with a GoodsCheckInfo, and delete posts what
 * 6 with the group and child positions. The plus and minus buttons call editCartNum, which sends a
 * signed quantity change to the server and, on status 0, posts what 2 (decrease) or 3 (increase).
 * The adapter only reads the CartGoodsInfo objects and leaves changing them to whoever handles
 * those messages.
 */
package com.ixvenor.parkson.adapter.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.PromotionGift;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.cart.CartGoodsInfo;
import com.ixvenor.parkson.info.cart.GoodsCheckInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartGoodsAdapter extends BaseAdapter{
	/**上下文对象*/
	private Context context;
	/**布局加载器*/
	private LayoutInflater inflater;
	/**创建要显示的商品集合对象*/
	private List<CartGoodsInfo> mCartGoodsInfoList;
	/**
	 * Index of the enclosing group, sent as parentPosition or arg1 in every handler message so the
	 * receiver can find the item by group and child index.
	 */
	private int extendPosition;
	/**
	 * Receives every row action; this class uses what codes 2, 3, 4 and 6.
	 */
	private Handler handler;
	
	/**
	 * The list reference is kept as given, so changes the caller makes to it show after
	 * notifyDataSetChanged.
	 */
	public CartGoodsAdapter(Context context, List<CartGoodsInfo> mCartGoodsInfoList,int extendPosition,Handler handler) {
		this.context = context;
		this.mCartGoodsInfoList = mCartGoodsInfoList;
		this.extendPosition = extendPosition;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list yields no rows instead of throwing.
		return mCartGoodsInfoList != null ? mCartGoodsInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCartGoodsInfoList != null ? mCartGoodsInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/**将布局转换为View对象*/
		final CartGoodsInfo mCartGoodsInfo = mCartGoodsInfoList.get(position);
		int num = mCartGoodsInfo.getNum();
		// A new view is inflated on every call and convertView is ignored, so listeners and the
		// nested promotion adapter are rebuilt each time and no recycled state carries over.
		convertView = inflater.inflate(R.layout.item_cart_goods, parent, false);
		RelativeLayout  mNomalRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.nomal_rl);
		RelativeLayout  mEditRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.edit_rl);
		TextView mGoodsNameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
		TextView mPriceTv = (TextView) convertView.findViewById(R.id.price_tv);
		TextView mLinePriceTv = (TextView) convertView.findViewById(R.id.tv_line_price);
		TextView mDeleteTv = (TextView) convertView.findViewById(R.id.delete_tv);
		ImageView mGoodsIv = (ImageView) convertView.findViewById(R.id.goods_iv);
		ListViewForScrollView mPromotionListView = (ListViewForScrollView) convertView.findViewById(R.id.promotion_listview);
		View line = convertView.findViewById(R.id.line);
		LinearLayout mNumLinearLayout = (LinearLayout) convertView.findViewById(R.id.num_ly);
		TextView mStockNullTv = (TextView) convertView.findViewById(R.id.stock_null_tv);
		TextView mSkuTv = (TextView) convertView.findViewById(R.id.sku_tv);
		TextView mNumTv = (TextView) convertView.findViewById(R.id.num_tv);
		ImageView mCartMinusIv = (ImageView) convertView.findViewById(R.id.cart_minus_iv);
		ImageView mCartPlusIv = (ImageView) convertView.findViewById(R.id.cart_plus_iv);
		LinearLayout mNumEditLy = (LinearLayout) convertView.findViewById(R.id.num_edit_ly);
		TextView mStockEditTv = (TextView) convertView.findViewById(R.id.stock_edit_tv);
		TextView mGoodsBigColorTv = (TextView) convertView.findViewById(R.id.goods_big_color_tv);
		TextView mBigNumTv = (TextView) convertView.findViewById(R.id.big_num_tv);
		ImageView mCartBigMinusIv = (ImageView) convertView.findViewById(R.id.cart_big_minus_iv);
		ImageView mCartBigPlusIv = (ImageView) convertView.findViewById(R.id.cart_big_plus_iv);
		CheckBox mSelectCheckBox = (CheckBox) convertView.findViewById(R.id.item_select);
		
		/**设置信息*/
		ParksonApplication.imageLoader.displayImage(mCartGoodsInfo.getPath(), mGoodsIv,ParksonApplication.options);
		// The negated test sends zero or negative promotion prices to the plain branch:
		// promotionPrice 0 shows only the single price, while 59.9 shows the "抢购价" line plus the
		// original price struck through.
		if (!(mCartGoodsInfo.getPromotionPrice() > 0)) {
			mPriceTv.setText(context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mCartGoodsInfo.getSinglePrice()));
			mLinePriceTv.setVisibility(View.GONE);
		}else{
			mPriceTv.setText("抢购价:"+context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mCartGoodsInfo.getPromotionPrice()));
			mLinePriceTv.setText("原价:"+context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mCartGoodsInfo.getSinglePrice()));
			mLinePriceTv.setVisibility(View.VISIBLE);
			mLinePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);;
		}
		// Stock of zero or less disables selection, hides the quantity controls in both layouts
		// and shows the out-of-stock labels instead.
		if (!(mCartGoodsInfo.getStock() > 0)) {
			mSelectCheckBox.setEnabled(false);
			mNumLinearLayout.setVisibility(View.GONE);
			mStockEditTv.setVisibility(View.VISIBLE);
			mNumEditLy.setVisibility(View.GONE);
			mStockNullTv.setVisibility(View.VISIBLE);
		}else{
			mSelectCheckBox.setEnabled(true);
			mNumLinearLayout.setVisibility(View.VISIBLE);
			mStockEditTv.setVisibility(View.GONE);
			mNumEditLy.setVisibility(View.VISIBLE);
			mStockNullTv.setVisibility(View.GONE);
		}
		mNumTv.setText(String.valueOf(mCartGoodsInfo.getNum()));
		mBigNumTv.setText(String.valueOf(mCartGoodsInfo.getNum()));
		mGoodsNameTv.setText(mCartGoodsInfo.getProductName());
		// Two strings are built from the same SKU values, spaced on one line for the normal layout
		// and one per line for the edit layout; values "Red" and "XL" give "Red  XL  " and
		// "Red\nXL\n".
		String skuString = "";
		String mEditSkuString = "";
		if(mCartGoodsInfo.getSkuList() != null && mCartGoodsInfo.getSkuList().size() > 0){
			for(int i = 0; i<mCartGoodsInfo.getSkuList().size() ;i++){
				skuString +=  mCartGoodsInfo.getSkuList().get(i).getSkuValue() +"  ";
				mEditSkuString +=  mCartGoodsInfo.getSkuList().get(i).getSkuValue() +"\n";
			}
			mSkuTv.setText(skuString);
			mGoodsBigColorTv.setText(mEditSkuString);
			mSkuTv.setVisibility(View.VISIBLE);
			mGoodsBigColorTv.setVisibility(View.VISIBLE);
		}else{
			mSkuTv.setVisibility(View.GONE);
			mGoodsBigColorTv.setVisibility(View.GONE);
		}
		
		// The checked state is set before the listener is attached below, so restoring it here
		// never posts a what 4 message.
		if (mCartGoodsInfo.isCheck()) {
			mSelectCheckBox.setChecked(true);
		} else {
			mSelectCheckBox.setChecked(false);
		}
		// isEdit picks which of the two layouts is visible; both contain quantity buttons wired to
		// the same editCartNum call.
		if (mCartGoodsInfo.isEdit()) {
			mNomalRelativeLayout.setVisibility(View.GONE);
			mEditRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			mNomalRelativeLayout.setVisibility(View.VISIBLE);
			mEditRelativeLayout.setVisibility(View.GONE);
		}
		/**选中,取消选中*/
		mSelectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener( ){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches send the same what 4 message and differ only in the isCheck flag
				// carried with the group and child indices.
				GoodsCheckInfo mGoodsCheckInfo = new GoodsCheckInfo();
				mGoodsCheckInfo.setParentPosition(extendPosition);
				mGoodsCheckInfo.setChildPosition(position);
				if (isChecked) {
					mGoodsCheckInfo.setIsCheck(true);
					/**设置该商品请求，并刷新页面数据*/
					handler.obtainMessage(4, mGoodsCheckInfo).sendToTarget();
				} else {
					mGoodsCheckInfo.setIsCheck(false);
					/**设置该商品请求，并刷新页面数据*/
					handler.obtainMessage(4, mGoodsCheckInfo).sendToTarget();
				}
			}
		});
		/**商品删除*/
		mDeleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion itself is left to the handler; arg1 is the group index and arg2 the row
				// index.
				handler.obtainMessage(6,extendPosition,position).sendToTarget();
			}
		});
		/**商品数量递减按钮*/
		mCartMinusIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The quantity never goes below 1 through this button; at 1 a toast is shown and
				// no request is made. If the lowered quantity still exceeds stock, for example num
				// 5 and stock 3 giving 4 > 3, the request is still sent, with isShowTost true so a
				// stock warning follows success.
				if (mCartGoodsInfo.getNum() > 1) {
					if (mCartGoodsInfo.getNum() -1 > mCartGoodsInfo.getStock()) {
						editCartNum("min", String.valueOf(mCartGoodsInfo.getProductId()),String.valueOf(mCartGoodsInfo.getNum() -1 ),position,mNumTv,mBigNumTv,true);
					}else{
						editCartNum("min", String.valueOf(mCartGoodsInfo.getProductId()),String.valueOf(mCartGoodsInfo.getNum() -1 ),position,mNumTv,mBigNumTv,false);
					}
				} else {
					LogUtil.showTost(R.string.goods_buy_least);
				}
			}
		});
		
		/**商品数量递增按钮*/
		mCartPlusIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**商品数量加一*/
				if (mCartGoodsInfo.getNum()+1 > mCartGoodsInfo.getStock()) {
					editCartNum("add", String.valueOf(mCartGoodsInfo.getProductId()),String.valueOf(mCartGoodsInfo.getNum()+1),position,mNumTv,mBigNumTv,true);
				} else {
					editCartNum("add", String.valueOf(mCartGoodsInfo.getProductId()),String.valueOf(mCartGoodsInfo.getNum()+1),position,mNumTv,mBigNumTv,false);
				}
			}
		});
		
		/**商品数量递减按钮*/
		mCartBigMinusIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Same rules as the small minus button; both pass both count TextViews so the
				// normal and edit counts stay in step.
				if (mCartGoodsInfo.getNum() > 1) {
					if (mCartGoodsInfo.getNum() -1 > mCartGoodsInfo.getStock()) {
						editCartNum("min", String.valueOf(mCartGoodsInfo.getProductId()),String.valueOf(mCartGoodsInfo.getNum() -1 ),position,mNumTv,mBigNumTv,true);
					}else{
						editCartNum("min", String.valueOf(mCartGoodsInfo.getProductId()),String.valueOf(mCartGoodsInfo.getNum() -1 ),position,mNumTv,mBigNumTv,false);
					}
				} else {
					LogUtil.showTost(R.string.goods_buy_least);
				}
			}
		});
		
		/**商品数量递增按钮*/
		mCartBigPlusIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**商品数量加一*/
				if (mCartGoodsInfo.getNum()+1 > mCartGoodsInfo.getStock()) {
					editCartNum("add", String.valueOf(mCartGoodsInfo.getProductId()),String.valueOf(mCartGoodsInfo.getNum()+1),position,mNumTv,mBigNumTv,true);
				} else {
					editCartNum("add", String.valueOf(mCartGoodsInfo.getProductId()),String.valueOf(mCartGoodsInfo.getNum()+1),position,mNumTv,mBigNumTv,false);
				}
			}
		});
		
		// Promotions, when present, are shown with a divider, and tapping one opens
		// FavourableActivity with the promotion id under "ActId".
		if (mCartGoodsInfo.getPromotionList() != null && mCartGoodsInfo.getPromotionList().size() > 0) {
			mPromotionListView.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			CommonAdapter<PromotionGift> promotionAdapter = new CommonAdapter<PromotionGift>(context, mCartGoodsInfo.getPromotionList(), R.layout.item_promotion_gift) {
				@Override
				public void convert(ViewHolder helper, final PromotionGift item, int position) {
					helper.setText(R.id.tv_tag_one, item.getType());
					helper.setText(R.id.name_tv, item.getName());
					helper.getConvertView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Qualified with the outer class so the intent uses this adapter's
							// context.
							Intent intent = new Intent(CartGoodsAdapter.this.context, FavourableActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("ActId", item.getId());
							intent.putExtras(bundle);
							CartGoodsAdapter.this.context.startActivity(intent);
						}
					});
				}
			};
			mPromotionListView.setAdapter(promotionAdapter);
		} else {
			mPromotionListView.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**改变购物车商品数量
	 * @param type (min为递减，add为增加)
	*/
	private void editCartNum(final String type,final String cartItem,final String quantity,final int position,final TextView mNumTv, final TextView mBigNumTv, final boolean isShowTost) {
		// Without a connection only a toast is shown and no request is made.
		if (HttpUtil.haveInternet(context)) {
			// The signature is computed over this map, which holds the same three fields that go
			// into the request parameters below.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("productId", cartItem);
			map.put("quantity", quantity);
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			RequestParams requestParams = new RequestParams();
			requestParams.put("productId", cartItem);
			requestParams.put("quantity", quantity);
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("sign", SignatureUtil.getSign(map));
			// The token is added to the shared client's headers before every request, so later
			// requests made through that client carry it too.
			ParksonApplication.client.addHeader("token",MemberUtil.getMemberInfo(context).getToken());
			// The dialog shown here is dismissed on every outcome: success, an exception while
			// handling the response, and network failure.
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.shop.example/app/member/cart/cartEdit.jhtml", requestParams, new AsyncHttpResponseHandler() {
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						// An empty body only closes the dialog and gives no feedback.
						if (!content.isEmpty()) {
							BaseModel  baseModel = GsonUtil.stringToClass(BaseModel.class, content);
							// Status 0 updates both count views and posts what 2 or 3 with the
							// group and row indices; status 1 shows the server's message; status 2
							// shows the token string; any other status gives no feedback.
							if (baseModel.getStatus() == 0) {
								mNumTv.setText(String.valueOf(quantity));
								mBigNumTv.setText(String.valueOf(quantity));
								if (type.equals("min")) {
									handler.obtainMessage(2, extendPosition,position).sendToTarget();
								}else if (type.equals("add")) {
									handler.obtainMessage(3, extendPosition,position).sendToTarget();
								}
								// The stock warning is shown only after the server has accepted
								// the change.
								if (isShowTost) {
									LogUtil.showTost("库存不足");
								}
							} else if(baseModel.getStatus() == 1){
								LogUtil.showTost(baseModel.getMessage());
							}else if (baseModel.getStatus() == 2) {
								LogUtil.showTost(R.string.http_token);
								
							}
						}
					} catch (Exception e) {
						// Any exception while parsing or updating the views ends with a generic
						// error toast.
						ProgressDialogUtil.dismissProgressDialog();
						LogUtil.showTost(R.string.http_error);
					}
				};
				
				public void onFailure(Throwable error) {
					super.onFailure(error);
					// A network failure also closes the dialog before showing the error.
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showTost(R.string.http_error);
				};
			});
		}else{
			LogUtil.showTost(R.string.http_no_net);
		}
	}
}
