/*
 * Shows an order's delivery options, one row per option with its name, icon and fee text, and
 * reports taps to the screen that owns the handler. Row checkboxes only display state and are
 * ticked for the default option. A choice is made by tapping the row, which sends message what 1
 * with the position as arg1, so the handler's owner decides what to change and when to refresh.
 * The free-shipping text given at construction fills the description of options whose freight is
 * zero.
 */
package com.ixvenor.parkson.adapter.orderDetail;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.orderDetail.ExpressItemInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.List;

public class ExpressAdapter extends BaseAdapter {

    /**
     * Inserted as given into the zero-freight description string; it is never parsed.
     */
    private String freeShippingLimit;
    private Context context;
    /**
     * Target for the selection message; every row click posts to it, so it must be set before rows
     * are tapped.
     */
    private Handler handler;
    private List<ExpressItemInfo> mExpressItemInfoList;
    private LayoutInflater inflater;
    public ExpressAdapter (Context context, List<ExpressItemInfo> list, String freeShippingLimit, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.mExpressItemInfoList = list;
        this.freeShippingLimit = freeShippingLimit;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mExpressItemInfoList!=null?mExpressItemInfoList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return mExpressItemInfoList!=null?mExpressItemInfoList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ExpressItemInfo mExpressItemInfo = mExpressItemInfoList.get(position);
        convertView = inflater.inflate(R.layout.item_express, parent,false);
        CheckBox mExpressCb = (CheckBox)convertView.findViewById(R.id.express_cb);
        TextView mExpressNameTv = (TextView)convertView.findViewById(R.id.express_name_tv);
        TextView mExpressDescTv = (TextView)convertView.findViewById(R.id.express_desc_tv);
        ImageView mImgIv = (ImageView)convertView.findViewById(R.id.img_iv);
        // Disabled so the box cannot be toggled directly; selection goes only through the row
        // click below.
        mExpressCb.setEnabled(false);
        // Only the default option is ticked here; other rows keep whatever the freshly inflated
        // layout declares.
        if(mExpressItemInfo.isDefault()){
            mExpressCb.setChecked(true);
        }
        //快递信息
        mExpressNameTv.setText(mExpressItemInfo.getDeliveryCorpName());
        // The freight string is parsed as a number, so "0.00" picks the free-shipping text and "8"
        // picks the fee text formatted by convert2dot; a null or non-numeric string throws here.
        if(Double.parseDouble(mExpressItemInfo.getExFreight())==0)
            mExpressDescTv.setText(context.getResources().getString(R.string.tx_express_desc1, freeShippingLimit));
        else
            mExpressDescTv.setText(context.getResources().getString(R.string.tx_express_desc2,HelpUtil.convert2dot(mExpressItemInfo.getExFreight())));
        ParksonApplication.imageLoader.displayImage(mExpressItemInfo.getIcon(),mImgIv,ParksonApplication.options);
        //选择当前条目
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends what 1, arg1 = row position, arg2 = 0; the handler tells this apart from
                // other messages by what.
                handler.obtainMessage(1,position,0).sendToTarget();
            }
        });
        return convertView;
    }
}
