/*
 * Lists point detail records in rows of item_my_point, the same layout MyPointSummaryAdapter fills
 * with different fields. Each getView call inflates a fresh row for one PointDetailInfo and fills
 * its four text views. getCount reports zero for a null list, so no row is requested.
 */
package com.ixvenor.parkson.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.personal.PointDetailInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.List;

public class MyPointDetailAdapter extends BaseAdapter {
    private Context context;
    private List<PointDetailInfo> detailInfoList;
    private LayoutInflater inflater;

    public MyPointDetailAdapter(Context context, List<PointDetailInfo> detailInfoList) {
        this.context = context;
        this.detailInfoList = detailInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Zero for a null list keeps the host from calling getView, which reads the list without a
        // check.
        return (null != detailInfoList ? detailInfoList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (null != detailInfoList ? detailInfoList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PointDetailInfo mPointSummaryDetailInfo = detailInfoList.get(position);
        // The four views keep their layout ids, but here they receive the date, record type, score
        // and record shop, in that order, rather than the summary's total, used and remaining
        // scores.
        convertView = inflater.inflate(R.layout.item_my_point, parent, false);
        TextView mTimeValueTv = (TextView) convertView.findViewById(R.id.time_value_tv);
        TextView mAllPointValueTv = (TextView) convertView.findViewById(R.id.all_point_value_tv);
        TextView mExchangePointValueTv = (TextView) convertView.findViewById(R.id.exchange_point_value_tv);
        TextView mSurplusPointValueTv = (TextView) convertView.findViewById(R.id.surplus_point_value_tv);

        mTimeValueTv.setText(mPointSummaryDetailInfo.getRecDate());
        // Record type and record shop are turned into text with String.valueOf. The score goes
        // through HelpUtil.convert2dot, like the scores in the summary adapter.
        mAllPointValueTv.setText(String.valueOf(mPointSummaryDetailInfo.getRecType()));
        mExchangePointValueTv.setText(HelpUtil.convert2dot(mPointSummaryDetailInfo.getScore()));
        mSurplusPointValueTv.setText(String.valueOf(mPointSummaryDetailInfo.getRecShop()));
        return convertView;
    }
}
