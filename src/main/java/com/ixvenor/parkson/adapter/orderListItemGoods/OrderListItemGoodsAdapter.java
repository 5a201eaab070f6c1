/*
 * Binds order goods entries to list rows, inflating one item_order_detail_goods view per entry.
 * Each row shows the image, name, quantity and SKU values, plus either an exchange points figure
 * or a price, chosen by the type string given at construction. The list is held by reference, and
 * getCount treats a null list as empty, so no row is requested. Each getView call reads one
 * ItemOrderGoodsInfo, fills the views, and joins its SKU values into one line.
 */
package com.ixvenor.parkson.adapter.orderListItemGoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.cart.SkuInfo;
import com.ixvenor.parkson.info.orderListItemDetail.ItemOrderGoodsInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.List;

public class OrderListItemGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<ItemOrderGoodsInfo> mOrderGoodsInfoList;
    private LayoutInflater inflater;
    /**
     * Mode flag that getView compares with "exchange"; any other value, including the empty
     * default, selects the price layout. It must be non-null, since getView calls equals on it.
     */
    private String type = "";

    public OrderListItemGoodsAdapter(Context context, List<ItemOrderGoodsInfo> mOrderGoodsInfoList,String type) {
        this.context = context;
        this.type = type;
        this.mOrderGoodsInfoList = mOrderGoodsInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the hosting list never calls getView, which reads the
        // list directly.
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
        // The passed convertView is replaced by a fresh inflation on every call, so each row
        // starts from the layout's default visibilities before the branches below set them.
        convertView = inflater.inflate(R.layout.item_order_detail_goods, parent, false);

        LinearLayout goodsLy = (LinearLayout) convertView.findViewById(R.id.goods_rl);
        LinearLayout jifenExchangeLy = (LinearLayout) convertView.findViewById(R.id.jifen_exchange_rl);
        ImageView mOrderGoodsIv = (ImageView) convertView.findViewById(R.id.order_goods_iv);
        TextView mGoodsNameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
        TextView mGoodsPriceTv = (TextView) convertView.findViewById(R.id.goods_price_tv);
        TextView mSkuValueTv = (TextView) convertView.findViewById(R.id.sku_value_tv);
        TextView mGoodsNumTv = (TextView) convertView.findViewById(R.id.goods_num_tv);
        TextView mLinePriceTv = (TextView) convertView.findViewById(R.id.tv_line_price);
        TextView mPointsTv = (TextView) convertView.findViewById(R.id.tv_point);

        ParksonApplication.imageLoader.displayImage(mOrderGoodsInfo.getPath(), mOrderGoodsIv,
                ParksonApplication.options);
        mGoodsNameTv.setText(mOrderGoodsInfo.getName());
        // Quantity gets a fixed prefix; for example, a number of 3 shows "x 3".
        mGoodsNumTv.setText("x " + String.valueOf(mOrderGoodsInfo.getNumber()));
        // Exchange rows hide the price block and show the exchange points. Both blocks are set
        // explicitly in each branch, so exactly one of them is visible.
        if (type.equals("exchange")) {//积分商城列表
            goodsLy.setVisibility(View.GONE);
            jifenExchangeLy.setVisibility(View.VISIBLE);
            mPointsTv.setText(String.valueOf(mOrderGoodsInfo.getExchangePoint()));
        } else {
            goodsLy.setVisibility(View.VISIBLE);
            jifenExchangeLy.setVisibility(View.GONE);
            // Price text is the price_tag string resource followed by the price passed through
            // HelpUtil.convert2dot. The line price view is hidden on every non-exchange row.
            mGoodsPriceTv.setText(context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderGoodsInfo.getPrice()));
            mLinePriceTv.setVisibility(View.GONE);
        }


        // Each SKU value is followed by two spaces, and the trailing spaces are kept; for example,
        // values "Red" and "L" give "Red  L  ". A null or empty SKU list hides the view instead.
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
