/*
 * Backs the list of goods being reviewed, one row per OrderListGoodsInfo, each with a good, medium
 * or bad rating and a free-text review box. getView first highlights the rating taken from
 * getTagsEvaluate. It then wires the three rating areas and the text box to the Handler passed in.
 * A rating tap repaints the three labels and posts what=0, with arg1 set to the row position and
 * arg2 set to 0, 1 or 2 for good, medium or bad. Each text edit posts what=1, with arg1 set to the
 * position and obj holding the full text. The adapter itself never writes a rating or text back
 * into productList.
 */
package com.ixvenor.parkson.adapter.orderList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.orderList.OrderListGoodsInfo;
import com.ixvenor.parkson.view.MyEditText;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderListGoodsInfo> productList;
    /**
     * These are reloaded from resources on every getView call and shared by all rows. The click
     * listeners read these fields when they run, so they draw whatever was loaded last, which
     * always comes from the same three resources.
     */
    private Drawable goodDb, mediumDb, badDb;
    private Handler handler;
    private int changePst;


    public EvaluateAdapter(Context context, List<OrderListGoodsInfo> productList, Handler handler) {
        this.context = context;
        this.productList = productList;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return productList != null ? productList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return productList != null ? productList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        changePst = position;

        // setCompoundDrawables needs bounds already set on each drawable, so each icon gets bounds
        // of its own minimum size here.
        goodDb = context.getResources().getDrawable(R.mipmap.evaluate_good);
        goodDb.setBounds(0, 0, goodDb.getMinimumWidth(), goodDb.getMinimumHeight());
        mediumDb = context.getResources().getDrawable(R.mipmap.evaluate_medium);
        mediumDb.setBounds(0, 0, mediumDb.getMinimumWidth(), mediumDb.getMinimumHeight());
        badDb = context.getResources().getDrawable(R.mipmap.evaluate_bad);
        badDb.setBounds(0, 0, badDb.getMinimumWidth(), badDb.getMinimumHeight());

        final OrderListGoodsInfo mOrderListGoodsInfo = productList.get(position);
        // The recycled view is ignored, so every row starts fresh. Its rating comes from
        // getTagsEvaluate, and its text box gets no text from the data here.
        view = inflater.inflate(R.layout.item_evaluate_detail, viewGroup, false);
        ImageView mGoodsIv = (ImageView) view.findViewById(R.id.goods_iv);
        final MyEditText mContenTv = (MyEditText) view.findViewById(R.id.conten_tv);
        TextView mGoodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
        final TextView mGoodTv = (TextView) view.findViewById(R.id.good_tv);
        final TextView mMediumTv = (TextView) view.findViewById(R.id.medium_tv);
        final TextView mBadTv = (TextView) view.findViewById(R.id.bad_tv);
        LinearLayout mGoodLy = (LinearLayout) view.findViewById(R.id.good_ly);
        LinearLayout mMediumLy = (LinearLayout) view.findViewById(R.id.medium_ly);
        LinearLayout mBadLy = (LinearLayout) view.findViewById(R.id.bad_ly);

        mGoodsNameTv.setText(mOrderListGoodsInfo.getName());
        ParksonApplication.imageLoader.displayImage(mOrderListGoodsInfo.getPath(), mGoodsIv,ParksonApplication.options);

        //获取评价标签
        if (mOrderListGoodsInfo.getTagsEvaluate().equals("positive")) {
            // Each branch matches one click handler below. The chosen label turns color_red and
            // takes its own icon, and the other two turn order_tab with the bad icon. A tag other
            // than positive, moderate or negative leaves the layout's defaults.
            mGoodTv.setCompoundDrawables(goodDb, null, null, null);
            mMediumTv.setCompoundDrawables(badDb, null, null, null);
            mBadTv.setCompoundDrawables(badDb, null, null, null);
            mGoodTv.setTextColor(context.getResources().getColor(R.color.color_red));
            mMediumTv.setTextColor(context.getResources().getColor(R.color.order_tab));
            mBadTv.setTextColor(context.getResources().getColor(R.color.order_tab));
        } else if (mOrderListGoodsInfo.getTagsEvaluate().equals("moderate")) {
            mGoodTv.setCompoundDrawables(badDb, null, null, null);
            mMediumTv.setCompoundDrawables(mediumDb, null, null, null);
            mBadTv.setCompoundDrawables(badDb, null, null, null);
            mGoodTv.setTextColor(context.getResources().getColor(R.color.order_tab));
            mMediumTv.setTextColor(context.getResources().getColor(R.color.color_red));
            mBadTv.setTextColor(context.getResources().getColor(R.color.order_tab));
        } else if (mOrderListGoodsInfo.getTagsEvaluate().equals("negative")) {
            // In the negative case all three labels carry the bad icon, so colour alone marks the
            // choice.
            mGoodTv.setCompoundDrawables(badDb, null, null, null);
            mMediumTv.setCompoundDrawables(badDb, null, null, null);
            mBadTv.setCompoundDrawables(badDb, null, null, null);
            mGoodTv.setTextColor(context.getResources().getColor(R.color.order_tab));
            mMediumTv.setTextColor(context.getResources().getColor(R.color.order_tab));
            mBadTv.setTextColor(context.getResources().getColor(R.color.color_red));
        }


        // Repaints exactly like the positive branch, then reports arg2 0. A later redraw of the
        // row shows getTagsEvaluate again, so the tapped rating stays on screen only if the
        // message receiver updates that value.
        mGoodLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGoodTv.setCompoundDrawables(goodDb, null, null, null);
                mMediumTv.setCompoundDrawables(badDb, null, null, null);
                mBadTv.setCompoundDrawables(badDb, null, null, null);
                mGoodTv.setTextColor(context.getResources().getColor(R.color.color_red));
                mMediumTv.setTextColor(context.getResources().getColor(R.color.order_tab));
                mBadTv.setTextColor(context.getResources().getColor(R.color.order_tab));
                handler.obtainMessage(0, position, 0).sendToTarget();
            }
        });

        // Repaints like the moderate branch and reports arg2 1.
        mMediumLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGoodTv.setCompoundDrawables(badDb, null, null, null);
                mMediumTv.setCompoundDrawables(mediumDb, null, null, null);
                mBadTv.setCompoundDrawables(badDb, null, null, null);
                mGoodTv.setTextColor(context.getResources().getColor(R.color.order_tab));
                mMediumTv.setTextColor(context.getResources().getColor(R.color.color_red));
                mBadTv.setTextColor(context.getResources().getColor(R.color.order_tab));
                handler.obtainMessage(0, position, 1).sendToTarget();
            }
        });

        // Repaints like the negative branch and reports arg2 2.
        mBadLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGoodTv.setCompoundDrawables(badDb, null, null, null);
                mMediumTv.setCompoundDrawables(badDb, null, null, null);
                mBadTv.setCompoundDrawables(badDb, null, null, null);
                mGoodTv.setTextColor(context.getResources().getColor(R.color.order_tab));
                mMediumTv.setTextColor(context.getResources().getColor(R.color.order_tab));
                mBadTv.setTextColor(context.getResources().getColor(R.color.color_red));
                handler.obtainMessage(0, position, 2).sendToTarget();
            }
        });

        // Each row gets its own watcher, and it keeps the latest text for that row only.
        TextWatcher mTextWatcher = new TextWatcher() {
            String evaluateContent = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores the whole current text rather than the changed span, so typing "ok" after
                // "Good " stores "Good ok".
                evaluateContent = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, so each keystroke sends a message with the complete
                // text, and clearing the box sends an empty string.
                handler.obtainMessage(1, position, 0, evaluateContent).sendToTarget();
            }
        };

        mContenTv.addTextChangedListener(mTextWatcher);

        return view;
    }
}
