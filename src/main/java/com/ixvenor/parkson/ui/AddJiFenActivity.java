/*
 * Lets the user choose how many points to spend and reports the choice back to the calling screen.
 * initView reads the current balance, the money value per point, the maximum redeemable amount,
 * any earlier choice and the password state from the intent extras. It also shows a live price as
 * the user types. On completion, checkInput validates the amount. If the card password is already
 * verified, the result is returned at once. Otherwise checkJifenPwd checks the password row and
 * checkPwd verifies it on the server before returning. The result carries the same keys initView
 * reads, so the verified state round-trips between visits.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.JifenCheckPwdBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 补充积分页
 *
 */
public class AddJiFenActivity extends BaseActivity {
    private RelativeLayout mBackRl;
    private TextView tv_complete;
    private TextView jifenPoints;// 当前可用积分
    private TextView jifenWorthAmt;// 当前可用积分的价值金额
    private EditText choosePonitsEt;
    private TextView price;
    private LinearLayout JifenPwdLy;
    private EditText JifenPwdEdit;

    /**
     * Set from extras in initView: points balance, money per point, maximum redeemable amount,
     * earlier chosen points, and whether the password was already accepted.
     */
    private int availablePoints;
    private double worth;
    private double worthAmt;
    private String usePoints;
    private boolean jifenPwdRight;

