/*
 * Lets a logged-in user bind a membership card by entering its number, the reserved mobile number
 * and a six-digit spending password. onClick validates the three fields, then memberApply posts
 * them with a signature and the stored token. On status 0 the response sends APPLY_SUCCESS to the
 * handler, which builds a MemberApplyDialog from the submitted card number. That dialog is given
 * the same handler, and APPLY_DIALOG_CLOSE or UNWRAP_INTENT messages to it either close this
 * screen or open MemberUnwrapActivity for the bound card.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixvenor.parkson.info.personal.MemberApplyInfo;
import com.ixvenor.parkson.info.personal.PersonalMemberInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;
import com.ixvenor.parkson.view.dialog.MemberApplyDialog;

import java.util.HashMap;
import java.util.Map;

public class MemberBindingActivity extends BaseActivity implements View.OnClickListener{

    /**会员卡相关**/
    private RelativeLayout mBackRl;
    private TextView mTitleTv, mBindingGoTv;
    private MyEditText mCardNoEt, mMobileEt, mPasswordEt;
    private Gson gson = new Gson();
    /**
     * These hold the values captured at the last submit. memberApply and the APPLY_SUCCESS case
     * read these fields rather than the edit texts, so the dialog shows the number that was
     * actually sent.
     */
    private String cardNo = "";
    private String password = "";
    private String mobile = "";

    private Context context;

    private MemberApplyInfo mMemberInfo;

    public final static int APPLY_SUCCESS = 0;
    public final static int APPLY_DIALOG_CLOSE = 1;
    public final static int UNWRAP_INTENT = 2;

    private MemberApplyDialog mMemberApplyDialog;


    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case APPLY_SUCCESS:
                    // The user name is read through MemberUtil when the message is handled, and
                    // the card number comes from the cardNo field set by the last submit.
                    mMemberInfo = new MemberApplyInfo();
                    mMemberInfo.setUserName(MemberUtil.getMemberInfo(context).getUsername());
                    mMemberInfo.setVipCardno(cardNo);
                    mMemberInfo.setTitle("恭喜您,绑定成功");
                    // The dialog receives this handler, and that is how the close and
                    // unbind-intent cases can be reached; within this activity only APPLY_SUCCESS
                    // is sent directly.
                    mMemberApplyDialog = new MemberApplyDialog(context, handler, mMemberInfo);
                    mMemberApplyDialog.show();
                    break;
                case APPLY_DIALOG_CLOSE:
                    //关闭
                    finish();
                    break;
                case UNWRAP_INTENT:
                    //解绑意向界面
                    PersonalMemberInfo mPersonalMemberInfo = new PersonalMemberInfo();
                    mPersonalMemberInfo.setIsVip("Y");
                    mPersonalMemberInfo.setVipCardNo(mMemberInfo.getVipCardno());
                    Intent intent = new Intent(MemberBindingActivity.this, MemberUnwrapActivity.class);
                    intent.putExtra("unwrap_obj", mPersonalMemberInfo);
                    startActivity(intent);
                    finish();
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_binding);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mCardNoEt = (MyEditText) findViewById(R.id.card_no_et);
        mMobileEt = (MyEditText) findViewById(R.id.mobile_et);
        mPasswordEt = (MyEditText) findViewById(R.id.password_et);
        mBindingGoTv = (TextView) findViewById(R.id.binding_go_tv);
        mTitleTv = (TextView) findViewById(R.id.title);

        mTitleTv.setTypeface(ParksonApplication.typeface);
        mBindingGoTv.setTypeface(ParksonApplication.typeface);

        context = this;
        mBackRl.setOnClickListener(this);
        mBindingGoTv.setOnClickListener(this);


    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_rl:
                finish();
                break;
            case R.id.binding_go_tv:
                cardNo = mCardNoEt.getText().toString();
                password = mPasswordEt.getText().toString();
                mobile = mMobileEt.getText().toString();
                // The checks run in this order (card number, mobile, password) and stop at the
                // first empty field, showing one toast.
                if(cardNo.isEmpty()){
                    LogUtil.showTost("会员卡卡号不能为空");
                }else if(mobile.isEmpty()){
                    LogUtil.showTost("预留手机号不能为空");
                }else if(password.isEmpty()){
                    LogUtil.showTost("消费密码不能为空");
                }else{
                    // matches needs the whole string to fit, so exactly six digits pass: "123456"
                    // is accepted, while "12345" and "12345a" are rejected. The break leaves the
                    // switch without sending anything.
                    if (!password.matches("\\d{6}")) {
                        LogUtil.showTost("消费密码应为6位数字");
                        break;
                    }
                    memberApply();
                }
                break;

        }
    }


    /**会员绑定**/
    private void memberApply(){
        if (HttpUtil.haveInternet(context)){

            // The map repeats the four posted fields, without the sign entry, so getSign covers
            // exactly what is sent. A field added to requestParams but not to this map would not
            // be signed.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("cardNo", cardNo);
            map.put("password", password);
            map.put("mobile", mobile);

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("cardNo", cardNo);
            requestParams.put("password", password);
            requestParams.put("mobile", mobile);
            requestParams.put("sign", SignatureUtil.getSign(map));

            //头部信息赋值
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            // The progress dialog opened here is closed in each callback path: before parsing, in
            // the catch block and in onFailure.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall.example/app/member/vip/bind.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try{
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body only closes the progress dialog and shows nothing.
                        // Statuses other than 0, 1 and 2 are ignored the same way.
                        if(!content.isEmpty()){
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            // Status 0 posts APPLY_SUCCESS instead of showing the dialog here, so
                            // the dialog is built in handleMessage. Status 1 shows the server's
                            // message, and status 2 shows the token string resource.
                            if (baseModel.getStatus() == 0){
                                handler.obtainMessage(APPLY_SUCCESS).sendToTarget();
                            }else if (baseModel.getStatus() == 1){
                                LogUtil.showTost(baseModel.getMessage());
                            }else if (baseModel.getStatus() == 2){
                                LogUtil.showTost(R.string.http_token);
                            }
                        }

                    }catch (Exception e){
                        // Any exception while parsing the body or reading the model lands here and
                        // shows the generic http_error text.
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
