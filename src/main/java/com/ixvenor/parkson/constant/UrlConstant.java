/*
 * Collects the app's network endpoints and one local storage location as static final strings that
 * other classes read directly. Most endpoints join a path onto BaseUrlHttps. The share links build
 * on BaseUrl, the package download on the image host, and the WeChat OAuth calls are absolute.
 * Strings built only from literals are compile-time constants, so Java copies their values into
 * each class that reads them, and a change here reaches those classes only when they are
 * recompiled. The storage paths near the end are instead computed when the class is first
 * initialized.
 */
package com.ixvenor.parkson.constant;

import android.os.Environment;

/**
 * Has no instance state and no methods; every member is a public static final String, so the class
 * works only as a namespace for these values.
 */
public class UrlConstant {
    /**
     * Root for the share-link prefixes only; API endpoints build on BaseUrlHttps instead, so the
     * two hosts can be changed independently even though they hold the same value.
     */
    public static final String BaseUrl = "https://www.shop.example/";
    /**
     * Root for nearly every endpoint below. Its trailing slash makes an appended path such as
     * "app/register.jhtml" a direct child of the host root.
     */
    public static final String BaseUrlHttps = "https://www.shop.example/";
    /**
     * Used here only by DOWNLOAD_URL, so the installer package can come from a different origin
     * than the API.
     */
    public static final String AppDownLoadBaseUrl = "https://image.shop.example/";
    /**
     * A prefix rather than a complete URL: it ends in a slash so an identifier can be appended,
     * e.g. an id of 42 gives a URL ending in mobile/live_video/liveVideoDetail/42.
     */
    public static final String AppShareVideoBaseUrl = BaseUrl + "mobile/live_video/liveVideoDetail/";
    public static final String AppShareBaseUrl = BaseUrl + "mobile/goods/view/";
    public static final String ORDER_EXPRESS_LIST = BaseUrlHttps + "app/delivery/findDeliveryCorpList.jhtml";
    public static final String JIFEN_EXPRESS_LIST = BaseUrlHttps + "app/delivery/findExchangeDeliveryCorpList.jhtml";
    public static final String FINDSTORE_LIST_URL = BaseUrlHttps + "app/store/findStoreList.jhtml";
    public static final String FINDTOPADSLIST_URL = BaseUrlHttps + "app/findTopAdsList.jhtml";
    public static final String CHECK_VERSION_URL = BaseUrlHttps + "app/version/latest.jhtml";
    /**
     * Built from the same base and path as CHECK_VERSION_URL, so the two strings are equal; as
     * separate fields, either can be repointed without touching the other.
     */
    public static final String CHECK_VERSION_URL_HTTPS = BaseUrlHttps + "app/version/latest.jhtml";
    /**
     * Built on AppDownLoadBaseUrl rather than BaseUrlHttps, so moving the API host leaves the
     * package download location unchanged.
     */
    public static final String DOWNLOAD_URL = AppDownLoadBaseUrl + "shopapp/down/package/android/shop.apk";
    public static final String REGISTER_URL  = BaseUrlHttps + "app/register.jhtml";
    public static final String REGISTERAGREEMENT_URL  = BaseUrlHttps + "app/register/registerAgreement.jhtml";
    public static final String GOODS_TYPE_URL  = BaseUrlHttps + "app/product/findProductCategoryNavigationList.jhtml";
    public static final String GOODS_DETAIL  = BaseUrlHttps + "app/goods/view.jhtml";
    public static final String COUPON_PROMOTION_LIST_URL = BaseUrlHttps + "/app/promotion/list.jhtml";
    /**
     * Ends in a slash, so it serves as a prefix with a promotion identifier appended as the last
     * path segment.
     */
    public static final String COUPON_PROMOTION_DETAIL_URL = BaseUrlHttps + "/app/promotion/promotionDetail/";
    public static final String MAIN_GOODS_URL = BaseUrlHttps + "app/findGoodsAndAdsList.jhtml";
    public static final String GOODS_FILTRATE = BaseUrlHttps + "app/product/findProductSearchCondition.jhtml";
    public static final String GOODS_FILTRATE_POST = BaseUrlHttps + "app/goods/findGoodsList.jhtml";
    public static final String GOODS_ADD_COLLECTTED = BaseUrlHttps + "app/member/favorite/add.jhtml";
    public static final String GOODS_LIST_COLLECTTED = BaseUrlHttps + "app/member/favorite/list.jhtml";
    /**
     * Cart endpoints share app/member/cart/ but are spread through the class; CART_NUM_URL,
     * CART_NUM_EDIT_URL and ADD_GOODS_CART appear further down.
     */
    public static final String GOODS_CART_LIST = BaseUrlHttps + "app/member/cart/findProductListByCart.jhtml";
    public static final String ORDER_SAVE = BaseUrlHttps + "app/member/order/saveOrder.jhtml";
    public static final String MY_MESSAGE_URL = BaseUrlHttps + "app/member/message/notice.jhtml";
    public static final String GOODS_CART_DELETE = BaseUrlHttps + "app/member/cart/deleteProductFromCart.jhtml";

