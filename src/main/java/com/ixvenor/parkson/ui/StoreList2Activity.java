/*
 * Lists the pickup stores passed in "store_list" and lets the user pick one. Tapping row i makes
 * that store the only default and returns both it and the updated list with result code 14, then
 * finishes. If the extra can't be read, the list stays null and taps do nothing.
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

public class StoreList2Activity extends BaseActivity implements View.OnClickListener {
    private ListView mAddressListview;
    private RelativeLayout mBackRelativeLayout;
    private Context context;
    private StoreListAdapter mAddressListAdapter;
    private TextView mTitleTv;

    private List<PickUpStore> storeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        mAddressListview = (ListView) findViewById(R.id.address_listview);
        mBackRelativeLayout= (RelativeLayout) findViewById(R.id.back_rl);
        mTitleTv=(TextView) findViewById(R.id.title_tv);
        context=this;
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mBackRelativeLayout.setOnClickListener(this);
        // A missing or wrongly typed extra throws here and is swallowed, leaving storeList null
        // and the list view without an adapter.
        try {
			storeList= (List<PickUpStore>) getIntent().getSerializableExtra("store_list");
			mAddressListAdapter=new StoreListAdapter(context,storeList);
			mAddressListview.setAdapter(mAddressListAdapter);
		} catch (Exception e) {
		}


        mAddressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                if(storeList!=null&&storeList.size()>0){
                    if(storeList!=null&&storeList.size()>0){
                        // Rewrites every flag so exactly one store is default: with three stores
                        // and a tap on index 1, the flags become false, true, false.
                        for(int j=0;j<storeList.size();j++){
                            if(j==i){
                            	storeList.get(j).setIsDefault(true);
                            }else{
                            	storeList.get(j).setIsDefault(false);
                            }
                        }
                    }
					mAddressListAdapter.notifyDataSetChanged();
					Intent intent=new Intent();
					intent.putExtra("store_obj",(Serializable) storeList.get(i));
					intent.putExtra("store_list",(Serializable) storeList);
					// The caller must check for code 14 to read "store_obj" and "store_list";
					// pressing back returns no result.
					setResult(14,intent);
					finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_rl:
                finish();
                break;
        }
    }
}
