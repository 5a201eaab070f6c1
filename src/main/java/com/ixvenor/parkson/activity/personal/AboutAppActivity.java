/*
 * Shows an about screen: onCreate inflates the layout, fills the version label with its prefix
 * text followed by HelpUtil.getVersionName for this activity, and wires the back row so that a tap
 * finishes the activity.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.util.HelpUtil;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mBackRl;
	private TextView mVersonTv;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_verson);
		mBackRl=(RelativeLayout)findViewById(R.id.back_rl);
		mVersonTv=(TextView)findViewById(R.id.verson_tv);
		context=AboutAppActivity.this;
		mBackRl.setOnClickListener(this);
		//设置当前版本
		mVersonTv.setText("当前版本 "+HelpUtil.getVersionName(context));
	}
	@Override
	public void onClick(View v) {
		// Only the back row registers this listener, so any other id falls through the switch and
		// does nothing.
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		}
		
	}
}
