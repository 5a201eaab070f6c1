/*
 * Shows one brand's goods in a paged grid, with price and sales sort tabs and a filter panel whose
 * list offers price ranges. Every resume sends up to three requests through the application's
 * shared async HTTP client: the cart count (only when logged in), the filter options, and page 1
 * of the goods. Each response is parsed with Gson into BaseModel, where status 0 carries a value,
 * 1 a message to toast and 2 a token problem. The fields page, orderBy, startPrice, lastPrice and
 * brandId are shared state that click, handler and scroll code change and that getGoodsList sends.
 * The Handler takes selection messages from the filter adapters and rebuilds or refreshes the grid
 * after a page arrives.
 */
package com.ixvenor.parkson.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.ixvenor.parkson.activity.cart.CartActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.adapter.goodsList.FiltrateGoodsAdapter;
import com.ixvenor.parkson.adapter.goodsList.GoodsPriceAdapter;
import com.ixvenor.parkson.adapter.goodsList.GoodsTypeAdapter;
import com.ixvenor.parkson.adapter.goodsList.GoodsbrandAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.cart.CartNumInfo;
import com.ixvenor.parkson.info.fragmentMain.GoodsListInfo;
import com.ixvenor.parkson.info.goodsList.BrandInfo;
import com.ixvenor.parkson.info.goodsList.BrandItemInfo;
import com.ixvenor.parkson.info.goodsList.CategoryInfo;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import com.ixvenor.parkson.info.goodsList.FiltrateInfo;
import com.ixvenor.parkson.info.goodsList.PriceRangeInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener: onCreate registers it for every clickable view and for grid
 * scrolling, so onClick and the two scroll callbacks drive all loading after the first resume.
 */
