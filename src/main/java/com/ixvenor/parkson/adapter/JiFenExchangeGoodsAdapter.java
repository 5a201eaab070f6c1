/*
 * Adapter listing goods that are bought with points, showing a picture, optional brand, name,
 * point cost and up to two coloured tags. getView inflates a fresh row on every call instead of
 * reusing convertView, so rows carry no state from earlier items. Tapping a row opens the VIP card
 * detail screen or the goods detail screen, passing the item id under the extra key Id.
 */
package com.ixvenor.parkson.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 积分兑换商品适配
 */
public class JiFenExchangeGoodsAdapter extends BaseAdapter{
    private List<FiltrateGoodsInfo> mGoodsInfoList;
    private Context context;
    private LayoutInflater inflater;
    public JiFenExchangeGoodsAdapter(Context context, List<FiltrateGoodsInfo> mGoodsInfoList) {
        this.context = context;
        this.mGoodsInfoList = mGoodsInfoList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested; getView does no null check of its
        // own and depends on this count.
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
        // Declared final so the click listener below can capture this row's item.
        final FiltrateGoodsInfo goodsInfo = mGoodsInfoList.get(position);
        // A new row is inflated every time, so visibility and text start from the layout's
        // defaults rather than from a previous item.
        convertView = inflater.inflate(R.layout.item_jifen_goods_list,parent,false);
        //标签
        FrameLayout mOneFrameLayout = (FrameLayout) convertView.findViewById(R.id.tag_fl_one);
        FrameLayout mTwoFrameLayout = (FrameLayout) convertView.findViewById(R.id.tag_fl_two);
        RelativeLayout mLayoutImage = (RelativeLayout) convertView.findViewById(R.id.layout_image);
        //标签文字
        TextView mOneTv = (TextView) convertView.findViewById(R.id.tv_tag_one);
        TextView mTwoTv = (TextView) convertView.findViewById(R.id.tv_tag_two);
        ImageView mProductIv = (ImageView) convertView.findViewById(R.id.iv_product);
        TextView mBrandTv = (TextView) convertView.findViewById(R.id.brand_name);
        TextView mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
        TextView mOldPriceTv = (TextView)convertView.findViewById(R.id.tv_old_price);

        ParksonApplication.imageLoader.displayImage(goodsInfo.getPath(), mProductIv, ParksonApplication.options);
        // An empty brand removes the brand line so it takes no space.
        if (!HelpUtil.isEmpty(goodsInfo.getBrandName())) {
            mBrandTv.setVisibility(View.VISIBLE);
            mBrandTv.setText(goodsInfo.getBrandName());
        }else {
            mBrandTv.setVisibility(View.GONE);
        }

        mNameTv.setText(goodsInfo.getName());
        // Point cost is the default point value followed by the points suffix 积分.
        mOldPriceTv.setText(goodsInfo.getDefaultPoint()+"积分");
        mOneTv.setTypeface(ParksonApplication.typeface);
        mTwoTv.setTypeface(ParksonApplication.typeface);
        // 标签：名称:颜色，以逗号分隔
        if (goodsInfo.getTagsName() != null && !goodsInfo.getTagsName().equals("")) {
            List<String> tagList = Arrays.asList(goodsInfo.getTagsName().split(","));
            for (int i = 0; i < tagList.size(); i++) {
                if (i == 0) {
                    mOneFrameLayout.setVisibility(View.VISIBLE);
                    List<String> list = Arrays.asList(tagList.get(i).split(":"));
                    mOneTv.setText(list.get(0));
                    mOneTv.setBackgroundColor(Color.parseColor(list.get(1)));
                } else if (i == 1) {
                    mTwoFrameLayout.setVisibility(View.VISIBLE);
                    List<String> list = Arrays.asList(tagList.get(i).split(":"));
                    mTwoTv.setText(list.get(0));
                    mTwoTv.setBackgroundColor(Color.parseColor(list.get(1)));
                }
            }
        } else {
            // With no tags, both frames are removed so they take no space.
            mOneFrameLayout.setVisibility(View.GONE);
            mTwoFrameLayout.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // VIP cards open VcardDetailActivity. Other goods first set the static
                // GoodsDetailActivity.isJiFen flag, so it is already true when that screen starts;
                // this adapter never sets it back.
                if (goodsInfo.isVipCard()) {
                    intent = new Intent(context, VcardDetailActivity.class);
                    intent.putExtra("Id", goodsInfo.getId());
                } else {
                    GoodsDetailActivity.isJiFen = true;
                    intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("Id", goodsInfo.getId());
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