    private Context context;
    /**
     * Trimmed field text captured by checkInput.
     */
    private String inputPoints = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_jifen);
        initView();
    }

    private void initView() {
        context = this;
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mBackRl.setOnClickListener(this);
        tv_complete = (TextView) findViewById(R.id.complete);
        tv_complete.setOnClickListener(this);
        jifenPoints = (TextView) findViewById(R.id.jifen_points);
        jifenWorthAmt = (TextView) findViewById(R.id.jifen_worth_amt);
        choosePonitsEt = (EditText) findViewById(R.id.choose_ponits_tv);
        price = (TextView) findViewById(R.id.price);
        JifenPwdLy = (LinearLayout) findViewById(R.id.jifen_pwd_ly);
        JifenPwdEdit = (EditText) findViewById(R.id.jifen_pwd_tv);

        // getExtras must be non-null, so callers always have to pass these extras.
        availablePoints = getIntent().getExtras().getInt("jifen_points",0);
        worth = getIntent().getExtras().getDouble("jifen_worth");
        worthAmt = getIntent().getExtras().getDouble("jifen_worthAmt");
        usePoints = getIntent().getExtras().getString("jifen_use_points");
        jifenPwdRight = getIntent().getExtras().getBoolean("jifen_pwd_right");

        jifenPoints.setText(String.valueOf(availablePoints));
        jifenWorthAmt.setText(getResources().getString(R.string.price_tag)+HelpUtil.convert2dot(worthAmt));

        // An earlier choice of "0" shows a zero price with an empty field; any other value is
        // refilled and priced.
        if(!HelpUtil.isEmpty(usePoints)){
            if(usePoints.equals("0")){
                price.setText(getResources().getString(R.string.price_tag)+"0");
                choosePonitsEt.setText("");
            }else{
                choosePonitsEt.setText(usePoints);
                price.setVisibility(View.VISIBLE);
                // Price is points times the per-point value: with worth 0.01 and 300 points it is
                // 3.0 before formatting.
                double JifenMoney = worth*Double.valueOf(usePoints);
                price.setText(getResources().getString(R.string.price_tag)+HelpUtil.convert2dot(JifenMoney));
            }
        }else{
            price.setText(getResources().getString(R.string.price_tag)+"0");
        }

        // Registered after the prefill, so setting the earlier value does not go through the
        // watcher.
        choosePonitsEt.addTextChangedListener(textWatcher);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.complete:
                if(checkInput()){
                    // A password accepted on an earlier visit skips the server check entirely.
                    if(jifenPwdRight){
                        startForResult();
                    }else{
                        if(checkJifenPwd()){
                            checkPwd();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean checkInput() {
        boolean input = true;
        inputPoints = choosePonitsEt.getText().toString().trim();
        // The checks run in order and stop at the first failure: no balance, empty input, exactly
        // "0", a leading zero, not a multiple of 100, then value over the maximum.
        if (availablePoints == 0) {
            input = false;
            LogUtil.showTost(R.string.prompt_add_jifen6);
        } else {
            if (HelpUtil.isEmpty(inputPoints)) {
                input = false;
                LogUtil.showTost(R.string.prompt_add_jifen);
            } else {
                if (inputPoints.equals("0")) {
                    input = false;
                    LogUtil.showTost(R.string.prompt_add_jifen5);
                } else if (inputPoints.substring(0, 1).equals("0")) {
                    input = false;
                    price.setText(getResources().getString(R.string.price_tag)+"0");
                    LogUtil.showTost(R.string.prompt_add_jifen5);
                } else if (Double.parseDouble(inputPoints) % 100 != 0) {
                    input = false;
                    LogUtil.showTost(R.string.prompt_add_jifen3);
                } else{
                    // The limit is the money value rather than the point count: with worth 0.01,
                    // 300 points gives 3.0, which fails when worthAmt is 2.5.
                    double JifenMoney = worth*Double.valueOf(inputPoints);
                    if (JifenMoney > worthAmt){
                        input = false;
                        LogUtil.showTost(R.string.prompt_add_jifen2);
                    }
                }
            }
        }
        return input;

    }

    /**
     * Keeps the price line in step with the points field while the user types.
     */
    TextWatcher textWatcher = new TextWatcher() {
        String pointsTv = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            pointsTv = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (!HelpUtil.isEmpty(pointsTv)) {
                    // A leading zero shows a zero price, matching the rejection in checkInput.
                    if (pointsTv.substring(0, 1).equals("0")) {
                        price.setText(getResources().getString(R.string.price_tag)+"0");
                    } else {
                        price.setVisibility(View.VISIBLE);
                        // Non-numeric text makes valueOf throw, and the catch below leaves the
                        // price text unchanged.
                        double JifenMoney = worth*Double.valueOf(pointsTv);
                        price.setText(getResources().getString(R.string.price_tag)+HelpUtil.convert2dot(JifenMoney));
                    }
                } else {
                    price.setText(getResources().getString(R.string.price_tag)+"0");
                }
            } catch (Exception e) {
            }
        }
    };

    //校验会员卡消费密码是否已填写
    private boolean checkJifenPwd(){
        String jifenPwd = JifenPwdEdit.getText().toString();

        boolean input = true;
        // The row must be filled only while visible; GONE and INVISIBLE both pass. When it is
        // hidden, checkPwd sends whatever the field holds.
        if(JifenPwdLy.getVisibility() == View.GONE){
            input = true;
        }else if (JifenPwdLy.getVisibility() == View.VISIBLE){
            if(HelpUtil.isEmpty(jifenPwd)){
                input = false;
                LogUtil.showTost("请输入会员卡消费密码");
            }else{
                input = true;
            }
        }
        return input;
    }

    private void checkPwd() {
        if (HttpUtil.haveInternet(context)) {
            // The map holds exactly the two request values so the signature covers the same userId
            // and password that are posted.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("password", JifenPwdEdit.getText().toString());
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("password", JifenPwdEdit.getText().toString());
            requestParams.put("sign", SignatureUtil.getSign(map));

            // The dialog is dismissed on every outcome below: success, a parse exception, or
            // failure.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(
                    context,
                    "https://www.retailer.example//app/member/order/checkVipCardPass.jhtml",
                    requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                // An empty reply dismisses the dialog and changes nothing else.
                                if (!content.isEmpty()) {
                                    JifenCheckPwdBean bean = GsonUtil
                                            .changeGsonToBean(content, JifenCheckPwdBean.class);
                                    // Status 0 hides the password row, marks the password as
                                    // accepted and returns the result at once.
                                    if (bean.getStatus() == 0) {
                                        JifenPwdLy.setVisibility(View.GONE);
                                        jifenPwdRight = true;
                                        startForResult();
                                    } else if (bean.getStatus() == 1) {
                                        LogUtil.showTost(bean.getMessage());
                                        if(JifenPwdLy.getVisibility() == View.GONE){
                                            JifenPwdLy.setVisibility(View.VISIBLE);
                                        }
                                        jifenPwdRight = false;
                                    } else if (bean.getStatus() == 2) {
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }
                            } catch (Exception e) {
                                ProgressDialogUtil.dismissProgressDialog();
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

    private void startForResult(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The points are re-read from the field rather than from inputPoints, so both hold the
        // same trimmed text here.
        bundle.putString("jifen_use_points", choosePonitsEt.getText().toString().trim());
        bundle.putBoolean("jifen_pwd_right",jifenPwdRight);

        intent.putExtras(bundle);
        // Result code 12 is what the caller matches on; the extras use the keys initView reads on
        // the next visit.
        setResult(12, intent);
        finish();
    }
}
