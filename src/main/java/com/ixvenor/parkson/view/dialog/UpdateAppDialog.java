/*
 * Update prompt dialog that shows the message text it is given, with a back button and a confirm
 * button. Confirm posts message 3 to the Handler, and both buttons then cancel the dialog. When
 * isSure is true the back button is removed from the layout, so confirm is the only button left.
 */
package com.ixvenor.parkson.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;

public class UpdateAppDialog extends AlertDialog implements View.OnClickListener {

	private Context context;
	private TextView title_tv;
	private TextView mBackTv;
	private TextView mLoginAgainTv;
	private TextView mContentTv;
	private String title;
	private String content;
	private Handler handler;
    private String type;
    private boolean isSure;
    private String updateUrl;

	/**
	 * This constructor also takes updateUrl. The other constructor leaves updateUrl null.
	 */
	public UpdateAppDialog(Context context,String content,String updateUrl,Handler handler,boolean isSure) {
		super(context);
		this.context=context;
		this.content=content;
		this.handler=handler;
        this.updateUrl=updateUrl;
        this.isSure=isSure;
	}

	public UpdateAppDialog(Context context,String content,Handler handler,boolean isSure) {
		super(context);
		this.context=context;
		this.content=content;
		this.handler=handler;
        this.isSure=isSure;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		title_tv=(TextView)findViewById(R.id.title_tv);
		mBackTv=(TextView)findViewById(R.id.tv_back);
		mLoginAgainTv=(TextView)findViewById(R.id.login_agin_tv);
		mContentTv=(TextView)findViewById(R.id.content_tv);

		mContentTv.setText(content);

		mBackTv.setOnClickListener(this);
		mLoginAgainTv.setOnClickListener(this);

		title_tv.setTypeface(ParksonApplication.typeface);
		mLoginAgainTv.setTypeface(ParksonApplication.typeface);
		mBackTv.setTypeface(ParksonApplication.typeface);
        // GONE takes the back button out of the layout completely, rather than just hiding it, so
        // the row lays out without it.
        if (isSure){
            mBackTv.setVisibility(View.GONE);
        }
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_back:
				// cancel() runs any cancel listener attached to the dialog and then dismisses it.
				cancel();
				break;
			case R.id.login_agin_tv:

                handler.obtainMessage(3).sendToTarget();
				cancel();
				break;
			// Only the two buttons are given this listener, so any other id is ignored.
			default:
				break;
		}
	}
}
