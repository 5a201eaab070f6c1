/*
 * Supplies fixed-width goods cells, three to a screen width, each with a square image, a name and
 * a price. Images load through the application image loader with a listener that fades each image
 * in only on the first successful load of its address. A non-empty promotion price is shown as the
 * main price with the regular price struck through; otherwise only the regular price shows. Cells
 * have no click handling here.
 */
package com.ixvenor.parkson.adapter.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;
import com.ixvenor.parkson.util.DensityUtil;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeGoodsMainAdapter extends BaseAdapter {
    private List<GoodsInfo> mGoodsInfoList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Its static record is separate from GoodsMainAdapter's, because each adapter declares its own
     * nested listener class.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public HomeGoodsMainAdapter(Context context, List<GoodsInfo> mGoodsInfoList) {
        this.context = context;
        this.mGoodsInfoList = mGoodsInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mGoodsInfoList != null ? mGoodsInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mGoodsInfoList != null ? mGoodsInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsInfo mGoodsInfo = mGoodsInfoList.get(position);

        View view = inflater.inflate(R.layout.item_home_goods_main, parent, false);

        ImageView mGoodsImg = (ImageView) view.findViewById(R.id.goods_img_iv);
        TextView mGoodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
        TextView mGoodsPriceTv = (TextView) view.findViewById(R.id.goods_price_tv);
        TextView mGoodsPriceLineTv = (TextView) view.findViewById(R.id.goods_price_line_tv);
        LinearLayout goodsLayout = (LinearLayout) view.findViewById(R.id.goods_layout);

        // Three items per screen width; the image is a square inset from the item width
        ViewHelpUtil.setViewLayoutParams(goodsLayout, (ParksonApplication.screenWidth - DensityUtil.dip2px(context, 20)) / 3, 0);
        // Worked example: with screenWidth 1080, dip2px(20) = 60 and dip2px(30) = 90, the cell is
        // (1080 - 60) / 3 = 340 px wide and the image is 340 - 90 = 250 px on each side. Integer
        // division drops any remainder.
        ViewHelpUtil.setViewLayoutParams(mGoodsImg, (ParksonApplication.screenWidth - DensityUtil.dip2px(context, 20)) / 3 - DensityUtil.dip2px(context, 30), (ParksonApplication.screenWidth - DensityUtil.dip2px(context, 20)) / 3 - DensityUtil.dip2px(context, 30));

        ParksonApplication.imageLoader.displayImage(mGoodsInfo.getAppImage(), mGoodsImg, ParksonApplication.options, animateFirstListener);
        mGoodsNameTv.setText(mGoodsInfo.getName());

        if (mGoodsInfo.getPromotionPrice() != null && !mGoodsInfo.getPromotionPrice().isEmpty()) {
            mGoodsPriceLineTv.setVisibility(View.VISIBLE);
            // With a promotion price, that price takes the main line and getPrice moves to the
            // struck-through line. Each is written as the price tag, a space and the output of
            // convert2dot.
            mGoodsPriceTv.setText(context.getResources().getString(R.string.price_tag) + " " + HelpUtil.convert2dot(mGoodsInfo.getPromotionPrice()));
            mGoodsPriceLineTv.setText(context.getResources().getString(R.string.price_tag) + " " + HelpUtil.convert2dot(mGoodsInfo.getPrice()));
            mGoodsPriceLineTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mGoodsPriceTv.setText(context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mGoodsInfo.getPrice()));
            mGoodsPriceLineTv.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Fades in over 500 ms only when a non-null bitmap arrives for a URI not yet recorded, and
     * then records that URI. Rebuilt cells therefore show images already seen at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, shared by every HomeGoodsMainAdapter and only ever added to. Each contains or
         * add call runs under the lock of the synchronized wrapper.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
