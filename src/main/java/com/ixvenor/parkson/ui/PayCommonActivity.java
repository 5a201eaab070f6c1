/*
 * Shared payment logic for screens that extend this Activity. A subclass calls
 * getBaiduWalletParams with an order number, which posts the signed user id and number. On status
 * 0 the returned parameters go to bdWalletPay, which checks that the parameter string contains
 * service_code before realPay hands it to the BaiduWallet SDK. The SDK's result code reaches
 * handlepayResult. That method uses the static payFlg and the bean field, both set outside this
 * class, to decide whether to only toast, open an order list or broadcast a refresh before
 * finishing. doPost is a separate blocking helper for form-encoded POSTs.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.DebugConfig;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.BdWallet;
import com.ixvenor.parkson.POJO.BdWalletParamsInfo;
import com.ixvenor.parkson.POJO.OrderCompleteBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.order.OrderListActivity;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PayCommonActivity extends BaseActivity {

    /**
     * Set to this Activity in onCreate, so subclasses must call super.onCreate before using the
     * payment methods.
     */
    protected Context context;

    /**
     * Default empty order number; getBaiduWalletParams takes its own sn parameter, which shadows
     * this field.
     */
    protected String sn = "";//订单号
    /**
     * A payFlg value: after a success, processing or cancel result, this flag opens an order list
     * chosen from bean.
     */
    protected final static int ORDER_PAGE = 1;//订单确认
    /**
     * A payFlg value: this flag acts only on a success result, broadcasting a refresh and
     * finishing.
     */
    protected final static int ORDER_LIST_PAY_PAGE_PAY = 2;//订单/支付
    /**
     * Static, so its value is shared by every instance of this class and its subclasses and
     * survives until reassigned. At the default 0, which matches neither case, a payment result
     * only shows a toast.
     */
    protected static int payFlg = 0;//支付标记
    /**
     * Read only in the ORDER_PAGE branches. When it or its value is null, no list is opened and
     * the Activity stays open.
     */
    protected OrderCompleteBean bean;
    protected final static int PARAMS_PAY_BDWALLET = 8;
    protected final static int CREATE_ORDER = 1005;
    protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * 百度支付
     *
     * @param sn 订单号
     */
    protected void getBaiduWalletParams(String sn) {
        if (HttpUtil.haveInternet(context)) {
            // The signature input mirrors the request parameters userId and sn, so both must stay
            // in step with mParams.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams mParams = new RequestParams();
            mParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            mParams.put("sn", sn);
            mParams.put("sign", SignatureUtil.getSign(map));
            // The token header is added to the shared application client and stays on it for later
            // requests.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://shop.example/app/payment/baifubao/request.jhtml", mParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        // Dismissed before parsing. An exception from parsing or paying, for
                        // example a null value on status 0, is caught below and reported to the
                        // user.
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BdWallet mBaseModel = gson.fromJson(content, BdWallet.class);
                            // Status 1 shows the server's message and status 2 the token string
                            // resource; other statuses are ignored without feedback.
                            if (mBaseModel.getStatus() == 0) {
                                bdWalletPay(mBaseModel.getValue().getParams());
                            } else if (mBaseModel.getStatus() == 1) {
                                LogUtil.showTost(mBaseModel.getMessage());
                            } else if (mBaseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtil.showTost(R.string.http_error);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    // A transport failure only shows a toast; no payment is attempted.
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }


    /**
     * 百度支付
     */
    private void bdWalletPay(BdWalletParamsInfo bdParams) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_name", "百盛商城商品"));
        params.add(new BasicNameValuePair("total_amount", bdParams.getTotal_amount()));
        params.add(new BasicNameValuePair("goods_desc", "百盛商城商品"));
        params.add(new BasicNameValuePair("goods_url", ""));
        params.add(new BasicNameValuePair("return_url", bdParams.getReturn_url()));
        params.add(new BasicNameValuePair("unit_amount", ""));
        params.add(new BasicNameValuePair("unit_count", ""));
        params.add(new BasicNameValuePair("transport_amount", ""));
        params.add(new BasicNameValuePair("page_url", ""));
        params.add(new BasicNameValuePair("buyer_sp_username", ""));
        params.add(new BasicNameValuePair("pay_type", bdParams.getPay_type()));
        params.add(new BasicNameValuePair("extra", ""));

        String environmentString = DebugConfig.getInstance(PayCommonActivity.this).getEnvironment();
        if (!TextUtils.isEmpty(environmentString)) {
            if (environmentString.equals("QA")) {
                params.add(new BasicNameValuePair("environment", "qa"));
            } else if (environmentString.equals("RD")) {
                params.add(new BasicNameValuePair("environment", "rd"));
            } else {
                params.add(new BasicNameValuePair("environment", "online"));
            }
        } else {
            params.add(new BasicNameValuePair("environment", "online"));
        }
        // The server's params string is passed on only when it is non-empty and contains
        // service_code. Otherwise the user sees an order-creation failure toast, and no payment
        // starts.
        if (!TextUtils.isEmpty(bdParams.getParams()) && bdParams.getParams().contains("service_code")) {
            realPay(bdParams.getParams());

        } else {
            Toast.makeText(context, "订单创建失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * POST 请求，返回响应的最后一行
     */
    public String doPost(String url, List<NameValuePair> paramsList) {
        StringBuffer string = new StringBuffer("");
        BufferedReader buffer = null;
        HttpClient httpClient = null;
        HttpPost httpPost = null;
        String lineStr;
        String result = "";

        try {
            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost(url);
            // Form fields are URL-encoded as GBK, so non-ASCII values reach the server in that
            // charset.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
                    paramsList, "gbk");
            httpPost.setEntity(urlEncodedFormEntity);

            // execute blocks the calling thread until the response arrives, so this method belongs
            // off the main thread.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // The response stream is decoded with the platform default charset, not GBK.
            buffer = new BufferedReader(new InputStreamReader(
                            httpResponse.getEntity().getContent()));

            // Only the last line is kept as the result. A body of "a\nb\nc" returns c, and an
            // empty body returns the empty string.
            while ((lineStr = buffer.readLine()) != null) {
                string.append(lineStr + '\n');
                result = lineStr;
            }
            buffer.close();
        } catch (Exception e) {
            // A failure is only printed. The method then returns the empty string, or the last
            // line read before the failure.
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    // The reader may already be closed by the try block; closing a BufferedReader
                    // again has no effect.
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpClient != null) {
                // A new client is created on every call, so its connection manager is shut down
                // here to release that call's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    /**
     * 显示支付
     */
    private void realPay(String orderInfo) {
        try {
            // Any exception thrown by doPay is caught, and the user is told payment failed.
            BaiduWallet.getInstance().doPay(PayCommonActivity.this, orderInfo, new PayCallBack() {
                @Override
                public void onPayResult(int resultCode, String resultDesc) {
                    handlepayResult(resultCode, resultDesc);
                }

                @Override
                public boolean isHideLoadingDialog() {
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtil.showTost("支付失败");
        }
    }

    /**
     * 显示支付结果
     */
    private void handlepayResult(int resultCode, String resultDesc) {
        // Codes 0, 1 and 2 each toast first, and any other code does nothing. Only code 0 handles
        // ORDER_LIST_PAY_PAGE_PAY; for codes 1 and 2 that flag leaves just the toast.
        switch (resultCode) {
            case 0: {
                LogUtil.showTost("支付成功");
                switch (payFlg) {
                    case ORDER_PAGE:
                        if (bean != null && bean.getValue() != null) {
                            // When isVcardOrder() is true the user goes to VCardOrderListActivity,
                            // otherwise to OrderListActivity. Either way this screen finishes
                            // afterwards.
                            if (bean.getValue().isVcardOrder()) {
                                Intent mIntent = new Intent(context, VCardOrderListActivity.class);
                                startActivity(mIntent);
                                finish();
                            } else {
                                Intent mIntent = new Intent(context, OrderListActivity.class);
                                startActivity(mIntent);
                                finish();
                            }
                        }
                        break;
                    case ORDER_LIST_PAY_PAGE_PAY:
                        Intent mIntent = new Intent();
                        // Any receiver registered for the fresh_view action gets this broadcast,
                        // so the action string must match the one they register.
                        mIntent.setAction("fresh_view");
                        sendBroadcast(mIntent);
                        finish();
                        break;
                }
            }
            break;
            case 1: {
                // Processing here, and cancel below, run the ORDER_PAGE navigation exactly as
                // success does.
                LogUtil.showTost("支付处理中");
                switch (payFlg) {
                    case ORDER_PAGE:
                        if (bean != null && bean.getValue() != null) {
                            if (bean.getValue().isVcardOrder()) {
                                Intent mIntent = new Intent(context, VCardOrderListActivity.class);
                                startActivity(mIntent);
                                finish();
                            } else {
                                Intent mIntent = new Intent(context, OrderListActivity.class);
                                startActivity(mIntent);
                                finish();
                            }
                        }
                        break;
                }
            }
            break;
            case 2: {
                LogUtil.showTost("支付取消");
                switch (payFlg) {
                    case ORDER_PAGE:
                        if (bean != null && bean.getValue() != null) {
                            if (bean.getValue().isVcardOrder()) {
                                Intent mIntent = new Intent(context, VCardOrderListActivity.class);

                                startActivity(mIntent);
                                finish();
                            } else {
                                Intent mIntent = new Intent(context, OrderListActivity.class);
                                startActivity(mIntent);
                                finish();
                            }
                        }
                        break;
                }
            }
            break;
        }
    }
}
