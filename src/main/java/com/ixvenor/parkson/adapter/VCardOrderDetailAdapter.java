/*
 * Renders the goods rows of an order detail: product image through the application's shared image
 * loader, name, quantity, price and the joined SKU values. A positive promotion price switches the
 * row to a labelled sale price plus a struck-through original price; otherwise only the single
 * price is shown and the original-price view is hidden. Every call inflates a new row, and the SKU
 * view is hidden when the goods carry no SKU entries.
 */
package com.ixvenor.parkson.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.orderDetail.OrderGoodsInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.List;

/**
 * 订单详情的商品部分 adapter
 */
public class VCardOrderDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderGoodsInfo> mOrderGoodsInfoList;

    public VCardOrderDetailAdapter(Context context, List<OrderGoodsInfo> mOrderGoodsInfoList) {
        this.context = context;
        this.mOrderGoodsInfoList = mOrderGoodsInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows so getView is never reached with it.
        return mOrderGoodsInfoList != null ? mOrderGoodsInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mOrderGoodsInfoList != null ? mOrderGoodsInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderGoodsInfo mOrderGoodsInfo = mOrderGoodsInfoList.get(position);
        View view = inflater.inflate(R.layout.item_vcard_order_detail_goods, parent, false);
        ImageView mOrderGoodsIv = (ImageView) view.findViewById(R.id.order_goods_iv);
        TextView mGoodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
        TextView mGoodsPriceTv = (TextView) view.findViewById(R.id.goods_price_tv);
        TextView mSkuValueTv = (TextView) view.findViewById(R.id.sku_value_tv);
        TextView mGoodsNumTv = (TextView) view.findViewById(R.id.goods_num_tv);
        TextView mLinePriceTv = (TextView)view.findViewById(R.id.tv_line_price);
        ParksonApplication.imageLoader.displayImage(mOrderGoodsInfo.getPath(), mOrderGoodsIv,
                ParksonApplication.options);
        mGoodsNameTv.setText(mOrderGoodsInfo.getProductName());
        // Quantity is prefixed with "x ", so a num of 3 shows "x 3".
        mGoodsNumTv.setText("x " + String.valueOf(mOrderGoodsInfo.getNum()));

        // Example: promotion price 59 and single price 99 show the 59 with the sale label and the
        // 99 with the original label, struck through; a promotion price of 0 or less shows just
        // the 99.
        if(mOrderGoodsInfo.getPromotionPrice()>0){
            mGoodsPriceTv.setText("抢购价:" + context.getResources().getString(R.string.price_tag) +HelpUtil.convert2dot( mOrderGoodsInfo.getPromotionPrice()));
            mLinePriceTv.setText("原价:" + context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderGoodsInfo.getSinglePrice()));
            mLinePriceTv.setVisibility(View.VISIBLE);
            // Paint.setFlags replaces the paint's whole flag set with the strike-through flag.
            mLinePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            mGoodsPriceTv.setText( context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderGoodsInfo.getSinglePrice()));
            mLinePriceTv.setVisibility(View.GONE);
        }
        // Each SKU value is followed by two spaces, so values "Red" and "L" become "Red  L  ".
        String skuString = "";
        if (mOrderGoodsInfo.getSkuList() != null && mOrderGoodsInfo.getSkuList().size() > 0) {
            for (int i = 0; i < mOrderGoodsInfo.getSkuList().size(); i++) {
                skuString += mOrderGoodsInfo.getSkuList().get(i).getSkuValue() + "  ";
            }
            mSkuValueTv.setText(skuString);
        } else {
            // Null or empty SKU lists hide the view instead of showing empty text.
            mSkuValueTv.setVisibility(View.GONE);
        }
        return view;
    }

}
