/*
 * Runs the registration screen. It collects a mobile number, a name, an optional email, a password
 * with its confirmation, an SMS code and a chosen store, checks them locally, then posts a signed
 * register request. On create it starts two asynchronous requests: one fills the store overlay
 * list and one loads the agreement text. Sending a code starts a 60-second countdown on the
 * button. A successful register saves the member info, broadcasts the action passed in the "From"
 * extra, and shows a dialog whose messages to handler pick the next screen.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.adapter.personal.RegisteAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;
import com.ixvenor.parkson.info.personal.RegisterAgreementInfo;
import com.ixvenor.parkson.info.personal.StoreInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MD5Util;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;
import com.ixvenor.parkson.view.dialog.RetisteDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared Gson that parses every response envelope into BaseModel and each store row into
     * StoreInfo.
     */
    private Gson gson = new Gson();
    private Context context;
    /**
     * -1 means no store has been picked yet, and getTextValue refuses to register while it stays
     * -1. A tap on a store list row replaces it with that store's id.
     */
    private int storeId = -1;
    /**
     * mobile through code hold the field texts captured by the last validation in getTextValue.
     * postRegiste and its response callback read these fields, not the views. mobile is also set
     * by the send-code click.
     */
    private String mobile;
    private String name;
    private String email;
    private String password;
    private String passwordSure;
    private String code;

    /**
     * Kept parallel to storeList: entry i of storeList is the name of entry i here. This lets a
     * ListView position map straight back to its StoreInfo.
     */
    private List<StoreInfo> mStoreInfoList = new ArrayList<>();
    private List<String> storeList = new ArrayList<>();
    /**
     * Null until the agreement request succeeds, and the agreement link does nothing while it is
     * null.
     */
    private RegisterAgreementInfo mRegisterAgreementInfo;

    private MyEditText mMobileTv;
    private MyEditText mNameTv;
    private MyEditText mEmailTv;
    private MyEditText mPasswordTv;
    private MyEditText mPasswordSureTv;
    private MyEditText mCodeTv;

    private TextView mGoRegisterTv;
    private TextView mShopTv;
    private TextView mPasswordTagTv;
    private TextView mRegisterBookTv;
    private TextView mTitleTv;

    private RelativeLayout mBackRelativeLayout;
    private RelativeLayout mShopRelativeLayout;
    private RelativeLayout mStoreBottomRelativeLayout;

    private LinearLayout mTopStoreLinearLayout;

    private ListView mStoreListview;

    private CheckBox mRegisterCheckBox;

    private Button mSendCodeButton;
    /**
     * Broadcast action chosen by the caller through the "From" extra; it is sent on success and on
     * most dialog choices.
     */
    private String From = "";


    /**
     * Message codes the registration dialog sends to handler; each code selects the screen shown
     * after registration.
     */
    public static final int CLOSE = 0;
    public static final int GO_MAIN = 1;
    public static final int GO_MEMBER_BINDING = 2;
    public static final int GO_MEMBER_APPLY = 3;
    /**
     * Built with handler so its buttons can drive navigation; it is made non-cancelable so the
     * user has to pick one of its options.
     */
    private RetisteDialog mRetisteDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe);
        context = this;

        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mShopRelativeLayout = (RelativeLayout) findViewById(R.id.shop_value_rl);
        mStoreBottomRelativeLayout = (RelativeLayout) findViewById(R.id.store_bottom_rl);
        mTopStoreLinearLayout = (LinearLayout) findViewById(R.id.top_store_ly);

        mMobileTv = (MyEditText) findViewById(R.id.tv_mobile_value);
        mNameTv = (MyEditText) findViewById(R.id.tv_name_value);
        mEmailTv = (MyEditText) findViewById(R.id.tv_email_value);
        mPasswordTv = (MyEditText) findViewById(R.id.tv_password_value);
        mPasswordSureTv = (MyEditText) findViewById(R.id.tv_password_sure_value);
        mCodeTv = (MyEditText) findViewById(R.id.tv_code_value);

        mStoreListview = (ListView) findViewById(R.id.store_listview);
        mShopTv = (TextView) findViewById(R.id.tv_shop_value);
        mGoRegisterTv = (TextView) findViewById(R.id.register_go_tv);
        mTitleTv = (TextView) findViewById(R.id.title);
        mPasswordTagTv = (TextView) findViewById(R.id.password_tag_tv);
        mRegisterBookTv = (TextView) findViewById(R.id.register_book);

        mRegisterCheckBox = (CheckBox) findViewById(R.id.register_checkBox);

        mSendCodeButton = (Button) findViewById(R.id.bt_send_code);


        mBackRelativeLayout.setOnClickListener(this);
        mGoRegisterTv.setOnClickListener(this);
        mSendCodeButton.setOnClickListener(this);
        mShopRelativeLayout.setOnClickListener(this);
        mTopStoreLinearLayout.setOnClickListener(this);
        mRegisterBookTv.setOnClickListener(this);

        // The watcher updates the strength label as the password is typed.
        mPasswordTv.addTextChangedListener(textWatcher);
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mSendCodeButton.setTypeface(ParksonApplication.typeface);
        mGoRegisterTv.setTypeface(ParksonApplication.typeface);


        Bundle bundle = getIntent().getExtras();
        // From falls back to an empty string when the caller passed no "From" key.
        From = bundle.getString("From", "");

        mRetisteDialog = new RetisteDialog(context,handler);
        mRetisteDialog.setCancelable(false);


        // position indexes mStoreInfoList directly. This is valid because the adapter is built
        // from storeList, which mirrors it. Picking a row also hides the overlay.
        mStoreListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                storeId = mStoreInfoList.get(position).getStoreId();
                mShopTv.setText(mStoreInfoList.get(position).getStoreName());
                mStoreBottomRelativeLayout.setVisibility(View.GONE);
            }
        });

        // Both requests are asynchronous, so the store overlay and the agreement link stay empty
        // until their callbacks arrive.
        getStoreList();
        getRegisterAgreement();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so onTick and onFinish do not touch the button after the activity
        // ends. Cancelling a timer that never started has no effect.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Reads every field, then checks the rules in a fixed order: the agreement checkbox first and
     * the store last. Only the first failing rule shows a toast, and postRegiste runs only when
     * all of them pass. The mobile number is only checked for being non-empty here; its format is
     * checked only in the send-code branch of onClick.
     */
    private void getTextValue() {
        mobile = mMobileTv.getText().toString();
        name = mNameTv.getText().toString();
        email = mEmailTv.getText().toString();
        password = mPasswordTv.getText().toString();
        passwordSure = mPasswordSureTv.getText().toString();
        code = mCodeTv.getText().toString();
        if (!mRegisterCheckBox.isChecked()) {
            LogUtil.showTost(R.string.my_registe_book_check);
        } else if (mobile.isEmpty()) {
            LogUtil.showTost(R.string.my_registe_mobile_null);
        } else if (name.isEmpty()) {
            LogUtil.showTost(R.string.my_registe_name_null);
        } else if (!email.isEmpty() && !HelpUtil.isEmail(email)) {
            LogUtil.showTost(R.string.my_registe_email_type);
        } else if (password.isEmpty()) {
            LogUtil.showTost(R.string.my_registe_password_null);
        } else if (!HelpUtil.isPasswordTrue(password)) {
            LogUtil.showTost(R.string.my_registe_password_type);
        } else if (password.length() < 6 || password.length() > 20) {
            LogUtil.showTost(R.string.my_registe_password_length);
        } else if (passwordSure.isEmpty()) {
            LogUtil.showTost(R.string.my_registe_password_sure_null);
        } else if (!password.equals(passwordSure)) {
            LogUtil.showTost(R.string.my_registe_password_different);
        } else if (code.isEmpty()) {
            LogUtil.showTost(R.string.my_registe_code_null);
        } else if (storeId == -1) {
            // Checked last, so a user who filled everything but skipped the store sees only this
            // toast.
            LogUtil.showTost(R.string.my_registe_shop_null);
        } else {
            postRegiste();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            // Sending a code needs a non-empty mobile number that HelpUtil.isMobile accepts before
            // any request is made.
            case R.id.bt_send_code:
                mobile = mMobileTv.getText().toString();
                if (mobile.isEmpty()) {
                    LogUtil.showTost(R.string.my_registe_mobile_null);
                } else if (!HelpUtil.isMobile(mobile)) {
                    LogUtil.showTost(R.string.my_registe_mobile_true);
                } else {

                    getCode();
                }
                break;
            case R.id.top_store_ly:
                // A tap on the top area of the overlay closes it, and a tap on the shop row opens
                // it.
                mStoreBottomRelativeLayout.setVisibility(View.GONE);
                break;
            case R.id.shop_value_rl:
                mStoreBottomRelativeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.register_book:
                // 协议尚未加载时不跳转
                if (mRegisterAgreementInfo == null) {
                    break;
                }
                // Passes the loaded agreement HTML and a fixed title to the web view screen.
                Intent intent = new Intent(this, HtmlWebViewActivity.class);
                intent.putExtra("html_string", mRegisterAgreementInfo.getRegisterAgreement());
                intent.putExtra("html_title", "注册协议");
                startActivity(intent);
                break;
            case R.id.register_go_tv:
                // Validates the form, and registers only if every check passes.
                getTextValue();

                break;
        }
    }


    /**
     * Shows a strength label based only on length, and only once HelpUtil.isPasswordTrue accepts
     * the text. Lengths 6–10 show "弱", 11–14 show "中" and 15–20 show "强"; any other length, or
     * rejected text, hides the label. For example, a 12-character accepted password shows "中".
     */
    TextWatcher textWatcher = new TextWatcher() {
        String passwordTv = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Stores the current text here so afterTextChanged can read it.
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
     * CLOSE, GO_MEMBER_BINDING and GO_MEMBER_APPLY rebroadcast the caller's From action, while
     * GO_MAIN broadcasts the fixed "go_main" action instead. The binding and apply cases also open
     * their screen before this activity finishes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent;
            switch (msg.what) {
                case CLOSE:
                    // An Intent built from an empty From string still gets broadcast with an empty
                    // action.
                    intent = new Intent(From);
                    sendBroadcast(intent);
                    finish();
                    break;
                case GO_MAIN:
                    intent = new Intent("go_main");
                    sendBroadcast(intent);
                    finish();
                    break;
                case GO_MEMBER_BINDING:
                    intent = new Intent(From);
                    sendBroadcast(intent);
                    Intent intentBinding = new Intent(RegisteActivity.this, MemberBindingActivity.class);
                    startActivity(intentBinding);
                    finish();
                    break;
                case GO_MEMBER_APPLY:
                    intent = new Intent(From);
                    sendBroadcast(intent);
                    Intent intentApply = new Intent(RegisteActivity.this, NewMemberApplyActivity.class);
                    startActivity(intentApply);
                    finish();
                    break;
            }

        }
    };

    /**
     * When the store overlay is showing, back only hides it and returns early, so the activity
     * stays open. Otherwise finish is called, and then default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mStoreBottomRelativeLayout.isShown()) {
                mStoreBottomRelativeLayout.setVisibility(View.GONE);
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs 60,000 ms in total and ticks every 1,000 ms. The label shows whole seconds left; for
     * example, 59,400 ms left shows "59秒". The button is disabled while ticking and re-enabled
     * with "重新发送" at the end. Only getCode starts it, on status 0.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mSendCodeButton.setClickable(false);
            mSendCodeButton.setEnabled(false);
            // Integer division drops the remainder, so any value from 58,000 to 58,999 ms shows
            // "58秒".
            mSendCodeButton.setText((millisUntilFinished / 1000) + "秒");
            mSendCodeButton.setBackgroundResource(R.drawable.shape_bg_rect_gray);
            mSendCodeButton.setTextColor(context.getResources().getColor(R.color.color_white));
        }

        @Override
        public void onFinish() {
            mSendCodeButton.setClickable(true);
            mSendCodeButton.setEnabled(true);
            mSendCodeButton.setText("重新发送");
            mSendCodeButton.setBackgroundResource(R.drawable.bg_golden_line);
            mSendCodeButton.setTextColor(context.getResources().getColor(R.color.goods_detail_add_cart));
        }
    };

    /**
     * 注册页面获取验证码
     */
    private void getCode() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mobile);
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", mobile);
            // The sign is computed from a map holding the same mobile key and value that the
            // request carries.
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.post(context, "https://mall.example/app/member/sendMsgCodeToNotRegisterMobile.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // Status 0 starts the countdown, 1 shows the server's message and 2 shows the
                    // token toast. Other statuses and empty bodies do nothing.
                    if (!content.isEmpty()) {
                        BaseModel baseModel = gson.fromJson(content, BaseModel.class);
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
     * 获取门店列表
     */
    private void getStoreList() {
        if (HttpUtil.haveInternet(context)) {
            RequestParams requestParams = new RequestParams();
            // 获取签名
            requestParams.put("sign", SignatureUtil.getSign(null));
            ParksonApplication.client.get(context, "https://mall.example/app/store/findStoreList.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);

                            if (baseModel.getStatus() == 0) {
                                // Reparses the raw body with JSONObject to read the "value" array.
                                // Each element is then converted to StoreInfo through Gson.
                                JSONObject obj = new JSONObject(content);
                                JSONArray jsonArray = obj.getJSONArray("value");

                                // Clears the list first so a repeated call does not duplicate
                                // rows.
                                mStoreInfoList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objArray = jsonArray.getJSONObject(i);
                                    StoreInfo storeInfo = gson.fromJson(objArray.toString(), StoreInfo.class);
                                    mStoreInfoList.add(storeInfo);
                                }



                                // Keeps storeList aligned with mStoreInfoList before the names are
                                // added again.
                                if (storeList != null && storeList.size() > 0) {
                                    storeList.clear();
                                }

                                for (int i = 0; i < mStoreInfoList.size(); i++) {
                                    storeList.add(mStoreInfoList.get(i).getStoreName());
                                }

                                // A new adapter is set on each success, so the ListView always
                                // shows the latest names.
                                RegisteAdapter storeAdapter = new RegisteAdapter(context, storeList);
                                mStoreListview.setAdapter(storeAdapter);

                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // JSON errors, such as a missing "value" array, land here and show the
                        // generic error toast.
                        LogUtil.showTost(R.string.http_error);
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
     * Loads the agreement text into mRegisterAgreementInfo. Status 1 shows the generic error
     * toast, not the server message. Parse exceptions and network failures show nothing and leave
     * the field null.
     */
    private void getRegisterAgreement() {
        if (HttpUtil.haveInternet(context)) {
            RequestParams requestParams = new RequestParams();
            // 获取签名
            requestParams.put("sign", SignatureUtil.getSign(null));
            ParksonApplication.client.get(context, "https://mall.example/app/register/registerAgreement.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);

                            if (baseModel.getStatus() == 0) {
                                // Converts the envelope's value object into RegisterAgreementInfo
                                // through GsonUtil.
                                mRegisterAgreementInfo = GsonUtil.ObjToClass(RegisterAgreementInfo.class, baseModel.getValue());
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(R.string.http_error);
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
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


    private void postRegiste() {
        // The analytics event is recorded before the connectivity check, so it is counted even
        // when the device is offline.
        StatService.onEvent(context, "Register", "注册", 1);
        if (HttpUtil.haveInternet(context)) {
            // The map and requestParams must carry the same keys and values, because the sign is
            // computed only from the map. A field added to one must be added to the other. The
            // password is MD5-hashed in both, and storeId is sent as a string.
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("username", name);
            map.put("email", email);
            map.put("password", MD5Util.MD5Encode(password));
            map.put("code", code);
            map.put("storeId", "" + storeId);
            map.put("deviceNo", HelpUtil.getDeviceId(context));
            map.put("appType", "Android");

            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", mobile);
            requestParams.put("username", name);
            requestParams.put("email", email);
            requestParams.put("password", MD5Util.MD5Encode(password));
            requestParams.put("code", code);
            requestParams.put("storeId", "" + storeId);
            requestParams.put("deviceNo", HelpUtil.getDeviceId(context));
            requestParams.put("appType", "Android");
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.post(context, "https://mall.example/app/register.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        if (!content.isEmpty()) {
                            // Status 0 means the account was created and the response carries the
                            // member's identifiers; 1 shows the server's message; 2 shows the
                            // token toast.
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                JSONObject obj = new JSONObject(content);
                                // Reads username, token and userId from "value". getString throws
                                // if any of them is missing, and the catch below then shows the
                                // generic error toast.
                                JSONObject ValueObj = obj.getJSONObject("value");
                                MemberInfo mMemberInfo = new MemberInfo();
                                mMemberInfo.setUsername(ValueObj.getString("username"));
                                mMemberInfo.setToken(ValueObj.getString("token"));
                                mMemberInfo.setUserId(ValueObj.getString("userId"));
                                // The saved password is the text as typed, while the request
                                // carried its MD5 hash.
                                mMemberInfo.setPassword(password);
                                mMemberInfo.setIsExit(false);
                                mMemberInfo.setMobile(mobile);
                                //用户信息
                                MemberUtil.saveMemberInfo(context, mMemberInfo);

                                // The dialog's choice comes back through handler, which finishes
                                // this activity.
                                mRetisteDialog.show();
                                // Notifies the screen named by From that a login has happened,
                                // even before the user picks a dialog option.
                                Intent intent = new Intent(From);
                                sendBroadcast(intent);
                                LogUtil.showTost("已成功登录");
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure on the register response shows the generic error
                        // toast, and no member info is saved when the throw happens before
                        // saveMemberInfo.
                        LogUtil.showTost(R.string.http_error);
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


}