    public static final String POST_EVALUATE_URL = BaseUrlHttps + "app/member/order/addComment.jhtml";
    public static final String GOODS_EVALUATE_URL = BaseUrlHttps + "app/goods/getGoodsCommentsById.jhtml";
    public static final String CANCER_ORDER_URL = BaseUrlHttps + "app/member/order/cancel.jhtml";
    public static final String LOOK_PARKSON_RUL = BaseUrlHttps + "app/store/searchStore.jhtml";
    public static final String MY_LOOK_PARKSON_RUL = BaseUrlHttps + "app/store/userStore.jhtml";
    public static final String ORDER_DETAIL_RUL = BaseUrlHttps + "app/member/order/view.jhtml";
    public static final String SHIPPED_ORDER_URL = BaseUrlHttps + "app/member/order/receive.jhtml";
    public static final String SEND_MOBILE_CODE_URL = BaseUrlHttps + "app/member/sendMsgCode.jhtml";     //登録コード取得
    /**
     * Equal in value to SEND_MOBILE_CODE_URL; keeping separate fields lets each flow's endpoint be
     * changed without affecting the other.
     */
    public static final String CAPTCHA_LOGIN_SEND_CODE_URL = BaseUrlHttps + "app/member/sendMsgCode.jhtml";     //登録コード取得
    public static final String FORGET_PASSWORD_URL = BaseUrlHttps + "app/member/password/forget.jhtml"; //パスワード忘れた
    public static final String ABOUT_APP_URL = BaseUrlHttps + "app/article/aboutApp.jhtml";             //アプリについて
    public static final String DELETE_ORDER_URL = BaseUrlHttps + "app/member/order/delete.jhtml";                //注文リスト削除
    public static final String UPDATE_ORDER_RECEIVER = BaseUrlHttps + "app/member/order/saveReceiverFromCurrentReceiverList.jhtml";     // 注文詳細配達先変更
    public static final String ABOUTUS_URL = BaseUrlHttps + "app/article/aboutUs.jhtml";                //パーソン百貨について
    public static final String RETURN_LIST_URL = BaseUrlHttps + "app/member/returnsRequest/returnsList.jhtml";                //返品リスト
    public static final String POINT_SUMMARY_URL = BaseUrlHttps + "app/member/point/summary.jhtml";
    public static final String POINT_DETAIL_URL = BaseUrlHttps + "app/member/point/detail.jhtml";
    public static final String MY_MESSAGE_COUNT_URL = BaseUrlHttps + "app/member/message/getUnreadMessageCount.jhtml";
    public static final String MY_MESSAGE_READ_URL = BaseUrlHttps + "app/member/message/setMessageRead.jhtml";
    public static final String MY_MESSAGE_DELETE_URL = BaseUrlHttps + "app/member/message/delete.jhtml";
    public static final String MY_SERVICE_URL = BaseUrlHttps + "/app/member/my_customer_service/serviceInfo.jhtml";                //カスタマサービス内容
    public static final String CANCER_COLLECT = BaseUrlHttps + "app/member/favorite/delete.jhtml";      //キャンセルお気削除
    public static final String LOGISTICS_NO_LIST_URL = BaseUrlHttps + "app/member/order/getDeliveryList.jhtml";      //物流ナンバーリスト
    public static final String LOGISTICS_COMPANY_URL = BaseUrlHttps + "/app/delivery/findDeliveryCorps.jhtml";      //物流会社リスト
    /**
     * Ends in a slash, so it is a prefix for an appended segment rather than a complete endpoint.
     */
    public static final String ALL_BRAND_URL = BaseUrlHttps + "/app/brand/list/";      //ブランドリスト
    public static final String BRAND_GOODS_URL = BaseUrlHttps + "/app/goods/findBrandGoodsList.jhtml";      //商品リスト
    public static final String COMMENT_GOODS_RUL = BaseUrlHttps + "app/member/order/getCommentProduct.jhtml";      //商品リスト
    public static final String SHOPPING_HELP_RUL = BaseUrlHttps + "app/article/ShoppingHelp.jhtml";      //ショピングヘルプ
    public static final String UPDATE_PASSWORD_URL = BaseUrlHttps + "app/member/password/update.jhtml";      //パスワード変更
    /**
     * Card password changes go under app/member/vip/, while UPDATE_PASSWORD_URL above goes under
     * app/member/password/, so the two password flows reach different server paths.
     */
    public static final String UPDATE_PASSWORD_MEMBER_URL = BaseUrlHttps + "app/member/vip/updatePassword.jhtml";      //パスワード変更(会員カード)
    public static final String MEMBER_UNWRAP_URL = BaseUrlHttps + "app/member/vip/unbind.jhtml";      //の解除
    public static final String EC_CAPTCHA_LOGIN_URL = BaseUrlHttps + "app/member/loginMobile.jhtml";      //ログイン
    public static final String EC_LOGIN_URL = BaseUrlHttps + "app/member/login.jhtml";      //ログイン
    public static final String EC_LOGIN_CODE_URL = BaseUrlHttps + "app/member/sendMsgCodeByLoginName.jhtml";      //コード取得
    public static final String MEMBER_BINDING_URL = BaseUrlHttps + "app/member/vip/bind.jhtml";     //会員カードバインディング
    public static final String LOOK_MEMBER_INFO_URL = BaseUrlHttps + "app/member/vip/myVipCard.jhtml";      //会員カード情報を見る
    public static final String NEW_MEMBER_APPLY_URL = BaseUrlHttps + "app/member/vip/applyVipCard.jhtml";      //新規会員カードの申し込み
    public static final String PERSONAL_MESSAGE_URL = BaseUrlHttps + "app/member/profile/info.jhtml";      //ユーザ情報
    public static final String SAVE_PERSONAL_MESSAGE_URL = BaseUrlHttps + "app/member/profile/update.jhtml";     //ユーザ情報保存
    public static final String LOGISTICS_URL = BaseUrlHttps + "app/member/order/getLogistics.jhtml";     //物流番号クェー
    public static final String SEND_CODE_UPDATE_PERSONMESSAGE__URL = BaseUrlHttps + "app/member/profile/checkMobile.jhtml";     //ユーザ情報の登録コード取得
    public static final String SEND_CODE_URL = BaseUrlHttps + "app/member/sendMsgCodeToNotRegisterMobile.jhtml";     //ユーザ情報の登録コード取得
    public static final String SEND_MOBILE_CODE_REGISTER_URL = BaseUrlHttps + "app/member/sendMsgCodeToRegisterMobile.jhtml";     //登録コード取得
    public static final String ALL_CITY_RUL = BaseUrlHttps + "app/store/allCity.jhtml";      //都市リスト
    public static final String CITY_LIST = BaseUrlHttps + "app/area/list.jhtml";      //都市リスト
    public static final String POINT_ROLE_URL = BaseUrlHttps + "app/article/getPointRole.jhtml";      //ポイント規則
    public static final String STORE_PRODUCT_GIFT = BaseUrlHttps + "app/member/cart/getPromotion.jhtml";     //商品にプロモーションがあるかどうか
    public static final String STORE_COUPON_LIST_URL = BaseUrlHttps + "app/member/cart/getStoreCoupon.jhtml";     //店クーポン取り
    public static final String RETURN_GOODS_LIST_URL = BaseUrlHttps + "app/member/returnsRequest/index.jhtml";     //返品商品リスト
    public static final String RETURN_NO_GOODS_URL = BaseUrlHttps + "app/member/returnsRequest/fillTrackingIndex.jhtml";
    public static final String RETURN_NO_POST_URL = BaseUrlHttps + "app/member/returnsRequest/fillTrackingNo.jhtml";     //返品物流保存
    public static final String GO_POINT_EXCHANGE = BaseUrlHttps + "app/member/cart/buyExchange.jhtml";

