/*
 * Activates a card from an order number and a server-issued image captcha. On creation, and on
 * each tap of the send-code button, getVerificationCode fetches a captcha id, stores it in
 * captchaId and hands it to getVerificationIcon, which loads the matching image. The activate
 * button reads both inputs and calls activeCard, which posts the stored id, the typed captcha and
 * the order number with a signature over those same three values. So activation relies on an
 * earlier successful captcha-id response. When activation does not succeed, the captcha is
 * requested again so the user gets a new image to type.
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

public class VCardActiveActivity extends BaseActivity {

    private RelativeLayout mBackRl;
    private TextView mActiveTv;
    private TextView mTitleTv;
    private TextView mPasswordTagTv;
    private TextView btSendCode;
    private MyEditText mOrderNoEt;
    private MyEditText mVeryCodeEt;
    private Context context;
    /**
     * Written only when a captcha-id response has status 0; activeCard sends whatever it holds,
     * which is null until the first such response arrives.
     */
    private String captchaId;
    /**
     * orderNo and captcha are captured from the inputs on each activate click and read later by
     * activeCard.
     */
    private String orderNo;
    private String captcha;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_card_activate);
        initView();
        // Requested at once so a captcha image is on screen before the user can type a code.
        getVerificationCode();

    }

    private void initView() {
        context = VCardActiveActivity.this;
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mBackRl.setOnClickListener(this);
        mOrderNoEt = (MyEditText) findViewById(R.id.order_no);
        mVeryCodeEt = (MyEditText) findViewById(R.id.code_value_et);
        btSendCode = (TextView) findViewById(R.id.bt_send_code);
        btSendCode.setOnClickListener(this);
        mActiveTv = (TextView) findViewById(R.id.tv_active);
        mActiveTv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mTitleTv.setTypeface(ParksonApplication.typeface);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.bt_send_code:
                getVerificationCode();
                break;
            case R.id.tv_active:
                // Fields are checked in order, order number first and then captcha, so only the
                // first empty one is reported and no request is sent until both are non-empty.
                orderNo = mOrderNoEt.getText().toString();
                captcha = mVeryCodeEt.getText().toString();
                if (orderNo.isEmpty()) {
                    LogUtil.showTost(R.string.prompt_v_card5);
                } else if (captcha.isEmpty()) {
                    LogUtil.showTost(R.string.prompt_v_card3);
                } else {
                    activeCard();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void getVerificationCode() {
        if (HttpUtil.haveInternet(context)) {
            RequestParams rp = new RequestParams();
            // The request carries no other parameters, so the signature is computed with a null
            // map.
            rp.put("sign", SignatureUtil.getSign(null));
            ParksonApplication.client.get(context, "https://www.shop.example//app/common/captchaId.jhtml", rp, new AsyncHttpResponseHandler() {
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        if (!content.isEmpty()) {
                            VCardCapthaBean bean = GsonUtil.changeGsonToBean(content, VCardCapthaBean.class);
                            // Status 0 keeps the id and loads its image, 1 shows the server's
                            // message and 2 shows the token prompt; any other status is ignored
                            // without feedback. An exception while parsing or reading the value
                            // shows the generic error instead.
                            if (bean.getStatus() == 0) {
                                captchaId = bean.getValue().getCaptchaId();
                                getVerificationIcon(bean.getValue().getCaptchaId());
                            } else if (bean.getStatus() == 1) {
                                LogUtil.showTost(bean.getMessage());
                            } else if (bean.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.showTost(R.string.http_error);
                    }

                }

                // A network failure here is passed only to the base handler: no message and no
                // retry.
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Builds the image URL by hand as a GET with sign and captchaId query parameters, signing a
     * map that holds only captchaId, then lets the shared image loader fetch and show it in the
     * image view.
     */
    private void getVerificationIcon(String captchaId) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("captchaId", captchaId);
            RequestParams rq = new RequestParams();
            rq.put("captchaId", captchaId);
            rq.put("sign", SignatureUtil.getSign(params));
            StringBuffer buffer = new StringBuffer();
            buffer.append("https://www.shop.example//app/common/captcha.jhtml");
            buffer.append("?");
            buffer.append("sign=");
            buffer.append(SignatureUtil.getSign(params));
            buffer.append("&");
            buffer.append("captchaId=");
            buffer.append(captchaId);
            ParksonApplication.imageLoader.displayImage(buffer.toString(), (ImageView) findViewById(R.id.image), ParksonApplication.options);
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    private void activeCard() {
        if (HttpUtil.haveInternet(context)) {
            // The map mirrors the posted fields except sign, so the signature covers exactly the
            // values sent.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("captchaId", captchaId);
            params.put("captcha", captcha);
            params.put("sn", orderNo);
            RequestParams rq = new RequestParams();
            rq.put("captchaId", captchaId);
            rq.put("captcha", captcha);
            rq.put("sn", orderNo);
            rq.put("sign", SignatureUtil.getSign(params));
            ParksonApplication.client.post(context, "https://www.shop.example//app/member/myVCard/activeCard.jhtml", rq, new AsyncHttpResponseHandler() {
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        if (!content.isEmpty()) {
                            CommonResource bean = GsonUtil.changeGsonToBean(content, CommonResource.class);
                            // Status 0 shows the server message and closes the screen. Statuses 1
                            // and 2, a parse error or a network failure all request a new captcha,
                            // so the image the user typed from is replaced.
                            if (bean.getStatus() == 0) {
                                LogUtil.showTost(bean.getMessage());
                                finish();
                            } else if (bean.getStatus() == 1) {
                                getVerificationCode();
                                LogUtil.showTost(bean.getMessage());
                            } else if (bean.getStatus() == 2) {
                                getVerificationCode();
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        getVerificationCode();
                        LogUtil.showTost(R.string.http_error);
                    }
                }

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
     * Rates a password by length once HelpUtil.isPasswordTrue accepts it: 6–10 characters shows
     * "弱", 11–14 "中", 15–20 "强"; other lengths, or rejected text, hide the label. For example, 12
     * characters gives "中".
     */
    TextWatcher textWatcher = new TextWatcher() {
        String passwordTv = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the full current text; afterTextChanged reads this copy rather than its
            // Editable argument.
            passwordTv = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (HelpUtil.isPasswordTrue(passwordTv)) {
                mPasswordTagTv.setVisibility(View.VISIBLE);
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
}
