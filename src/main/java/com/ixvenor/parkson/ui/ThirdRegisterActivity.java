/*
 * Registers a new account for a third-party login. It takes uuid, source and nickname from the
 * launching intent, prefills the nickname box, and asks for a mobile number and an SMS code.
 * Sending a code posts the number, and a success status starts a one-minute countdown on the
 * button. Completing runs checkInput, which copies the trimmed mobile, nickname and code into
 * fields, and then thirdLoginRegister posts them with a signature. A success status saves the
 * returned username, token and user id as the member, broadcasts third_login_success and closes.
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

public class ThirdRegisterActivity extends BaseActivity {

    private RelativeLayout mBackRl;
    private MyEditText mMobileEt;
    private MyEditText mNichnameEt;
    private MyEditText mCodeValueEt;
    private Button mSendCodeBt;
    private TextView mTitleTv;
    private Context context;
    private String mobile;
    private String nickname;
    private String code = "";
    /**
     * One Gson instance is shared by every send-code response on this screen.
     */
    private Gson gson = new Gson();
    private String uuid;
    private String source;
    private TextView tv_complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_register);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no ticks update the button after the screen is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 1，初始化控件
     */
    private void initView() {
        context = this;
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mBackRl.setOnClickListener(this);
        tv_complete= (TextView) findViewById(R.id.complete);
        tv_complete.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mMobileEt = (MyEditText) findViewById(R.id.mobile_et);
        mNichnameEt = (MyEditText) findViewById(R.id.nickname_et);
        mCodeValueEt = (MyEditText) findViewById(R.id.code_value_et);
        mSendCodeBt = (Button) findViewById(R.id.bt_send_code);
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mSendCodeBt.setOnClickListener(this);
        /**
         * 得到三方登陆携带的参数
         */
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uuid = bundle.getString("uuid");
            source = bundle.getString("source");
            nickname = bundle.getString("nickname");
        }
        // Only a non-empty nickname is prefilled. The user may edit it, and checkInput reads the
        // box, so the edited value is what gets registered.
        if (!HelpUtil.isEmpty(nickname)){
            mNichnameEt.setText(nickname);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl://关闭页面
                finish();
                break;

            case R.id.complete: //完成注册
                // checkInput must run first because it fills mobile, nickname and code, which
                // thirdLoginRegister posts.
                if (checkInput()) {
                    thirdLoginRegister();
                }
                break;
            case R.id.bt_send_code://发送验证码
                // Unlike checkInput, this text is not trimmed, so the code request uses the number
                // exactly as typed, and a leading or trailing space can fail the format check.
                mobile = mMobileEt.getText().toString();
                if (mobile.isEmpty()) {
                    LogUtil.showTost("手机号不能为空");
                } else if (!com.ixvenor.parkson.util.HelpUtil.isMobile(mobile)) {
                    LogUtil.showTost("手机号格式不正确");
                } else {
                    getCode();
                }

                break;
        }
    }

    /**
     * 2,判断用户输入的内容
     */
    private boolean checkInput() {
        // Checks run in the order mobile empty, mobile format, code empty, nickname empty, and
        // only the first failure is shown. A true result means all of them passed.
        boolean input = true;
        mobile = mMobileEt.getText().toString().trim();
        nickname = mNichnameEt.getText().toString().trim();
        code = mCodeValueEt.getText().toString().trim();
        if (HelpUtil.isEmpty(mobile)) {
            input = false;
            LogUtil.showTost(R.string.my_registe_mobile_null);
        }else if (!HelpUtil.isMobile(mobile)) {
            input = false;
            LogUtil.showTost("手机号格式不正确");
        } else if (HelpUtil.isEmpty(code)) {
            input = false;
            LogUtil.showTost(R.string.my_registe_code_null);
        } else if (HelpUtil.isEmpty(nickname)) {
            input = false;
            LogUtil.showTost(R.string.tx_nickname_null);
        }
        return input;
    }

    /**
     * 5，发送验证码
     */
    private void getCode() {
        if (HttpUtil.haveInternet(context)) {
            // The map mirrors the posted params minus sign, so the signature covers exactly the
            // fields sent. A field added to one must also be added to the other.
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

                        BaseModel baseModel;
                        try {
                            baseModel = gson.fromJson(content, BaseModel.class);
                        } catch (Exception e) {
                            LogUtil.showTost(R.string.http_error);
                            return;
                        }
                        // Status 0 starts the countdown; 1 shows the server message; 2 shows the
                        // token message. Other statuses show nothing.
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

    /**
     * 发送验证码计时和按钮状态设置
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {

        // Fires about once a second for sixty seconds, keeping the button disabled and showing the
        // whole seconds left. For example, 12,300 ms left shows 12秒 because the division
        // truncates.
        @Override
        public void onTick(long millisUntilFinished) {
            mSendCodeBt.setClickable(false);
            mSendCodeBt.setEnabled(false);
            mSendCodeBt.setText(millisUntilFinished / 1000 + "秒");
            mSendCodeBt.setBackgroundResource(R.drawable.shape_bg_rect_gray);
            mSendCodeBt.setTextColor(context.getResources().getColor(R.color.color_white));
        }

        @Override
        public void onFinish() {
            // When the minute ends the button is re-enabled with the resend text and its golden
            // styling, so another code can be requested.
            mSendCodeBt.setClickable(true);
            mSendCodeBt.setEnabled(true);
            mSendCodeBt.setText("重新发送");
            mSendCodeBt.setBackgroundResource(R.drawable.bg_golden_line);
            mSendCodeBt.setTextColor(context.getResources().getColor(R.color.goods_detail_add_cart));
        }
    };


    /**
     * 6,注册申请
     */
    private void thirdLoginRegister() {
        if (HttpUtil.haveInternet(context)) {

            // The six signed fields match the posted params one for one. The nickname is the box
            // value that checkInput read, not the one from the intent.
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
            // The dialog opened here is closed on every ending: at the top of onSuccess, in its
            // catch, or in onFailure.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example//app/member/thirdLoginSubmit.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            // A malformed body or a missing value object throws into the catch
                            // below, which closes the dialog and shows a message.
                            ThirdLoginBean baseModel = GsonUtil.changeGsonToBean(content, ThirdLoginBean.class);
                            // Status 0 stores the returned username, token and user id as the
                            // logged-in member with isExit false, broadcasts third_login_success
                            // so listeners can react, then closes. Status 1 shows the server
                            // message, status 2 shows the token message, and any other status
                            // shows nothing.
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
                        // Parsing or saving errors land here. They close the dialog and show a
                        // registration-failure text instead of the generic error resource that
                        // onFailure uses.
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtil.showTost("注册失败");
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // A network or HTTP failure closes the dialog and shows the generic error,
                    // leaving the entered fields in place for another try.
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });


        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }


}
