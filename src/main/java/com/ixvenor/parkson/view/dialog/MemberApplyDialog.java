/*
 * Dialog that tells the user which account has been bound to which member card and reports the
 * user's choice back through a Handler. onCreate sets the title and a prompt from the
 * MemberApplyInfo, applies the shared typeface, and wires three views. Each view posts its own
 * message code to the handler and then hides the dialog: 1 for the close icon, 2 for the gift
 * view, 3 for the points view. Only the first constructor sets handler and mMemberInfo, and both
 * are needed once the dialog is created.
 */
package com.ixvenor.parkson.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.personal.MemberApplyInfo;

/**
 * Description:就是一个普通的dialog而已
 */
public class MemberApplyDialog extends AlertDialog {
	private Context context;

	private Handler handler;

    /**会员卡申请信息*/
    private MemberApplyInfo mMemberInfo;

	/**
	 * This is the only constructor that supplies the handler and the member info that onCreate and
	 * the click listeners use.
	 */
	public MemberApplyDialog(Context context, Handler handler,MemberApplyInfo mMemberInfo) {
		super(context);
		this.context = context;
		this.handler = handler;
        this.mMemberInfo=mMemberInfo;
	}

	/**
	 * Leaves handler and mMemberInfo null, so onCreate would fail as soon as it reads mMemberInfo.
	 */
	public MemberApplyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public MemberApplyDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_member_apply);
		ImageView mCloseImageView=(ImageView)findViewById(R.id.close_iv);
		TextView mTitleTextView=(TextView)findViewById(R.id.title_tv);
		TextView mPromptTextView=(TextView)findViewById(R.id.prompt_tv);
        TextView mUnwrapTextView=(TextView)findViewById(R.id.unwrap_tv);
        TextView mLookPointTextView=(TextView)findViewById(R.id.look_point_tv);

        mTitleTextView.setText(mMemberInfo.getTitle());
        // The string is built by concatenation, so a null user name or card number shows as the
        // literal text "null". For example, user "abc" and card "123" give 您当前的账户abc,已成功绑定123会员卡。
        mPromptTextView.setText("您当前的账户"+mMemberInfo.getUserName()+",已成功绑定"+mMemberInfo.getVipCardno()+"会员卡。");


        mTitleTextView.setTypeface(ParksonApplication.typeface);
        mUnwrapTextView.setTypeface(ParksonApplication.typeface);
        mLookPointTextView.setTypeface(ParksonApplication.typeface);
        //拆礼包
        mUnwrapTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Message what=2 is delivered on the handler's own thread, after this click
                // handler returns.
                handler.obtainMessage(2).sendToTarget();
                // hide() leaves the dialog attached rather than dismissed, so it can be shown
                // again without being rebuilt.
                hide();
            }
        });
        //查看积分
        mLookPointTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.obtainMessage(3).sendToTarget();
                hide();
            }
        });
        //关闭
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.obtainMessage(1).sendToTarget();
                hide();
            }
        });


	}
}
