/*
 * Screen where the signed-in member changes their password by entering the old password, a new one
 * and a confirmation. A text watcher on the new-password field shows a strength label while the
 * user types. Tapping the confirm view runs onClick's checks in a fixed order and copies the three
 * inputs into fields. It then calls updatePassword, which reads those fields to build a signed
 * POST request. On a success status the new password is written back into the stored member info
 * and the screen closes; other statuses and transport failures only show a toast.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBackRl;
    private TextView mUpdateSureTv;
    private MyEditText mPasswordOldEt;
    private MyEditText mPasswordNewEt;
    private MyEditText mPasswordSureEt;
    private Context context;
    private TextView mTitleTv;
    private TextView mPasswordTagTv;
    private Gson gson = new Gson();
    /**
     * Old password as last captured by onClick; updatePassword reads it, so it must be set before
     * the request is built.
     */
    private String password = "";
    /**
     * New password captured by onClick; the success callback also reads it later to update the
     * saved member info.
     */
    private String currentPassword = "";
    private String surePassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mPasswordOldEt = (MyEditText) findViewById(R.id.password_old_et);
        mPasswordNewEt = (MyEditText) findViewById(R.id.password_new_et);
        mPasswordSureEt = (MyEditText) findViewById(R.id.password_sure_et);
        mUpdateSureTv = (TextView) findViewById(R.id.update_sure_tv);
        mTitleTv = (TextView) findViewById(R.id.title);
        mPasswordTagTv = (TextView) findViewById(R.id.password_tag_tv);
        context = this;
        mBackRl.setOnClickListener(this);
        mUpdateSureTv.setOnClickListener(this);
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mUpdateSureTv.setTypeface(ParksonApplication.typeface);
        mPasswordTagTv.setTypeface(ParksonApplication.typeface);
        // Only the new-password field is watched, so the strength label tracks that field alone.
        mPasswordNewEt.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        // Latest text of the field, captured in onTextChanged and read in afterTextChanged, which
        // the framework calls after it for the same edit.
        String passwordTv = "";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            passwordTv = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The label appears only when HelpUtil.isPasswordTrue accepts the text and its length
            // is 6 to 20; for example 12 characters gives 中 (medium), while 5 or 21 characters
            // hide the label.
            if (HelpUtil.isPasswordTrue(passwordTv)) {
                mPasswordTagTv.setVisibility(View.VISIBLE);
                //6-10弱 11-14 中 15-20强
                if (passwordTv.length() >= 6 && passwordTv.length() < 11) {
                    mPasswordTagTv.setText("弱");
                } else if (passwordTv.length() >= 11 && passwordTv.length() < 15) {
                    mPasswordTagTv.setText("中");
                } else if (passwordTv.length() >= 15 && passwordTv.length() <= 20) {
                    mPasswordTagTv.setText("强");
                } else {
                    mPasswordTagTv.setVisibility(View.INVISIBLE);
                }
            } else {
                mPasswordTagTv.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.update_sure_tv:
                // The inputs are copied into fields because updatePassword and its response
                // callback read them from there rather than from the views.
                password = mPasswordOldEt.getText().toString();
                currentPassword = mPasswordNewEt.getText().toString();
                surePassword = mPasswordSureEt.getText().toString();

                // Checks run in this order and stop at the first failure, each with its own toast:
                // old password empty, new empty, new rejected by HelpUtil.isPasswordTrue, new
                // shorter than 6 or longer than 20, confirmation empty, confirmation different.
                // The request is sent only when all of them pass.
                if (password.isEmpty()) {
                    LogUtil.showTost(R.string.my_registe_password_null);
                } else if (currentPassword.isEmpty()) {
                    LogUtil.showTost(R.string.my_registe_password_new_null);
                } else if (!HelpUtil.isPasswordTrue(currentPassword)) {
                    LogUtil.showTost(R.string.my_registe_password_type);
                } else if (currentPassword.length() < 6 || currentPassword.length() > 20) {
                    LogUtil.showTost(R.string.my_registe_password_length);
                } else if (surePassword.isEmpty()) {
                    LogUtil.showTost(R.string.my_registe_password_sure_null);
                } else if (!currentPassword.equals(surePassword)) {
                    LogUtil.showTost(R.string.my_registe_password_different);
                } else {
                    updatePassword();
                }
                break;
        }
    }

    private void updatePassword() {
        // Without a connection no request is made and only the no-network toast is shown.
        if (HttpUtil.haveInternet(context)) {
            // The map holds the same three values as the request parameters, so the signature is
            // computed over exactly what is posted; the sign itself goes only into the parameters.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("password", password);
            map.put("currentPassword", currentPassword);
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("password", password);
            params.put("currentPassword", currentPassword);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/password/update.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // An empty body is ignored with no toast, and the screen stays open.
                    if (!content.isEmpty()) {
                        BaseModel result = gson.fromJson(content, BaseModel.class);
                        // Status 0 means success, 1 shows the server's own message, and 2 shows
                        // the http_token string; any other status does nothing.
                        if (result.getStatus() == 0) {
                            MemberInfo mMemberInfo = MemberUtil.getMemberInfo(context);
                            // The stored password is replaced only when the member chose to
                            // remember it, but the member info is saved in both cases before the
                            // screen finishes.
                            if (mMemberInfo.isRememberPassword()) {
                                mMemberInfo.setPassword(currentPassword);
                            }
                            MemberUtil.saveMemberInfo(context, mMemberInfo);
                            LogUtil.showTost("密码修改成功");
                            finish();
                        } else if (result.getStatus() == 1) {
                            LogUtil.showTost(result.getMessage());
                        } else if (result.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // Transport errors show a generic retry message and leave the typed inputs in
                    // place.
                    LogUtil.showTost("密码修改失败，请重试");
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }
}
