/*
 * Adapter for the home page goods grid, where each cell shows a picture, name, up to two coloured
 * tags and a price. When a promotion price exists, the original price is shown struck through.
 * getView sizes each cell for three columns across the screen and recycles child views through a
 * ViewHodler kept in the view's tag. Tag and price visibility are reset on every call, because
 * reused cells still carry the previous item's state.
 */
package com.ixvenor.parkson.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;
import com.ixvenor.parkson.util.DensityUtil;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;

import java.util.Arrays;
import java.util.List;

public class HomeGoodsGVAdapter extends BaseAdapter {



    private Context mContext;
    private List<GoodsInfo> list;
    private int width;

    public HomeGoodsGVAdapter(List<GoodsInfo> list, Context mContext, int width) {
        this.list = list;
        this.mContext = mContext;
        this.width = width;
    }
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
        GoodsInfo mGoodsInfo = list.get(position);
        // Cell width for three columns after 40dp of total spacing; with a screenWidth of 1080 and
        // 40dp equal to 120px, (1080 - 120) / 3 = 320.
        int width = (ParksonApplication.screenWidth - DensityUtil.dip2px(mContext, 40)) / 3;
        ViewHodler hodler;
        if (convertView == null){
            hodler = new ViewHodler();
            // Inflating against the parent without attaching it gives the root the layout
            // parameters of the grid.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_goods_main, parent, false);
            hodler.mGoodsImg = (ImageView) convertView.findViewById(R.id.goods_img_iv);
            hodler.mGoodsNameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
            hodler.mGoodsPriceTv = (TextView) convertView.findViewById(R.id.goods_price_tv);
            hodler.mGoodsPriceLineTv = (TextView) convertView.findViewById(R.id.goods_price_line_tv);
            hodler.mGoodsId = (TextView) convertView.findViewById(R.id.goods_id);
            hodler.goodsLayout = (LinearLayout) convertView.findViewById(R.id.goods_layout);
            hodler.mOneFrameLayout = (FrameLayout) convertView.findViewById(R.id.tag_fl_one);
            hodler.mTwoFrameLayout = (FrameLayout) convertView.findViewById(R.id.tag_fl_two);
            hodler.mOneTv = (TextView) convertView.findViewById(R.id.tv_tag_one);
            hodler.mTwoTv = (TextView) convertView.findViewById(R.id.tv_tag_two);
            convertView.setTag(hodler);
        }else {
            hodler = (ViewHodler) convertView.getTag();
        }

        hodler.mOneTv.setTypeface(ParksonApplication.typeface);
        hodler.mTwoTv.setTypeface(ParksonApplication.typeface);
        // 标签：名称:颜色，以逗号分隔
        if (mGoodsInfo.getTagsName() != null && !mGoodsInfo.getTagsName().equals("")) {
            List<String> tagList = Arrays.asList(mGoodsInfo.getTagsName().split(","));
            // The second tag is hidden first, so a recycled cell shows it only when this item has
            // a second pair.
            hodler.mTwoFrameLayout.setVisibility(View.INVISIBLE);
            for (int i = 0; i < tagList.size(); i++) {
                if (i == 0) {
                    hodler.mOneFrameLayout.setVisibility(View.VISIBLE);
                    List<String> list = Arrays.asList(tagList.get(i).split(":"));
                    hodler.mOneTv.setText(list.get(0));
                    hodler.mOneTv.setBackgroundColor(Color.parseColor(list.get(1)));
                } else if (i == 1) {
                    hodler.mTwoFrameLayout.setVisibility(View.VISIBLE);
                    List<String> list = Arrays.asList(tagList.get(i).split(":"));
                    hodler.mTwoTv.setText(list.get(0));
                    hodler.mTwoTv.setBackgroundColor(Color.parseColor(list.get(1)));
                }
            }
        } else {
            hodler.mOneFrameLayout.setVisibility(View.INVISIBLE);
            hodler.mTwoFrameLayout.setVisibility(View.INVISIBLE);
        }
        // Cell height is the image side (width minus 10dp) plus 30dp, 32dp and 20dp; if dip2px
        // turns 10dp into 30px, a 320px cell is 320 - 30 + 90 + 96 + 60 = 536px tall.
        ViewHelpUtil.setViewLayoutParams(hodler.goodsLayout,width,(width)-DensityUtil.dip2px(mContext,10)+DensityUtil.dip2px(mContext,30)+DensityUtil.dip2px(mContext,32)+DensityUtil.dip2px(mContext,20));
        // The image is a square 10dp narrower than the cell, 290px in the example above.
        ViewHelpUtil.setViewLayoutParams(hodler.mGoodsImg,width-DensityUtil.dip2px(mContext,10),(width)-DensityUtil.dip2px(mContext,10));

        ParksonApplication.imageLoader.displayImage(mGoodsInfo.getAppImage(), hodler.mGoodsImg, ParksonApplication.options);
        hodler.mGoodsNameTv.setText(mGoodsInfo.getName());
        // Appending an empty string turns the id into text, so setText treats it as characters and
        // not as a string resource id.
        hodler.mGoodsId.setText(mGoodsInfo.getId() + "");
        // A non-empty promotion price shows the original price struck through and the promotion
        // price as the main price, both after the price_tag prefix and a space.
        if (mGoodsInfo.getPromotionPrice() != null && !mGoodsInfo.getPromotionPrice().isEmpty()) {
            hodler.mGoodsPriceLineTv.setVisibility(View.VISIBLE);
            hodler.mGoodsPriceLineTv.setText(mContext.getResources().getString(R.string.price_tag) + " " + HelpUtil.convert2dot(mGoodsInfo.getPrice()));
            hodler.mGoodsPriceLineTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            hodler.mGoodsPriceTv.setText(mContext.getResources().getString(R.string.price_tag) + " " + HelpUtil.convert2dot(mGoodsInfo.getPromotionPrice()));
        } else {
            // Without a promotion the struck-through line is hidden, so its strike flag needs no
            // clearing; in this case no space is put between the prefix and the amount.
            hodler.mGoodsPriceTv.setText(mContext.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mGoodsInfo.getPrice()));
            hodler.mGoodsPriceLineTv.setVisibility(View.GONE);
        }
        return convertView;
    }


    public static final int NONE = -1;
    private static final String TAG = "GiftsGVAdapter";
    /**
     * Position held for callers; -1, the value of NONE, means none.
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
        LinearLayout goodsLayout;
        ImageView mGoodsImg;
        TextView mGoodsNameTv,mGoodsId;
        TextView mGoodsPriceTv,mGoodsPriceLineTv;
        FrameLayout mOneFrameLayout;
        FrameLayout mTwoFrameLayout;
        TextView mOneTv,mTwoTv;
    }
}
