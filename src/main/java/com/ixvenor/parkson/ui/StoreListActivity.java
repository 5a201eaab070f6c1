/*
 * Shows the pick-up stores passed in by the caller and hands back the one the user taps. The list
 * arrives as a serializable extra and is given to StoreListAdapter for display. A tap flags only
 * that entry as default and clears the flag on the rest. It then returns both the chosen store and
 * the updated list through setResult and closes. The back bar only closes the screen.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.POJO.PickUpStore;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.StoreListAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 自提门店选择界面
 */

public class StoreListActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackRelativeLayout;//返回按钮
    private ListView mAddressListview;
    private TextView mTitleTv;
    private Context context;
    private StoreListAdapter mAddressListAdapter;
    private List<PickUpStore> storeList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        mAddressListview = (ListView) findViewById(R.id.address_listview);
        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        context = this;
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mBackRelativeLayout.setOnClickListener(this);
        try {
            // The list is read under the key store_list, and a missing extra leaves storeList
            // null. Any exception while building the adapter is swallowed, so the screen still
            // opens.
            storeList = (List<PickUpStore>) getIntent().getSerializableExtra("store_list");
            mAddressListAdapter = new StoreListAdapter(context, storeList);
            mAddressListview.setAdapter(mAddressListAdapter);
        } catch (Exception e) {

        }

        mAddressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing when no list was received. Otherwise the loop leaves only the
                // tapped position flagged default: tapping position 2 of 4 sets entries 0, 1 and 3
                // to false and entry 2 to true.
                if (storeList != null && storeList.size()>0){
                    if (storeList!=null && storeList.size()>0){
                        for (int i = 0; i < storeList.size(); i++) {
                            if (i==position){
                                storeList.get(i).setIsDefault(true);
                            }else {
                                storeList.get(i).setIsDefault(false);
                            }
                        }
                    }
                    mAddressListAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    // The list goes back along with the chosen store so the caller gets the
                    // updated default flags, under result code 8. Both values are cast to
                    // Serializable to fit putExtra.
                    intent.putExtra("store_obj", (Serializable) storeList.get(position));
                    intent.putExtra("store_list", (Serializable) storeList);
                    setResult(8, intent);
                    finish();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
        }
    }

}
