/*
 * Adapter that shows a list of Gifts as grid cells, each with a picture, name, id text and price,
 * sized from the width passed to the constructor. Child views are looked up once per inflated cell
 * and kept in a ViewHodler stored as the view's tag. Each cell's selected state comes from its
 * Gifts item.
 */
package com.ixvenor.parkson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.Gifts;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.util.DensityUtil;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;

import java.util.List;

public class GiftsGVAdapter extends BaseAdapter {



    private Context mContext;
    private List<Gifts> list;
    /**
     * Width the cells are sized against; each cell is a square of width/4, so a width of 1080
     * gives 270 by 270 pixels.
     */
    private int width;

    public GiftsGVAdapter(List<Gifts> list, Context mContext, int width) {
        this.list = list;
        this.mContext = mContext;
        this.width = width;
    }
    /**
     * Drops the context, which getView needs for inflation, sizing and resources, so call this
     * only once the adapter will draw no more cells.
     */
    public void clear(){
        mContext = null;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Gifts gifts = list.get(position);
        ViewHodler hodler;
        // A new cell is inflated and its children found once; a reused cell takes them back from
        // its tag.
        if (convertView == null){
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_gifts_item, null);
            hodler.allLayout = (RelativeLayout) convertView.findViewById(R.id.all_layout);
            hodler.iv = (ImageView) convertView.findViewById(R.id.gifts_img);
            hodler.nameTv = (TextView) convertView.findViewById(R.id.gifts_text);
            hodler.priceTv = (TextView) convertView.findViewById(R.id.price_text);
            hodler.id = (TextView) convertView.findViewById(R.id.gift_id);
            convertView.setTag(hodler);
        }else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Selection is read from the item and not from selectedPos, so the highlight changes when
        // a Gifts item's select flag changes and the grid redraws.
        hodler.allLayout.setSelected(gifts.getSelect());
        ViewHelpUtil.setViewLayoutParams(hodler.allLayout,width/4,(width)/4);
        ViewHelpUtil.setViewLayoutParams(hodler.iv, DensityUtil.dip2px(mContext,100),DensityUtil.dip2px(mContext,100));

        // A null or empty image address is replaced by an empty string, so displayImage never
        // receives null here.
        if (!HelpUtil.isEmpty(gifts.getImage())){
            ParksonApplication.imageLoader.displayImage(gifts.getImage(), hodler.iv, ParksonApplication.options);
        }else {
            ParksonApplication.imageLoader.displayImage("", hodler.iv, ParksonApplication.options);
        }

        hodler.nameTv.setText(gifts.getName());
        hodler.id.setText(gifts.getId());
        hodler.priceTv.setText(mContext.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(gifts.getPrice()));
        return convertView;
    }


    public static final int NONE = -1;
    private static final String TAG = "GiftsGVAdapter";
    /**
     * Position held for callers, starting at -1 (the value of NONE) to mean no selection.
     */
    private int selectedPos = -1;
    private int chooseId = -1;

    public int getChooseId() {
        return selectedPos;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    class ViewHodler{
        RelativeLayout allLayout;
        ImageView iv;
        TextView nameTv;
        TextView priceTv,id;
    }
}
