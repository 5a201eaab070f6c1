/*
 * Feeds a filter list with one row per category, showing the category name and, for entries whose
 * click flag is set, a highlight colour plus a check icon. Tapping a row changes no state here; it
 * posts a message with the row index to the handler supplied by the owner, which can then update
 * the flags and refresh the list.
 */
package com.ixvenor.parkson.adapter.goodsList;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.goodsList.CategoryInfo;

import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {
    private List<CategoryInfo> categoryList;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;

    public GoodsTypeAdapter(Context context, List<CategoryInfo> categoryList, Handler handler) {
        this.context = context;
        this.categoryList = categoryList;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categoryList != null ? categoryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CategoryInfo mCategoryInfo = categoryList.get(position);

        // Each call inflates a new row and does not read convertView, so the row always reflects
        // its item's current click flag.
        View view = inflater.inflate(R.layout.item_goods_list_filtrate, parent, false);
        TextView type_tag = (TextView) view.findViewById(R.id.type_tag);
        TextView type_value = (TextView) view.findViewById(R.id.type_value);
        ImageView check_iv = (ImageView) view.findViewById(R.id.check_iv);

        // The letter tag in the shared row layout is not used for categories, so it is hidden.
        type_tag.setVisibility(View.GONE);
        type_value.setText(mCategoryInfo.getCategoryName());

        if (mCategoryInfo.isClick()) {
            type_value.setTextColor(context.getResources().getColor(R.color.type_tab_line));
            check_iv.setVisibility(View.VISIBLE);
        } else {
            type_value.setTextColor(context.getResources().getColor(R.color.type_tab_black));
            check_iv.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message has what 0, arg1 set to the tapped position and arg2 0. For example,
                // tapping the third row sends arg1 = 2.
                handler.obtainMessage(0, position, 0).sendToTarget();
            }
        });

        return view;
    }
}
