/*
 * Shows goods as rows with an image, a name, up to two coloured tags and a price, and opens the
 * goods detail screen with the item's id when a row is tapped. Images load through the
 * application-wide image loader with a listener that fades each image in only the first time its
 * address finishes loading. That record is kept in a list shared by every instance of the nested
 * listener class. The price shows the promotion price with the regular price struck through when a
 * promotion price exists, and otherwise the regular price alone.
 */
package com.ixvenor.parkson.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GoodsMainAdapter extends BaseAdapter {
    private List<GoodsInfo> mGoodsInfoList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * There is one listener per adapter, but its record of shown images is static. An image
     * already faded in by any GoodsMainAdapter therefore appears without the fade in other
     * instances.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public GoodsMainAdapter(Context context, List<GoodsInfo> mGoodsInfoList) {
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
        final GoodsInfo mGoodsInfo = mGoodsInfoList.get(position);

        View view = inflater.inflate(R.layout.item_goods_main, parent, false);

        ImageView mGoodsImg = (ImageView) view.findViewById(R.id.goods_img_iv);
        TextView mGoodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
        TextView mGoodsPriceTv = (TextView) view.findViewById(R.id.goods_price_tv);
        TextView mGoodsPriceLineTv = (TextView) view.findViewById(R.id.goods_price_line_tv);

        FrameLayout mOneFrameLayout = (FrameLayout) view.findViewById(R.id.tag_fl_one);
        FrameLayout mTwoFrameLayout = (FrameLayout) view.findViewById(R.id.tag_fl_two);
        TextView mOneTv = (TextView) view.findViewById(R.id.tv_tag_one);
        TextView mTwoTv = (TextView) view.findViewById(R.id.tv_tag_two);

        mOneTv.setTypeface(ParksonApplication.typeface);
        mTwoTv.setTypeface(ParksonApplication.typeface);

        // Tags come as "text:#color" pairs separated by commas; only the first two are shown
        if (mGoodsInfo.getTagsName() != null && !mGoodsInfo.getTagsName().equals("")) {
            // Example: "New:#00AA00" yields one entry, so only the first tag frame is made
            // visible, labelled "New" on that background colour. Entries after the second are
            // ignored.
            List<String> list = Arrays.asList(mGoodsInfo.getTagsName().split(","));

            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    mOneFrameLayout.setVisibility(View.VISIBLE);
                    // Each entry needs a ':' and a colour string that Color.parseColor accepts. A
                    // missing part makes get(1) throw, and a bad colour makes parseColor throw
                    // IllegalArgumentException.
                    List<String> colorList = Arrays.asList(list.get(i).split(":"));
                    mOneTv.setText(colorList.get(0));
                    mOneTv.setBackgroundColor(Color.parseColor(colorList.get(1)));
                } else if (i == 1) {
                    mTwoFrameLayout.setVisibility(View.VISIBLE);
                    List<String> colorList = Arrays.asList(list.get(i).split(":"));
                    mTwoTv.setText(colorList.get(0));
                    mTwoTv.setBackgroundColor(Color.parseColor(colorList.get(1)));
                }
            }
        } else {
            mOneFrameLayout.setVisibility(View.GONE);
            mTwoFrameLayout.setVisibility(View.GONE);
        }

        ParksonApplication.imageLoader.displayImage(mGoodsInfo.getAppImage(), mGoodsImg, ParksonApplication.options, animateFirstListener);
        mGoodsNameTv.setText(mGoodsInfo.getName());

        // A non-empty promotion price becomes the main price and getPrice moves to the
        // struck-through line. Both are prefixed by the price tag and a space.
        if (mGoodsInfo.getPromotionPrice() != null && !mGoodsInfo.getPromotionPrice().isEmpty()) {
            mGoodsPriceLineTv.setVisibility(View.VISIBLE);
            mGoodsPriceTv.setText(context.getResources().getString(R.string.price_tag) + " " + HelpUtil.convert2dot(mGoodsInfo.getPromotionPrice()));
            mGoodsPriceLineTv.setText(context.getResources().getString(R.string.price_tag) + " " + HelpUtil.convert2dot(mGoodsInfo.getPrice()));
            mGoodsPriceLineTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mGoodsPriceTv.setText(context.getResources().getString(R.string.price_tag) + " " + HelpUtil.convert2dot(mGoodsInfo.getPrice()));
            mGoodsPriceLineTv.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("Id", mGoodsInfo.getId());
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Fades an image in over 500 ms the first time its URI completes loading with a bitmap. Later
     * loads of the same URI, such as when the row is rebuilt during scrolling, show the image at
     * once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and shared across all rows and adapter instances. The synchronized wrapper locks
         * each contains and add call on its own. Entries are only added, so the list grows by one
         * for each distinct image address.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load gives a null bitmap, and then nothing is animated or recorded, so a
            // later successful load of that URI still fades in.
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