    // ***********************		微信接口呼出し		***************************
    public static final String WECHAT_LOHIN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";     //微信ログイン
    /**
     * The WeChat endpoints are absolute and do not use BaseUrlHttps, so changing the shop host
     * never changes them.
     */
    public static final String WECHAT_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";     //取得ユーザ情報
    public static final String WECHAT_RERFESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";     //トークン更新

    public static final String LIVE_VIDEO_INFO = BaseUrlHttps + "/app/live_video/checkAttention.jhtml";
    public static final String LIVE_VIDEO_GIFTS = BaseUrlHttps + "/app/live_video/getGifts.jhtml";
    public static final String LIVE_VIDEO_GOODS = BaseUrlHttps + "/app/live_video/getPusGoods.jhtml";

    public static final String GIVE_GIFTS_URL = BaseUrlHttps + "/app/member/myAnchorGift/list.jhtml";     //ユーザ所持ギフトコネクト

    //在线支付╮(╯_╰)╭
    public final static String PAY_REQUEST = BaseUrlHttps + "app/payment/alipay/request.jhtml";     //支付宝支付调用接口
    /**
     * Shares the app/payment/alipay/ path with PAY_REQUEST; GIFTS_PAY_REQUEST below is a separate
     * request endpoint, so gift purchases and order payments start from different URLs.
     */
    public final static String PAY_VERIFY = BaseUrlHttps + "app/payment/alipay/notify.jhtml";     //支付宝签名调用接口
    public final static String GIFTS_PAY_REQUEST = BaseUrlHttps + "app/payment/alipay/giftRequest.jhtml";     //礼物支付宝支付调用接口