public class BrandGoodsListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private ImageView mShoppingCartIv;
    private RelativeLayout mPriceRelativeLayout;
    private RelativeLayout mSalesRelativeLayout;
    private RelativeLayout mFiltrateRelativeLayout;
    private RelativeLayout mBackRelativeLayout;
    private FrameLayout mGoodsFrameLayout;
    private LinearLayout mEmptyLinearLayout;
    private RelativeLayout mFiltrateAllViewRelativeLayout;
    private TextView mTitleTv;
    private TextView mPriceTv;
    private TextView mSalesTv;
    private TextView mFiltrateTv;
    private TextView mCartNumTv;
    private TextView mFiltrateTypeTv;
    private TextView mFiltrateBrandTv;
    private TextView mFiltratePriceTv;
    private ListView mFiltrateListview;
    private GridView mGoodsListGridview;
    private TextView mResetTextView;
    private TextView mSureTextView;
    /**
     * Created only on a REQUEST_FILTRATE message, after page 1 loads; FRESH_PAGE just notifies it,
     * so a page-1 load must have come before any appended page.
     */
    private FiltrateGoodsAdapter goodsListAdapter;
    private Gson gson = new Gson();
    private String title = "";
    /**
     * Page that getGoodsList asks for, starting at 1. Sort taps, confirm and onResume reset it to
     * 1, scrolling raises it, and failures lower it again when it is above 1.
     */
    private int page = 1;
    /**
     * Empty means no sort; the click handlers set it only to priceAsc, priceDesc, salesAsc or
     * salesDesc, and it is sent as is.
     */
    private String orderBy = "";
    /**
     * Sent with every goods request, so each full page adds up to this many items to the grid.
     */
    private int pageSize = 100;
    /**
     * Items of every page loaded so far, the list the grid adapter is given; it is cleared only
     * when a page-1 response succeeds.
     */
    private List<FiltrateGoodsInfo> mFiltrateGoodsInfoList;
    /**
     * Last parsed goods response; onScrollStateChanged reads its total page count. It stays null
     * until a goods request succeeds.
     */
    private GoodsListInfo mGoodsListInfo;
    /**
     * Filter options from the price-range request, with a leading catch-all entry inserted in each
     * list; null until that request succeeds.
     */
    private FiltrateInfo mFiltrateInfo;
    private CartNumInfo mCartNumInfo;
    /**
     * Price bounds of the chosen range; 0 means no bound and is sent as an empty string.
     */
    private int startPrice = 0;
    private int lastPrice = 0;
    /**
     * Brand filter sent to the server: the intent's positive brandId as text, such as 25 giving
     * "25", or empty when that extra is 0 or less.
     */
    private String brandId = "";
    private GoodsTypeAdapter mGoodsTypeAdapter;
    private GoodsbrandAdapter mGoodsbrandAdapter;
    private GoodsPriceAdapter mGoodsPriceAdapter;
    private Drawable mUpDrawable;
    private Drawable mDownDrawable;
    private Drawable mFiltrateDrawable;
    /**
     * Message codes read by the handler; this one and the next two are the codes used with the
     * handler that is passed to the filter adapters, and the last two are sent by getGoodsList.
     */
    public static final int TYPE_CHECK = 0;
    public static final int BRAND_CHECK = 1;
    public static final int PRICE_CHECK = 2;
    public static final int REQUEST_FILTRATE = 3;
    public static final int FRESH_PAGE = 4;
    private Context context;
    /**
     * Position just past the last visible grid item, updated by onScroll and compared with the
     * loaded item count.
     */
    private int mLastItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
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
        mShoppingCartIv = (ImageView) findViewById(R.id.shopping_cart_iv);
        mTitleTv = (TextView) findViewById(R.id.title);
        mPriceTv = (TextView) findViewById(R.id.price_tv);
        mSalesTv = (TextView) findViewById(R.id.sales_tv);
        mFiltrateTv = (TextView) findViewById(R.id.filtrate_tv);
        mCartNumTv = (TextView) findViewById(R.id.cart_num_tv);
        mFiltrateTypeTv = (TextView) findViewById(R.id.filtrate_type_tv);
        mFiltrateBrandTv = (TextView) findViewById(R.id.filtrate_brand_tv);
        mFiltratePriceTv = (TextView) findViewById(R.id.filtrate_price_tv);
        mResetTextView = (TextView) findViewById(R.id.reset_tv);
        mSureTextView = (TextView) findViewById(R.id.sure_tv);
        // Applies the application-wide typeface to the title, tab and button labels.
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
        mShoppingCartIv.setOnClickListener(this);
        mGoodsListGridview.setOnScrollListener(this);
        // Hides the category and brand tabs, so from the panel the user reaches only price ranges.
        mFiltrateBrandTv.setVisibility(View.GONE);
        mFiltrateTypeTv.setVisibility(View.GONE);
        // setCompoundDrawables draws a drawable with its own bounds, so each icon gets explicit
        // bounds here; with empty bounds the sort and filter arrows would not show.
        mDownDrawable = this.getResources().getDrawable(R.mipmap.goods_list_down);
        mDownDrawable.setBounds(0, 0, mDownDrawable.getMinimumWidth(), mDownDrawable.getMinimumHeight());
        mUpDrawable = this.getResources().getDrawable(R.mipmap.goods_list_up);
        mUpDrawable.setBounds(0, 0, mUpDrawable.getMinimumWidth(), mUpDrawable.getMinimumHeight());
        mFiltrateDrawable = this.getResources().getDrawable(R.mipmap.filtrate_down);
        mFiltrateDrawable.setBounds(0, 0, mFiltrateDrawable.getMinimumWidth(), mFiltrateDrawable.getMinimumHeight());
        mFiltrateGoodsInfoList = new ArrayList<>();
        // Needs the starting intent to carry extras. An extra of 25 becomes "25", and 0 or a
        // missing int becomes "" so no brand is sent.
        brandId = getIntent().getExtras().getInt("brandId") > 0 ? getIntent().getExtras().getInt("brandId") + "" : "";
        title = getIntent().getExtras().getString("name", "");
        mTitleTv.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back_rl:
                finish();
                break;
            //清空按钮
            case R.id.reset_tv:
                // Clears the price selection and goes back to the brand the screen was opened with,
                // but does not reload. The list changes only when the confirm button is pressed.
                // This button sits in the filter panel, which opens only once mFiltrateInfo is
                // non-null.
                startPrice = 0;
                lastPrice = 0;
                // Derives the brand the same way as onCreate, which drops whatever BRAND_CHECK did
                // to brandId.
                brandId = getIntent().getExtras().getInt("brandId") > 0 ? getIntent().getExtras().getInt("brandId") + "" : "";
                for (int index = 0; index < mFiltrateInfo.getPriceRange().size(); index++) {
                    mFiltrateInfo.getPriceRange().get(index).setIsClick(false);
                }
                if (mGoodsPriceAdapter != null)
                    mGoodsPriceAdapter.notifyDataSetChanged();
                break;
            //确定按钮
            case R.id.sure_tv:
                // Starting from page 1 makes the response replace the list and rebuild the grid
                // adapter, so the new filters show from the top.
                page = 1;
                getGoodsList();
                mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                mGoodsFrameLayout.setVisibility(View.VISIBLE);
                break;
            //分类
            case R.id.filtrate_type_tv:
                mFiltrateTypeTv.setBackgroundColor(this.getResources().getColor(R.color.goods_filtrate));
                mFiltrateBrandTv.setBackgroundColor(this.getResources().getColor(R.color.color_white));
                mFiltratePriceTv.setBackgroundColor(this.getResources().getColor(R.color.color_white));
                // A new adapter is built on every tab tap and handed the handler, so the
                // selections it reports come back as handler messages.
                mGoodsTypeAdapter = new GoodsTypeAdapter(context, mFiltrateInfo.getCategoryList(), handler);
                mFiltrateListview.setAdapter(mGoodsTypeAdapter);
                break;
            //品牌
            case R.id.filtrate_brand_tv:
                mFiltrateBrandTv.setBackgroundColor(this.getResources().getColor(R.color.goods_filtrate));
                mFiltrateTypeTv.setBackgroundColor(this.getResources().getColor(R.color.color_white));
                mFiltratePriceTv.setBackgroundColor(this.getResources().getColor(R.color.color_white));
                mGoodsbrandAdapter = new GoodsbrandAdapter(context, mFiltrateInfo.getBrandList(), handler);
                mFiltrateListview.setAdapter(mGoodsbrandAdapter);
                break;
            //价格
            case R.id.filtrate_price_tv:
                mFiltratePriceTv.setBackgroundColor(this.getResources().getColor(R.color.goods_filtrate));
                mFiltrateTypeTv.setBackgroundColor(this.getResources().getColor(R.color.color_white));
                mFiltrateBrandTv.setBackgroundColor(this.getResources().getColor(R.color.color_white));
                mGoodsPriceAdapter = new GoodsPriceAdapter(context, mFiltrateInfo.getPriceRange(), handler);
                mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                break;
            //价格排序
            case R.id.price_layout:
                // Any sort change restarts from page 1 and closes the filter panel if it is open.
                page = 1;
                if (mFiltrateAllViewRelativeLayout.isShown()) {
                    mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                    mGoodsFrameLayout.setVisibility(View.VISIBLE);
                }
                // Clears the arrows and colours of the other tabs so only the price tab shows as
                // active.
                mSalesTv.setCompoundDrawables(null, null, null, null);
                mFiltrateTv.setCompoundDrawables(null, null, null, null);
                mPriceTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                mSalesTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                // Cycle of the price tab: from no sort or a sales sort it goes to ascending, then
                // alternates. Tapping three times from the start gives priceAsc, priceDesc,
                // priceAsc.
                if (orderBy.isEmpty() || orderBy.equals("salesAsc") || orderBy.equals("salesDesc")) {
                    orderBy = "priceAsc";
                    mPriceTv.setCompoundDrawables(null, null, mUpDrawable, null);
                } else if (orderBy.equals("priceAsc")) {
                    orderBy = "priceDesc";
                    mPriceTv.setCompoundDrawables(null, null, mDownDrawable, null);
                } else if (orderBy.equals("priceDesc")) {
                    orderBy = "priceAsc";
                    mPriceTv.setCompoundDrawables(null, null, mUpDrawable, null);
                }
                getGoodsList();
                break;
            //销量排序
            case R.id.sales_layout:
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
                // Same cycle for sales: from no sort or a price sort it goes to salesAsc, then
                // alternates between salesDesc and salesAsc.
                if (orderBy.isEmpty() || orderBy.equals("priceAsc") || orderBy.equals("priceDesc")) {
                    orderBy = "salesAsc";
                    mSalesTv.setCompoundDrawables(null, null, mUpDrawable, null);
                } else if (orderBy.equals("salesAsc")) {
                    orderBy = "salesDesc";
                    mSalesTv.setCompoundDrawables(null, null, mDownDrawable, null);
                } else if (orderBy.equals("salesDesc")) {
                    orderBy = "salesAsc";
                    mSalesTv.setCompoundDrawables(null, null, mUpDrawable, null);
                }
                getGoodsList();
                break;
            //筛选
            case R.id.filtrate_layout:
                // Any exception while reading the filter data ends in the same toast as having no
                // filter data at all.
                try {
                    // The filter tab toggles: a shown panel is hidden and the grid comes back.
                    if (mFiltrateAllViewRelativeLayout.isShown()) {
                        mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                        mGoodsFrameLayout.setVisibility(View.VISIBLE);
                    } else {
                        // After a successful filter request the category list holds at least the
                        // inserted catch-all entry, so this branch is taken then; it keeps
                        // whatever adapter the filter list already has, set by getStoreList or the
                        // last tab tap.
                        if (mFiltrateInfo != null && mFiltrateInfo.getCategoryList() != null && mFiltrateInfo.getCategoryList().size() > 0) {
                            if (!mFiltrateAllViewRelativeLayout.isShown()) {
                                mFiltrateAllViewRelativeLayout.setVisibility(View.VISIBLE);
                                mGoodsFrameLayout.setVisibility(View.GONE);
                            }
                            mPriceTv.setCompoundDrawables(null, null, null, null);
                            mSalesTv.setCompoundDrawables(null, null, null, null);
                            mFiltrateTv.setCompoundDrawables(null, null, mFiltrateDrawable, null);
                            mPriceTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                            mSalesTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                            mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                        } else if (mFiltrateInfo != null && mFiltrateInfo.getPriceRange() != null && mFiltrateInfo.getPriceRange().size() > 0) {
                            if (!mFiltrateAllViewRelativeLayout.isShown()) {
                                mFiltrateAllViewRelativeLayout.setVisibility(View.VISIBLE);
                                mGoodsFrameLayout.setVisibility(View.GONE);
                            }
                            mPriceTv.setCompoundDrawables(null, null, null, null);
                            mSalesTv.setCompoundDrawables(null, null, null, null);
                            mFiltrateTv.setCompoundDrawables(null, null, mFiltrateDrawable, null);
                            mPriceTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                            mSalesTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                            mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                            mGoodsPriceAdapter = new GoodsPriceAdapter(context, mFiltrateInfo.getPriceRange(), handler);
                            mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                        } else {
                            LogUtil.showTost("暂无筛选信息");
                        }
                    }
                } catch (Exception e) {
                    LogUtil.showTost("暂无筛选信息");
                }
                break;
            //购物车
            case R.id.shopping_cart_iv:
                // The cart needs a login; without one the login screen opens with its To and From
                // extras set.
                if (MemberUtil.isLogined(context)) {
                    Intent intent = new Intent(context, CartActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("To", "");
                    intent.putExtra("From", "GoodsDetailActivity");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from the cart or login screens reloads the cart
        // badge, the filter options and page 1 with the current sort and filters.
        super.onResume();
        if (MemberUtil.isLogined(context))
            getCartNum();
        getStoreList();
        page = 1;
        getGoodsList();
    }

    /**
     * 获取筛选list
     */
    private void getStoreList() {
        // Without a network the request is skipped and only a toast is shown.
        if (!HttpUtil.haveInternet(context)) {
            LogUtil.showTost(R.string.http_no_net);
        } else {
            RequestParams requestParams = new RequestParams();
            // No query values are sent, so the signature is computed over a null map.
            requestParams.put("sign", SignatureUtil.getSign(null));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.store.example/app/product/findPriceRange.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body is ignored; the progress dialog was already dismissed
                        // above.
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                String valueString = gson.toJson(baseModel.getValue());
                                // The value part is written back to JSON and parsed again to get a
                                // typed FiltrateInfo out of the generic model.
                                mFiltrateInfo = gson.fromJson(valueString, FiltrateInfo.class);
                                // Builds catch-all entries: a category with id 1, a price range
                                // with only a display text, and a brand group "#" holding one
                                // brand with id 0.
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
                                // Inserting at index 0 puts the catch-all first in each list, so
                                // position 0 and brand group 0 mean the catch-all in the handler.
                                mFiltrateInfo.getCategoryList().add(0, mCategoryInfo);
                                mFiltrateInfo.getPriceRange().add(0, mPriceRangeInfo);
                                mFiltrateInfo.getBrandList().add(0, mBrandInfo);
                                // Shows price ranges in the filter list by default, matching the
                                // only filter tab left visible.
                                mGoodsPriceAdapter = new GoodsPriceAdapter(context, mFiltrateInfo.getPriceRange(), handler);
                                mFiltrateListview.setAdapter(mGoodsPriceAdapter);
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
        }
    }

    /**
     * 获取品牌商品列表
     */
    private void getGoodsList() {
        // Offline, a page raised by scrolling is rolled back so the next scroll to the end asks
        // for it again; page 3 becomes 2.
        if (!HttpUtil.haveInternet(context)) {
            if (page > 1)
                page = page - 1;
            LogUtil.showTost(R.string.http_no_net);
        } else {
            // Holds the same keys and values as the request parameters so the signature covers
            // what is sent; both must change together.
            Map<String, Object> map = new HashMap<>();
            // Zero bounds go out as empty strings, as does an empty brandId; a range of 100 to 500
            // is sent as "100" and "500".
            map.put("startPrice", startPrice > 0 ? startPrice + "" : "");
            map.put("lastPrice", lastPrice > 0 ? lastPrice + "" : "");
            map.put("brandId", brandId);
            map.put("page", String.valueOf(page));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("orderBy", orderBy);
            RequestParams requestParams = new RequestParams();
            requestParams.put("startPrice", startPrice > 0 ? startPrice + "" : "");
            requestParams.put("lastPrice", lastPrice > 0 ? lastPrice + "" : "");
            requestParams.put("brandId", brandId);
            requestParams.put("page", String.valueOf(page));
            requestParams.put("pageSize", String.valueOf(pageSize));
            requestParams.put("orderBy", orderBy);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.store.example//app/goods/findBrandGoodsList.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                // Page 1 replaces the loaded items; any later page is appended to
                                // them.
                                if (page == 1) {
                                    String valueString = gson.toJson(baseModel.getValue());
                                    mFiltrateGoodsInfoList.clear();
                                    mGoodsListInfo = null;
                                    mGoodsListInfo = gson.fromJson(valueString, GoodsListInfo.class);
                                    mFiltrateGoodsInfoList.addAll(mGoodsListInfo.getData());
                                } else {
                                    String valueString = gson.toJson(baseModel.getValue());
                                    mGoodsListInfo = null;
                                    mGoodsListInfo = gson.fromJson(valueString, GoodsListInfo.class);
                                    mFiltrateGoodsInfoList.addAll(mGoodsListInfo.getData());
                                }
                                // The grid adapter is rebuilt through the handler when page 1
                                // replaces the data, and only refreshed when a page is appended.
                                handler.obtainMessage(page == 1 ? REQUEST_FILTRATE : FRESH_PAGE).sendToTarget();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (page > 1)
                            page = page - 1;
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    if (page > 1)
                        page = page - 1;
                    LogUtil.showTost(R.string.http_error);
                }
            });
        }
    }

    /**
     * 获取购物车数量
     */
    private void getCartNum() {
        if (!HttpUtil.haveInternet(context)) {
            LogUtil.showTost(R.string.http_no_net);
        } else {
            Map<String, Object> map = new HashMap<>();
            // Reads the user id from stored member info; onResume calls this only when logged in.
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.store.example/app/member/cart/quantity.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // The dialog is dismissed first, so a malformed or null body returns without
                    // leaving it open.
                    ProgressDialogUtil.dismissProgressDialog();
                    BaseModel mBaseModel;
                    try {
                        mBaseModel = gson.fromJson(content, BaseModel.class);
                    } catch (Exception e) {
                        return;
                    }
                    if (mBaseModel == null) {
                        return;
                    }
                    if (mBaseModel.getStatus() == 0) {
                        String valueString = gson.toJson(mBaseModel.getValue());
                        mCartNumInfo = gson.fromJson(valueString, CartNumInfo.class);
                        if (mCartNumInfo != null) {
                            // The badge shows only a positive count, such as 3 shown as "3"; a
                            // count of 0 hides it.
                            if (mCartNumInfo.getQuantity() > 0) {
                                mCartNumTv.setVisibility(View.VISIBLE);
                                mCartNumTv.setText(String.valueOf(mCartNumInfo.getQuantity()));
                            } else
                                mCartNumTv.setVisibility(View.GONE);
                        }
                    } else if (mBaseModel.getStatus() == 1) {
                        LogUtil.showTost(mBaseModel.getMessage());
                    } else if (mBaseModel.getStatus() == 2) {
                        LogUtil.showTost(R.string.http_token);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        }

    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so its
     * messages run on that thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is the tapped position in the list; arg2 is the brand group index, which only
            // BRAND_CHECK uses.
            int position = msg.arg1;
            int brandPosition = msg.arg2;
            switch (msg.what) {
                case TYPE_CHECK:
                    // Single selection: all categories are cleared, then the tapped one is marked.
                    // No request value changes here.
                    for (int index = 0; index < mFiltrateInfo.getCategoryList().size(); index++) {
                        mFiltrateInfo.getCategoryList().get(index).setIsClick(false);
                    }
                    mFiltrateInfo.getCategoryList().get(position).setIsClick(true);
                    mGoodsTypeAdapter.notifyDataSetChanged();
                    break;
                case BRAND_CHECK:
                    // Any brand tap clears brandId; the marks set below are not turned into a
                    // brand id here.
                    brandId = "";
                    // A brand outside group 0 unmarks the catch-all and toggles its own mark, so
                    // several brands can be marked at once.
                    if (brandPosition != 0) {
                        mFiltrateInfo.getBrandList().get(0).getBrandList().get(0).setIsClick(false);
                        if (mFiltrateInfo.getBrandList().get(brandPosition).getBrandList().get(position).isClick()) {
                            mFiltrateInfo.getBrandList().get(brandPosition).getBrandList().get(position).setIsClick(false);
                        } else {
                            mFiltrateInfo.getBrandList().get(brandPosition).getBrandList().get(position).setIsClick(true);
                        }
                    } else {
                        // A tap in group 0 clears every brand mark, then marks the tapped entry.
                        for (int index = 0; index < mFiltrateInfo.getBrandList().size(); index++) {
                            for (int i = 0; i < mFiltrateInfo.getBrandList().get(index).getBrandList().size(); i++) {
                                mFiltrateInfo.getBrandList().get(index).getBrandList().get(i).setIsClick(false);
                            }
                        }
                        mFiltrateInfo.getBrandList().get(brandPosition).getBrandList().get(position).setIsClick(true);
                    }
                    mGoodsbrandAdapter.notifyDataSetChanged();
                    break;
                case PRICE_CHECK:
                    for (int index = 0; index < mFiltrateInfo.getPriceRange().size(); index++) {
                        mFiltrateInfo.getPriceRange().get(index).setIsClick(false);
                    }
                    // Marks one range and copies its bounds into the request state. They take
                    // effect when confirm reloads; reset sets them back to 0.
                    mFiltrateInfo.getPriceRange().get(position).setIsClick(true);
                    startPrice = mFiltrateInfo.getPriceRange().get(position).getStartPrice();
                    lastPrice = mFiltrateInfo.getPriceRange().get(position).getEndPrice();
                    mGoodsPriceAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_FILTRATE:
                    // Sets the empty layout so it shows in place of the grid whenever the loaded
                    // list has no items.
                    mGoodsListGridview.setEmptyView(mEmptyLinearLayout);
                    // A new adapter over the loaded list replaces the old one, so after page 1 the
                    // grid starts from the top.
                    goodsListAdapter = new FiltrateGoodsAdapter(context, mFiltrateGoodsInfoList);
                    mGoodsListGridview.setAdapter(goodsListAdapter);
                    break;
                case FRESH_PAGE:
                    goodsListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when the grid is idle (scroll state 0) and the last visible
        // position equals the item count of all loaded pages. For example, with a
        // first page of 100 items, scrolling to the bottom gives mLastItem 100 and asks for page 2
        // if getTotalPage() is greater than 1.
        if (mLastItem == mFiltrateGoodsInfoList.size() && scrollState == 0) {
            // Uses the total page count from the last response; on the last page a toast says
            // everything is loaded and page stays as it is.
            if (page < mGoodsListInfo.getTotalPage()) {
                page = page + 1;
                getGoodsList();
            } else {
                LogUtil.showTost(R.string.refresh_all);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index just past the last visible item; with first visible item 90 and 10 visible,
        // mLastItem is 100.
        mLastItem = firstVisibleItem + visibleItemCount;
    }
}
