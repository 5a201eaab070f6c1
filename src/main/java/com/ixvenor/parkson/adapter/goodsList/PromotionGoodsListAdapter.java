/*
 * Renders promotion goods as rows with an image, a name, up to two coloured tags and a price, and
 * opens a detail screen when a row is tapped. Images load through the application-wide image
 * loader and display options. When a promotion price is present it becomes the current price and
 * the regular price is shown struck through; otherwise only the regular price appears. A tap goes
 * to the vip-card detail screen or the goods detail screen depending on the item's vip-card flag,
 * passing the item id under the "Id" extra.
 */
package com.ixvenor.parkson.adapter.goodsList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.PromotionGoods;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.Arrays;
import java.util.List;

public class PromotionGoodsListAdapter extends BaseAdapter {
    private List<PromotionGoods> mGoodsInfoList;
    private LayoutInflater inflater;
    private Context context;

    public PromotionGoodsListAdapter(Context context, List<PromotionGoods> mGoodsInfoList) {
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
        // Returns null when no list was given, matching getCount's zero.
        return mGoodsInfoList != null ? mGoodsInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PromotionGoods goodsInfo = mGoodsInfoList.get(position);

        // A fresh row is inflated for each call and convertView is not read, so the visibility
        // settings below start from the layout's defaults every time.
        View view = inflater.inflate(R.layout.item_promotion_goods_list, parent, false);

        FrameLayout mOneFrameLayout = (FrameLayout) view.findViewById(R.id.tag_fl_one);
        FrameLayout mTwoFrameLayout = (FrameLayout) view.findViewById(R.id.tag_fl_two);
        ImageView mProductIv = (ImageView) view.findViewById(R.id.iv_product);
        TextView mNameTv = (TextView) view.findViewById(R.id.tv_name);
        TextView mNewPriceTv = (TextView) view.findViewById(R.id.tv_new_price);
        TextView mOldPriceTv = (TextView) view.findViewById(R.id.tv_old_price);

        TextView mOneTv = (TextView) view.findViewById(R.id.tv_tag_one);
        TextView mTwoTv = (TextView) view.findViewById(R.id.tv_tag_two);

        ParksonApplication.imageLoader.displayImage(goodsInfo.getPath(), mProductIv, ParksonApplication.options);
        mNameTv.setText(goodsInfo.getName());

        // Tags come as "text:#color" pairs separated by commas; only the first two are shown
        if (goodsInfo.getTagsName() != null && !goodsInfo.getTagsName().equals("")) {
            // For "Sale:#FF0000,New:#00AA00,Hot:#000000" the list has three entries. Index 0 fills
            // the first tag and index 1 the second; index 2 and later match neither branch and are
            // skipped.
            List<String> list = Arrays.asList(goodsInfo.getTagsName().split(","));

            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    mOneFrameLayout.setVisibility(View.VISIBLE);
                    // Each entry must contain ':' followed by a colour that Color.parseColor
                    // accepts. Otherwise get(1) or parseColor throws and the row is not built.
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

        // A null or empty promotion price means the item is shown at its regular price only.
        if (goodsInfo.getPromotionPrice() != null && !goodsInfo.getPromotionPrice().equals("")) {
            mNewPriceTv.setText(context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(goodsInfo.getPromotionPrice()));
            HelpUtil.convert2dot(goodsInfo.getMarketPrice());
            // The struck-through old price comes from getPrice. A row therefore reads the tag plus
            // convert2dot("99") above the tag plus convert2dot("129") crossed out.
            mOldPriceTv.setText(context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(goodsInfo.getPrice()));
            mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mOldPriceTv.setVisibility(View.VISIBLE);
        } else {
            mNewPriceTv.setText(context.getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(goodsInfo.getPrice()));
            mOldPriceTv.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Both branches pass the same id under the "Id" key; only the target screen
                // differs.
                if (goodsInfo.isVipCard()) {
                    intent = new Intent(context, VcardDetailActivity.class);
                    intent.putExtra("Id", goodsInfo.getId());
                } else {
                    intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("Id", goodsInfo.getId());
                }
                context.startActivity(intent);
            }
        });
        return view;
    }
}
