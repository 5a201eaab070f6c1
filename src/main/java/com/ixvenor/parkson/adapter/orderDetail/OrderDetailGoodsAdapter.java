/*
 * Builds the rows for the goods in an order's detail view. Each row gets the product image, name
 * and quantity, then either a points cost or a price block, chosen by the type string fixed at
 * construction. Optional SKU text and a stack of promotion rows follow. The promotion rows come
 * from addView, and tapping one opens FavourableActivity with the promotion id under "ActId".
 */
package com.ixvenor.parkson.adapter.orderDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.PromotionGift;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.info.orderDetail.OrderGoodsInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.view.ListViewForScrollView;

import java.util.List;

/**
 * 订单商品信息列表
 */
public class OrderDetailGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<OrderGoodsInfo>mOrderGoodsInfoList;
	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor argument; passing null makes getView throw at type.equals.
	 */
	private String type = "";
	public OrderDetailGoodsAdapter (Context context, List<OrderGoodsInfo>list, String type) {
		this.context = context;
		this.type = type;
		this.mOrderGoodsInfoList = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mOrderGoodsInfoList!=null?mOrderGoodsInfoList.size():0;
	}

	@Override
	public Object getItem(int i) {
		return mOrderGoodsInfoList!=null?mOrderGoodsInfoList.get(i):null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderGoodsInfo mOrderGoodsInfo = mOrderGoodsInfoList.get(position);
		// Inflating fresh on every call matters because promotion rows are appended below with
		// addView, and a recycled row would still hold another position's promotions.
		convertView = inflater.inflate(R.layout.item_order_detail_goods2, parent,false);
		LinearLayout goodsLy = (LinearLayout)convertView.findViewById(R.id.goods_rl);
		LinearLayout jifenExchangeLy = (LinearLayout)convertView.findViewById(R.id.jifen_exchange_rl);
		LinearLayout goodsPromotionLy = (LinearLayout) convertView.findViewById(R.id.goods_promotion_ly);
		ImageView mOrderGoodsIv = (ImageView)convertView.findViewById(R.id.order_goods_iv);
		TextView mGoodsNameTv = (TextView)convertView.findViewById(R.id.goods_name_tv);//商品名称
		TextView mGoodsPriceTv = (TextView)convertView.findViewById(R.id.goods_price_tv);//商品价格
		TextView mSkuValueTv = (TextView)convertView.findViewById(R.id.sku_value_tv);//sku属性
		TextView mGoodsNumTv = (TextView)convertView.findViewById(R.id.goods_num_tv);//商品数量
		TextView mLinePriceTv = (TextView) convertView.findViewById(R.id.tv_line_price);//划线价
		TextView mPointsTv = (TextView)convertView.findViewById(R.id.tv_point);
		ListViewForScrollView view = (ListViewForScrollView) convertView.findViewById(R.id.promotion_listview);
		ParksonApplication.imageLoader.displayImage(mOrderGoodsInfo.getPath(),mOrderGoodsIv,ParksonApplication.options);
		mGoodsNameTv.setText(mOrderGoodsInfo.getProductName());
		mGoodsNumTv.setText("x "+mOrderGoodsInfo.getNum());
		// Exchange orders hide the price block and show the points cost instead.
		if(type.equals("exchange")){
			goodsLy.setVisibility(View.GONE);
			jifenExchangeLy.setVisibility(View.VISIBLE);
			mPointsTv.setText(String.valueOf(mOrderGoodsInfo.getExchangePoint()));
		}else{
			goodsLy.setVisibility(View.VISIBLE);
			jifenExchangeLy.setVisibility(View.GONE);
			// A positive promotion price shows the sale price with the original price struck
			// through beside it. For example, promotion 59 and single 99 give "抢购价:" plus the
			// price tag and 59 formatted by convert2dot, and "原价:" plus 99 crossed out. Zero or
			// less shows the single price alone.
			if(mOrderGoodsInfo.getPromotionPrice()>0){
				mGoodsPriceTv.setText("抢购价:"+context.getResources().getString(R.string.price_tag)+HelpUtil.convert2dot(mOrderGoodsInfo.getPromotionPrice()));
				mLinePriceTv.setText("原价:"+context.getResources().getString(R.string.price_tag)+HelpUtil.convert2dot(mOrderGoodsInfo.getSinglePrice()));
				mLinePriceTv.setVisibility(View.VISIBLE);
				mLinePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				mGoodsPriceTv.setText(context.getResources().getString(R.string.price_tag)+HelpUtil.convert2dot(mOrderGoodsInfo.getSinglePrice()));
				mLinePriceTv.setVisibility(View.GONE);
			}
		}
		// Each SKU value is followed by two spaces, so ["Red","M"] becomes "Red  M  ", trailing
		// spaces included.
		String skuString = "";
		if(null!=mOrderGoodsInfo.getSkuList()&&mOrderGoodsInfo.getSkuList().size()>0){
			for(int i = 0 ; i<mOrderGoodsInfo.getSkuList().size() ; i++){
				skuString = skuString+mOrderGoodsInfo.getSkuList().get(i).getSkuValue()+"  ";
			}
			mSkuValueTv.setText(skuString);
		}else{
			// With no SKU list, or an empty one, the SKU line is hidden instead of left blank.
			mSkuValueTv.setVisibility(View.GONE);
		}

        // Each promotion becomes its own child view appended to the promotion layout, in list
        // order.
        if (null != mOrderGoodsInfo.getPromotions() && mOrderGoodsInfo.getPromotions().size() > 0) {
            goodsPromotionLy.setVisibility(View.VISIBLE);
            for (int i = 0; i < mOrderGoodsInfo.getPromotions().size(); i++) {
                    goodsPromotionLy.addView(addView(mOrderGoodsInfo.getPromotions().get(i)));
            }
			new CommonAdapter<PromotionGift>(context,mOrderGoodsInfo.getPromotions(),R.layout.item_promotion_gift2) {
				@Override
				public void convert(ViewHolder helper, final PromotionGift item, int position) {
					if(!HelpUtil.isEmpty(item.getType())){
						helper.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_tag_one,item.getType());
					}else{
						helper.getView(R.id.tv_tag_one).setVisibility(View.GONE);
					}
					helper.setText(R.id.name_tv,item.getName());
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

        } else {
			// With no promotions, the promotion area is hidden.
			goodsPromotionLy.setVisibility(View.GONE);
		}
		return convertView;
	}

    /**
     * Builds one promotion row. The type tag shows only when the type is non-empty, the name is
     * always set, and a tap opens FavourableActivity with the item's id under "ActId".
     */
    private View addView(final PromotionGift item) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so the layout's root size attributes are not applied; the
        // explicit full-width, wrap-height params set before returning supply them.
        View v = LayoutInflater.from(context).inflate(R.layout.item_promotion_gift2, null);
        TextView tagOneTv = (TextView) v.findViewById(R.id.tv_tag_one);
		TextView nameTv = (TextView) v.findViewById(R.id.name_tv);
		if (!HelpUtil.isEmpty(item.getType())) {
			tagOneTv.setVisibility(View.VISIBLE);
			tagOneTv.setText(item.getType());
		} else {
			tagOneTv.setVisibility(View.GONE);
		}
		nameTv.setText(item.getName());

        v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, FavourableActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("ActId", item.getId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
        v.setLayoutParams(lp);
        return  v;
    }

}
