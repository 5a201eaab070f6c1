/*
 * Builds a brand filter as a list of groups, each row holding a letter heading and a nested list
 * of that group's brands. The nested list gets its own GoodsBrandItemAdapter, which receives the
 * brands, the group's position and the same handler, so taps inside a group are reported through
 * the handler passed in here.
 */
package com.ixvenor.parkson.adapter.goodsList;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.goodsList.BrandInfo;
import com.ixvenor.parkson.view.ListViewForScrollView;

import java.util.List;

public class GoodsbrandAdapter extends BaseAdapter {
    private List<BrandInfo> brandInfoList;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;

    public GoodsbrandAdapter(Context context, List<BrandInfo> brandInfoList, Handler handler) {
        this.context = context;
        this.brandInfoList = brandInfoList;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return brandInfoList != null ? brandInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return brandInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BrandInfo mBrandInfo = brandInfoList.get(position);

        View view = inflater.inflate(R.layout.item_goods_filtrate_brand, parent, false);

        TextView type_tag = (TextView) view.findViewById(R.id.type_tag);
        ListViewForScrollView mTypeValueListView = (ListViewForScrollView) view.findViewById(R.id.type_value_list);

        // A group whose first character is "#" is shown without a heading, and any other value
        // becomes the heading text. getFirstCharacter must not return null, because equals is
        // called on it.
        if (mBrandInfo.getFirstCharacter().equals("#")) {
            type_tag.setVisibility(View.GONE);
        } else {
            type_tag.setVisibility(View.VISIBLE);
            type_tag.setText(mBrandInfo.getFirstCharacter());
        }

        // A new nested adapter is built on every getView call, so the inner list shows the group's
        // current brand list.
        GoodsBrandItemAdapter mGoodsBrandItemAdapter = new GoodsBrandItemAdapter(context, mBrandInfo.getBrandList(), position, handler);
        mTypeValueListView.setAdapter(mGoodsBrandItemAdapter);

        return view;
    }
}
