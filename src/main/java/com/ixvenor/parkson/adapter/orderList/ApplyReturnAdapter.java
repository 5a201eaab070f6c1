/*
 * Backs the list of order goods for a return request. Each row lets the user tick an item and set
 * how many to return. getView fills one row per OrderListGoodsInfo and wires its controls to the
 * Handler passed in. A tick-box change posts what=0 with arg1 set to the row position. A minus or
 * plus tap posts what=1 with arg1 set to the position and arg2 set to the new quantity. The
 * quantity is kept only in the row's TextView, and the adapter never writes it back into
 * productList.
 */
package com.ixvenor.parkson.adapter.orderList;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.orderList.OrderListGoodsInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;

import java.util.List;

public class ApplyReturnAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrderListGoodsInfo> productList;
    /**
     * Receives every row event, and each message names the row by its index in productList.
     */
    private Handler handler;

    public ApplyReturnAdapter(Context context, List<OrderListGoodsInfo> productList, Handler handler) {
        this.context = context;
        this.productList = productList;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return productList != null ? productList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return productList != null ? productList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final OrderListGoodsInfo mOrderGoodsInfo = productList.get(position);
        // A fresh row is inflated on every call and the recycled view is ignored, so each row's
        // listeners capture only this call's position and item.
        view = inflater.inflate(R.layout.item_return_goods, viewGroup,false);
        TextView mSkuTv = (TextView) view.findViewById(R.id.sku_tv);
        final TextView mGoodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
        final TextView mGoodsPriceTv = (TextView) view.findViewById(R.id.price_tv);
        TextView mLinePriceTv = (TextView) view.findViewById(R.id.tv_line_price);
        final TextView mNumTv = (TextView) view.findViewById(R.id.num_tv);
        CheckBox item_select = (CheckBox) view.findViewById(R.id.item_select);
        ImageView mGoodsIv = (ImageView) view.findViewById(R.id.goods_iv);
        ImageView mCartMinusIv = (ImageView) view.findViewById(R.id.cart_minus_iv);
        ImageView mCartPlusIv = (ImageView) view.findViewById(R.id.cart_plus_iv);

        ParksonApplication.imageLoader.displayImage(mOrderGoodsInfo.getPath(), mGoodsIv,ParksonApplication.options);
        mGoodsNameTv.setText(mOrderGoodsInfo.getName());
        mGoodsPriceTv.setText(context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mOrderGoodsInfo.getPrice()));
        mLinePriceTv.setVisibility(View.GONE);
        // The counter starts at the ordered number, so redrawing a row resets any quantity the
        // user picked back to getNumber().
        mNumTv.setText(String.valueOf(mOrderGoodsInfo.getNumber()));
        // Joins every sku value with two trailing spaces, so Red and M give "Red  M  ". A null or
        // empty sku list hides the sku line instead.
        String skuString = "";
        if (mOrderGoodsInfo.getSkuList() != null && mOrderGoodsInfo.getSkuList().size() > 0) {
            for (int i = 0; i < mOrderGoodsInfo.getSkuList().size(); i++) {
                skuString += mOrderGoodsInfo.getSkuList().get(i).getSkuValue() + "  ";
            }
            mSkuTv.setText(skuString);
        }else {
            mSkuTv.setVisibility(View.GONE);
        }

        // Fires on both checking and unchecking, and the message carries no checked state, so the
        // receiver learns only that this position toggled.
        item_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                handler.obtainMessage(0,position,0).sendToTarget();
            }
        });

        mCartMinusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floor is 1. At 1 the count stays and a toast is shown; otherwise it drops by
                // one and the new value goes out as arg2, so 3 becomes 2 and sends (1, position,
                // 2).
                if (Integer.valueOf(mNumTv.getText().toString().trim()) > 1) {
                    mNumTv.setText(String.valueOf(Integer.valueOf(mNumTv.getText().toString().trim()) - 1));
                    handler.obtainMessage(1, position, Integer.valueOf(mNumTv.getText().toString().trim())).sendToTarget();
                } else {
                    LogUtil.showTost(R.string.goods_buy_least);
                }
            }
        });

        mCartPlusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ceiling is the ordered number. With getNumber() at 3, a shown 3 gives a
                // toast naming the limit, while a shown 2 becomes 3 and sends (1, position, 3).
                if (Integer.valueOf(mNumTv.getText().toString().trim()) == mOrderGoodsInfo.getNumber()) {
                    LogUtil.showTost(context.getResources().getString(R.string.return_goods_num)+ mOrderGoodsInfo.getNumber()+"件");
                } else {
                    mNumTv.setText(String.valueOf(Integer.valueOf(mNumTv.getText().toString().trim()) + 1));
                    handler.obtainMessage(1, position, Integer.valueOf(mNumTv.getText().toString().trim())).sendToTarget();
                }
            }
        });
        return view;
    }
}
