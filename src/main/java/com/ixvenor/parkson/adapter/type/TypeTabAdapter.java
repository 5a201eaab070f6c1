/*
 * Renders a horizontal strip of category tabs from a list of category entries, each tab showing
 * its entry's name. Tab width is the screen width split over the tab count, capped at four tabs
 * per screen. An entry's isChoose flag decides whether its underline shows and whether its text is
 * red or gray. Rows are rebuilt on every call, so a change to the flags appears once the adapter
 * is notified.
 */
package com.ixvenor.parkson.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.fragmentType.TypeInfo;
import com.ixvenor.parkson.util.ViewHelpUtil;

import java.util.List;

public class TypeTabAdapter extends BaseAdapter {
    private List<TypeInfo> typeInfoList;
    private Context context;
    private LayoutInflater inflater;

    public TypeTabAdapter(Context context, List<TypeInfo> typeInfoList) {
        this.context = context;
        this.typeInfoList = typeInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs, so getView and its width division are never reached in that
        // case.
        return typeInfoList != null ? typeInfoList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return typeInfoList != null ? typeInfoList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final TypeInfo mTypeInfo = typeInfoList.get(i);
        view = inflater.inflate(R.layout.item_type_horizontal_listview, viewGroup, false);
        RelativeLayout mTypeRelativeLayout = (RelativeLayout) view.findViewById(R.id.type_rl);
        TextView mTypeValueTv = (TextView) view.findViewById(R.id.type_value_tv);
        View beauty_rb_line = view.findViewById(R.id.beauty_rb_line);
        mTypeValueTv.setText(mTypeInfo.getName());
        // With 3 tabs each is screenWidth/3 wide; with 6 tabs each is screenWidth/4, so the strip
        // runs past the screen and must scroll. The height argument is 0.
        ViewHelpUtil.setViewLayoutParams(mTypeRelativeLayout, ParksonApplication.screenWidth/(typeInfoList.size()<4?typeInfoList.size():4), 0);
        if (mTypeInfo.isChoose()){
            beauty_rb_line.setVisibility(View.VISIBLE);
            mTypeValueTv.setTextColor(context.getResources().getColor(R.color.color_red_two));
        }else {
            beauty_rb_line.setVisibility(View.GONE);
            mTypeValueTv.setTextColor(context.getResources().getColor(R.color.type_tab_gray));
        }
        return view;
    }
}
