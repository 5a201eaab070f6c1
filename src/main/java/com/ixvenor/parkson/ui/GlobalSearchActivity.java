/*
 * Runs a goods search screen that sends a keyword, with sort, category, brand and price filters,
 * to a remote search endpoint and shows the results in a paged grid. Clicks handled in onClick
 * change the shared query fields (page, orderBy, goodsCategoryId, startPrice, lastPrice, brandId)
 * and then call getGoodsList, which signs and sends the request. Its response callback replaces or
 * extends mFiltrateGoodsInfoList. After a changed keyword, it also rebuilds the three filter
 * lists, each led by a 全部 entry. The filter adapters are given handler, whose messages record taps
 * and rebuild the grid. Scroll callbacks request the next page when the last item comes into view.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.goodsList.GlobalSearchAdapter;
import com.ixvenor.parkson.adapter.goodsList.GoodsPriceAdapter;
import com.ixvenor.parkson.adapter.goodsList.GoodsTypeAdapter;
import com.ixvenor.parkson.adapter.goodsList.GoodsbrandAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.cart.CartNumInfo;
import com.ixvenor.parkson.info.goodsList.BrandInfo;
import com.ixvenor.parkson.info.goodsList.BrandItemInfo;
import com.ixvenor.parkson.info.goodsList.CategoryInfo;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import com.ixvenor.parkson.info.goodsList.PriceRangeInfo;
import com.ixvenor.parkson.info.goodsList.SearchGoodsListInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 商品列表界面
 */
