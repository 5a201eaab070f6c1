/*
 * Shows each navigation entry of a list as one image, loaded from the entry's path through the
 * application class's shared imageLoader and display options. The list is kept by reference, so
 * changes the caller makes to it show after the adapter is notified.
 */
package com.ixvenor.parkson.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.fragmentType.TypeNavigationInfo;

import java.util.List;

public class ImgCheckTypeAdapter extends BaseAdapter {
    private List<TypeNavigationInfo> navigationList;
    private Context context;
    private LayoutInflater inflater;

    public ImgCheckTypeAdapter(Context context, List<TypeNavigationInfo> navigationList) {
        this.context = context;
        this.navigationList = navigationList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row in that case.
        return navigationList != null ? navigationList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return navigationList != null ? navigationList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final TypeNavigationInfo mTypeNavigationInfo = navigationList.get(i);
        // The passed-in view is not reused: each call inflates a new row and starts a fresh image
        // load for it.
        view = inflater.inflate(R.layout.item_img, viewGroup, false);
        final ImageView mImgIv= (ImageView) view.findViewById(R.id.img_iv);
        ParksonApplication.imageLoader.displayImage(mTypeNavigationInfo.getPath(), mImgIv, ParksonApplication.options);
        return view;
    }
}
