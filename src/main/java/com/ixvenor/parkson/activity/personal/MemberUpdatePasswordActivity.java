/*
 * Changes the spending password of the card passed as "unwrap_obj". onCreate shows that card's
 * number, and the confirm click validates the three inputs before calling updatePassword.
 * updatePassword posts userId, the card number and both passwords with the stored token and a
 * signature over the same values. Status 0 shows a success toast and finishes the screen. Status 1
 * or 2, parse errors and request failures keep the screen open with a toast.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.os.Bundle;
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
import com.ixvenor.parkson.info.personal.PersonalMemberInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

public class MemberUpdatePasswordActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mBackRl;
    private TextView mTitleTv, mUpdateSureTv, mCardNoTv;
    private MyEditText mPasswordOldEt, mPasswordNewEt, mPasswordSureEt;

    private Context context;

    private PersonalMemberInfo mPersonalMemberInfo;

    /**获取一个Gson对象**/
    private Gson gson = new Gson();

    /**
     * These are filled from the edit texts on each confirm click and read by updatePassword, so
     * updatePassword must run only after onClick has set them.
     */
    private String oldPassword = "";
    private String newPassword = "";
    private String newSurePassword = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_update_password);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mCardNoTv = (TextView) findViewById(R.id.card_no_tv);
        mUpdateSureTv = (TextView) findViewById(R.id.update_sure_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mPasswordOldEt = (MyEditText) findViewById(R.id.password_old_et);
        mPasswordNewEt = (MyEditText) findViewById(R.id.password_new_et);
        mPasswordSureEt = (MyEditText) findViewById(R.id.password_sure_et);

        context = this;
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mUpdateSureTv.setTypeface(ParksonApplication.typeface);
        mBackRl.setOnClickListener(this);
        mUpdateSureTv.setOnClickListener(this);


        // This is the same extra key MemberUnwrapActivity reads. getExtras() is null when the
        // intent carries no extras, so whatever starts this screen must supply it.
        mPersonalMemberInfo = (PersonalMemberInfo) getIntent().getExtras().getSerializable("unwrap_obj");

        // The number is shown as stored, without the four-character grouping used on the unbind
        // screen.
        mCardNoTv.setText(mPersonalMemberInfo.getVipCardNo());

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_rl:
                finish();
                break;
            case R.id.update_sure_tv:
                oldPassword = mPasswordOldEt.getText().toString();
                newPassword = mPasswordNewEt.getText().toString();
                newSurePassword = mPasswordSureEt.getText().toString();
                // Checks run in this order and stop at the first failure. The six-digit rule applies
                // only to the new password, and the confirmation must equal it exactly.
                if (oldPassword.isEmpty()){
                    LogUtil.showTost("请输入原密码");
                }else if (newPassword.isEmpty()){
                    LogUtil.showTost("请输入新密码");
                }else if (!newPassword.matches("\\d{6}")) {
                    LogUtil.showTost("消费密码应为6位数字");
                }else if (newSurePassword.isEmpty()){
                    LogUtil.showTost("请输入确认密码");
                }else if (!newPassword.equals(newSurePassword)){
                    LogUtil.showTost("两密次码不一致");
                }else {
                    updatePassword();
                }
                break;

        }
    }

    /**修改密码**/
    private void updatePassword(){
        if (HttpUtil.haveInternet(context)){

            // The map holds the same four fields as requestParams, minus sign, so the signature
            // covers exactly what is posted. The two must be kept in step when a field is added.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            // cardNo comes from the intent extra, not from user input, so the change targets the
            // card this screen was opened for.
            map.put("cardNo", mPersonalMemberInfo.getVipCardNo());
            map.put("oldPassword", oldPassword);
            map.put("newPassword", newPassword);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("cardNo", mPersonalMemberInfo.getVipCardNo());
            requestParams.put("oldPassword", oldPassword);
            requestParams.put("newPassword", newPassword);
            requestParams.put("sign", SignatureUtil.getSign(map));

            //头部信息赋值
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            // The progress dialog is closed at the start of onSuccess, in its catch block and in
            // onFailure, so each response path clears it.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall.example/app/member/vip/updatePassword.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try{
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body, or a status other than 0, 1 or 2, closes the progress
                        // dialog without a toast and leaves the form as filled.
                        if(!content.isEmpty()){
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0){
                                LogUtil.showTost("密码修改成功");
                                // finish runs only on status 0 and returns to the previous screen.
                                // Status 1 shows the server's message and status 2 the token
                                // string resource.
                                finish();
                            }else if (baseModel.getStatus() == 1){
                                LogUtil.showTost(baseModel.getMessage());
                            }else if (baseModel.getStatus() == 2){
                                LogUtil.showTost(R.string.http_token);
                            }
                        }

                    }catch (Exception e){
                        // Any exception while parsing or reading the model lands here and shows
                        // the generic network error text.
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtil.showTost(R.string.http_error);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });

        }else{
            LogUtil.showTost(R.string.http_no_net);
        }

    }
}
