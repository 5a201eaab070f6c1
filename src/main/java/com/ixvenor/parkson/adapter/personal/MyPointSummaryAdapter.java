/*
 * Lists point summary records in rows of item_my_point, filling the date and three score columns
 * from each PointSummaryDetailInfo. Each score passes through HelpUtil.convert2dot before display.
 * A null list counts as empty in getCount, and getView inflates a new row on every call.
 */
package com.ixvenor.parkson.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.personal.PointSummaryDetailInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.List;

public class MyPointSummaryAdapter extends BaseAdapter {
    private Context context;
    private List<PointSummaryDetailInfo> summaryDetailInfoList;
    private LayoutInflater inflater;

    public MyPointSummaryAdapter(Context context, List<PointSummaryDetailInfo> summaryDetailInfoList) {
        this.context = context;
        this.summaryDetailInfoList = summaryDetailInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Zero on a null list keeps the host from calling getView, which reads the list directly.
        return (null != summaryDetailInfoList ? summaryDetailInfoList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (null != summaryDetailInfoList ? summaryDetailInfoList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PointSummaryDetailInfo mPointSummaryDetailInfo = summaryDetailInfoList.get(position);
        // Shares item_my_point with MyPointDetailAdapter. Here the columns under those view ids
        // hold the norm score, used score and left score.
        convertView = inflater.inflate(R.layout.item_my_point, parent, false);
        TextView mTimeValueTv = (TextView) convertView.findViewById(R.id.time_value_tv);
        TextView mAllPointValueTv = (TextView) convertView.findViewById(R.id.all_point_value_tv);
        TextView mExchangePointValueTv = (TextView) convertView.findViewById(R.id.exchange_point_value_tv);
        TextView mSurplusPointValueTv = (TextView) convertView.findViewById(R.id.surplus_point_value_tv);

        mTimeValueTv.setText(mPointSummaryDetailInfo.getRecDate());
        // All three scores use the same convert2dot formatting, unlike the detail adapter, which
        // formats only its score column this way.
        mAllPointValueTv.setText(HelpUtil.convert2dot(mPointSummaryDetailInfo.getNormScore()));
        mExchangePointValueTv.setText(HelpUtil.convert2dot(mPointSummaryDetailInfo.getUseScore()));
        mSurplusPointValueTv.setText(HelpUtil.convert2dot(mPointSummaryDetailInfo.getLeftScore()));
        return convertView;
    }
}
