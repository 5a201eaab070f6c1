/*
 * Looks up a card's balance from a card number, its password and an image captcha. The captcha
 * flow matches card activation: getVerificationCode fetches an id into captchaId, and
 * getVerificationIcon loads the matching image, both on creation and when the send-code button is
 * tapped. The search button checks the three inputs and calls searchBalance. That method posts
 * them with the stored id, signs over all four values and shows a progress dialog until the answer
 * arrives. A successful answer opens a full-screen popup with the card number and amount.
 * Confirming the popup clears the inputs and fetches a fresh captcha. Failed lookups also refresh
 * the captcha.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.VCardCapthaBean;
import com.ixvenor.parkson.POJO.VCardCapthaPriceBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

public class VCardBalanceActivity extends BaseActivity {

    private RelativeLayout mBackRl;
    private TextView mSearchTv;
    private TextView mTitleTv;
    private TextView mPasswordTagTv;
    private TextView btSendCode;
    private MyEditText cardNoEt;
    private MyEditText cardPwdEt;
    private MyEditText mVeryCodeEt;
    private Context context;
    /**
     * Written only on a status-0 captcha-id response and sent unchanged by searchBalance; null
     * until then.
     */
    private String captchaId;
    private Gson gson = new Gson();
    private PopupWindow popupWindow;
    /**
     * Filled from the inputs on each search click. cardNo is read again when the success response
     * builds the popup.
     */
    private String cardNo = "";
    private String cardPwd = "";
    private String captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_card_balance);
        initView();
        getVerificationCode();

    }

    private void initView() {
        context = VCardBalanceActivity.this;
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        cardNoEt = (MyEditText) findViewById(R.id.card_no);
        cardPwdEt = (MyEditText) findViewById(R.id.card_pwd);
        mVeryCodeEt = (MyEditText) findViewById(R.id.code_value_et);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mTitleTv = (TextView) findViewById(R.id.title);
        // The label the password-strength watcher writes to; it gets the shared typeface like the
        // title and search button.
        mPasswordTagTv = (TextView) findViewById(R.id.password_tag_tv);
        mBackRl.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mSearchTv.setTypeface(ParksonApplication.typeface);
        mPasswordTagTv.setTypeface(ParksonApplication.typeface);
        btSendCode = (TextView) findViewById(R.id.bt_send_code);
        btSendCode.setOnClickListener(this);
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
            case R.id.tv_search:
                cardNo = cardNoEt.getText().toString();
                cardPwd = cardPwdEt.getText().toString();
                captcha = mVeryCodeEt.getText().toString();
                // Fields are validated in order: card number, then password, then captcha. Only
                // the first empty one is reported, and the search runs only when all three are
                // non-empty.
                if (cardNo.isEmpty()) {
                    LogUtil.showTost(R.string.prompt_v_card1);
                } else if (cardPwd.isEmpty()) {
                    LogUtil.showTost(R.string.prompt_v_card2);
                } else if (captcha.isEmpty()) {
                    LogUtil.showTost(R.string.prompt_v_card3);
                } else {
                    searchBalance();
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
            // No other parameters are sent, so the signature is computed with a null map.
            rp.put("sign", SignatureUtil.getSign(null));
            ParksonApplication.client.get(context, "https://www.shop.example//app/common/captchaId.jhtml", rp, new AsyncHttpResponseHandler() {
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        if (!content.isEmpty()) {
                            VCardCapthaBean bean = GsonUtil.changeGsonToBean(content, VCardCapthaBean.class);
                            // Status 0 stores the id and loads its image, 1 shows the server
                            // message and 2 the token prompt; other statuses do nothing. A parse
                            // exception shows the generic error.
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

                // A failure to fetch the id goes only to the base handler, with no message and no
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
     * Builds the image URL by hand with sign and captchaId as query parameters, signing a map that
     * holds only captchaId, and displays the result through the shared image loader.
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

    private void searchBalance() {
        if (HttpUtil.haveInternet(context)) {
            // The map holds the same four fields as the request minus sign, so the signature
            // matches the posted values.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("captchaId", captchaId);
            params.put("captcha", captcha);
            params.put("cardNo", cardNo);
            params.put("password", cardPwd);
            RequestParams rq = new RequestParams();
            rq.put("captchaId", captchaId);
            rq.put("captcha", captcha);
            rq.put("cardNo", cardNo);
            rq.put("password", cardPwd);
            rq.put("sign", SignatureUtil.getSign(params));
            // Shown before the post. Every path of the handler dismisses it: success dismisses it
            // first, and the catch and onFailure dismiss it too.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example//app/member/myVCard/findCardAmt.jhtml", rq, new AsyncHttpResponseHandler() {
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            VCardCapthaPriceBean bean = GsonUtil.changeGsonToBean(content, VCardCapthaPriceBean.class);
                            // Status 0 shows the popup with the amount. Statuses 1 and 2, a parse
                            // error or a network failure each request a new captcha and show a
                            // message, so the user retries with a new image.
                            if (bean.getStatus() == 0) {
                                popuWindow(cardNo, bean.getValue().getCardAmt());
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
                    ProgressDialogUtil.dismissProgressDialog();
                    getVerificationCode();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * onStart and onStop only call the base class.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows a length-based strength label for text that HelpUtil.isPasswordTrue accepts: 6–10
     * characters "弱", 11–14 "中", 15–20 "强"; anything else hides it. For example, 16 accepted
     * characters show "强".
     */
    TextWatcher textWatcher = new TextWatcher() {
        String passwordTv = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the whole current text for afterTextChanged to rate.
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

    /**
     * Builds a full-screen overlay showing the looked-up card number and its amount after
     * HelpUtil.convert2dot. The overlay's PopupWindow is kept in a field so the confirm button can
     * dismiss it.
     */
    private void popuWindow(String cardNo, String cardAmt) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popu_v_cart_total_price, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
        // Drawable alpha runs from 0 to 255, so 180 makes the layout background about 71% opaque
        // and leaves the screen behind partly visible.
        layout.getBackground().setAlpha(180);
        TextView tvTotalPrice = (TextView) view.findViewById(R.id.total_price);
        tvTotalPrice.setText(context.getResources().getString(R.string.v_card_total_price, cardNo, HelpUtil.convert2dot(cardAmt)));
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only a popup that exists and is showing, then empties all three inputs
                // and requests a new captcha so the next lookup starts fresh.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                cardNoEt.setText("");
                cardPwdEt.setText("");
                mVeryCodeEt.setText("");
                getVerificationCode();
            }
        });

        // FILL_PARENT in both dimensions makes the popup cover the whole window.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.update();
        popupWindow.setOutsideTouchable(false);
        // Outside touches are not treated as dismissal, and the popup takes focus, which leaves
        // the confirm button as the shown way to close it.
        popupWindow.setFocusable(true);
        // A fully transparent drawable (color 0), so only the inflated layout's own
        // semi-transparent background is seen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Centred on the screen through the total_layout view, with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.total_layout), Gravity.CENTER, 0, 0);
    }
}
