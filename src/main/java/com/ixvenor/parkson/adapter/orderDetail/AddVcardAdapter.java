/*
 * Shows one list row per card, with its card number and its price. getCount sizes the list and
 * getView builds each row from the list stored at construction. The list is kept as passed, so
 * later changes the caller makes to it are what later getView calls read.
 */
package com.ixvenor.parkson.adapter.orderDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.VCard;
import com.ixvenor.parkson.R;

import java.util.List;

public class AddVcardAdapter extends BaseAdapter {

    private Context context;
    private List<VCard> vList;
    private LayoutInflater inflater;

    public AddVcardAdapter(Context mContext, List<VCard> vCardList) {
        this.context = mContext;
        this.vList = vCardList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return vList != null ? vList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return vList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        VCard vCard = vList.get(position);
        // A fresh row is inflated on every call instead of reusing convertView, so each row starts
        // from the layout's defaults.
        convertView = inflater.inflate(R.layout.item_add_v_card, viewGroup, false);
        TextView cardNo = (TextView) convertView.findViewById(R.id.card_no);
        TextView cardPrice = (TextView) convertView.findViewById(R.id.v_card_money_tv);
        cardNo.setText(vCard.getCardNo());
        cardPrice.setText(vCard.getPrice());
        return convertView;
    }
}
