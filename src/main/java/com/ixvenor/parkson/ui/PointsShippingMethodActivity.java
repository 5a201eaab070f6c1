/*
 * Lets the user pick one shipping method from a list handed over in the launching Intent under
 * shipping_method_list. Tapping a row marks that entry as default and every other entry as not,
 * then refreshes the list. It returns both the chosen entry and the whole updated list with result
 * code 13 before finishing. The back row finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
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

import com.ixvenor.parkson.POJO.ShippingMethod;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.ShippingMethodAdapter;

import java.io.Serializable;
import java.util.List;

public class PointsShippingMethodActivity extends BaseActivity implements View.OnClickListener {
    private ListView mAddressListview;
    private RelativeLayout mBackRelativeLayout;
    private ShippingMethodAdapter mAddressListAdapter;
    private Context context;
    private TextView mTitleTv;
    /**
     * 配送方式
     */
    private List<ShippingMethod> storeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_metnod_list);
        mAddressListview = (ListView) findViewById(R.id.address_listview);
        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        context = this;
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mBackRelativeLayout.setOnClickListener(this);
        try {
            // The cast is unchecked. Any exception while reading the extra or building the adapter
            // is swallowed, leaving the list without an adapter and storeList possibly null, which
            // the click handler checks.
            storeList = (List<ShippingMethod>) getIntent().getSerializableExtra("shipping_method_list");
            mAddressListAdapter = new ShippingMethodAdapter(this, storeList);
            mAddressListview.setAdapter(mAddressListAdapter);
        } catch (Exception e) {

        }
        mAddressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (storeList != null && storeList.size() > 0) {
                    if (storeList != null && storeList.size() > 0) {
                        // Exactly one entry ends up default: with three methods and a tap on
                        // position 1, the flags become false, true, false.
                        for (int i = 0; i < storeList.size(); i++) {
                            if (i == position) {
                                storeList.get(i).setIsDefault(true);
                            } else {
                                storeList.get(i).setIsDefault(false);
                            }
                        }
                    }
                    mAddressListAdapter.notifyDataSetChanged();
                    Intent mIntent = new Intent();
                    // Both extras go back, so the caller receives the new default flags along with
                    // the selected entry.
                    mIntent.putExtra("shipping_method_obj", (Serializable) storeList.get(position));
                    mIntent.putExtra("shipping_method_list", (Serializable) storeList);
                    // Result code 13 is the value the caller must match in onActivityResult.
                    setResult(13, mIntent);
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
