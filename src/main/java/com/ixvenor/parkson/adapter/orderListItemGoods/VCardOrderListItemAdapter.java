/*
 * Binds order goods entries to rows built from item_vcard_order_detail, showing image, name,
 * quantity, price and the joined SKU values. It follows the same steps as the price branch of
 * OrderListItemGoodsAdapter, with no type switch and no points display. getCount treats a null
 * list as empty, and each getView call inflates a fresh row for one ItemOrderGoodsInfo.
 */
package com.ixvenor.parkson.adapter.orderListItemGoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.cart.SkuInfo;
import com.ixvenor.parkson.info.orderListItemDetail.ItemOrderGoodsInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.List;

public class VCardOrderListItemAdapter extends BaseAdapter {
    private Context context;
    private List<ItemOrderGoodsInfo> mOrderGoodsInfoList;
    private LayoutInflater inflater;

    public VCardOrderListItemAdapter(Context context, List<ItemOrderGoodsInfo> mOrderGoodsInfoList) {
        this.context = context;
        this.mOrderGoodsInfoList = mOrderGoodsInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returning zero for a null list means getView, which reads the list directly, is never
        // asked for rows.
        return (null != mOrderGoodsInfoList ? mOrderGoodsInfoList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (null != mOrderGoodsInfoList ? mOrderGoodsInfoList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemOrderGoodsInfo mOrderGoodsInfo = mOrderGoodsInfoList.get(position);
        // The convertView argument is overwritten with a fresh inflation, so visibility changes
        // made below never carry over between rows.
        convertView = inflater.inflate(R.layout.item_vcard_order_detail, parent, false);

        ImageView mOrderGoodsIv = (ImageView) convertView.findViewById(R.id.order_goods_iv);
        TextView mGoodsNameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
        TextView mGoodsPriceTv = (TextView) convertView.findViewById(R.id.goods_price_tv);
        TextView mSkuValueTv = (TextView) convertView.findViewById(R.id.sku_value_tv);
        TextView mGoodsNumTv = (TextView) convertView.findViewById(R.id.goods_num_tv);
        TextView mLinePriceTv = (TextView) convertView.findViewById(R.id.tv_line_price);

        ParksonApplication.imageLoader.displayImage(mOrderGoodsInfo.getPath(),mOrderGoodsIv,
                ParksonApplication.options);
        mGoodsNameTv.setText(mOrderGoodsInfo.getName());
        // Quantity text: for example, a number of 2 shows "x 2".
        mGoodsNumTv.setText("x " + String.valueOf(mOrderGoodsInfo.getNumber()));
        // The price label comes from the price_tag resource, followed by the price as returned by
        // HelpUtil.convert2dot. The line price view is hidden on every row.
        mGoodsPriceTv.setText(context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderGoodsInfo.getPrice()));
        mLinePriceTv.setVisibility(View.GONE);


        // SKU values are concatenated, each with two trailing spaces. With a null or empty SKU
        // list the view is hidden and given no text.
        String skuString = "";
        if (mOrderGoodsInfo.getSkuList() != null && mOrderGoodsInfo.getSkuList().size() > 0) {
            for (int i = 0; i < mOrderGoodsInfo.getSkuList().size(); i++) {
                SkuInfo mSkuInfo = mOrderGoodsInfo.getSkuList().get(i);
                skuString += mSkuInfo.getSkuValue() + "  ";
            }
            mSkuValueTv.setText(skuString);
        } else {
            mSkuValueTv.setVisibility(View.GONE);
        }

        return convertView;
    }
}
