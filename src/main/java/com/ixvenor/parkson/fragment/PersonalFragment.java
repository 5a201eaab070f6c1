/*
 * Builds the personal-center screen: it fetches shopping-help HTML, the member profile and the
 * unread message count over HTTP, and uses the replies to fill the avatar, the coupon badge and
 * the message badge. The three requests start in onCreate, and their callbacks write into views
 * that onCreateView looks up and binds. onCreateView also routes every tile's click through
 * onClick to the matching activity and registers a broadcast receiver, so other screens can ask
 * for a fresh profile or count. A scan started from the page comes back through onActivityResult,
 * and the receiver is unregistered in onDestroy.
 */
package com.ixvenor.parkson.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.MessageCountBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.activity.order.OrderListActivity;
import com.ixvenor.parkson.activity.personal.AddressListActivity;
import com.ixvenor.parkson.activity.personal.MyCollectActivity;
import com.ixvenor.parkson.activity.personal.MyCouponActivity;
import com.ixvenor.parkson.activity.personal.MyMemberActivity;
import com.ixvenor.parkson.activity.personal.MyPointActivity;
import com.ixvenor.parkson.activity.personal.MyServiceActivity;
import com.ixvenor.parkson.activity.personal.MyVcardActivity;
import com.ixvenor.parkson.activity.personal.PersonalSettingActivity;
import com.ixvenor.parkson.activity.zxing.MipcaActivityCapture;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.personal.HtmlContentInfo;
import com.ixvenor.parkson.info.personal.PersonalMessageInfo;
import com.ixvenor.parkson.ui.GiveGftsActivity;
import com.ixvenor.parkson.ui.JiFenExchangeActivity;
import com.ixvenor.parkson.ui.MyMessageActivity;
import com.ixvenor.parkson.ui.MyParksonDetailActivity;
import com.ixvenor.parkson.ui.PromotionActiveActivity;
import com.ixvenor.parkson.ui.WebViewURlActivity;
import com.ixvenor.parkson.ui.ZxingActivity;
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
 * Acts as the click listener for all its own tiles, and keeps the last profile and help responses
 * so that later clicks can decide whether to open a screen or show a toast.
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

    // 刷新主页登陆后的个人信息
    public static final String FRESH_VIEW = "fresh_view";
    // 刷新主页消息数量
    public static final String FRESH_VIEW_COUNT = "fresh_view_count";
    // 扫描
    public static final int SCANNIN_GREQUEST_CODE = 1000;

    /**
     * Set to the host activity in onCreate and used for network checks, request calls and the
     * receiver; registerReceiver and unregisterReceiver both go through it, so they refer to the
     * same context.
     */
    private Context context;

    // 我的订单
    private RelativeLayout mMyOrderRl;
    // 我的会员
    private RelativeLayout mMyMemberRl;
    private RelativeLayout mMyCollectRl;
    private RelativeLayout mMyAddressRl;
    private ImageView mSettingIv;
    // 个人中心首页头像
    private ImageView personalAvatarIv;

    /**
     * Null until a profile request succeeds with status 0; the store tile reads it to check
     * whether a store has been chosen.
     */
    private PersonalMessageInfo mPersonalMessageInfo;
    private Gson gson = new Gson();
    private RelativeLayout mMyServiceRl;
    private RelativeLayout mBuyHelpRl;
    /**
     * Null until the shopping-help request succeeds with status 0; the help tile opens only when
     * it holds non-empty content.
     */
    private HtmlContentInfo mHtmlContentInfo;
    private TextView mUserNameTv;
    private RelativeLayout mMessageRl;
    private RelativeLayout mStoreRl;
    private LinearLayout mPersonalPointLy, mMyVCardLy, mMyCouponLy;
    /**
     * Badge for the unread message count, not for a cart, despite its name; getMessageCount sets
     * its text and visibility.
     */
    private TextView mCartNumTv;

    /**
     * Badge for the number of coupons that can be used, driven by the profile response.
     */
    private TextView mCanUseCouponNumTv;
    private RelativeLayout mZxingRl;
    private RelativeLayout mPromotionActiveRl;
    private RelativeLayout mQuestionRl;
    private RelativeLayout mJiFenRl;
    private RelativeLayout mGiveGiftsRl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before the fetches below, because each of them needs a Context to check the
        // network and send its request.
        context = getActivity();
        // The three requests are asynchronous, so they return at once and their replies arrive
        // later in any order.
        getShoppingHelp();
        getPersonalMessage();
        getMessageCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        mMyServiceRl = (RelativeLayout) view.findViewById(R.id.my_service_rl);
        mMyOrderRl = (RelativeLayout) view.findViewById(R.id.my_order_rl);
        mMyCollectRl = (RelativeLayout) view.findViewById(R.id.my_collect_rl);
        mMyAddressRl = (RelativeLayout) view.findViewById(R.id.my_address_rl);
        mMyMemberRl = (RelativeLayout) view.findViewById(R.id.my_member_rl);
        mBuyHelpRl = (RelativeLayout) view.findViewById(R.id.buy_help_rl);
        mMessageRl = (RelativeLayout) view.findViewById(R.id.message_rl);
        mStoreRl = (RelativeLayout) view.findViewById(R.id.store_rl);
        mZxingRl = (RelativeLayout) view.findViewById(R.id.zxing_rl);
        mPromotionActiveRl = (RelativeLayout) view.findViewById(R.id.promotion_active_rl);
        mQuestionRl = (RelativeLayout) view.findViewById(R.id.promotion_question_rl);
        mJiFenRl = (RelativeLayout) view.findViewById(R.id.jifen_exchange_rl);
        mGiveGiftsRl = (RelativeLayout) view.findViewById(R.id.give_gifts_rl);

        mPersonalPointLy = (LinearLayout) view.findViewById(R.id.personal_point_ly);
        mMyVCardLy = (LinearLayout) view.findViewById(R.id.my_v_card_ly);
        mMyCouponLy = (LinearLayout) view.findViewById(R.id.my_coupon_ly);
        personalAvatarIv = (ImageView) view.findViewById(R.id.personal_avatar_iv);
        mSettingIv = (ImageView) view.findViewById(R.id.setting_iv);
        mUserNameTv = (TextView) view.findViewById(R.id.user_name_tv);
        mCartNumTv = (TextView) view.findViewById(R.id.cart_num_tv);
        mCanUseCouponNumTv = (TextView) view.findViewById(R.id.coupon_number_tv);
        mMyServiceRl.setOnClickListener(this);

        mMyOrderRl.setOnClickListener(this);
        mMyCollectRl.setOnClickListener(this);
        mMyAddressRl.setOnClickListener(this);

        mSettingIv.setOnClickListener(this);
        mMyMemberRl.setOnClickListener(this);
        mPersonalPointLy.setOnClickListener(this);
        mMyVCardLy.setOnClickListener(this);
        mMyCouponLy.setOnClickListener(this);

        mBuyHelpRl.setOnClickListener(this);
        mMessageRl.setOnClickListener(this);
        mStoreRl.setOnClickListener(this);
        mZxingRl.setOnClickListener(this);
        mPromotionActiveRl.setOnClickListener(this);
        mQuestionRl.setOnClickListener(this);
        mJiFenRl.setOnClickListener(this);
        mGiveGiftsRl.setOnClickListener(this);
        // The name comes from locally stored member info, not from the profile response, so it is
        // set once when the view is built.
        mUserNameTv.setText(MemberUtil.getMemberInfo(context).getUsername());
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // These are the same two actions that onReceive tells apart; other code sends them to
        // trigger a refresh.
        filter.addAction(FRESH_VIEW);
        filter.addAction(FRESH_VIEW_COUNT);
        if (!receiverRegistered) {
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }

        return view;
    }

    // Set once the receiver is registered, so a recreated view does not register it again.
    private boolean receiverRegistered;

    // 刷新主页登陆后的个人信息
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Each action reruns only its own request: FRESH_VIEW reloads the profile, coupon
            // badge and avatar, and FRESH_VIEW_COUNT reloads the unread badge.
            if (intent.getAction().equals(FRESH_VIEW)) {
                getPersonalMessage();
            } else if (intent.getAction().equals(FRESH_VIEW_COUNT)) {
                getMessageCount();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case matches one view id bound in onCreateView; ids not listed here fall through to
        // default and do nothing.
        switch (v.getId()) {
        // 设置
            case R.id.setting_iv:
                intent = new Intent(getActivity(), PersonalSettingActivity.class);
                startActivity(intent);
                break;
            // 我的积分
            case R.id.personal_point_ly:
                intent = new Intent(getActivity(), MyPointActivity.class);
                startActivity(intent);
                break;
            // 我的电子卡
            case R.id.my_v_card_ly:
                intent = new Intent(getActivity(), MyVcardActivity.class);
                startActivity(intent);
                break;
            // 优惠券
            case R.id.my_coupon_ly:
                intent = new Intent(getActivity(), MyCouponActivity.class);
                startActivity(intent);
                break;
            // 会员信息
            case R.id.my_member_rl:
                intent = new Intent(getActivity(), MyMemberActivity.class);
                startActivity(intent);
                break;
            // 我的服务
            case R.id.my_service_rl:
                intent = new Intent(getActivity(), MyServiceActivity.class);
                startActivity(intent);
                break;
            // 购物帮助
            case R.id.buy_help_rl:
                // Opens the help page only if the earlier fetch stored non-empty HTML; if the
                // fetch has not finished, failed or returned nothing, a toast shows instead.
                if (mHtmlContentInfo != null && mHtmlContentInfo.getContent() != null && !mHtmlContentInfo.getContent().isEmpty()) {
                    intent = new Intent(getActivity(), HtmlWebViewActivity.class);
                    // The HTML itself is passed as an extra instead of a URL, together with the
                    // page title.
                    intent.putExtra("html_string", mHtmlContentInfo.getContent());
                    intent.putExtra("html_title", "购物帮助");
                    startActivity(intent);
                } else {
                    LogUtil.showTost("暂无购物帮助");
                }
                break;
            // 我的消息
            case R.id.message_rl:
                intent = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(intent);
                break;
            // 点击我的订单
            case R.id.my_order_rl:
                intent = new Intent(getActivity(), OrderListActivity.class);
                startActivity(intent);
                break;
            // 点击我的收藏
            case R.id.my_collect_rl:
                intent = new Intent(getActivity(), MyCollectActivity.class);
                startActivity(intent);
                break;
            // 点击我的收货地址
            case R.id.my_address_rl:
                intent = new Intent(getActivity(), AddressListActivity.class);
                // Tags the launch with this fragment's name under "address_from".
                intent.putExtra("address_from", "PersonalFragment");
                startActivity(intent);
                break;
            // 我选择的门店
            case R.id.store_rl:
                // A store counts as chosen only when the stored profile has data with a non-empty
                // storeId; before the profile loads, the toast below is shown.
                if (mPersonalMessageInfo != null && mPersonalMessageInfo.getData() != null
                        && !HelpUtil.isEmpty(mPersonalMessageInfo.getData().getStoreId())) {
                    intent = new Intent(getActivity(), MyParksonDetailActivity.class);
                    startActivity(intent);
                } else {
                    LogUtil.showToast("您暂未选择门店");
                }
                break;
            // 扫一扫
            case R.id.zxing_rl:
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), MipcaActivityCapture.class);
                // FLAG_ACTIVITY_CLEAR_TOP means that if the capture activity is already in the
                // task, the activities above it are cleared instead of stacking a new copy.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started for a result so the scanned text comes back to onActivityResult under
                // SCANNIN_GREQUEST_CODE.
                startActivityForResult(mIntent, SCANNIN_GREQUEST_CODE);
                break;
            // 优惠活动
            case R.id.promotion_active_rl:
                intent = new Intent(getActivity(), PromotionActiveActivity.class);
                startActivity(intent);
                break;
            // 问卷调查
            case R.id.promotion_question_rl:
                intent = new Intent(getActivity(), WebViewURlActivity.class);
                intent.putExtra("html_content_url", "http://form.mikecrm.com/WnbOnL");
                intent.putExtra("html_title", "问卷调查");
                startActivity(intent);
                break;
            // 积分兑换
            case R.id.jifen_exchange_rl:
                intent = new Intent(getActivity(), JiFenExchangeActivity.class);
                startActivity(intent);
                break;
            // 赠送礼品
            case R.id.give_gifts_rl:
                intent = new Intent(getActivity(), GiveGftsActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    // 购物帮助
    private void getShoppingHelp() {
        // Each fetch checks connectivity first; with no network it only shows the no-network toast
        // and sends nothing.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = null;
            // 网络用的请求参数，签名
            RequestParams requestParams = new RequestParams();
            // The help request has no parameters of its own, so only a sign built from the null
            // map is sent.
            requestParams.put("sign", SignatureUtil.getSign(map));
            final String url = "https://shop.example/app/article/ShoppingHelp.jhtml";
            ParksonApplication.client.get(context, url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        // Every handler here reads the body as a BaseModel-style envelope: status
                        // 0 carries the payload in value, status 1 shows the server's message,
                        // status 2 shows the token string resource, and any other status or an
                        // empty body does nothing.
                        if (!content.isEmpty()) {
                            BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class, content);
                            if (baseModel.getStatus() == 0) {
                                // The value field is converted into HtmlContentInfo and kept for
                                // the help tile's click.
                                mHtmlContentInfo = GsonUtil.ObjToClass(HtmlContentInfo.class, baseModel.getValue());
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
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
            // 没网络
        } else {
            // Shown once for each fetch that runs without a network, so opening the screen offline
            // can queue up to three of these toasts.
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    private void getPersonalMessage() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            // userId goes into both the signing map and the request parameters, so the sign covers
            // the same value that is sent.
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            // 网络用的请求参数，签名
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The token is added to the shared client's headers, not only to this request, so
            // later requests through that client also carry it.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            // The progress dialog opened here is closed on every exit path: after success, in the
            // catch block, and in onFailure.
            ProgressDialogUtil.showProgressDialog(context);
            final String url = "https://shop.example/app/member/profile/info.jhtml";
            ParksonApplication.client.get(context, url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class, content);
                            if (baseModel.getStatus() == 0) {
                                // The value field arrives as a generic object, so it is turned
                                // back into JSON text and parsed again as PersonalMessageInfo.
                                String gsonString = gson.toJson(baseModel.getValue());
                                mPersonalMessageInfo = gson.fromJson(gsonString, PersonalMessageInfo.class);
                                // The avatar is loaded only when a head picture path is present;
                                // otherwise the image view keeps whatever it showed before.
                                if (!HelpUtil.isEmpty(mPersonalMessageInfo.getData().getHeadPic())) {
                                    ParksonApplication.imageLoader.displayImage(mPersonalMessageInfo.getData().getHeadPic(), personalAvatarIv, ParksonApplication.options);
                                }
                                int couponNumber = mPersonalMessageInfo.getData().getCanUseCouponCount();
                                // Zero or negative counts hide the badge. For example, 5 shows
                                // "5", 99 shows "99", and 150 shows "99+".
                                if (couponNumber <= 0) {
                                    if (mCanUseCouponNumTv.getVisibility() == View.VISIBLE) {
                                        mCanUseCouponNumTv.setVisibility(View.GONE);
                                    }
                                } else {
                                    // The badge is made visible only when it was GONE, so a badge
                                    // that is INVISIBLE stays that way.
                                    if (mCanUseCouponNumTv.getVisibility() == View.GONE) {
                                        mCanUseCouponNumTv.setVisibility(View.VISIBLE);
                                    }
                                    if (couponNumber <= 99) {
                                        mCanUseCouponNumTv.setText(couponNumber + "");
                                    } else {
                                        mCanUseCouponNumTv.setText("99+");
                                    }
                                }
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or updating views ends here, and its only
                        // effect is closing the dialog.
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    // Network-level failures show a generic HTTP error toast, unlike the help
                    // fetch, which fails without a message.
                    LogUtil.showTost(R.string.http_error);
                }
            });
            // 没网络
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    // 消息数
    private void getMessageCount() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            // 网络用的请求参数，签名
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sign", SignatureUtil.getSign(map));
            final String url = "https://shop.example/app/member/message/getUnreadMessageCount.jhtml";
            ParksonApplication.client.get(context, url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        // This request never opened a progress dialog, but dismissing here can
                        // close one opened by the profile request if that one is still showing.
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            // The body is parsed directly into MessageCountBean, so value holds a
                            // typed object with the count.
                            MessageCountBean baseModel = GsonUtil.changeGsonToBean(content, MessageCountBean.class);
                            if (baseModel.getStatus() == 0) {
                                // Any non-zero count shows the badge. For example, 7 shows "7" and
                                // 120 shows "99+"; zero hides it.
                                if (baseModel.getValue().getMessageCount() != 0) {
                                    mCartNumTv.setVisibility(View.VISIBLE);
                                    if (baseModel.getValue().getMessageCount() <= 99) {
                                        mCartNumTv.setText(baseModel.getValue().getMessageCount() + "");
                                    } else {
                                        mCartNumTv.setText("99+");
                                    }
                                } else {
                                    mCartNumTv.setVisibility(View.GONE);
                                }
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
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
            // 没网络
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Only results for SCANNIN_GREQUEST_CODE are handled, and only when the capture activity
     * returns RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                Activity activity = getActivity();
                if (resultCode == activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The scanned text is read from the "result" extra and trimmed; the URL check
                    // below runs on that trimmed text.
                    String result = bundle.getString("result").trim().toString();
                    // Text that HelpUtil treats as a URL is handed to the system with ACTION_VIEW.
                    // Any other text goes to ZxingActivity under the key "ZX_RSULT".
                    if (HelpUtil.isURL(result)) {
                        try {
                            // Any exception from parsing or starting the viewer is caught below
                            // and dropped, so the scan then has no visible effect.
                            Uri uri = Uri.parse(bundle.getString("result").trim().toString());// uri是扫描二维码转化掉进去的有效值
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } catch (Exception e) {
                        }
                    } else {
                        Intent mIntent = new Intent(context, ZxingActivity.class);
                        mIntent.putExtra("ZX_RSULT", bundle.getString("result").trim().toString());
                        startActivity(mIntent);
                    }
                }
                break;
        }
    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered with the same context used to register it in onCreateView, which detaches
        // the refresh broadcasts when the fragment is destroyed.
        context.unregisterReceiver(receiver);
    }
}
