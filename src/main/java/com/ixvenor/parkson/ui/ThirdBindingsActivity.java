/*
 * Links an account from a third-party login to a mobile number that is verified by an SMS code.
 * The uuid, source and nickname come from the launching intent's extras. The send-code button
 * checks the number and posts it, and a success status starts a one-minute countdown that keeps
 * the button disabled. The complete button runs checkInput, which validates the fields and stores
 * them for thirdLoginBinding to post with a signature. On a success status the returned account is
 * saved as the member, a third_login_success broadcast is sent and the screen closes.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.ThirdLoginBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

public class ThirdBindingsActivity extends BaseActivity {

    private RelativeLayout mBackRl;
    private MyEditText mMobileEt;
    private MyEditText mCodeEt;
    private Button mSendCodeButton;
    private TextView mTitleTv;
    private Context context;
    private String mobile;
    private String code;
    private String uuid;
    private String source;
    private String nickname;
    private TextView tv_complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_bindings);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no further ticks try to update the button once the screen is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }


    private void initView() {
        context = this;
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mBackRl.setOnClickListener(this);
        tv_complete= (TextView) findViewById(R.id.complete);
        tv_complete.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mMobileEt = (MyEditText) findViewById(R.id.mobile_et);
        mCodeEt = (MyEditText) findViewById(R.id.code_et);
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mSendCodeButton = (Button) findViewById(R.id.bt_send_code);
        mSendCodeButton.setOnClickListener(this);
        mSendCodeButton.setTypeface(ParksonApplication.typeface);
        // Without extras, uuid, source and nickname stay null when the binding request is built.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uuid = bundle.getString("uuid");
            source = bundle.getString("source");
            nickname = bundle.getString("nickname");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl://关闭页面
                finish();
                break;
            case R.id.complete://完成绑定
                // checkInput must run first because, besides validating, it copies the trimmed
                // mobile and code into the fields that the binding request reads.
                if (checkInput()) {
                    thirdLoginBinding();
                }
                break;
            case R.id.bt_send_code://发送验证码
                // The trimmed number is stored in mobile for getCode to send. The binding re-reads
                // the box later, so the number bound is whatever the box holds at completion, not
                // necessarily the one the code was sent to.
                mobile = mMobileEt.getText().toString().trim();
                if (mobile.isEmpty()) {
                    LogUtil.showTost(R.string.my_registe_mobile_null);
                } else if (!com.ixvenor.parkson.util.HelpUtil.isMobile(mobile)) {
                    LogUtil.showTost(R.string.my_registe_mobile_true);
                } else {
                    getCode();
                }

                break;
        }
    }

    private void getCode() {
        if (HttpUtil.haveInternet(context)) {
            // The map mirrors the posted params minus sign, so the signature is computed over
            // exactly the fields sent. A field added to one must also be added to the other.
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mobile);
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", mobile);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/sendMsgCode.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // An empty body does nothing. A body that Gson cannot parse shows the generic
                    // error and returns before the status is read.
                    if (!content.isEmpty()) {
                        Gson gson = new Gson();
                        BaseModel baseModel;
                        try {
                            baseModel = gson.fromJson(content, BaseModel.class);
                        } catch (Exception e) {
                            LogUtil.showTost(R.string.http_error);
                            return;
                        }
                        // Status 0 starts the countdown; 1 shows the server message; 2 shows the
                        // token message. Any other status shows nothing.
                        if (baseModel.getStatus() == 0) {
                            timer.start();
                        } else if (baseModel.getStatus() == 1) {
                            LogUtil.showTost(baseModel.getMessage());
                        } else if (baseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    //验证码读秒
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {

        // Runs about once a second for sixty seconds, keeping the button disabled and showing the
        // whole seconds left. For example, 45,800 ms left shows 45秒 because the division
        // truncates.
        @Override
        public void onTick(long millisUntilFinished) {
            mSendCodeButton.setClickable(false);
            mSendCodeButton.setEnabled(false);
            mSendCodeButton.setText(millisUntilFinished / 1000 + "秒");
            mSendCodeButton.setBackgroundResource(R.drawable.shape_bg_rect_gray);
            mSendCodeButton.setTextColor(context.getResources().getColor(R.color.color_white));
        }

        @Override
        public void onFinish() {
            // After the minute the button is re-enabled with the resend text and its golden
            // styling, so another code can be requested.
            mSendCodeButton.setClickable(true);
            mSendCodeButton.setEnabled(true);
            mSendCodeButton.setText("重新发送");
            mSendCodeButton.setBackgroundResource(R.drawable.bg_golden_line);
            mSendCodeButton.setTextColor(context.getResources().getColor(R.color.goods_detail_add_cart));
        }
    };

    private boolean checkInput() {
        // Checks run in the order mobile empty, mobile format, code empty, and only the first
        // failure is shown. A true result means all of them passed.
        boolean input = true;
        mobile = mMobileEt.getText().toString().trim();
        code = mCodeEt.getText().toString().trim();
        if (HelpUtil.isEmpty(mobile)) {
            input = false;
            LogUtil.showTost(R.string.my_registe_mobile_null);
        } else if (!HelpUtil.isMobile(mobile)) {
            input = false;
            LogUtil.showTost("手机号格式不正确");
        } else if (HelpUtil.isEmpty(code)) {
            input = false;
            LogUtil.showTost(R.string.my_registe_code_null);
        }
        return input;
    }

    private void thirdLoginBinding() {
        if (HttpUtil.haveInternet(context)) {
            // The signed map and the posted params must carry the same six fields, as in getCode.
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("nickname", nickname);
            map.put("uuid", uuid);
            map.put("code", code);
            map.put("source", source);
            map.put("appType", "Android");
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", mobile);
            requestParams.put("nickname", nickname);
            requestParams.put("uuid", uuid);
            requestParams.put("code", code);
            requestParams.put("source", source);
            requestParams.put("appType", "Android");
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The dialog shown here is closed however the request ends: at the top of onSuccess,
            // in its catch, or in onFailure.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example//app/member/thirdLoginBind.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            // A malformed body or a missing value object throws into the catch
                            // below, which closes the dialog and shows a message.
                            ThirdLoginBean baseModel = GsonUtil.changeGsonToBean(content, ThirdLoginBean.class);
                            // Status 0 saves the returned username, token and user id as the
                            // logged-in member with isExit false, tells listeners through the
                            // third_login_success broadcast, then closes. Status 1 shows the
                            // server message, status 2 shows the token message, and any other
                            // status shows nothing.
                            if (baseModel.getStatus() == 0) {
                                MemberInfo mMemberInfo = new MemberInfo();
                                mMemberInfo.setUsername(baseModel.getValue().getUsername());
                                mMemberInfo.setToken(baseModel.getValue().getToken());
                                mMemberInfo.setUserId(baseModel.getValue().getUserId());
                                mMemberInfo.setIsExit(false);
                                MemberUtil.saveMemberInfo(context, mMemberInfo);
                                Intent intent = new Intent();
                                intent.setAction("third_login_success");
                                sendBroadcast(intent);
                                finish();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }

                    } catch (Exception e) {
                        // Parsing or saving errors land here, close the dialog and show the
                        // generic error.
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
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }
}