    // ********************* 					微信 支付宝 百度钱包支付				*********************
    public final static String PAY_WX_PARAMS = BaseUrlHttps + "app/payment/wxpay/request.jhtml";     //微信支付调用接口
    /**
     * Gift payments get their own WeChat Pay request URL, matching the split between PAY_REQUEST
     * and GIFTS_PAY_REQUEST.
     */
    public final static String GIFTS_PAY_WX_PARAMS = BaseUrlHttps + "app/payment/wxpay/giftRequest.jhtml";     //礼物微信支付调用接口

    /**
     * Each payment provider has its own segment under app/payment/, so another provider would need
     * its own field with that segment.
     */
    public final static String PAY_BDWALLET_PARAMS = BaseUrlHttps + "app/payment/baifubao/request.jhtml";     //用户支付百度钱包调用接口
    public final static String PAY_BESTPAY_PARAMS = BaseUrlHttps + "app/payment/bestpay/request.jhtml";     //天三付诵宝调用接口

    public static final String CHECK_THIDR_LOFIN_URL = BaseUrlHttps + "/app/member/thirdLoginCheck.jhtml";          //查询顧客是否有綁定第三方账号
    public static final String THIDR_LOFIN_REGISTER_URL = BaseUrlHttps + "/app/member/thirdLoginSubmit.jhtml";          //第三方账号直接註冊，同时登陆
    public static final String THIDR_LOFIN_BIND_URL = BaseUrlHttps + "/app/member/thirdLoginBind.jhtml";          //已有账号登陆后关联第三方账号

    // ***********************		视频接口		***************************
    public static final String SHIPIN_TYPE_INFO_URL = BaseUrlHttps + "/app/video/directoryList.jhtml";        //获取视频列表
    /**
     * Ends in a slash, as do VIDEO_DETAIL_INFO_URL and VIDEO_LIST_INFO_URL, so all three are
     * prefixes that take an appended segment.
     */
    public static final String SHIPIN_LIST_INFO_URL = BaseUrlHttps + "/app/video/videoList/";        //获取视频信息
    /**
     * Unlike SHIPIN_TYPE_INFO_URL, which reads under app/video/, this reads the directory list
     * under app/live_video/, so the two lists come from different server paths.
     */
    public static final String VIDEO_TYPE_INFO_URL = BaseUrlHttps + "app/live_video/directoryList.jhtml";        //获取视频列表
    public static final String VIDEO_DETAIL_INFO_URL = BaseUrlHttps + "/app/live_video/liveVideoDetail/";        //获取视频信息
    public static final String VIDEO_LIST_INFO_URL = BaseUrlHttps + "app/live_video/liveVideoList/";        //获取视频信息
    public static final String ORDER_LIST_URL = BaseUrlHttps + "app/member/order/list.jhtml";     //注文リスト

