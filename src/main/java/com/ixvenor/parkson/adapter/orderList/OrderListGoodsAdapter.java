/*
 * Fills the product rows nested inside one order card with name, quantity, image, a price or
 * points figure and a line of SKU values. The order type given at construction chooses between
 * points and price for every row.
 */
package com.ixvenor.parkson.adapter.orderList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.orderList.OrderListGoodsInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.List;

public class OrderListGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty default is replaced by whatever the constructor receives. getView calls equals on
     * it, so the value passed in must be non-null.
     */
    private String type = "";
    private LayoutInflater inflater;
    private List<OrderListGoodsInfo> productList;

    public OrderListGoodsAdapter(Context context, List<OrderListGoodsInfo> productList, String type) {
        super();
        this.context = context;
        this.productList = productList;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null product list counts as empty, so getView is not called for any row.
        return productList != null ? productList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return productList != null ? productList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderListGoodsInfo mOrderListGoodsInfo = productList.get(position);

        // Each call inflates a fresh row and ignores convertView.
        View view = inflater.inflate(R.layout.item_order_list_goods, parent, false);

        TextView mGoodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
        TextView mGoodsPriceTv = (TextView) view.findViewById(R.id.goods_price_tv);
        TextView mGoodsNumTv = (TextView) view.findViewById(R.id.goods_num_tv);
        TextView mSkuValueTv = (TextView) view.findViewById(R.id.sku_value_tv);
        ImageView mOrderGoodsIv = (ImageView) view.findViewById(R.id.order_goods_iv);
        TextView jifenFlgTv = (TextView) view.findViewById(R.id.jifen_flg);

        mGoodsNameTv.setText(mOrderListGoodsInfo.getName());
        mGoodsNumTv.setText("x  " + mOrderListGoodsInfo.getNumber());

        // The image goes through the loader and display options held statically on
        // ParksonApplication, which all rows share.
        ParksonApplication.imageLoader.displayImage(
                mOrderListGoodsInfo.getPath(), mOrderGoodsIv,
                ParksonApplication.options);

        // For "exchange" the points flag is shown and the figure is the exchange points, e.g. 200
        // displays as "200". Any other type hides the flag and shows price_tag plus
        // HelpUtil.convert2dot of the price.
        if (type.equals("exchange")) {//兑换
            jifenFlgTv.setVisibility(View.VISIBLE);
            mGoodsPriceTv.setText(String.valueOf(mOrderListGoodsInfo.getExchangePoint()));// 设置价钱
        } else {
            jifenFlgTv.setVisibility(View.GONE);
            mGoodsPriceTv.setText(context.getResources().getString(R.string.price_tag)
                    + HelpUtil.convert2dot(mOrderListGoodsInfo.getPrice()));// 设置价钱
        }

        String skuString = "";

        // A null or empty SKU list hides the SKU view rather than leaving a blank line.
        if (mOrderListGoodsInfo.getSkuList() != null
                && mOrderListGoodsInfo.getSkuList().size() > 0) {
            for (int i = 0; i < mOrderListGoodsInfo.getSkuList().size(); i++) {
                // Each value is followed by two spaces, so ["Red", "M"] gives "Red  M  ",
                // including the trailing spaces.
                skuString += mOrderListGoodsInfo.getSkuList().get(i).getSkuValue() + "  ";
            }

            mSkuValueTv.setText(skuString);
            mSkuValueTv.setVisibility(View.VISIBLE);
        } else {
            mSkuValueTv.setVisibility(View.GONE);
        }
        return view;
    }
}
