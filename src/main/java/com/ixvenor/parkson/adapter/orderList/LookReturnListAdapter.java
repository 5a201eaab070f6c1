/*
 * Shows the return requests of an order, one row per ItemLookReturnInfo. Each row has a status
 * label, the reason, an optional refusal note and a nested list of the returned goods. getView
 * builds a new LookReturnGoodsAdapter from each row's goods list, so every redraw of a row
 * rebuilds its nested list.
 */
package com.ixvenor.parkson.adapter.orderList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.orderList.ItemLookReturnInfo;
import com.ixvenor.parkson.view.ListViewForScrollView;

import java.util.List;

public class LookReturnListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ItemLookReturnInfo> mLookReturnInfoList;

    public LookReturnListAdapter(Context context, List<ItemLookReturnInfo> mLookReturnInfoList) {
        this.context = context;
        this.mLookReturnInfoList = mLookReturnInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLookReturnInfoList != null ? mLookReturnInfoList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mLookReturnInfoList != null ? mLookReturnInfoList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ItemLookReturnInfo mItemLookReturnInfo = mLookReturnInfoList.get(position);
        // A fresh row is inflated on every call, so the note's visibility and the status text
        // begin from the layout's defaults.
        view = inflater.inflate(R.layout.item_look_return_list, viewGroup,false);
        TextView mReturnStatusTv = (TextView) view.findViewById(R.id.return_status_tv);
        TextView mResonTv = (TextView) view.findViewById(R.id.reson_tv);
        TextView mRefuseReasonTv = (TextView) view.findViewById(R.id.refuse_reason_tv);
        LinearLayout mRefuseReasonLy = (LinearLayout) view.findViewById(R.id.refuse_reason_ly);
        ListViewForScrollView mListGoodsLv = (ListViewForScrollView) view.findViewById(R.id.list_goods_lv);

        // A null goods list gives an empty nested list, because LookReturnGoodsAdapter counts null
        // as zero rows.
        LookReturnGoodsAdapter mLookReturnGoodsAdapter = new LookReturnGoodsAdapter(context, mItemLookReturnInfo.getList());
        mListGoodsLv.setAdapter(mLookReturnGoodsAdapter);

        mResonTv.setText(mItemLookReturnInfo.getReason());

        // Only null hides the note, so an empty memo still shows the refusal line with blank text.
        if (mItemLookReturnInfo.getMemo() != null) {
            mRefuseReasonTv.setText(mItemLookReturnInfo.getMemo());
            mRefuseReasonLy.setVisibility(View.VISIBLE);
        }else{
            mRefuseReasonLy.setVisibility(View.GONE);
        }

        // Status codes are checked in order and mapped to fixed labels. returning, erpApprove and
        // refundsApprove share one label, and any other code leaves the layout's text unchanged.
        if (mItemLookReturnInfo.getStatus().equals("applying")) {
            mReturnStatusTv.setText("退货申请中");
        } else if (mItemLookReturnInfo.getStatus().equals("applied")) {
            mReturnStatusTv.setText("退货审核通过");
        } else if (mItemLookReturnInfo.getStatus().equals("returning") || mItemLookReturnInfo.getStatus().equals("erpApprove") || mItemLookReturnInfo.getStatus().equals("refundsApprove")) {
            mReturnStatusTv.setText("退货中");
        } else if (mItemLookReturnInfo.getStatus().equals("success")) {
            mReturnStatusTv.setText("退货成功");
        } else if (mItemLookReturnInfo.getStatus().equals("fail")) {
            mReturnStatusTv.setText("退货失败");
        } else if (mItemLookReturnInfo.getStatus().equals("complete")) {
            mReturnStatusTv.setText("退货完成");
        }


        return view;
    }
}
