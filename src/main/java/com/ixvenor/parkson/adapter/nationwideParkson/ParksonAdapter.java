/*
 * Shows one list row per branch entry, with the branch description and its address. The list view
 * asks getCount for the number of rows, then calls getView for each position, which reads the
 * entry from the list stored at construction.
 */
package com.ixvenor.parkson.adapter.nationwideParkson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.nationwideParkson.ItemParksonInfo;

import java.util.List;

public class ParksonAdapter extends BaseAdapter {

    private Context mcontext;
    private List<ItemParksonInfo> result;
    private LayoutInflater inflater;
    public ParksonAdapter (Context context, List<ItemParksonInfo> result) {
        this.mcontext = context;
        this.result = result;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view stays empty instead of failing.
        return result!=null?result.size():0;
    }

    @Override
    public Object getItem(int i) {
        return result!=null?result.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemParksonInfo mItemParksonInfo = result.get(position);
        // The recycled view is discarded and a new row is inflated on every call, so nothing from
        // an earlier position carries over.
        convertView = inflater.inflate(R.layout.item_parkson_list, parent,false);
        TextView mShopTv = (TextView)convertView.findViewById(R.id.shop_tv);
        TextView mAddressDetailTv = (TextView)convertView.findViewById(R.id.address_detail_tv);
        mShopTv.setText(mItemParksonInfo.getBranchDesc());
        mAddressDetailTv.setText(mItemParksonInfo.getAddress());
        return convertView;
    }
}
