/*
 * Backs the list of waybills for an order, one row per WayBillNoInfo showing its tracking number
 * and carrier. When detail info is present, a nested list of tracking steps is built from
 * LogisticsDetailAdapter. isShow decides whether the detail frame is visible. Tapping a row posts
 * what=2 with arg1 set to the row position to the Handler passed in, and the adapter never changes
 * isShow itself.
 */
package com.ixvenor.parkson.adapter.orderList;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.adapter.LogisticsDetailAdapter;
import com.ixvenor.parkson.info.orderList.WayBillNoInfo;
import com.ixvenor.parkson.view.ListViewForScrollView;

import java.util.List;

public class LogisticsListAdapet extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<WayBillNoInfo> deliveryList;
    private Handler handler;

    public LogisticsListAdapet(Context context, List<WayBillNoInfo> deliveryList, Handler handler) {
        this.context = context;
        this.deliveryList = deliveryList;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return deliveryList != null ? deliveryList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return deliveryList != null ? deliveryList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        WayBillNoInfo mWayBillNoInfo = deliveryList.get(position);
        view = inflater.inflate(R.layout.item_logistics_no, viewGroup, false);
        TextView mLogisticsNoTv = (TextView) view.findViewById(R.id.logistics_no_tv);
        TextView mExpressTv = (TextView) view.findViewById(R.id.express_tv);
        TextView mEmptyTv = (TextView) view.findViewById(R.id.empty_tv);
        FrameLayout mEmptyFl = (FrameLayout) view.findViewById(R.id.empty_fl);
        ListViewForScrollView mLogisticsDetailLv = (ListViewForScrollView) view.findViewById(R.id.logistics_detail_lv);
        // The empty text replaces the nested list whenever that list has no adapter or an empty
        // one. This covers waybills whose detail info is null, since no adapter is set for them
        // below.
        mLogisticsDetailLv.setEmptyView(mEmptyTv);
        mLogisticsNoTv.setText("运单号  " + mWayBillNoInfo.getTrackingNo());
        mExpressTv.setText(mWayBillNoInfo.getDeliveryCorp());

       if(mWayBillNoInfo.getLogisticsDetailInfo()!=null){
           // A new detail adapter is created each time the row is built, fed with the list held by
           // this waybill's detail info.
           LogisticsDetailAdapter mLogisticsDetailAdapter = new LogisticsDetailAdapter(context,mWayBillNoInfo.getLogisticsDetailInfo().getList());
           mLogisticsDetailLv.setAdapter(mLogisticsDetailAdapter);
       }

        // Visibility is read from isShow each time the row is built, so a change to isShow appears
        // only once the list redraws this row.
        if(mWayBillNoInfo.isShow()){
            mEmptyFl.setVisibility(View.VISIBLE);
        }else{
            mEmptyFl.setVisibility(View.GONE);
        }

        // The whole row is the tap target, and the message carries only the position, so the
        // receiver finds the waybill by index in deliveryList.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.obtainMessage(2,position,0).sendToTarget();
            }
        });

        return view;
    }
}
