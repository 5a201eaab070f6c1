/*
 * Lists brand logos from a list of brand entries and adds one extra "all brands" cell after them.
 * Tapping a logo opens the brand goods list with that brand's id and name. Tapping the extra cell
 * opens the all-brands screen with the id given to the constructor. Logos load through the shared
 * image loader, and a static listener fades each image URI in only the first time it finishes
 * loading in the process.
 */
package com.ixvenor.parkson.adapter.type;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BrandAllActivity;
import com.ixvenor.parkson.activity.goods.BrandGoodsListActivity;
import com.ixvenor.parkson.info.fragmentType.TypeBrandInfo;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ItemSignAdapter extends BaseAdapter {
    private List<TypeBrandInfo> mGoodsInfoList;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Sent to the all-brands screen as "all_brand_id"; it is read only when the trailing cell is
     * tapped.
     */
    private String id;

    public ItemSignAdapter(Context context, List<TypeBrandInfo> mGoodsInfoList,String id) {
        this.context = context;
        this.mGoodsInfoList = mGoodsInfoList;
        inflater = LayoutInflater.from(context);
        this.id=id;
    }

    @Override
    public int getCount() {
        // One more than the list size: with 5 brands the count is 6, and position 5 is the "all
        // brands" cell. A null list gives 0 cells, so the extra cell is not shown either.
        return mGoodsInfoList != null ? mGoodsInfoList.size()+1 : 0;
    }

    @Override
    public Object getItem(int i) {
        return mGoodsInfoList != null ? mGoodsInfoList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.item_sign, viewGroup, false);
        LinearLayout mBgLinearLayout = (LinearLayout) view.findViewById(R.id.sign_ly_bg);
        LinearLayout mAllBgLinearLayout = (LinearLayout) view.findViewById(R.id.sign_all_bg);
        ImageView mGoodsImg = (ImageView) view.findViewById(R.id.type_img_iv);
        // The position equal to the list size is the trailing cell, which shows only the
        // all-brands layout and loads no image.
        if (position == mGoodsInfoList.size()){
            mAllBgLinearLayout.setVisibility(View.VISIBLE);
            mBgLinearLayout.setVisibility(View.GONE);
        }else{
            final TypeBrandInfo mGoodsInfo = mGoodsInfoList.get(position);
            mBgLinearLayout.setVisibility(View.VISIBLE);
            mAllBgLinearLayout.setVisibility(View.GONE);
            ParksonApplication.imageLoader.displayImage(mGoodsInfo.getPath(), mGoodsImg, ParksonApplication.options, animateFirstListener);
            // The listener captures this position's entry, so the extras carry the brand shown in
            // this row.
            mBgLinearLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BrandGoodsListActivity.class);
                    intent.putExtra("brandId" , mGoodsInfo.getBrandId());
                    intent.putExtra("name" ,mGoodsInfo.getBrandName());
                    context.startActivity(intent);
                }
            });
        }
        // Set on every row, but the all-brands layout is GONE except on the trailing cell, so only
        // that cell can receive this click.
        mAllBgLinearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BrandAllActivity.class);
                intent.putExtra("all_brand_id" , id);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Fades a loaded image in over 500 ms the first time its URI completes; later completions of
     * the same URI show it without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so one list is shared by every instance of this adapter for the life of the
         * process. It only grows, and it is synchronized because load callbacks may arrive from
         * more than one thread.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is skipped and not recorded, so a later successful load of that URI
            // still fades in.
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
