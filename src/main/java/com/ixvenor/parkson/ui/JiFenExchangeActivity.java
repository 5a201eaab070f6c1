/*
 * Shows a paged grid of goods that can be exchanged for points, with a filter panel for category
 * and point range. onCreate wires up the views and sends the first list request. The first
 * response handled by getGoodsList also calls getCategoryList once, which fills the filter lists
 * and their adapters. The filter adapters report taps through the shared handler, which updates
 * the selection flags and the goodsCategoryId/startPrice/lastPrice fields; the confirm button then
 * resets paging and reloads. Load-more from the XScrollView raises page and calls getGoodsList,
 * whose results append to allList, and each failure path steps page back and calls onLoad.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.JiFenCatrgoryBean;
import com.ixvenor.parkson.POJO.JiFenExchangeBean;
import com.ixvenor.parkson.POJO.PointRangeInfo;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.JiFenExchangeGoodsAdapter;
import com.ixvenor.parkson.adapter.JiFenPointAdapter;
import com.ixvenor.parkson.adapter.goodsList.GoodsTypeAdapter;
import com.ixvenor.parkson.adapter.goodsList.GoodsbrandAdapter;
import com.ixvenor.parkson.info.goodsList.CategoryInfo;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyGridView;
import com.ixvenor.parkson.view.pulltorefreshview.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the back, filter tab, filter toggle, reset and confirm views, and listens to
 * the XScrollView, whose onLoadMore drives paging.
 */
public class JiFenExchangeActivity extends BaseActivity implements View.OnClickListener, XScrollView.IXScrollViewListener {

    private RelativeLayout mBackRelativeLayout,//返回布局
            mFiltrateAllViewRelativeLayout;//全部筛选布局

    private LinearLayout mEmptyLinearLayout;

    private RelativeLayout mFiltrateRelativeLayout;//分类、筛选布局
    private FrameLayout mGoodsFrameLayout;//商品列表布局
    private MyGridView mGoodsListGridview;//商品列表

    private ListView mFiltrateListview;//筛选页listview

    private TextView mFiltrateTv,//筛选
            mFiltrateTypeTv,//筛选--分类
            mFiltratePriceTv,//筛选--价格
            mResetTextView,//重置
            mSureTextView;//确认

    private Drawable mUpDrawable, //价格展示值向上箭头
            mDownDrawable,//价格展示值向下箭头
            mFiltrateDrawable;//筛选的下拉图标

    private GoodsTypeAdapter mGoodsTypeAdapter;//商品分类adapter
    private JiFenPointAdapter mGoodsPriceAdapter;//商品价格adapter
    private GoodsbrandAdapter mGoodsbrandAdapter;//商品品牌adapter
    private JiFenExchangeGoodsAdapter goodsListAdapter;
    private XScrollView mScrollView;
    /**
     * Page numbers start at 1. onLoadMore raises page before requesting, and each failed or
     * rejected request lowers it again (never below 1) so the next load-more retries the same
     * page.
     */
    private int page = 1;
    /**
     * Sent as pageSize with every list request; the end of paging is decided by comparing the
     * server total with allList's size, not by this value.
     */
    private int pageSize = 10;
    /**
     * True only until the first list response reaches onSuccess, which then calls getCategoryList;
     * getCategoryList clears it so the filter conditions are fetched once.
     */
    private boolean isFirst;
    private int mLastItem;
    private int mLastItem2;

    private Gson gson = new Gson();
    /**
     * 判断是哪种筛选
     */
    public static final int TYPE_CHECK = 0,
            PRICE_CHECK = 2;
    /**
     * Has the same value as handler's case 3, which rebuilds the grid adapter from allList.
     */
    public static final int REQUEST_FILTRATE = 3;
    public static final int FRESH_PAGE = 4;
    private boolean isClickFiltrate = false,
            isClickPrice = false,
            isClickSales = false;

    private Context context;// 上下文

    /**
     * Category choices for the filter panel. After getCategoryList succeeds, index 0 holds a
     * locally added entry and the server categories follow, so handler treats position 0
     * specially.
     */
    private List<CategoryInfo> mCategoryList;//分类list

    /**
     * Point ranges laid out the same way: a local entry at index 0, then the server ranges.
     */
    private List<PointRangeInfo> mPointRangeList;//积分区间

    private List<FiltrateGoodsInfo> mFiltrateGoodsInfoList; //筛选商品list
    private JiFenExchangeBean mGoodsListInfo;//数据info

