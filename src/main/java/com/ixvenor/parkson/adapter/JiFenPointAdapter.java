/*
 * Feeds a filter list of point ranges, one row per PointRangeInfo showing its display text, drawn
 * in the highlight colour with a check mark when isClick() is true and in black without it
 * otherwise. Tapping a row does not change any flag here; it only posts a message to the caller's
 * Handler with code 2 and the row position, so updating isClick and refreshing the list happen on
 * the Handler's side.
 */
package com.ixvenor.parkson.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.PointRangeInfo;
import com.ixvenor.parkson.R;

import java.util.List;

/**
 * 积分区间筛选 adapter
 */
public class JiFenPointAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference as passed in; the row count follows its current size.
     */
    private List<PointRangeInfo> priceRangeInfoList;
    private Handler handler;
    public JiFenPointAdapter(Context context, List<PointRangeInfo> priceRangeInfoList, Handler handler) {
        this.context = context;
        this.priceRangeInfoList = priceRangeInfoList;
        this.handler =handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never asked to read it.
        return priceRangeInfoList != null ? priceRangeInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return priceRangeInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PointRangeInfo mPriceRangeInfo = priceRangeInfoList.get(position);
        // A fresh row is inflated on every call and convertView is ignored, so no state from a
        // recycled row has to be reset; passing parent with false gives layout params without
        // attaching.
        View view = inflater.inflate(R.layout.item_goods_list_filtrate, parent, false);
        TextView type_tag = (TextView)view.findViewById(R.id.type_tag);
        TextView type_value = (TextView)view.findViewById(R.id.type_value);
        ImageView check_iv = (ImageView)view.findViewById(R.id.check_iv);
        type_tag.setVisibility(View.GONE);
        type_value.setText(mPriceRangeInfo.getDisplay());
        // Both branches set colour and check visibility, so each row reflects only its own isClick
        // flag.
        if(mPriceRangeInfo.isClick()){
            type_value.setTextColor(context.getResources().getColor(R.color.type_tab_line));
            check_iv.setVisibility(View.VISIBLE);
        }else {
            type_value.setTextColor(context.getResources().getColor(R.color.type_tab_black));
            check_iv.setVisibility(View.GONE);
        }
        // position is final and captured, so a tap on the third row sends what 2, arg1 2, arg2 0
        // to the Handler.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通知选中的位置
                handler.obtainMessage(2, position, 0).sendToTarget();
            }
        });
        return view;
    }
}
