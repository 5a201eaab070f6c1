/*
 * Renders the home category tabs as equal-width cells across the screen, at most four fitting the
 * screen width, and colors the tab whose name equals the tx_new_year string red and the rest
 * black. The list is held by reference, setDataList swaps it without notifying, and getView
 * inflates a fresh cell on every call.
 */
package com.ixvenor.parkson.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.fragmentType.TypeNavigationInfo;
import com.ixvenor.parkson.util.ViewHelpUtil;

import java.util.List;

/**
 * 主页分类按钮
 */
public class TypeNavigationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference; its size also sets each tab's width in getView.
     */
    private List<TypeNavigationInfo> navigationList;

    public TypeNavigationAdapter(Context context, List<TypeNavigationInfo> navigationList) {
        this.context = context;
        this.navigationList = navigationList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return navigationList != null ? navigationList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return navigationList != null ? navigationList.get(position) : null;
    }

    public void setDataList(List<TypeNavigationInfo> navigationList) {
        this.navigationList = navigationList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TypeNavigationInfo mTypeNavigationInfo = navigationList.get(position);
        View view = inflater.inflate(R.layout.item_main_type_navigation, parent, false);

        RelativeLayout mTypeRelativeLayout = (RelativeLayout) view.findViewById(R.id.type_rl);
        TextView mTypeValueTv = (TextView) view.findViewById(R.id.type_value_tv);
        View beauty_rb_line = view.findViewById(R.id.beauty_rb_line);

        mTypeValueTv.setText(mTypeNavigationInfo.getName());
        // Width is the screen width divided by the item count capped at 4; for example 1080 px
        // with 3 items gives 360, and with 6 items gives 270. An empty list never reaches here
        // because getCount returns 0.
        ViewHelpUtil.setViewLayoutParams(mTypeRelativeLayout, ParksonApplication.screenWidth / (navigationList.size() < 4 ? navigationList.size() : 4), 0);
        // Compared against the resource string resolved for the current locale, so the red tab
        // follows the device language.
        if (mTypeNavigationInfo.getName().equals(context.getResources().getString(R.string.tx_new_year))) {
            mTypeValueTv.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            mTypeValueTv.setTextColor(context.getResources().getColor(R.color.type_tab_black));
        }
        // 8 is View.GONE, so the divider line is hidden and takes no space in every cell.
        beauty_rb_line.setVisibility(8);

        return view;
    }
}
