/*
 * Lists ShippingMethod entries, one row each with the method name and an arrow image that is
 * visible only for entries whose isDefault() is true. Rows are inflated fresh on every call, and
 * the adapter sets no click listeners, so taps reach only whatever item-click handling the hosting
 * list has.
 */
package com.ixvenor.parkson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.ShippingMethod;
import com.ixvenor.parkson.R;

import java.io.Serializable;
import java.util.List;

/**
 * 配送方式 adapter
 */
public class ShippingMethodAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference; edits to this list show after the host calls notifyDataSetChanged.
     */
    private List<ShippingMethod> mAddressItemInfoList;

    public ShippingMethodAdapter(Context context, List<ShippingMethod> mAddressItemInfoList) {
        this.context = context;
        this.mAddressItemInfoList = mAddressItemInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return mAddressItemInfoList != null ? mAddressItemInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Each element is cast to Serializable, so an element whose runtime class does not
        // implement it throws ClassCastException here.
        return mAddressItemInfoList != null ? (Serializable) mAddressItemInfoList.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShippingMethod mAddressItemInfo = mAddressItemInfoList.get(position);
        View view = inflater.inflate(R.layout.item_shipping_method_list, parent, false);
        TextView mNameValueTv = (TextView) view.findViewById(R.id.address_name_value_tv);
        ImageView mArrowIv = (ImageView) view.findViewById(R.id.arrow_iv);

        mNameValueTv.setText(mAddressItemInfo.getName());
        // The arrow follows each entry's own flag, so several default entries would each show it.
        if (mAddressItemInfo.isDefault()) {
            mArrowIv.setVisibility(View.VISIBLE);
        }else{
            mArrowIv.setVisibility(View.GONE);
        }
        return view;
    }

}
