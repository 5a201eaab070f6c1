/*
 * Lists pick-up stores, one row per PickUpStore with its name, its address and an arrow image
 * visible only when isDefault() is true. Rows are inflated fresh on every call without reusing
 * convertView, and no click listener is set here, so selection handling belongs to the hosting
 * list.
 */
package com.ixvenor.parkson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.PickUpStore;
import com.ixvenor.parkson.R;

import java.io.Serializable;
import java.util.List;

/**
 * 自提门店列表 adapter
 */
public class StoreListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference as passed in; the host must call notifyDataSetChanged after changing it.
     */
    private List<PickUpStore> mAddressItemInfoList;

    public StoreListAdapter(Context context, List<PickUpStore> mAddressItemInfoList) {
        this.context = context;
        this.mAddressItemInfoList = mAddressItemInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Null list means zero rows, so getView is never called on it.
        return mAddressItemInfoList != null ? mAddressItemInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The element is cast to Serializable, so a PickUpStore instance not implementing it
        // throws ClassCastException.
        return mAddressItemInfoList != null ? (Serializable) mAddressItemInfoList.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PickUpStore mAddressItemInfo = mAddressItemInfoList.get(position);
        View view = inflater.inflate(R.layout.item_store_list, parent, false);
        TextView mNameValueTv = (TextView) view.findViewById(R.id.address_name_value_tv);
        TextView mAddressDetailTv = (TextView) view.findViewById(R.id.address_detail_tv);
        ImageView mArrowIv = (ImageView) view.findViewById(R.id.arrow_iv);

        mNameValueTv.setText(mAddressItemInfo.getName());
        mAddressDetailTv.setText(mAddressItemInfo.getAddress());
        // Visibility is set in both branches, so the arrow depends only on this store's own
        // default flag.
        if (mAddressItemInfo.isDefault()) {
            mArrowIv.setVisibility(View.VISIBLE);
        }else{
            mArrowIv.setVisibility(View.GONE);
        }
        return view;
    }

}
