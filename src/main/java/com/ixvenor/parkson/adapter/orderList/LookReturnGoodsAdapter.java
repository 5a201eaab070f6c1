/*
 * Read-only list of the goods in one return request, one row per OrderListGoodsInfo showing its
 * image, name, price, quantity and sku values. LookReturnListAdapter creates one of these for each
 * return it shows, so a row's goods list is the list handed to the constructor.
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

public class LookReturnGoodsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrderListGoodsInfo> OrderListGoodsInfoList;

    public LookReturnGoodsAdapter(Context context,  List<OrderListGoodsInfo> OrderListGoodsInfoList) {
        this.context = context;
        this.OrderListGoodsInfoList = OrderListGoodsInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return OrderListGoodsInfoList != null ? OrderListGoodsInfoList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return OrderListGoodsInfoList != null ? OrderListGoodsInfoList.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        OrderListGoodsInfo mOrderListGoodsInfo = OrderListGoodsInfoList.get(position);
        // A fresh row is inflated on every call and the recycled view is ignored, so visibility
        // set below always starts from the layout's defaults.
        view = inflater.inflate(R.layout.item_look_return_list_goods, viewGroup,false);
        TextView mGoodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
        TextView mGoodsPriceTv = (TextView) view.findViewById(R.id.goods_price_tv);
        TextView mGoodsNumTv = (TextView) view.findViewById(R.id.goods_num_tv);
        TextView mSkuValueTv = (TextView) view.findViewById(R.id.sku_value_tv);
        ImageView mOrderGoodsIv = (ImageView) view.findViewById(R.id.order_goods_iv);
        View mLineView = view.findViewById(R.id.line);

        ParksonApplication.imageLoader.displayImage(mOrderListGoodsInfo.getPath(), mOrderGoodsIv,ParksonApplication.options);

        mGoodsNameTv.setText(mOrderListGoodsInfo.getName());
        // The price reads as the price_tag string followed by HelpUtil.convert2dot of the price,
        // and the quantity reads as "x  " then the count, for example "x  2".
        mGoodsPriceTv.setText(context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderListGoodsInfo.getPrice()));
        mGoodsNumTv.setText("x  " + mOrderListGoodsInfo.getNumber());

        ParksonApplication.imageLoader.displayImage(mOrderListGoodsInfo.getPath(), mOrderGoodsIv,ParksonApplication.options);

        //设置分割位置
        if (position == OrderListGoodsInfoList.size() - 1) {
            // Only the last item hides its divider, so n goods show n-1 dividers and a one-item
            // list shows none.
            mLineView.setVisibility(View.GONE);
        } else {
            mLineView.setVisibility(View.VISIBLE);
        }

        // Joins every sku value with two trailing spaces, so Red and M give "Red  M  ". A null or
        // empty sku list hides the line, and a non-empty one shows it explicitly.
        String skuString = "";
        if (mOrderListGoodsInfo.getSkuList() != null && mOrderListGoodsInfo.getSkuList().size() > 0) {
            for (int i = 0; i < mOrderListGoodsInfo.getSkuList().size(); i++) {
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