    /**
     * Not a compile-time constant: Environment.getExternalStorageDirectory() runs once during
     * class initialization, and the result stays fixed for the rest of the process. Reading this
     * field or the two below triggers that initialization. Reading a literal-built URL field does
     * not, because its value is inlined into the caller.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The leading slash in "/ixvenor/" separates the directory from the storage root path, and the
     * trailing one lets BASE_IMAGE_CACHE append "parkson/" directly.
     */
    public static final String BASE_PATH = SD_PATH + "/ixvenor/";
    /**
     * BASE_PATH already ends in '/', so for a storage root of /storage/emulated/0 this becomes
     * "/storage/emulated/0/ixvenor/parkson/", with a trailing slash ready for file names.
     */
    public static final String BASE_IMAGE_CACHE = BASE_PATH + "parkson/";


    /**
     * The {id} placeholder is not filled in here, so the string is a template; replacing {id} with
     * 7 gives a path ending in app/custom_page/content/7.jhtml.
     */
    public static final String CUSTOM_PAGE_INFO_URL = BaseUrlHttps + "app/custom_page/content/{id}.jhtml";

    /**
     * The three checkout entry points share app/member/cart/ and differ only in their final
     * segment.
     */
    public static final String GO_BUY = BaseUrlHttps + "app/member/cart/buy.jhtml";
    public static final String GO_STORE_BUY = BaseUrlHttps + "app/member/cart/pickUpInStore.jhtml";
    public static final String GOODS_CART_BUY = BaseUrlHttps + "app/member/cart/settlement.jhtml";
    public static final String CART_NUM_URL = BaseUrlHttps + "app/member/cart/quantity.jhtml";        //購物車数量
    public static final String CART_NUM_EDIT_URL = BaseUrlHttps + "app/member/cart/cartEdit.jhtml";        //購物車数量更新
    public static final String ADD_GOODS_CART = BaseUrlHttps + "app/member/cart/addProduct2Cart.jhtml";        //购物车添加商品
    public static final String BRAND_PRICE_RANGE_URL = BaseUrlHttps + "app/product/findPriceRange.jhtml";        //品牌价格范围
    public static final String CHECK_COUPON_URL = BaseUrlHttps + "/app/member/cart/calculateCouponDiscount.jhtml";        //優惠券
    public static final String JIFEN_CHECK_PWD_URL = BaseUrlHttps + "/app/member/order/checkVipCardPass.jhtml";
    /**
     * The point-goods endpoints sit under app/member/point_goods/ but reuse the final segment
     * names of GOODS_FILTRATE and GOODS_FILTRATE_POST, so the two search flows differ only in
     * their parent path.
     */
    public static final String JIFEN_EXCHANGE_CATEGORY = BaseUrlHttps + "app/member/point_goods/findProductSearchCondition.jhtml";        //積分商品產品分類
    public static final String JIFEN_EXCHANGE_LIST = BaseUrlHttps + "app/member/point_goods/findGoodsList.jhtml";        //積分商品
    public static final String JIFEN_EXCHANGE_ORDER_SAVE = BaseUrlHttps + "app/member/order/savePointOrder.jhtml";        //生成積分訂單