public class GlobalSearchActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private Context context;
    private ImageView mShoppingCartIv;
    private EditText mSearchEdit;
    private ImageButton mSearchTv;
    private ImageButton mClearSearchTv;
    private TextView mTitleTv;//标题
    private TextView mPriceTv;//价格
    private TextView mSalesTv;//销量
    private TextView mFiltrateTv;//筛选
    private RelativeLayout mBackRelativeLayout;//返回
    private RelativeLayout mPriceRelativeLayout;//价格容器
    private RelativeLayout mSalesRelativeLayout;//销量容器
    private RelativeLayout mFiltrateRelativeLayout;//筛选容器
    private RelativeLayout mFiltrateAllViewRelativeLayout;//筛选容器
    private FrameLayout mGoodsFrameLayout;//商品容器
    private LinearLayout mEmptyLinearLayout;
    private GridView mGoodsListGridview;//商品列表
    private GlobalSearchAdapter goodsListAdapter;//商品列表适配器

    /**
     * Arrows drawn beside the price or sales label: up for ascending order, down for descending.
     */
    private Drawable mUpDrawable;
    private Drawable mDownDrawable;

    private ListView mFiltrateListview;
    private TextView mFiltrateTypeTv;
    private TextView mFiltrateBrandTv;
    private TextView mFiltratePriceTv;
    private Drawable mFiltrateDrawable;
    private TextView mResetTextView;
    private TextView mSureTextView;

    private GoodsTypeAdapter mGoodsTypeAdapter;//商品种类弹窗adapter
    private GoodsbrandAdapter mGoodsbrandAdapter;//商品品牌弹窗adapter
    private GoodsPriceAdapter mGoodsPriceAdapter;//商品价格弹窗adapter

    private Gson gson = new Gson();
    private boolean isClickFiltrate = false;//筛选是否被点击
    private boolean isClickPrice = false;//价格是否被点击
    private boolean isClickSales = false;//销量是否被点击
    /**
     * Set when the typed keyword differs from the last searched one; the next page-1 response then
     * rebuilds the filter lists and clears this flag.
     */
    private boolean isSearch = false;//是否重新搜索
    private String title = "";//标题
    /**
     * Category id that the reset button and the 全部 category entry fall back to, instead of a real
     * category id.
     */
    private int IntentgoodsCategoryId = 0;//商品种类ID
    /**
     * Count of items up to the end of the visible range, set in onScroll; it equals the list size
     * when the last item is on screen.
     */
    private int mLastItem;
    /**
     * First visible grid position, saved when scrolling stops and restored after the grid adapter
     * is replaced.
     */
    private int mLastItem2;
    private String url = "";
    /**
     * 1-based page of results; 1 replaces the shown goods and higher values append. It is rolled
     * back by one when a later page fails.
     */
    private int page = 1;//页数
    /**
     * Holds priceAsc, priceDesc, salesAsc or salesDesc as set by the price and sales buttons, or
     * empty for no sort.
     */
    private String orderBy = ""; //根据什么排序(JSON中的String)
    private int goodsCategoryId = 0; //商品种类ID
    /**
     * Price bounds are sent only when above 0, so 0 means no bound on that side.
     */
    private int startPrice = 0;//起始价格
    private int lastPrice = 0;//最后价格
    /**
     * Comma-separated ids of checked brands, built by the confirm button, e.g. 12,34; empty means
     * all brands.
     */
    private String brandId = "";//品牌ID
    /**
     * Last parsed response; its total page count limits paging in onScrollStateChanged.
     */
    private SearchGoodsListInfo mGoodsListInfo;//商品列表信息
    private String searchKey = "";//搜索字符
    /**
     * Keyword captured when page 1 is requested and reused for later pages, so edits in the search
     * box do not change the query while paging.
     */
    private String mPagedSearchKey = "";
    /**
     * Filter lists whose index 0 is the 全部 entry added after a new search; they stay null until
     * such a search succeeds.
     */
    private List<CategoryInfo> mCategoryList;//商品种类
    private List<BrandInfo> mBrandList;//品牌列表
    private List<PriceRangeInfo> mPriceRange;//价格区间
    /**
     * Goods shown in the grid. The grid adapter is given this same list, so it is cleared or
     * extended in place and never replaced.
     */
    private List<FiltrateGoodsInfo> mFiltrateGoodsInfoList;//商品信息list
    private CartNumInfo mCartNumInfo;

    /**
     * Message what codes handled by handler; for the first three, arg1 and arg2 carry the tapped
     * row positions.
     */
    public static final int TYPE_CHECK = 0;//全局变量,用来判断筛选中的种类是否被点击
    public static final int BRAND_CHECK = 1;//全局变量,用来判断筛选中的品牌是否被点击
    public static final int PRICE_CHECK = 2;//全局变量,用来判断筛选中的价格是否被点击
    public static final int REQUEST_FILTRATE = 3;//全局变量,刷新商品列表Adapter
    public static final int FRESH_PAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing is requested here; the grid stays empty until a search is run from the search
        // button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        context = this;

        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mFiltrateAllViewRelativeLayout = (RelativeLayout) findViewById(R.id.filtrate_all_view);
        mPriceRelativeLayout = (RelativeLayout) findViewById(R.id.price_layout);
        mSalesRelativeLayout = (RelativeLayout) findViewById(R.id.sales_layout);
        mFiltrateRelativeLayout = (RelativeLayout) findViewById(R.id.filtrate_layout);
        mGoodsFrameLayout = (FrameLayout) findViewById(R.id.goods_fl);

        mEmptyLinearLayout = (LinearLayout) findViewById(R.id.goods_empty);
        mGoodsListGridview = (GridView) findViewById(R.id.goods_list_gridview);
        mFiltrateListview = (ListView) findViewById(R.id.filtrate_listview);

        mTitleTv = (TextView) findViewById(R.id.title);
        mPriceTv = (TextView) findViewById(R.id.price_tv);
        mSalesTv = (TextView) findViewById(R.id.sales_tv);
        mFiltrateTv = (TextView) findViewById(R.id.filtrate_tv);
        mFiltrateTypeTv = (TextView) findViewById(R.id.filtrate_type_tv);
        mFiltrateBrandTv = (TextView) findViewById(R.id.filtrate_brand_tv);
        mFiltratePriceTv = (TextView) findViewById(R.id.filtrate_price_tv);

        mResetTextView = (TextView) findViewById(R.id.reset_tv);
        mSureTextView = (TextView) findViewById(R.id.sure_tv);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchTv = (ImageButton) findViewById(R.id.search_tv);
        mClearSearchTv = (ImageButton) findViewById(R.id.clear_btn);

        // Labels use the application's shared typeface.
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mPriceTv.setTypeface(ParksonApplication.typeface);
        mSalesTv.setTypeface(ParksonApplication.typeface);
        mFiltrateTv.setTypeface(ParksonApplication.typeface);
        mResetTextView.setTypeface(ParksonApplication.typeface);
        mSureTextView.setTypeface(ParksonApplication.typeface);

        mBackRelativeLayout.setOnClickListener(this);
        mFiltrateTypeTv.setOnClickListener(this);
        mFiltrateBrandTv.setOnClickListener(this);
        mFiltratePriceTv.setOnClickListener(this);
        mPriceRelativeLayout.setOnClickListener(this);
        mSalesRelativeLayout.setOnClickListener(this);
        mFiltrateRelativeLayout.setOnClickListener(this);
        mResetTextView.setOnClickListener(this);
        mSureTextView.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mClearSearchTv.setOnClickListener(this);
        // Scroll callbacks drive paging, see onScrollStateChanged and onScroll.
        mGoodsListGridview.setOnScrollListener(this);

        // Bounds must be set because setCompoundDrawables draws a drawable at its own bounds,
        // which are empty until set.
        mDownDrawable = getResources().getDrawable(R.mipmap.goods_list_down);
        mDownDrawable.setBounds(0, 0, mDownDrawable.getMinimumWidth(), mDownDrawable.getMinimumHeight());

        mUpDrawable = getResources().getDrawable(R.mipmap.goods_list_up);
        mUpDrawable.setBounds(0, 0, mUpDrawable.getMinimumWidth(), mUpDrawable.getMinimumHeight());

        mFiltrateDrawable = getResources().getDrawable(R.mipmap.filtrate_down);
        mFiltrateDrawable.setBounds(0, 0, mFiltrateDrawable.getMinimumWidth(), mFiltrateDrawable.getMinimumHeight());

        // Created here so the scroll callbacks can read its size before any search has run.
        mFiltrateGoodsInfoList = new ArrayList<FiltrateGoodsInfo>();
    }

    /***
     * 按钮等空间点击事件
     */
    @Override
    public void onClick(View view) {
        // Cases that search set page to 1 before calling getGoodsList, so the grid is replaced
        // rather than appended.
        switch (view.getId()) {
            case R.id.back_rl://返回
                finish();
                break;
            case R.id.reset_tv://重置
                // Reset clears the selections and price bounds but sends no request; the confirm
                // button does that.
                goodsCategoryId = IntentgoodsCategoryId;
                startPrice = 0;
                lastPrice = 0;
                brandId = "";

                for (int i = 0; i < mCategoryList.size(); i++) {
                    mCategoryList.get(i).setIsClick(false);
                }

                for (int i = 0; i < mBrandList.size(); i++) {
                    for (int j = 0; j < mBrandList.get(i).getBrandList().size(); j++) {
                        mBrandList.get(i).getBrandList().get(j).setIsClick(false);
                    }
                }

                for (int i = 0; i < mPriceRange.size(); i++) {
                    mPriceRange.get(i).setIsClick(false);
                }

                // An adapter is null until its tab is shown or a search selects it, so only built
                // adapters are refreshed.
                if (mGoodsbrandAdapter != null) {
                    mGoodsbrandAdapter.notifyDataSetChanged();
                }

                if (mGoodsTypeAdapter != null) {
                    mGoodsTypeAdapter.notifyDataSetChanged();
                }

                if (mGoodsPriceAdapter != null) {
                    mGoodsPriceAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.sure_tv://确定
                isClickFiltrate = true;
                page = 1;
                // Rebuilt from the checked flags. If the 全部 item (group 0, item 0) is checked,
                // each inner loop stops at its first step, so brandId stays empty and all brands
                // are searched.
                brandId = "";

                for (int i = 0; i < mBrandList.size(); i++) {
                    for (int j = 0; j < mBrandList.get(i).getBrandList().size(); j++) {
                        if (mBrandList.get(0).getBrandList().get(0).isClick()) {
                            brandId = "";
                            break;
                        }
                        if (mBrandList.get(i).getBrandList().get(j).isClick()) {
                            brandId += mBrandList.get(i).getBrandList().get(j).getBrandId() + ",";
                        }
                    }
                }

                // Drops the trailing comma left by the loop, so 12,34, becomes 12,34.
                if (!brandId.isEmpty() && brandId.trim().length() > 1) {
                    brandId = brandId.substring(0, brandId.trim().length() - 1);
                }
                getGoodsList();
                // The panel closes while the request runs; results arrive later through handler.
                mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                mGoodsFrameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.filtrate_type_tv://商品种类
                // The chosen tab turns white and the others take the filter colour. A new adapter
                // is bound each time over the same list, so the checked flags carry over.
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));

                mGoodsTypeAdapter = new GoodsTypeAdapter(context, mCategoryList, handler);
                mFiltrateListview.setAdapter(mGoodsTypeAdapter);
                break;
            case R.id.filtrate_brand_tv://品牌
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));

                mGoodsbrandAdapter = new GoodsbrandAdapter(context, mBrandList, handler);
                mFiltrateListview.setAdapter(mGoodsbrandAdapter);
                break;
            case R.id.filtrate_price_tv://价格
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));

                mGoodsPriceAdapter = new GoodsPriceAdapter(context, mPriceRange, handler);
                mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                break;
            case R.id.search_tv://搜索
                String mSearch = mSearchEdit.getText().toString();
                if (HelpUtil.isEmpty(mSearch)) {
                    LogUtil.showTost(R.string.tx_search_goods_name);
                } else {
                    // isSearch is set only for a new keyword, so searching the same keyword again
                    // keeps the current filter lists and their checks.
                    if (!searchKey.equals(mSearch)) {
                        isSearch = true;
                    }
                    searchKey = mSearchEdit.getText().toString();
                    // The keyboard is hidden only when the window's soft input mode is
                    // unspecified.
                    if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                        HelpUtil.hideInput(context, mSearchEdit);
                    }
                    page = 1;
                    // Old results are cleared at once so they do not stay on screen while the new
                    // page 1 loads.
                    if (mFiltrateGoodsInfoList != null && mFiltrateGoodsInfoList.size() > 0) {
                        mFiltrateGoodsInfoList.clear();
                        if (goodsListAdapter != null) {
                            goodsListAdapter.notifyDataSetChanged();
                        }
                    }
                    getGoodsList();
                }
                break;
            case R.id.clear_btn://清除
                mSearchEdit.setText("");
                break;
            case R.id.price_layout://价格按钮
                // Sorting needs a keyword in the box, because getGoodsList reads the page-1
                // keyword from it.
                if (HelpUtil.isEmpty(mSearchEdit.getText().toString())) {
                    LogUtil.showTost(R.string.tx_search_goods_name);
                } else {
                    isClickPrice = true;
                    page = 1;

                    // Sorting closes the filter panel so the refreshed grid is visible.
                    if (mFiltrateAllViewRelativeLayout.isShown()) {
                        mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                        mGoodsFrameLayout.setVisibility(View.VISIBLE);
                    }

                    mSalesTv.setCompoundDrawables(null, null, null, null);
                    mFiltrateTv.setCompoundDrawables(null, null, null, null);
                    mPriceTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                    mSalesTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                    mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_detail_name));

                    // From sales order or no order, the first tap gives priceAsc; after that, taps
                    // alternate. Example: empty, then priceAsc (up arrow), then priceDesc (down
                    // arrow), then priceAsc again.
                    if (orderBy.isEmpty() || orderBy.equals("salesAsc") || orderBy.equals("salesDesc")) {
                        orderBy = "priceAsc";
                        mPriceTv.setCompoundDrawables(null, null, mUpDrawable, null);
                    } else {
                        if (orderBy.equals("priceAsc")) {
                            orderBy = "priceDesc";
                            mPriceTv.setCompoundDrawables(null, null, mDownDrawable, null);
                        } else if (orderBy.equals("priceDesc")) {
                            orderBy = "priceAsc";
                            mPriceTv.setCompoundDrawables(null, null, mUpDrawable, null);
                        }
                    }
                    getGoodsList();
                }

                break;
            case R.id.sales_layout://销量按钮
                if (HelpUtil.isEmpty(mSearchEdit.getText().toString())) {
                    LogUtil.showTost(R.string.tx_search_goods_name);
                } else {
                    isClickSales = true;
                    page = 1;
                    if (mFiltrateAllViewRelativeLayout.isShown()) {
                        mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                        mGoodsFrameLayout.setVisibility(View.VISIBLE);
                    }

                    mPriceTv.setCompoundDrawables(null, null, null, null);
                    mFiltrateTv.setCompoundDrawables(null, null, null, null);
                    mPriceTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                    mSalesTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                    mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_detail_name));

                    // Same cycle as price: from price order or no order to salesAsc, then salesAsc
                    // and salesDesc alternate.
                    if (orderBy.isEmpty() || orderBy.equals("priceAsc") || orderBy.equals("priceDesc")) {
                        orderBy = "salesAsc";
                        mSalesTv.setCompoundDrawables(null, null, mUpDrawable, null);
                    } else {
                        if (orderBy.equals("salesAsc")) {
                            orderBy = "salesDesc";
                            mSalesTv.setCompoundDrawables(null, null, mDownDrawable, null);
                        } else if (orderBy.equals("salesDesc")) {
                            orderBy = "salesAsc";
                            mSalesTv.setCompoundDrawables(null, null, mUpDrawable, null);
                        }
                    }
                    getGoodsList();
                }
                break;
            case R.id.filtrate_layout://筛选按钮
                if (HelpUtil.isEmpty(mSearchEdit.getText().toString())) {
                    LogUtil.showTost(R.string.tx_search_goods_name);
                } else {
                    try {
                        // The button toggles, so a second tap closes the panel without searching.
                        if (mFiltrateAllViewRelativeLayout.isShown()) {
                            mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                            mGoodsFrameLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The panel opens only if a filter list holds more than "全部". Any exception
                        // here, such as a list not yet loaded, falls back to the same toast.
                        if ((mCategoryList != null && mCategoryList.size() > 1) || (mPriceRange != null && mPriceRange.size() > 1) || (mBrandList != null && mBrandList.size() > 1)) {
                            mFiltrateAllViewRelativeLayout.setVisibility(View.VISIBLE);
                            mGoodsFrameLayout.setVisibility(View.GONE);

                            // Only the sort arrows are cleared; orderBy keeps its value and still
                            // applies to the next request.
                            mPriceTv.setCompoundDrawables(null, null, null, null);
                            mSalesTv.setCompoundDrawables(null, null, null, null);
                            mFiltrateTv.setCompoundDrawables(null, null, mFiltrateDrawable, null);

                            mPriceTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                            mSalesTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                            mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                        } else {
                            LogUtil.showTost("暂无筛选信息");
                        }
                    } catch (Exception e) {
                        LogUtil.showTost("暂无筛选信息");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取商品列表
     */
    private void getGoodsList() {
        // Without a connection nothing is sent and page is rolled back, so a later scroll asks for
        // the same page again.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            RequestParams requestParams = new RequestParams();
            // The keyword is read from the box only for page 1; later pages reuse it.
            if (page == 1) {
                mPagedSearchKey = mSearchEdit.getText().toString();
            }
            // The map and the request params must carry the same values, since the sign is
            // computed from the map. A category or price of 0 is sent as an empty string; e.g.
            // startPrice 0 and lastPrice 500 send startPrice empty and endPrice 500.
            map.put("searchKey", mPagedSearchKey);
            map.put("goodsCategoryId", goodsCategoryId > 0 ? String.valueOf(goodsCategoryId) : "");
            map.put("startPrice", startPrice > 0 ? String.valueOf(startPrice) : "");
            map.put("endPrice", lastPrice > 0 ? String.valueOf(lastPrice) : "");
            map.put("brandId", brandId);
            map.put("orderBy", orderBy);
            map.put("page", String.valueOf(page));

            requestParams.put("searchKey", mPagedSearchKey);
            requestParams.put("goodsCategoryId", goodsCategoryId > 0 ? String.valueOf(goodsCategoryId) : "");
            requestParams.put("startPrice", startPrice > 0 ? String.valueOf(startPrice) : "");
            requestParams.put("endPrice", lastPrice > 0 ? String.valueOf(lastPrice) : "");
            requestParams.put("brandId", brandId);
            requestParams.put("page", String.valueOf(page));
            requestParams.put("orderBy", orderBy);
            // The sign is added only to the params, after the map holds every other field.
            requestParams.put("sign", SignatureUtil.getSign(map));

            // The success, error and failure paths below each dismiss this dialog.
            ProgressDialogUtil.showProgressDialog(context);

            String goodsUrl = "https://www.shop.example//app/goods/search.jhtml";
            ParksonApplication.client.get(context, goodsUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body is ignored: no toast and no grid update.
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            // Status 0 is success, 1 shows the server's message and 2 shows the
                            // token message; any other status does nothing.
                            if (baseModel.getStatus() == 0) {
                                // Page 1 replaces the shown goods; later pages append to them.
                                if (page == 1) {
                                    String s = gson.toJson(baseModel.getValue());
                                    mFiltrateGoodsInfoList.clear();
                                    mGoodsListInfo = null;
                                    mGoodsListInfo = gson.fromJson(s, SearchGoodsListInfo.class);
                                    mFiltrateGoodsInfoList.addAll(mGoodsListInfo.getGoodsList());
                                    // The 全部 entries are a category with id 1, a price range with
                                    // no bounds set here, and a # brand group whose only item has
                                    // id 0.
                                    if (isSearch) {
                                        CategoryInfo mCategoryInfo = new CategoryInfo();
                                        mCategoryInfo.setCategoryName("全部");
                                        mCategoryInfo.setCategoryId(1);
                                        PriceRangeInfo mPriceRangeInfo = new PriceRangeInfo();
                                        mPriceRangeInfo.setDisplay("全部");
                                        BrandInfo mBrandInfo = new BrandInfo();
                                        mBrandInfo.setFirstCharacter("#");
                                        List<BrandItemInfo> mBrandItemInfoList = new ArrayList<>();
                                        BrandItemInfo mBrandItemInfo = new BrandItemInfo();
                                        mBrandItemInfo.setBrandName("全部");
                                        mBrandItemInfo.setBrandId(0);
                                        mBrandItemInfoList.add(mBrandItemInfo);
                                        mBrandInfo.setBrandList(mBrandItemInfoList);

                                        // The all entries are inserted into the response's own
                                        // lists before they are copied into the filter lists.
                                        mGoodsListInfo.getCategoryList().add(0, mCategoryInfo);
                                        mGoodsListInfo.getPriceRange().add(0, mPriceRangeInfo);
                                        mGoodsListInfo.getBrandList().add(0, mBrandInfo);

                                        // Fresh lists replace those of the previous search,
                                        // dropping their checked state.
                                        mBrandList = new ArrayList<BrandInfo>();
                                        mPriceRange = new ArrayList<PriceRangeInfo>();
                                        mCategoryList = new ArrayList<CategoryInfo>();

                                        mCategoryList.addAll(mGoodsListInfo.getCategoryList());
                                        mPriceRange.addAll(mGoodsListInfo.getPriceRange());
                                        mBrandList.addAll(mGoodsListInfo.getBrandList());

                                        // Size above 1 means the list holds more than its 全部
                                        // entry. The first such list, in the order category,
                                        // brand, price, becomes the open tab, and tabs of lists
                                        // with only 全部 are hidden; if none qualifies the tabs are
                                        // left as they were.
                                        if (mCategoryList != null && mCategoryList.size() > 1) {
                                            mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                                            mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                            mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));

                                            mGoodsTypeAdapter = new GoodsTypeAdapter(context, mCategoryList, handler);
                                            mFiltrateListview.setAdapter(mGoodsTypeAdapter);
                                            if (mBrandList != null && mBrandList.size() > 1) {
                                                mFiltrateBrandTv.setVisibility(View.VISIBLE);
                                            } else {
                                                mFiltrateBrandTv.setVisibility(View.GONE);
                                            }
                                            if (mPriceRange != null && mPriceRange.size() > 1) {
                                                mFiltratePriceTv.setVisibility(View.VISIBLE);
                                            } else {
                                                mFiltratePriceTv.setVisibility(View.GONE);
                                            }
                                        } else if (mBrandList != null && mBrandList.size() > 1) {
                                            mFiltrateTypeTv.setVisibility(View.GONE);
                                            mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                            mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                                            mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));

                                            mGoodsbrandAdapter = new GoodsbrandAdapter(context, mBrandList, handler);
                                            mFiltrateListview.setAdapter(mGoodsbrandAdapter);

                                            if (mPriceRange != null && mPriceRange.size() > 1) {
                                                mFiltratePriceTv.setVisibility(View.VISIBLE);
                                            } else {
                                                mFiltratePriceTv.setVisibility(View.GONE);
                                            }
                                        } else if (mPriceRange != null && mPriceRange.size() > 1) {
                                            mFiltrateTypeTv.setVisibility(View.GONE);
                                            mFiltrateBrandTv.setVisibility(View.GONE);
                                            mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                            mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                            mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));

                                            mGoodsPriceAdapter = new GoodsPriceAdapter(context, mPriceRange, handler);
                                            mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                                        }
                                    }
                                    // Cleared on every page-1 success, so the filter lists are
                                    // rebuilt only once per new keyword.
                                    isSearch = false;
                                } else {
                                    // Later pages are parsed the same way, but only their goods
                                    // are used; the filter lists stay as they are.
                                    String s = gson.toJson(baseModel.getValue());
                                    mGoodsListInfo = null;
                                    mGoodsListInfo = gson.fromJson(s, SearchGoodsListInfo.class);
                                    mFiltrateGoodsInfoList.addAll(mGoodsListInfo.getGoodsList());
                                }
                                // The grid is rebuilt in handler's REQUEST_FILTRATE case.
                                handler.obtainMessage(REQUEST_FILTRATE).sendToTarget();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                //token
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing goods list ends here. The dialog is
                        // closed, an error is shown, and a failed later page is asked for again on
                        // the next scroll; on page 1 the grid is rebuilt from the current list.
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtil.showTost(R.string.http_error);
                        if (page > 1) {
                            page -= 1;
                        } else {
                            handler.obtainMessage(REQUEST_FILTRATE).sendToTarget();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    // Rolling back page lets the next scroll to the end request the failed page
                    // again; page 1 stays at 1.
                    if (page > 1) {
                        page -= 1;
                    }
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            if (page > 1) {
                page -= 1;
            }
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /***
     * 根据回调标识刷新Adapter
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is the tapped row index, and for brands it is the item index within its group;
            // arg2 is the brand group index.
            int cateID = msg.arg1;

            int brandID = msg.arg2;
            switch (msg.what) {
                // Single choice: every row is unchecked, then the tapped one is checked. Row 0 is
                // 全部, which maps to IntentgoodsCategoryId instead of its own id of 1.
                case TYPE_CHECK:
                    for (int i = 0; i < mCategoryList.size(); i++) {
                        mCategoryList.get(i).setIsClick(false);
                    }
                    mCategoryList.get(cateID).setIsClick(true);
                    if (cateID != 0) {
                        goodsCategoryId = mCategoryList.get(cateID).getCategoryId();
                    } else {
                        goodsCategoryId = IntentgoodsCategoryId;
                    }
                    mGoodsTypeAdapter.notifyDataSetChanged();
                    break;
                // Multiple choice. A tap outside group 0 unchecks 全部 and toggles that item. A tap
                // in group 0 clears every check and checks only that item. brandId is emptied here
                // and rebuilt by the confirm button.
                case BRAND_CHECK:
                    brandId = "";
                    if (brandID != 0) {
                        mBrandList.get(0).getBrandList().get(0).setIsClick(false);
                        if (mBrandList.get(brandID).getBrandList().get(cateID).isClick()) {
                            mBrandList.get(brandID).getBrandList().get(cateID).setIsClick(false);
                        } else {
                            mBrandList.get(brandID).getBrandList().get(cateID).setIsClick(true);
                        }
                    } else {
                        for (int i = 0; i < mBrandList.size(); i++) {
                            for (int j = 0; j < mBrandList.get(i).getBrandList().size(); j++) {
                                mBrandList.get(i).getBrandList().get(j).setIsClick(false);
                            }
                        }
                        mBrandList.get(brandID).getBrandList().get(cateID).setIsClick(true);
                    }

                    mGoodsbrandAdapter.notifyDataSetChanged();
                    break;
                // Single choice. The tapped range's bounds become the query bounds, and
                // getGoodsList sends a bound of 0 or less as empty.
                case PRICE_CHECK:
                    for (int i = 0; i < mPriceRange.size(); i++) {
                        mPriceRange.get(i).setIsClick(false);
                    }
                    mPriceRange.get(cateID).setIsClick(true);
                    startPrice = mPriceRange.get(cateID).getStartPrice();
                    lastPrice = mPriceRange.get(cateID).getEndPrice();
                    mGoodsPriceAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_FILTRATE:
                    // A new adapter is set on each load, which resets the scroll position. The
                    // saved position is then restored if it still falls within the list; page 1
                    // starts at the top.
                    if (page == 1) {
                        mLastItem2 = 0;
                    }
                    // The empty view is shown in place of the grid when the goods list has no
                    // items.
                    mGoodsListGridview.setEmptyView(mEmptyLinearLayout);
                    goodsListAdapter = new GlobalSearchAdapter(context, mFiltrateGoodsInfoList);
                    mGoodsListGridview.setAdapter(goodsListAdapter);
                    // Example: position 30 saved with 40 goods loaded, so the grid reopens at item
                    // 30.
                    if (mLastItem2 <= mFiltrateGoodsInfoList.size()) {
                        mGoodsListGridview.setSelection(mLastItem2);
                    }
                    break;
                case FRESH_PAGE:
                    // Refreshes the current adapter in place instead of replacing it, so the
                    // scroll position is kept.
                    goodsListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /***
     * GridView滚动条监听中的方法
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The first visible position is saved at every stop so REQUEST_FILTRATE can return to it
        // after the adapter is replaced.
        if (scrollState == SCROLL_STATE_IDLE) {
            mLastItem2 = mGoodsListGridview.getFirstVisiblePosition();
        }
        // The end is reached when mLastItem, from onScroll, equals the number of goods. Example:
        // 20 goods, first visible 14 and 6 visible gives 20, so page 2 is requested if the total
        // page count is above 1; otherwise a toast says all goods are loaded.
        if (mLastItem == mFiltrateGoodsInfoList.size() && scrollState == SCROLL_STATE_IDLE) {
            if (page < mGoodsListInfo.getTotalPage()) {
                page += 1;
                getGoodsList();
            } else {
                LogUtil.showTost(R.string.refresh_all);
            }
        }
    }

    /***
     * GridView滚动条监听中的方法
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index just past the last visible item; onScrollStateChanged compares it with the list
        // size.
        mLastItem = firstVisibleItem + visibleItemCount;
    }
}
