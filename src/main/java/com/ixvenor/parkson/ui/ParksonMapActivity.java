/*
 * Shows a store's name and coordinates taken from the launching Intent, and on request hands those
 * coordinates to any map app that handles a geo: Uri. onCreate finds the views before it reads the
 * extras, because it writes the extras into those views. Clicks on the back bar and on the
 * open-map text both arrive at onClick.
 */
package com.ixvenor.parkson.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.util.LogUtil;

/**
 * 门店位置：显示门店名称和经纬度，"在地图中打开" 交给手机上的地图应用（geo: Uri）。
 * 地图 SDK 属于宿主服务，这里不内嵌地图。
 */
public class ParksonMapActivity extends BaseActivity {
	private RelativeLayout mBackRl;
	private TextView mTitleTv, mNameTv, mLocationTv, mOpenMapTv;

	private String title;
	private double latitude; // 纬度
	private double longitude; // 经度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkson_map);
		initView();

		title = getIntent().getStringExtra("map_title");
		// A missing extra defaults to 0, so a caller that leaves out the coordinates gets the
		// point 0,0 instead of an error.
		latitude = getIntent().getDoubleExtra("map_latitude", 0);
		longitude = getIntent().getDoubleExtra("map_longitude", 0);
		mTitleTv.setText(title);
		mNameTv.setText(title);
		mLocationTv.setText("纬度：" + latitude + "    经度：" + longitude);
	}

	private void initView() {
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mNameTv = (TextView) findViewById(R.id.map_name_tv);
		mLocationTv = (TextView) findViewById(R.id.map_location_tv);
		mOpenMapTv = (TextView) findViewById(R.id.open_map_tv);
		mBackRl.setOnClickListener(this);
		mOpenMapTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.open_map_tv:
			// geo:纬度,经度?q=纬度,经度(门店名)，地图应用在该点标出门店名
			String position = latitude + "," + longitude;
			// The title is Uri-encoded so that spaces or brackets in a store name stay inside the
			// label. With latitude 3.15 and longitude 101.7 the Uri is
			// geo:3.15,101.7?q=3.15,101.7(name).
			Uri uri = Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(title) + ")");
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				// When no app can view a geo: Uri, startActivity throws; this catch shows a toast
				// instead of crashing.
				LogUtil.showToast("未找到可用的地图应用");
			}
			break;
		}
	}
}
