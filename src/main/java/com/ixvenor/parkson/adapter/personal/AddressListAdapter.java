/*
 * Shows a list of delivery addresses, each row with the consignee, area plus address, phone, and
 * markers for the default address and for edit mode. The caller supplies a Handler. When a row is
 * in edit mode, tapping its arrow icon sends a message carrying the row position to that Handler,
 * and its owner decides the response. Rows are rebuilt from item_address_detail on every getView
 * call.
 */
package com.ixvenor.parkson.adapter.personal;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.personal.AddressItemInfo;

import java.io.Serializable;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context context;
    private List<AddressItemInfo> mAddressItemInfoList;
    private LayoutInflater inflater;

    /**
     * Receives what=1 messages from the arrow click listener; arg1 holds the clicked position.
     */
    private Handler handler;
    public AddressListAdapter(Context context, List<AddressItemInfo> mAddressItemInfoList, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.mAddressItemInfoList = mAddressItemInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (null != mAddressItemInfoList ? mAddressItemInfoList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns Integer 0 rather than null. Otherwise the item is cast to
        // Serializable, so AddressItemInfo must implement it or a ClassCastException is thrown.
        return (null != mAddressItemInfoList ? (Serializable) mAddressItemInfoList.get(position) : Integer.valueOf(0));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressItemInfo mAddressItemInfo = mAddressItemInfoList.get(position);
        convertView = inflater.inflate(R.layout.item_address_detail, parent, false);
        TextView mNameValueTv = (TextView) convertView.findViewById(R.id.name_value_tv);
        TextView mAddressDetailTv = (TextView) convertView.findViewById(R.id.address_detail_tv);
        TextView mAddressTelTv = (TextView) convertView.findViewById(R.id.address_tel_tv);
        TextView mIsdefaultTv = (TextView) convertView.findViewById(R.id.isdefault_tv);
        ImageView mTagCheckIv = (ImageView)convertView.findViewById(R.id.tag_check_iv);
        ImageView mArrowIv = (ImageView) convertView.findViewById(R.id.arrow_iv);
        LinearLayout mCheckLineLy = (LinearLayout) convertView.findViewById(R.id.check_line_ly);
        LinearLayout mCheckFalseLineLy = (LinearLayout) convertView.findViewById(R.id.check_false_line_ly);

        mNameValueTv.setText(mAddressItemInfo.getConsignee());
        // Area and address are joined with no separator after a fixed label; for example, area "A"
        // and address "B" give the label followed by "AB".
        mAddressDetailTv.setText("收货地址: " + mAddressItemInfo.getArea()
                + mAddressItemInfo.getAddress());
        mAddressTelTv.setText("联系方式: " + mAddressItemInfo.getPhone());

        // A default address shows the default tag, the checked line and the true icon. Every other
        // address shows the unchecked line and the false icon, and both branches set each of these
        // views.
        if (mAddressItemInfo.isDefault()) {
            mIsdefaultTv.setVisibility(View.VISIBLE);
            mCheckLineLy.setVisibility(View.VISIBLE);
            mCheckFalseLineLy.setVisibility(View.GONE);
            mTagCheckIv.setImageResource(R.mipmap.ico_map_true);
        } else {
            mTagCheckIv.setImageResource(R.mipmap.ico_map_false);
            mIsdefaultTv.setVisibility(View.GONE);
            mCheckLineLy.setVisibility(View.GONE);
            mCheckFalseLineLy.setVisibility(View.VISIBLE);
        }

        // Edit mode swaps the arrow for a delete icon. The listener checks isEdit again at tap
        // time, so the item's flag when tapped, not when bound, decides the action.
        if(mAddressItemInfo.isEdit()){
            mArrowIv.setImageResource(R.mipmap.delete_btn);
        }else{
            mArrowIv.setImageResource(R.mipmap.arrow);
        }
        mArrowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAddressItemInfo.isEdit()){
                    // Sends what=1, arg1=position, arg2=0. For a row not in edit mode the tap does
                    // nothing.
                    handler.obtainMessage(1,position,0).sendToTarget();
                }
            }
        });

        return convertView;
    }
}