    /**
     * The five address endpoints share app/member/receiver/, while UPDATE_ORDER_RECEIVER above
     * sits under the order path.
     */
    public static final String ADD_ADDRESS = BaseUrlHttps + "app/member/receiver/addReceiver.jhtml";     // 添加收货地址
    public static final String ADDRESS_LIST = BaseUrlHttps + "app/member/receiver/findReceiverList.jhtml";     // 收货地址列表
    public static final String ADDRESS_EDIT = BaseUrlHttps + "app/member/receiver/updateReceiver.jhtml";     // 收货地址修改
    public static final String ADDRESS_DELETE = BaseUrlHttps + "app/member/receiver/deleteReceiver.jhtml";     // 收货地址刪除
    public static final String ADDRESS_SET_DEFAULT = BaseUrlHttps + "app/member/receiver/setDefaultReceiver.jhtml";     // 设置默认地址
    public static final String MY_VOUCHE_URL = BaseUrlHttps + "/app/member/couponCode/list.jhtml";        //我的優惠券
    public static final String CHECK_ROOM_URL = BaseUrlHttps + "/app/live_video/checkRoom.jhtml";        //視頻直播
    public static final String ATTENTION_LIVE_VIDEO = BaseUrlHttps + "/app/live_video/concern.jhtml";        //視頻關注
    public static final String GLOBAL_SEARCH_GOODS = BaseUrlHttps + "/app/goods/search.jhtml";        //搜索商品

    /**
     * Sits under appDownload rather than the app/ tree that the other shop endpoints use.
     */
    public static final String OPEN_APP_NUMBER = BaseUrlHttps + "/appDownload/appDownloadCount.jhtml";        //APP打开份数统计

    // 电子代金券
    public static final String UPLOAD_PHOTO_URL = BaseUrlHttps + "app/member/profile/uploadHeadPic.jhtml"; // 上传头像
    /**
     * Balance, activation, password change and the two order endpoints share app/member/myVCard/,
     * while ADD_V_CARD_URL sits under the order path instead.
     */
    public static final String V_CARD_SEARCH_BALANCE_URL = BaseUrlHttps + "/app/member/myVCard/findCardAmt.jhtml";        //会员卡(查询余额)
    public static final String ADD_V_CARD_URL = BaseUrlHttps + "/app/member/order/checkVcard.jhtml";        //会员卡(验证电子代金券卡号密码)
    public static final String V_CARD_ACTIVE_URL = BaseUrlHttps + "/app/member/myVCard/activeCard.jhtml";        //线下电子代金券激活
    public static final String V_CARD_UPDATE_PWD_URL = BaseUrlHttps + "/app/member/myVCard/updatePassword.jhtml";        //线下电子代金券修改密码
    /**
     * The two captcha endpoints sit under app/common/ rather than app/member/.
     */
    public static final String V_CARD_VERY_ICON_URL = BaseUrlHttps + "/app/common/captcha.jhtml";        //会员卡 (获验证码)
    public static final String V_CARD_CAPYCHAID_URL = BaseUrlHttps + "/app/common/captchaId.jhtml";
    public static final String VCARD_ORDER_LIST_URL = BaseUrlHttps + "/app/member/myVCard/orderList.jhtml";      //电子代金券订单列表
    public static final String VCARD_ORDER_DETAIL_URL = BaseUrlHttps + "/app/member/myVCard/orderView.jhtml";      //电子代金券订单详情
    //收藏视频
    public static final String VIDEO_ADD_COLLECTTED = BaseUrlHttps + "/app/member/favorite/addVideo.jhtml";        //视频添加收藏
    /**
     * Video favourites have their own add, list and delete endpoints beside the goods ones
     * (GOODS_ADD_COLLECTTED, GOODS_LIST_COLLECTTED, CANCER_COLLECT), all under
     * app/member/favorite/.
     */
    public static final String VIDEO_LIST_COLLECTTED = BaseUrlHttps + "/app/member/favorite/listVideo.jhtml";        //视频列表收藏
    public static final String VIDEO_CANCER_COLLECTTED = BaseUrlHttps + "/app/member/favorite/deleteVideo.jhtml";        //视频取消收藏

    /**
     * Another endpoint directly under app/, separate from MAIN_GOODS_URL and FINDTOPADSLIST_URL,
     * so each home-screen list has its own request.
     */
    public static final String MAIN_GOODS_PROMOTION_URL = BaseUrlHttps + "/app/findIndexPromotionAds.jhtml";
    /**
     * Sits beside GOODS_TYPE_URL under app/product/ with a different final segment, so the two
     * category lists come from distinct endpoints.
     */
    public static final String MAIN_TOP_TYPE_URL = BaseUrlHttps + "app/product/findTopProductCategoryNavigationList.jhtml";
}
