/*
 * Renders a horizontal strip of video category tabs from a list of video types, labelling each tab
 * with its directory name. The screen width is divided among the tabs, capped at four per screen.
 * Each type's getChoose flag switches the underline and the red or gray text color. Rows are
 * rebuilt on every call, so a change to the flags appears once the adapter is notified.
 */
package com.ixvenor.parkson.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.VideoType;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.util.ViewHelpUtil;

import java.util.List;

public class VideoTypeAdapter extends BaseAdapter {
    private List<VideoType> typeInfoList;
    private Context context;
    private LayoutInflater inflater;
    public VideoTypeAdapter(Context context,List<VideoType> typeInfoList){
        this.context=context;
        this.typeInfoList=typeInfoList;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list yields zero tabs, so getView and its width division are never called in that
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
        final VideoType mTypeInfo = typeInfoList.get(i);
        view = inflater.inflate(R.layout.item_video_type, viewGroup, false);
        RelativeLayout mTypeRelativeLayout = (RelativeLayout) view.findViewById(R.id.type_rl);
        TextView mTypeValueTv = (TextView) view.findViewById(R.id.type_value_tv);
        View beauty_rb_line = view.findViewById(R.id.beauty_rb_line);
        mTypeValueTv.setText(mTypeInfo.getDirectoryName());
        // For example, one tab takes the full screenWidth, while eight tabs are screenWidth/4 each
        // and span two screen widths. The height argument is 0.
        ViewHelpUtil.setViewLayoutParams(mTypeRelativeLayout, ParksonApplication.screenWidth/(typeInfoList.size()<4?typeInfoList.size():4), 0);
        if (mTypeInfo.getChoose()){
            beauty_rb_line.setVisibility(View.VISIBLE);
            mTypeValueTv.setTextColor(context.getResources().getColor(R.color.color_red_two));
        }else {
            beauty_rb_line.setVisibility(View.GONE);
            mTypeValueTv.setTextColor(context.getResources().getColor(R.color.type_tab_gray));
        }
        return view;
    }
}
