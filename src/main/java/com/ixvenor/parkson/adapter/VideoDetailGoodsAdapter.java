/*
 * Lists goods attached to a video, one row per VideoGoods with image, name and a price prefixed
 * with ¥. The promotion price is shown when it is not empty and the regular price otherwise.
 * Tapping the goods layout parses the goods id to an int and starts GoodsDetailActivity with it
 * under the extra key "Id".
 */
package com.ixvenor.parkson.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.VideoGoods;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.util.HelpUtil;

import java.util.List;

public class VideoDetailGoodsAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<VideoGoods> mOrderGoodsInfoList;

    public VideoDetailGoodsAdapter(Context context, List<VideoGoods> mOrderGoodsInfoList) {
        this.context = context;
        this.mOrderGoodsInfoList = mOrderGoodsInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so getView never reads it.
        return mOrderGoodsInfoList != null ? mOrderGoodsInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mOrderGoodsInfoList != null ? mOrderGoodsInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        // Final so the click listener below can read this row's goods when tapped.
        final  VideoGoods mGoodsInfo = mOrderGoodsInfoList.get(position);
        View view = inflater.inflate(R.layout.item_video_goods, parent, false);
        TextView mGoodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
        TextView mGoodsPriceTv = (TextView) view.findViewById(R.id.goods_price_tv);
        ImageView mGoodsIv = (ImageView) view.findViewById(R.id.order_goods_iv);
        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.goos_layout);
        // An empty path skips the load, leaving the image view as the layout sets it.
        if(!HelpUtil.isEmpty(mGoodsInfo.getPath())){
            ParksonApplication.imageLoader.displayImage(mGoodsInfo.getPath(), mGoodsIv,
                    ParksonApplication.options);
        }
        mGoodsNameTv.setText(mGoodsInfo.getName());
        // Example: an empty promotion price and a price of "120" show "¥" followed by convert2dot
        // of 120; a non-empty promotion price always wins over the price.
        if(!HelpUtil.isEmpty(mGoodsInfo.getPromotionPrice())){
            mGoodsPriceTv.setText("¥"+HelpUtil.convert2dot(mGoodsInfo.getPromotionPrice()));
        }else {
            mGoodsPriceTv.setText("¥"+HelpUtil.convert2dot(mGoodsInfo.getPrice()));
        }
        // The listener sits on the goos_layout area rather than the whole row view.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // getId is a string parsed with Integer.parseInt, so an empty or non-numeric id
                // throws NumberFormatException at tap time.
                intent.putExtra("Id", Integer.parseInt(mGoodsInfo.getId()));
                context.startActivity(intent);
            }
        });
        return view;
    }
}
