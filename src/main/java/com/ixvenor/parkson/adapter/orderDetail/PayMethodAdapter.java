/*
 * Lists payment methods, one row per entry, with name, icon and a checkbox, and reports a choice
 * to the handler as message what 0 with the position as arg1. The default method's box is checked
 * and disabled, so it cannot be toggled off. Other boxes stay enabled. A tap on the row always
 * reports, while a tap on a checkbox reports only when that tap leaves it checked.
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
import com.ixvenor.parkson.info.cart.PaymentInfo;

import java.util.List;

public class PayMethodAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    /**
     * Payment entries to show, read by position in getView.
     */
    private List<PaymentInfo> mExpressItemInfoList;
    private LayoutInflater inflater;
    public PayMethodAdapter (Context context, List<PaymentInfo> list, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.mExpressItemInfoList = list;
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
        final PaymentInfo mExpressItemInfo = mExpressItemInfoList.get(position);
        convertView = inflater.inflate(R.layout.item_pay_method, parent,false);
        final CheckBox mPayCb = (CheckBox)convertView.findViewById(R.id.pay_cb);
        TextView mPayNameTv = (TextView)convertView.findViewById(R.id.pay_name_tv);
        ImageView mImgIv = (ImageView)convertView.findViewById(R.id.img_iv);
        // Only the default row is checked and locked; every other row's box stays enabled.
        if(mExpressItemInfo.isDefault()){
            mPayCb.setChecked(true);
            mPayCb.setEnabled(false);
        }
        //支付方式信息
        mPayNameTv.setText(mExpressItemInfo.getName());
        ParksonApplication.imageLoader.displayImage(mExpressItemInfo.getPath(),mImgIv,ParksonApplication.options);
        //选择当前条目
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends what 0, arg1 = row position, arg2 = 0.
                handler.obtainMessage(0,position,0).sendToTarget();
            }
        });
        mPayCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checkbox toggles before its click listener runs, so isChecked gives the new
                // state; a tap that unchecks the box sends nothing.
                if(mPayCb.isChecked())
                    handler.obtainMessage(0,position,0).sendToTarget();
            }
        });
        return convertView;
    }
}
