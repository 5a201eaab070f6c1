/*
 * Shows goods from a server list endpoint, chosen by the launching intent, in a paged grid. The
 * user can sort by price or sales and filter by category, brand and price range. onCreate fires
 * getGoodsList, which sends a signed GET and parses the reply with Gson. The first unfiltered
 * reply also builds the three filter option lists, each with a "全部" entry at the front. Filter
 * adapters report taps back through the handler, which updates the shared filter fields.
 * Confirming, sorting or scrolling to the end calls getGoodsList again, and page plus the three
 * click flags decide whether the reply replaces or extends the grid's list. onResume refreshes the
 * cart badge with a separate request.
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
import com.ixvenor.parkson.info.goodsList.BrandInfo;
import com.ixvenor.parkson.info.goodsList.BrandItemInfo;
import com.ixvenor.parkson.info.goodsList.CategoryInfo;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import com.ixvenor.parkson.info.goodsList.PriceRangeInfo;
import com.ixvenor.parkson.info.goodsList.TypeGoodsListInfo;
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
 * Acts as its own click listener for the back, sort, filter-tab, reset, confirm and cart views,
 * and as the grid's scroll listener that drives paging.
 */
public class TypeGoodsListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Message codes that the filter adapters send to the handler: arg1 carries the tapped
     * position, and for BRAND_CHECK arg2 carries the brand group index.
     */
    public static final int TYPE_CHECK = 0;
    public static final int BRAND_CHECK = 1;
    public static final int PRICE_CHECK = 2;
    /**
     * Internal handler codes; their values 3 and 4 stay clear of the 0 to 2 used for filter taps,
     * so one switch can tell them apart.
     */
    public static final int REQUEST_FILTRATE = 0x003;
    public static final int FRESH_PAGE = 0x004;
    private RelativeLayout mBackRelativeLayout, mFiltrateAllViewRelativeLayout,
            mPriceRelativeLayout, mSalesRelativeLayout, mFiltrateRelativeLayout;
    private GridView mGoodsListGridview;
    private ListView mFiltrateListview;
    private FrameLayout mGoodsFrameLayout;
    private LinearLayout mEmptyLinearLayout;
    private ImageView mShoppingCartIv;
    private TextView mTitleTv, mPriceTv, mSalesTv, mFiltrateTv, mFiltrateTypeTv, mFiltrateBrandTv,
            mFiltratePriceTv, mResetTextView, mSureTextView, mCartNumTv;
    private String title = "";
    /**
     * Holds 0 in all the shown code, so restoring goodsCategoryId from it clears the category
     * filter and the request then sends an empty goodsCategoryId.
     */
    private int IntentgoodsCategoryId = 0;
    /**
     * Sort and filter arrows drawn beside the tab labels; up marks ascending order and down marks
     * descending.
     */
    private Drawable mDownDrawable, mUpDrawable, mFiltrateDrawable;
    private GoodsbrandAdapter mGoodsbrandAdapter;
    private GoodsPriceAdapter mGoodsPriceAdapter;
    private GoodsTypeAdapter mGoodsTypeAdapter;
    private CartNumInfo mCartNumInfo;
    /**
     * The three filter option lists stay null until the first unfiltered load succeeds; after
     * that, index 0 of each is the synthetic "全部" entry and brand options are nested groups of
     * items.
     */
    private List<BrandInfo> mBrandList;
    private List<CategoryInfo> mCategoryList;
    private List<PriceRangeInfo> mPriceRange;
    /**
     * Last parsed page of the reply; onScrollStateChanged reads its total page count to decide
     * whether more pages exist.
     */
    private TypeGoodsListInfo mGoodsListInfo;
    /**
     * Created once in onCreate and never replaced; each reply either clears it and refills it or
     * appends to it, and every grid adapter is built on this same instance.
     */
    private List<FiltrateGoodsInfo> mFiltrateGoodsInfoList;
    private FiltrateGoodsAdapter goodsListAdapter;
    private Gson gson = new Gson();
    /**
     * Set by confirming a filter, sorting by price or sorting by sales, and never cleared again,
     * so once any is true every later request carries the full parameter set and the option lists
     * are not rebuilt.
     */
    private boolean isClickFiltrate = false;
    private boolean isClickPrice = false;
    private boolean isClickSales = false;
    /**
     * One past the last visible grid position, kept by onScroll; it equals the list size once the
     * user has reached the end.
     */
    private int mLastItem;
    /**
     * First visible grid position captured when scrolling stops; used to put the user back in
     * place after the grid is rebound with a new page.
     */
    private int mLastItem2;
    /**
     * Path segment from the intent that names the endpoint; getGoodsList wraps it into the full
     * request address.
     */
    private String url = "";
    /**
     * 1-based page of the next or current request; it is reset to 1 whenever the sort or filter
     * changes.
     */
    private int page = 1;
    /**
     * Empty until a sort tab is tapped, then one of priceAsc, priceDesc, salesAsc or salesDesc.
     */
    private String orderBy = "";
    private int goodsCategoryId = 0;
    /**
     * Price bounds from the chosen range; a value of 0 or less is sent as an empty string, meaning
     * no bound.
     */
    private int startPrice = 0, lastPrice = 0;
    /**
     * Comma-separated brand ids built when the filter is confirmed, for example "12,34"; empty
     * means all brands.
     */
    private String brandId = "";
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        context = TypeGoodsListActivity.this;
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
        // setCompoundDrawables draws a drawable only within its own bounds, so each arrow gets
        // bounds sized to its minimum width and height before use.
        mDownDrawable = getResources().getDrawable(R.mipmap.goods_list_down);
        mDownDrawable.setBounds(0, 0, mDownDrawable.getMinimumWidth(), mDownDrawable.getMinimumHeight());
        mUpDrawable = getResources().getDrawable(R.mipmap.goods_list_up);
        mUpDrawable.setBounds(0, 0, mUpDrawable.getMinimumWidth(), mUpDrawable.getMinimumHeight());
        mFiltrateDrawable = getResources().getDrawable(R.mipmap.filtrate_down);
        mFiltrateDrawable.setBounds(0, 0, mFiltrateDrawable.getMinimumWidth(), mFiltrateDrawable.getMinimumHeight());
        mFiltrateGoodsInfoList = new ArrayList<FiltrateGoodsInfo>();
        // Reads the title and endpoint from the launching intent's extras, so the intent must
        // carry an extras bundle.
        title = getIntent().getExtras().getString("name", "");
        url = getIntent().getExtras().getString("list_url", "");
        goodsCategoryId = IntentgoodsCategoryId;
        mTitleTv.setText(title);
        // Every flag is still false and page is 1 here, so this first request carries only a
        // signature and its reply builds the filter lists.
        getGoodsList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            // Clears the pending filter choices and their checkmarks without reloading; the
            // cleared values take effect only when the confirm button triggers the next request.
            case R.id.reset_tv:
                goodsCategoryId = IntentgoodsCategoryId;
                startPrice = 0;
                lastPrice = 0;
                brandId = "";
                // The loops assume the option lists exist, which they do once the first load has
                // succeeded.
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
            // Confirming applies the filter: the flag switches requests to the full parameter
            // form, page 1 replaces the grid, and brandId is rebuilt from the checkmarks.
            case R.id.sure_tv:
                isClickFiltrate = true;
                page = 1;
                brandId = "";
                for (int i = 0; i < mBrandList.size(); i++) {
                    for (int j = 0; j < mBrandList.get(i).getBrandList().size(); j++) {
                        // If the "全部" brand item at group 0, item 0 is checked, the inner loop
                        // breaks on its first pass for every group, so brandId stays empty and the
                        // server applies no brand filter.
                        if (mBrandList.get(0).getBrandList().get(0).isClick()) {
                            brandId = "";
                            break;
                        } else {
                            if (mBrandList.get(i).getBrandList().get(j).isClick()) {
                                brandId += mBrandList.get(i).getBrandList().get(j).getBrandId() + ",";
                            }
                        }
                    }
                }
                // Drops the trailing comma. For example, checked ids 12 and 34 give "12,34,"
                // (length 6), and cutting to 5 characters leaves "12,34"; a single id 5 gives "5,"
                // and becomes "5".
                if (!brandId.isEmpty() && brandId.trim().length() > 1) {
                    brandId = brandId.substring(0, brandId.trim().length() - 1);
                }
                getGoodsList();
                mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                mGoodsFrameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.filtrate_type_tv:
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                // Each tab tap builds a fresh adapter over the same shared list, so checkmarks set
                // earlier survive a switch between tabs.
                mGoodsTypeAdapter = new GoodsTypeAdapter(context, mCategoryList, handler);
                mFiltrateListview.setAdapter(mGoodsTypeAdapter);
                break;
            case R.id.filtrate_brand_tv:
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mGoodsbrandAdapter = new GoodsbrandAdapter(context, mBrandList, handler);
                mFiltrateListview.setAdapter(mGoodsbrandAdapter);
                break;
            case R.id.filtrate_price_tv:
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mGoodsPriceAdapter = new GoodsPriceAdapter(context, mPriceRange, handler);
                mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                break;
            case R.id.price_layout:
                // Price sorting closes the filter panel if it is open, highlights the price label,
                // clears the other arrows and reloads from page 1.
                isClickPrice = true;
                page = 1;
                if (mFiltrateAllViewRelativeLayout.isShown()) {
                    mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                    mGoodsFrameLayout.setVisibility(View.VISIBLE);
                }
                mSalesTv.setCompoundDrawables(null, null, null, null);
                mFiltrateTv.setCompoundDrawables(null, null, null, null);
                mPriceTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                mSalesTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                // Tapping cycles the order: from none or a sales order it starts at priceAsc with
                // the up arrow, then it alternates between priceDesc and priceAsc on each further
                // tap.
                if (orderBy.isEmpty() || orderBy.equals("salesAsc") || orderBy.equals("salesDesc")) {
                    orderBy = "priceAsc";
                    mPriceTv.setCompoundDrawables(null, null, mUpDrawable, null);
                } else {
                    if (orderBy.equals("priceAsc")) {
                        orderBy = "priceDesc";
                        mPriceTv.setCompoundDrawables(null, null, mDownDrawable, null);
                    } else {
                        if (orderBy.equals("priceDesc")) {
                            orderBy = "priceAsc";
                            mPriceTv.setCompoundDrawables(null, null, mUpDrawable, null);
                        }
                    }
                }
                getGoodsList();
                break;
            case R.id.sales_layout:
                // Mirrors the price tab: it starts at salesAsc when coming from none or a price
                // order, then alternates between salesDesc and salesAsc.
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
                if (orderBy.isEmpty() || orderBy.equals("priceAsc") || orderBy.equals("priceDesc")) {
                    orderBy = "salesAsc";
                    mSalesTv.setCompoundDrawables(null, null, mUpDrawable, null);
                } else {
                    if (orderBy.equals("salesAsc")) {
                        orderBy = "salesDesc";
                        mSalesTv.setCompoundDrawables(null, null, mDownDrawable, null);
                    } else {
                        if (orderBy.equals("salesDesc")) {
                            orderBy = "salesAsc";
                            mSalesTv.setCompoundDrawables(null, null, mUpDrawable, null);
                        }
                    }
                }
                getGoodsList();
                break;
            case R.id.filtrate_layout:
                try {
                    if (mFiltrateAllViewRelativeLayout.isShown()) {
                        mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                        mGoodsFrameLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The panel opens only if an option list holds more than "全部". Before
                        // the first load succeeds the lists are null and the toast is shown
                        // instead. Any exception here shows the same toast.
                        if ((mCategoryList != null && mCategoryList.size() > 1)
                                || (mPriceRange != null && mPriceRange.size() > 1)
                                || (mBrandList != null && mBrandList.size() > 1)) {
                            mFiltrateAllViewRelativeLayout.setVisibility(View.VISIBLE);
                            mGoodsFrameLayout.setVisibility(View.GONE);
                            mPriceTv.setCompoundDrawables(null, null, null, null);
                            mSalesTv.setCompoundDrawables(null, null, null, null);
                            mFiltrateTv.setCompoundDrawables(null, null, mFiltrateDrawable, null);
                            mPriceTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                            mSalesTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                            mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                        } else {
                            LogUtil.showTost("暂无筛选信息");
                        }
                    }
                } catch (Exception e) {
                    LogUtil.showTost("暂无筛选信息");
                }

                break;
            case R.id.shopping_cart_iv:
                // A logged-out user is sent to the login screen with the To and From extras
                // instead of the cart.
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
        super.onResume();
        // Refreshes the cart badge each time the screen returns to the front, so changes made on
        // other screens show up; it is skipped when no member is logged in.
        if (MemberUtil.isLogined(context)) {
            getCartNum();
        }
    }

    /**
     * Created on the thread that builds the activity. It receives filter taps from the adapters
     * and the signal to rebind the grid after a load. Filter taps only change state; nothing is
     * requested until the confirm button is tapped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.arg1;
            int pr = msg.arg2;
            switch (msg.what) {
                case TYPE_CHECK:
                    // Category choice is single-select: every entry is unchecked before the tapped
                    // one is checked.
                    for (int i = 0; i < mCategoryList.size(); i++) {
                        mCategoryList.get(i).setIsClick(false);
                    }
                    mCategoryList.get(position).setIsClick(true);
                    // Position 0 is the "全部" entry; its stored id is ignored and the category
                    // filter falls back to IntentgoodsCategoryId.
                    if (position != 0) {
                        goodsCategoryId = mCategoryList.get(position).getCategoryId();
                    } else {
                        goodsCategoryId = IntentgoodsCategoryId;
                    }
                    mGoodsTypeAdapter.notifyDataSetChanged();
                    break;
                case BRAND_CHECK:
                    // brandId is cleared here and rebuilt from the checkmarks only when the
                    // confirm button is tapped.
                    brandId = "";
                    // A tap in any group other than 0 toggles that brand and unchecks "全部", which
                    // allows several brands at once. A tap in group 0, the synthetic group holding
                    // only "全部", clears every brand and checks that item alone.
                    if (pr != 0) {
                        mBrandList.get(0).getBrandList().get(0).setIsClick(false);
                        if (mBrandList.get(pr).getBrandList().get(position).isClick()) {
                            mBrandList.get(pr).getBrandList().get(position).setIsClick(false);
                        } else {
                            mBrandList.get(pr).getBrandList().get(position).setIsClick(true);
                        }
                    } else {
                        for (int i = 0; i < mBrandList.size(); i++) {
                            for (int j = 0; j < mBrandList.get(i).getBrandList().size(); j++) {
                                mBrandList.get(i).getBrandList().get(j).setIsClick(false);
                            }
                        }
                        mBrandList.get(pr).getBrandList().get(position).setIsClick(true);
                    }
                    mGoodsbrandAdapter.notifyDataSetChanged();
                    break;
                case PRICE_CHECK:
                    // Price range choice is single-select, and its start and end values are copied
                    // straight into the request fields.
                    for (int i = 0; i < mPriceRange.size(); i++) {
                        mPriceRange.get(i).setIsClick(false);
                    }
                    mPriceRange.get(position).setIsClick(true);
                    startPrice = mPriceRange.get(position).getStartPrice();
                    lastPrice = mPriceRange.get(position).getEndPrice();
                    mGoodsPriceAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_FILTRATE:
                    // Binds a new adapter to the shared list after each load, which scrolls the
                    // grid back to the top; an empty list shows the empty view.
                    mGoodsListGridview.setEmptyView(mEmptyLinearLayout);
                    goodsListAdapter = new FiltrateGoodsAdapter(context, mFiltrateGoodsInfoList);
                    mGoodsListGridview.setAdapter(goodsListAdapter);
                    // On later pages the grid is moved back to the first position visible when
                    // scrolling stopped. For example, if position 18 was first visible when page 2
                    // was requested, the grid returns to 18 instead of 0.
                    if (page > 1 && mLastItem2 <= mFiltrateGoodsInfoList.size()) {
                        mGoodsListGridview.setSelection(mLastItem2);
                    }
                    break;
                case FRESH_PAGE:
                    goodsListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void getGoodsList() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            RequestParams requestParams = new RequestParams();
            // The untouched first page is sent with only a signature computed over no fields.
            // Every other request sends all filter, page and sort fields, and map mirrors those
            // values so the signature covers exactly what is sent.
            if (page == 1 && !isClickFiltrate && !isClickPrice && !isClickSales) {
                requestParams.put("sign", SignatureUtil.getSign(null));
            } else {
                // Values of 0 or less become empty strings, so unset category and price bounds are
                // sent blank rather than as "0".
                map.put("goodsCategoryId", goodsCategoryId > 0 ? String.valueOf(goodsCategoryId) : "");
                map.put("startPrice", startPrice > 0 ? String.valueOf(startPrice) : "");
                map.put("lastPrice", lastPrice > 0 ? String.valueOf(lastPrice) : "");
                map.put("brandId", brandId);
                map.put("page", String.valueOf(page));
                map.put("orderBy", orderBy);
                requestParams.put("goodsCategoryId", goodsCategoryId > 0 ? String.valueOf(goodsCategoryId) : "");
                requestParams.put("startPrice", startPrice > 0 ? String.valueOf(startPrice) : "");
                requestParams.put("lastPrice", lastPrice > 0 ? String.valueOf(lastPrice) : "");
                requestParams.put("brandId", brandId);
                requestParams.put("page", String.valueOf(page));
                requestParams.put("orderBy", orderBy);
                requestParams.put("sign", SignatureUtil.getSign(map));
            }
            ProgressDialogUtil.showProgressDialog(context);
            // Builds the full address from the fixed base, the intent's path segment and the
            // .jhtml suffix.
            String goodsUrl = "https://www.store.example/app/" + url + ".jhtml";
            ParksonApplication.client.get(context, goodsUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        // The dialog is closed before any parsing, so an empty or unreadable reply
                        // never leaves it showing.
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            // Status 0 carries data, status 1 carries a message to show, and
                            // status 2 shows the stored token string.
                            if (baseModel.getStatus() == 0) {
                                // The same condition that chose the signature-only request picks
                                // the branch that also rebuilds the filter options from this
                                // reply.
                                if (page == 1 && !isClickFiltrate && !isClickPrice && !isClickSales) {
                                    // The value field is serialized back to JSON and parsed again,
                                    // to turn Gson's generic value into a TypeGoodsListInfo.
                                    String valueString = gson.toJson(baseModel.getValue());
                                    mFiltrateGoodsInfoList.clear();
                                    mGoodsListInfo = null;
                                    mGoodsListInfo = gson.fromJson(valueString, TypeGoodsListInfo.class);
                                    mFiltrateGoodsInfoList.addAll(mGoodsListInfo.getData());
                                    // Builds the synthetic "全部" options: category id 1, a price
                                    // range with only its display text set, and a "#" brand group
                                    // holding one item with brand id 0. The handler treats index 0
                                    // of each list as "no filter" by position, not by these ids.
                                    CategoryInfo mCategoryInfo = new CategoryInfo();
                                    mCategoryInfo.setCategoryName("全部");
                                    mCategoryInfo.setCategoryId(1);
                                    PriceRangeInfo mPriceRangeInfo = new PriceRangeInfo();
                                    mPriceRangeInfo.setDisplay("全部");
                                    BrandInfo mBrandInfo = new BrandInfo();
                                    mBrandInfo.setFirstCharacter("#");
                                    List<BrandItemInfo> mBrandItemInfoList = new ArrayList<BrandItemInfo>();
                                    BrandItemInfo mBrandItemInfo = new BrandItemInfo();
                                    mBrandItemInfo.setBrandName("全部");
                                    mBrandItemInfo.setBrandId(0);
                                    mBrandItemInfoList.add(mBrandItemInfo);
                                    mBrandInfo.setBrandList(mBrandItemInfoList);
                                    // Each synthetic entry is inserted at index 0, so index 0
                                    // always means "all" and the server's own options start at
                                    // index 1.
                                    mGoodsListInfo.getCategoryList().add(0, mCategoryInfo);
                                    mGoodsListInfo.getPriceRange().add(0, mPriceRangeInfo);
                                    mGoodsListInfo.getBrandList().add(0, mBrandInfo);
                                    // Fresh lists replace the old ones, so adapters built before
                                    // this reply still point at the previous lists.
                                    mBrandList = new ArrayList<BrandInfo>();
                                    mPriceRange = new ArrayList<PriceRangeInfo>();
                                    mCategoryList = new ArrayList<CategoryInfo>();
                                    mBrandList.addAll(mGoodsListInfo.getBrandList());
                                    mPriceRange.addAll(mGoodsListInfo.getPriceRange());
                                    mCategoryList.addAll(mGoodsListInfo.getCategoryList());
                                    // A size above 1 means the server sent at least one real
                                    // option. The first non-empty tab, checked in the order
                                    // category, brand, price, is highlighted and bound; tabs with
                                    // no real options are hidden.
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
                                    } else {
                                        if (mBrandList != null && mBrandList.size() > 1) {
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
                                        } else {
                                            if (mPriceRange != null && mPriceRange.size() > 1) {
                                                mFiltrateTypeTv.setVisibility(View.GONE);
                                                mFiltrateBrandTv.setVisibility(View.GONE);
                                                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                                                mGoodsPriceAdapter = new GoodsPriceAdapter(context, mPriceRange, handler);
                                                mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                                            }
                                        }
                                    }
                                } else if (page == 1 && (isClickFiltrate || isClickPrice || isClickSales)) {
                                    String valueString = gson.toJson(baseModel.getValue());
                                    mGoodsListInfo = null;
                                    mFiltrateGoodsInfoList.clear();
                                    mGoodsListInfo = gson.fromJson(valueString, TypeGoodsListInfo.class);
                                    mFiltrateGoodsInfoList.addAll(mGoodsListInfo.getData());
                                } else {
                                    String valueString = gson.toJson(baseModel.getValue());
                                    mGoodsListInfo = null;
                                    mGoodsListInfo = gson.fromJson(valueString, TypeGoodsListInfo.class);
                                    mFiltrateGoodsInfoList.addAll(mGoodsListInfo.getData());
                                }
                                // Rebinding goes through the handler message instead of happening
                                // inline, so REQUEST_FILTRATE is the only path that sets the grid
                                // adapter.
                                handler.obtainMessage(REQUEST_FILTRATE).sendToTarget();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (page > 1) page--;
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    // Network failure also undoes the page increment made in onScrollStateChanged
                    // before showing the error toast.
                    if (page > 1) page--;
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            // Without a connection no request is sent, and the page increment is undone in the
            // same way.
            if (page > 1) page--;
            LogUtil.showTost(R.string.http_no_net);
        }
    }


    /**
     * 获取购物车商品数量
     */
    private void getCartNum() {
        // Asks the server for the member's cart quantity and shows it on the cart badge.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The signed map holds the same userId as the request, so the signature matches the
            // sent fields.
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.store.example/app/member/cart/quantity.jhtml",
                    requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    ProgressDialogUtil.dismissProgressDialog();
                    BaseModel mBaseModel;
                    try {
                        // A reply that cannot be parsed, or that parses to null, is dropped
                        // without any message; the dialog is already closed.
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
                            // A quantity above 0 shows the badge with that number; 0 or less hides
                            // it.
                            if (mCartNumInfo.getQuantity() > 0) {
                                mCartNumTv.setVisibility(View.VISIBLE);
                                mCartNumTv.setText(String.valueOf(mCartNumInfo.getQuantity()));
                            } else {
                                mCartNumTv.setVisibility(View.GONE);
                            }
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
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is AbsListView's idle state; the first visible position is recorded each time
        // scrolling stops.
        if (scrollState == 0) {
            mLastItem2 = mGoodsListGridview.getFirstVisiblePosition();
        }
        // A next page is requested only when the scroll stops with the last item in view. For
        // example, with 20 items loaded, first visible 16 and 4 visible, mLastItem is 20, so page
        // 2 loads if the total page count is above 1; otherwise a toast says everything is loaded.
        if (mLastItem == mFiltrateGoodsInfoList.size() && scrollState == 0) {
            if (page < mGoodsListInfo.getTotalPage()) {
                page++;
                getGoodsList();
            } else {
                LogUtil.showTost(R.string.refresh_all);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll only records the end of the visible window; the decision to load more waits for
        // the scroll to stop.
        mLastItem = firstVisibleItem + visibleItemCount;
    }
}