    /**
     * Every goods item loaded so far across pages. The grid adapter is built on this list, so
     * appending to it and calling notifyDataSetChanged shows later pages; setting it to null makes
     * the next response start a fresh list.
     */
    private List<FiltrateGoodsInfo> allList;
    /**
     * Category id restored when the position-0 category is chosen or the filter is reset.
     */
    private int IntentgoodsCategoryId = 0;
    private String url = "";
    private String orderBy = "";//排序
    /**
     * Filter values: zero means no filter, and getGoodsList then sends an empty string for that
     * parameter.
     */
    private int goodsCategoryId = 0; //分类id
    private int startPrice = 0; //商品起始价格
    private int lastPrice = 0; //商品最高价格
    private String brandId = "";//品牌
    private JiFenCatrgoryBean jiFenCatrgoryBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_scrollview);
        context = this;

        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mFiltrateAllViewRelativeLayout = (RelativeLayout) findViewById(R.id.filtrate_all_view);
        mFiltrateRelativeLayout = (RelativeLayout) findViewById(R.id.filtrate_layout);
        mGoodsFrameLayout = (FrameLayout) findViewById(R.id.goods_fl);
        mEmptyLinearLayout = (LinearLayout) findViewById(R.id.goods_empty);
        mFiltrateListview = (ListView) findViewById(R.id.filtrate_listview);
        mFiltrateTv = (TextView) findViewById(R.id.filtrate_tv);
        mFiltrateTypeTv = (TextView) findViewById(R.id.filtrate_type_tv);
        mFiltratePriceTv = (TextView) findViewById(R.id.filtrate_price_tv);
        mResetTextView = (TextView) findViewById(R.id.reset_tv);
        mSureTextView = (TextView) findViewById(R.id.sure_tv);
        mFiltrateTv.setTypeface(ParksonApplication.typeface);
        mResetTextView.setTypeface(ParksonApplication.typeface);
        mSureTextView.setTypeface(ParksonApplication.typeface);

        mBackRelativeLayout.setOnClickListener(this);
        mFiltrateTypeTv.setOnClickListener(this);
        mFiltratePriceTv.setOnClickListener(this);
        mFiltrateRelativeLayout.setOnClickListener(this);
        mResetTextView.setOnClickListener(this);
        mSureTextView.setOnClickListener(this);

        // setBounds is needed because setCompoundDrawables draws with the drawable's bounds as
        // given; without it the filter icon would have zero size.
        mDownDrawable = getResources().getDrawable(R.mipmap.goods_list_down);
        mDownDrawable.setBounds(0, 0, mDownDrawable.getMinimumWidth(),
                mDownDrawable.getMinimumHeight());
        mUpDrawable = getResources().getDrawable(R.mipmap.goods_list_up);
        mUpDrawable.setBounds(0, 0, mUpDrawable.getMinimumWidth(),
                mUpDrawable.getMinimumHeight());
        mFiltrateDrawable = getResources().getDrawable(R.mipmap.filtrate_down);
        mFiltrateDrawable.setBounds(0, 0, mFiltrateDrawable.getMinimumWidth(),
                mFiltrateDrawable.getMinimumHeight());

        // Pull-to-refresh is off and auto-load is off, so more goods load only when the user pulls
        // up; each list response later switches load-more on or off depending on whether goods
        // remain.
        mScrollView = (XScrollView) findViewById(R.id.scroll_view);
        mScrollView.setIsPullRefresh(false);
        mScrollView.setPullRefreshEnable(false);
        mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setIXScrollViewListener(this);

        // The grid lives in a separately inflated layout handed to the XScrollView, so
        // mGoodsListGridview must be looked up on v rather than through the activity's
        // findViewById.
        View v = LayoutInflater.from(context).inflate(R.layout.activity_jifen_exchange, null);
        if (v != null) {
            mGoodsListGridview = (MyGridView) v.findViewById(R.id.goods_list_gridview);
        }
        mScrollView.setView(v);
        // Set before the first request so that its success handler also loads the filter
        // conditions.
        isFirst = true;
        getGoodsList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            // Switches the panel to the category list, showing this tab white and the other tab in
            // the filtrate colour. A new adapter is built each time on the same mCategoryList, so
            // the selection flags carry over.
            case R.id.filtrate_type_tv:
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mGoodsTypeAdapter = new GoodsTypeAdapter(context, mCategoryList, handler);
                mFiltrateListview.setAdapter(mGoodsTypeAdapter);
                break;
            case R.id.filtrate_price_tv:
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mGoodsPriceAdapter = new JiFenPointAdapter(context, mPointRangeList, handler);
                mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                break;

            // Toggles the filter panel. Closing it shows the scroll view if any goods are loaded,
            // otherwise the empty frame. Opening it needs at least one category or point range, or
            // a toast is shown instead, and it hides both the goods and empty views.
            case R.id.filtrate_layout: //筛选
                try {
                    if (mFiltrateAllViewRelativeLayout.isShown()) {
                        mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                        if (allList != null && allList.size() > 0) {
                            mGoodsFrameLayout.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.VISIBLE);
                        } else {
                            mGoodsFrameLayout.setVisibility(View.VISIBLE);
                            mScrollView.setVisibility(View.GONE);
                        }
                    } else {
                        if ((mCategoryList != null && mCategoryList.size() > 0) ||
                                (mPointRangeList != null && mPointRangeList.size() > 0)) {
                            mFiltrateAllViewRelativeLayout.setVisibility(View.VISIBLE);
                            mGoodsFrameLayout.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.GONE);
                            mFiltrateTv.setCompoundDrawables(null, null, mFiltrateDrawable, null);
                            mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                        } else {
                            LogUtil.showTost("暂无筛选信息");
                        }
                    }
                }catch (Exception e){
                    LogUtil.showTost("暂无筛选信息");
                }

                break;
            // Reset only clears the chosen filters and the selection flags in the lists. It sends
            // no request, so the grid keeps its results until confirm is tapped.
            case R.id.reset_tv://重置
                goodsCategoryId = IntentgoodsCategoryId;
                startPrice = 0;
                lastPrice = 0;
                for (int i = 0; i < mCategoryList.size(); i++) {
                    mCategoryList.get(i).setIsClick(false);
                }
                for (int i = 0; i < mPointRangeList.size(); i++) {
                    mPointRangeList.get(i).setIsClick(false);
                }
                if (mGoodsTypeAdapter != null) {
                    mGoodsTypeAdapter.notifyDataSetChanged();
                }

                if (mGoodsPriceAdapter != null) {
                    mGoodsPriceAdapter.notifyDataSetChanged();
                }
                break;
            // Confirm restarts paging: page goes back to 1 and allList to null, so the response
            // builds a new adapter instead of appending to the old results.
            case R.id.sure_tv://确认
                isClickFiltrate = true;
                page = 1;
                allList = null;
                mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                mGoodsFrameLayout.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                getGoodsList();
                break;
        }
    }

    /**
     * 处理筛选
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 carries the tapped row position; arg2 is read but not used by any case.
            int position = msg.arg1;
            int value = msg.arg2;
            switch (msg.what) {

                // Single choice: all flags are cleared, then the tapped row is marked. Position 0
                // is the locally added entry and maps to IntentgoodsCategoryId; any other row uses
                // its server id, e.g. tapping row 2 uses mCategoryList.get(2).getCategoryId(). The
                // id is only stored here; the request waits for confirm.
                case TYPE_CHECK://商品分类
                    for (int i = 0; i < mCategoryList.size(); i++) {
                        mCategoryList.get(i).setIsClick(false);
                    }
                    mCategoryList.get(position).setIsClick(true);
                    if (position != 0) {
                        goodsCategoryId = mCategoryList.get(position).getCategoryId();
                    } else {
                        goodsCategoryId = IntentgoodsCategoryId;
                    }

                    mGoodsTypeAdapter.notifyDataSetChanged();
                    break;
                // Same single-choice marking. The range's start and end points become startPrice
                // and lastPrice, which getGoodsList sends as startPoint and lastPoint when they
                // are above zero.
                case PRICE_CHECK://积分区间

                    for (int i = 0; i < mPointRangeList.size(); i++) {
                        mPointRangeList.get(i).setIsClick(false);
                    }
                    mPointRangeList.get(position).setIsClick(true);
                    startPrice = mPointRangeList.get(position).getStartPoint();
                    lastPrice = mPointRangeList.get(position).getEndPpoint();
                    mGoodsPriceAdapter.notifyDataSetChanged();
                    break;
                // Rebuilds the grid adapter from allList; this value equals REQUEST_FILTRATE.
                case 3:
                    goodsListAdapter = new JiFenExchangeGoodsAdapter(context, allList);
                    mGoodsListGridview.setAdapter(goodsListAdapter);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    //============================获取商品列表==============================================================================================
    private void getGoodsList() {
        // Without a network connection, a toast is shown and nothing is sent.
        if (HttpUtil.haveInternet(context)) {
            // params and rp get the same key/value pairs. params, without the sign, is what
            // SignatureUtil.getSign is computed over, and rp is what is sent. A field added to one
            // must be added to the other, or the sign will not match the request.
            Map<String, Object> params = new HashMap<>();
            RequestParams rp = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(this).getUserId());
            // A filter at zero is sent as an empty string, e.g. goodsCategoryId 12 sends "12" and
            // 0 sends "".
            params.put("goodsCategoryId", goodsCategoryId > 0 ? String.valueOf(goodsCategoryId) : "");
            params.put("startPoint", startPrice > 0 ? String.valueOf(startPrice) : "");
            params.put("lastPoint", lastPrice > 0 ? String.valueOf(lastPrice) : "");
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));

            rp.put("userId", MemberUtil.getMemberInfo(this).getUserId());
            rp.put("goodsCategoryId", goodsCategoryId > 0 ? String.valueOf(goodsCategoryId) : "");
            rp.put("startPoint", startPrice > 0 ? String.valueOf(startPrice) : "");
            rp.put("lastPoint", lastPrice > 0 ? String.valueOf(lastPrice) : "");
            rp.put("page", String.valueOf(page));
            rp.put("pageSize", String.valueOf(pageSize));
            rp.put("sign", SignatureUtil.getSign(params));

            // The dialog is dismissed on every completion path below, including the exception and
            // failure handlers.
            ProgressDialogUtil.showProgressDialog(context);
            String goodsUrl = "https://www.mall.example/app/member/point_goods/findGoodsList.jhtml";
            ParksonApplication.client.get(context, goodsUrl, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // Runs before the response is parsed, so the category conditions are
                        // requested after the first list response whatever its status or content.
                        if(isFirst)
                        getCategoryList();
                        if (!response.isEmpty()) {
                            mGoodsListInfo = GsonUtil.changeGsonToBean(response,
                                    JiFenExchangeBean.class);
                            // Status 0 is handled as data, 1 shows the server message and 2 shows
                            // the token string. Any other value only stops the loading state
                            // through onLoad.
                            switch (mGoodsListInfo.getStatus()) {

                                case 0:
                                    if (mGoodsListInfo.getValue().getData() != null && mGoodsListInfo.getValue().getData().size() > 0) {
                                        mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                                        mGoodsFrameLayout.setVisibility(View.GONE);
                                        mScrollView.setVisibility(View.VISIBLE);
                                        // New page items are appended to allList. On page 1 a
                                        // fresh adapter is set; on later pages the existing
                                        // adapter already holds allList and is only notified.
                                        List<FiltrateGoodsInfo> mLists = mGoodsListInfo.getValue().getData();
                                        if (allList == null) {
                                            allList = new ArrayList<>();
                                        }
                                        for (int i = 0; i < mLists.size(); i++) {
                                            allList.add(mLists.get(i));
                                        }
                                        if (page == 1) {
                                            goodsListAdapter = new JiFenExchangeGoodsAdapter(context, allList);
                                            mGoodsListGridview.setAdapter(goodsListAdapter);
                                        } else {
                                            goodsListAdapter.notifyDataSetChanged();
                                        }
                                        // More pages remain while the server total exceeds what is
                                        // loaded. For example, with a total of 25 and 20 loaded,
                                        // load-more stays on; once the third page brings the count
                                        // to 25, it is turned off.
                                        if (mGoodsListInfo.getValue().getTotalNum() > allList.size()) {
                                            mScrollView.setPullLoadEnable(true);
                                        } else if (mGoodsListInfo.getValue().getTotalNum() <= allList.size()) {
                                            mScrollView.setPullLoadEnable(false);
                                        }
                                    } else {
                                        // An empty page ends paging. Earlier pages stay visible if
                                        // there are any; otherwise the empty frame is shown.
                                        mScrollView.setPullLoadEnable(false);
                                        if(allList != null&& allList.size()>0){
                                            mScrollView.setVisibility(View.VISIBLE);
                                            mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                                            mGoodsFrameLayout.setVisibility(View.GONE);
                                        }else {
                                            mScrollView.setVisibility(View.GONE);
                                            mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                                            mGoodsFrameLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    break;
                                case 1:
                                    // The rejected page number is rolled back so the next
                                    // load-more asks for the same page again; page 1 is never
                                    // lowered.
                                    if (page > 1) page--;
                                    LogUtil.showTost(mGoodsListInfo.getMessage());
                                    break;

                                case 2:
                                    if (page > 1) page--;
                                    LogUtil.showTost(R.string.http_token);
                                    break;

                            }
                        }
                        // Stops the scroll view's refresh and load-more indicators; the catch,
                        // onFailure and no-network paths make the same call.
                        onLoad();
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (page > 1) page--;
                        LogUtil.showTost(R.string.http_error);
                        onLoad();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    if (page > 1) page--;
                    LogUtil.showTost(R.string.http_error);
                    onLoad();
                }
            });
        } else {
            if (page > 1) page--;
            LogUtil.showTost(R.string.http_no_net);
            onLoad();
        }
    }

    private void getCategoryList() {
        // Cleared before the request is sent, so a failed attempt is not retried by later list
        // responses.
        isFirst = false;
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> params = new HashMap<>();
            RequestParams rp = new RequestParams();
            // The only parameter sent is the sign, computed over an empty params map.
            rp.put("sign", SignatureUtil.getSign(params));

            ProgressDialogUtil.showProgressDialog(context);
            String goodsUrl = "https://www.mall.example/app/member/point_goods/findProductSearchCondition.jhtml";
            ParksonApplication.client.get(context, goodsUrl, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!response.isEmpty()) {
                            jiFenCatrgoryBean = GsonUtil.changeGsonToBean(response,
                                    JiFenCatrgoryBean.class);
                            switch (jiFenCatrgoryBean.getStatus()) {

                                case 0:
                                    // The first entry of each list is built locally with the
                                    // display text 全部. The category entry carries id 1, but
                                    // handler maps position 0 to IntentgoodsCategoryId rather than
                                    // reading this id.
                                    CategoryInfo mCategoryInfo = new CategoryInfo();
                                    mCategoryInfo.setCategoryName("全部");
                                    mCategoryInfo.setCategoryId(1);

                                    PointRangeInfo mPointRangeInfo = new PointRangeInfo();
                                    mPointRangeInfo.setDisplay("全部");

                                    // Each list is created if needed, and the local entry is
                                    // inserted at index 0 before the server items are appended.
                                    if (mCategoryList == null) {
                                        mCategoryList = new ArrayList<>();
                                    }
                                    mCategoryList.add(0, mCategoryInfo);

                                    if (mPointRangeList == null) {
                                        mPointRangeList = new ArrayList<>();
                                    }
                                    mPointRangeList.add(0, mPointRangeInfo);
                                    if (jiFenCatrgoryBean.getValue().getCategoryList() != null && jiFenCatrgoryBean.getValue().getCategoryList().size() > 0) {
                                        mCategoryList.addAll(jiFenCatrgoryBean.getValue().getCategoryList());
                                    }
                                    if (jiFenCatrgoryBean.getValue().getPointRange() != null && jiFenCatrgoryBean.getValue().getPointRange().size() > 0) {
                                        mPointRangeList.addAll(jiFenCatrgoryBean.getValue().getPointRange());
                                    }
                                    // A size above 1 means the server sent at least one category
                                    // besides the local entry. With categories, the category tab
                                    // is selected, and the price tab appears only if ranges exist.
                                    // With only ranges, the category tab is hidden and the price
                                    // list is shown. With neither, the tabs are left as they were.
                                    if (mCategoryList != null && mCategoryList.size() > 1) {
                                        mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                                        mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                        mGoodsTypeAdapter = new GoodsTypeAdapter(context, mCategoryList, handler);
                                        mFiltrateListview.setAdapter(mGoodsTypeAdapter);
                                        if (mPointRangeList != null && mPointRangeList.size() > 1) {
                                            mFiltratePriceTv.setVisibility(View.VISIBLE);
                                        } else {
                                            mFiltratePriceTv.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (mPointRangeList != null && mPointRangeList.size() > 1) {
                                            mFiltrateTypeTv.setVisibility(View.GONE);
                                            mFiltratePriceTv.setVisibility(View.VISIBLE);
                                            mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                            mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                                            mGoodsPriceAdapter = new JiFenPointAdapter(context, mPointRangeList, handler);
                                            mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                                        }
                                    }
                                    break;
                                case 1:
                                    LogUtil.showTost(jiFenCatrgoryBean.getMessage());
                                    break;
                                case 2:
                                    LogUtil.showTost(R.string.http_token);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // On an error only the dialog is dismissed: no toast is shown, and the
                        // filter lists keep whatever was already added.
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

    /**
     * Pull-to-refresh is disabled in onCreate, so nothing is done here.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request; getGoodsList lowers it again on any failure.
        page++;
        getGoodsList();
    }

    /**
     * Called after every list request finishes, so the XScrollView footer leaves its loading
     * state.
     */
    private void onLoad() {
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
    }
}
