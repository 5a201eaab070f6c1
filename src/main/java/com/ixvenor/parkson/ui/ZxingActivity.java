/*
 * Shows a scanned text result that arrives in the Intent extra ZX_RSULT, with a back bar that
 * closes the screen.
 */
package com.ixvenor.parkson.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;

/**
 * 扫描结果：显示扫一扫得到的非网址文本（extra "ZX_RSULT"）
 */
public class ZxingActivity extends BaseActivity {
	private RelativeLayout mBackRl;
	private TextView mResultTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxing_result);
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mResultTv = (TextView) findViewById(R.id.zxing_result_tv);
		mBackRl.setOnClickListener(this);
		// The key is spelled ZX_RSULT. A sender that uses any other spelling leaves the view
		// empty, because a missing extra reads as null.
		mResultTv.setText(getIntent().getStringExtra("ZX_RSULT"));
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
