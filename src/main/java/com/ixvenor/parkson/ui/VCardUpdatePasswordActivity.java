/*
 * Lets a user change a card's password, guarded by an image captcha. When the screen is created
 * and after each failed change attempt, getVerificationCode requests a captcha id, stores it in
 * captchaId and passes it to getVerificationIcon, which loads the captcha image from a signed URL.
 * The submit button reads the card number, the old, new and confirmation passwords and the typed
 * captcha, checks them in order, then calls updatePassword. updatePassword posts those fields with
 * the stored captchaId and a signature computed over them. A text watcher on the new-password
 * field shows a strength label chosen by the password's length.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.VCardCapthaBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

public class VCardUpdatePasswordActivity extends BaseActivity {

    private RelativeLayout mBackRl;
    private MyEditText mPasswordOldEt;
    private MyEditText mPasswordNewEt;
    private MyEditText mPasswordSureEt;
    private MyEditText mCardNoEt;
    private MyEditText mVeryCodeEt;
    private TextView mUpdateSureTv;
    private TextView mTitleTv;
    private TextView mPasswordTagTv;

    private Context context;
    private Gson gson = new Gson();
    /**
     * Holds the old password as typed; the new one goes in currentPassword and its confirmation in
     * surePassword, and all are read again from the fields on each submit click.
     */
    private String password = "";
    private String currentPassword = "";
    private String surePassword = "";
    private String cardNo = "";
    /**
     * Set only when a captcha request returns status 0; updatePassword sends whatever value is
     * current, so it pairs with the most recently loaded captcha image.
     */
    private String captchaId;
    private String captcha;
    private TextView btSendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_card_update_password);

        initView();

        // Fetching the captcha at startup gives captchaId a value and shows the image before the
        // user can submit.
        getVerificationCode();
    }

    private void initView() {
        context = this;

        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mPasswordOldEt = (MyEditText) findViewById(R.id.password_old_et);
        mPasswordNewEt = (MyEditText) findViewById(R.id.password_new_et);
        mPasswordSureEt = (MyEditText) findViewById(R.id.password_sure_et);
        mCardNoEt = (MyEditText) findViewById(R.id.card_no);
        mVeryCodeEt = (MyEditText) findViewById(R.id.code_value_et);

        mUpdateSureTv = (TextView) findViewById(R.id.update_sure_tv);
        mTitleTv = (TextView) findViewById(R.id.title);
        mPasswordTagTv = (TextView) findViewById(R.id.password_tag_tv);

        mBackRl.setOnClickListener(this);
        mUpdateSureTv.setOnClickListener(this);
        // Only the new-password field drives the strength label.
        mPasswordNewEt.addTextChangedListener(textWatcher);

        mTitleTv.setTypeface(ParksonApplication.typeface);
        mUpdateSureTv.setTypeface(ParksonApplication.typeface);
        mPasswordTagTv.setTypeface(ParksonApplication.typeface);

        btSendCode = (TextView) findViewById(R.id.bt_send_code);
        btSendCode.setOnClickListener(this);

    }

    /**
     * onTextChanged copies the text into passwordTv and afterTextChanged rates it; the label is
     * shown only if HelpUtil.isPasswordTrue accepts the text and its length is between 6 and 20.
     */
    TextWatcher textWatcher = new TextWatcher() {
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
            if (HelpUtil.isPasswordTrue(passwordTv)) {
                mPasswordTagTv.setVisibility(View.VISIBLE);
                // Length bands 6–10, 11–14 and 15–20 each get their own label; for example, an
                // accepted 12-character password shows the middle label, while a 21-character one
                // hides the label.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rl:
                finish();
                break;
            // The checks run in this order and only the first failure is reported; the new and
            // confirmation passwords must match exactly, but the old password is never compared
            // with the new one.
            case R.id.update_sure_tv:
                cardNo = mCardNoEt.getText().toString();
                password = mPasswordOldEt.getText().toString();
                currentPassword = mPasswordNewEt.getText().toString();
                surePassword = mPasswordSureEt.getText().toString();
                captcha = mVeryCodeEt.getText().toString();

                if (cardNo.isEmpty()) {
                    LogUtil.showTost(R.string.prompt_v_card1);
                } else if (password.isEmpty()) {
                    LogUtil.showTost(R.string.my_registe_password_null);
                } else if (currentPassword.isEmpty()) {
                    LogUtil.showTost(R.string.my_registe_password_new_null);
                } else if (surePassword.isEmpty()) {
                    LogUtil.showTost(R.string.my_registe_password_sure_null);
                } else if(!currentPassword.equals(surePassword)){
                    LogUtil.showTost(R.string.my_registe_password_different);
                } else if(captcha.isEmpty()){
                    LogUtil.showTost(R.string.prompt_v_card3);
                } else {
                    updatePassword();
                }
                break;
            case R.id.bt_send_code:
                getVerificationCode();
                break;
            // Any other view is passed to the base activity's click handler.
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Only a non-empty response with status 0 shows success and closes the screen. Status 1 or 2,
     * a parse failure and a transport failure each request a new captcha, so the next submit uses
     * a fresh captchaId; other status values and an empty body do nothing.
     */
    private void updatePassword() {
        if (HttpUtil.haveInternet(context)) {
            // This map holds the same five fields as the request params and is used only to
            // compute the signature, so the sign covers exactly these fields and not itself.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("captchaId", captchaId);
            map.put("captcha", captcha);
            map.put("cardNo", cardNo);
            map.put("oldPassword", password);
            map.put("newPassword", currentPassword);
            RequestParams params = new RequestParams();
            params.put("captchaId", captchaId);
            params.put("captcha", captcha);
            params.put("cardNo", cardNo);
            params.put("oldPassword", password);
            params.put("newPassword", currentPassword);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.post(context, "https://www.mall.example//app/member/myVCard/updatePassword.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        if (!content.isEmpty()) {
                            CommonResource commonResource = GsonUtil.changeGsonToBean(content, CommonResource.class);
                            if (commonResource.getStatus() == 0) {
                                LogUtil.showTost("密码修改成功");
                                VCardUpdatePasswordActivity.this.finish();
                            } else if (commonResource.getStatus() == 1) {
                                getVerificationCode();
                                LogUtil.showTost(commonResource.getMessage());
                            } else if (commonResource.getStatus() == 2) {
                                getVerificationCode();
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Dismisses any progress dialog still open before reporting the error.
                        ProgressDialogUtil.dismissProgressDialog();
                        getVerificationCode();
                        LogUtil.showTost(R.string.http_error);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    getVerificationCode();
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Requests a new captcha id, signed over no fields. On status 0 it replaces captchaId and
     * loads the matching image; on status 1 or 2 it only shows a toast; a transport failure gives
     * no message.
     */
    private void getVerificationCode() {
        if (HttpUtil.haveInternet(context)) {
            RequestParams params = new RequestParams();
            String sign = SignatureUtil.getSign(null);
            params.put("sign", sign);
            ParksonApplication.client.get(context, "https://www.mall.example//app/common/captchaId.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        if (!content.isEmpty()) {
                            VCardCapthaBean vCardCapthaBean = GsonUtil.changeGsonToBean(content, VCardCapthaBean.class);
                            if (vCardCapthaBean.getStatus() == 0) {
                                captchaId = vCardCapthaBean.getValue().getCaptchaId();
                                getVerificationIcon(vCardCapthaBean.getValue().getCaptchaId());
                            } else if (vCardCapthaBean.getStatus() == 1) {
                                LogUtil.showTost(vCardCapthaBean.getMessage());
                            } else if (vCardCapthaBean.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.showTost(R.string.http_error);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Builds the image URL by hand as the base address followed by ?sign=...&captchaId=..., with
     * the sign computed over captchaId alone, and lets the shared image loader fetch it into the
     * image view.
     */
    private void getVerificationIcon(String captchaId) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("captchaId", captchaId);
            RequestParams params = new RequestParams();
            params.put("captchaId", captchaId);
            params.put("sign", SignatureUtil.getSign(maps));

            StringBuffer strb = new StringBuffer();
            strb.append("https://www.mall.example//app/common/captcha.jhtml");
            strb.append("?");
            strb.append("sign=");
            strb.append(SignatureUtil.getSign(maps));
            strb.append("&");
            strb.append("captchaId=");
            strb.append(captchaId);
            ParksonApplication.imageLoader.displayImage(strb.toString(), (ImageView) findViewById(R.id.image), ParksonApplication.options);
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }
}
