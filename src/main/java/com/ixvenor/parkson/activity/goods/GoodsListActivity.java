/*
 * Shows a grid of goods for the category, and optionally the brand, passed in the starting Intent,
 * with price and sales sort toggles and a filter panel of category, brand and price-range options.
 * onCreate binds the views and listeners and reads the Intent extras; onResume then fetches the
 * cart badge and the first page. getGoodsList sends signed requests whose parsed goods pile up in
 * mFiltrateGoodsInfoList, and the first unsorted, unfiltered page also builds mFiltrateInfo with a
 * "全部" entry at index 0 of each list. The handler, given to the three filter adapters, turns
 * option taps into selection flags and filter fields. The sure button and the sort toggles reset
 * page to 1 and reload, and idle scrolling at the bottom loads the next page.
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

public class GoodsListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Message codes for handler. TYPE_CHECK, BRAND_CHECK and PRICE_CHECK carry the tapped position
     * in arg1, and BRAND_CHECK also carries the brand group index in arg2. REQUEST_FILTRATE binds
     * or refreshes the goods grid, and FRESH_PAGE only refreshes it.
     */
    public static final int TYPE_CHECK = 0;
    public static final int BRAND_CHECK = 1;
    public static final int PRICE_CHECK = 2;
    public static final int REQUEST_FILTRATE = 3;
    public static final int FRESH_PAGE = 4;
    private Context context;
    private Gson gson = new Gson();
    private RelativeLayout mBackRelativeLayout;
    private LinearLayout mEmptyLinearLayout;
    private TextView mTitleTv;
    private String title="";
    private FrameLayout mGoodsFrameLayout;
    private GridView mGoodsListGridview;
    private RelativeLayout mFiltrateAllViewRelativeLayout;
    private TextView mFiltrateTypeTv, mFiltrateTv, mFiltrateBrandTv;
    private TextView mPriceTv;
    private RelativeLayout mPriceRelativeLayout;
    private TextView mSalesTv;
    private RelativeLayout mSalesRelativeLayout;
    private RelativeLayout mFiltrateRelativeLayout;
    private ListView mFiltrateListview;
    private TextView mFiltratePriceTv;
    private TextView mResetTextView, mSureTextView;
    private FiltrateGoodsAdapter goodsListAdapter;
    private GoodsTypeAdapter mGoodsTypeAdapter;
    private GoodsbrandAdapter mGoodsbrandAdapter;
    private GoodsPriceAdapter mGoodsPriceAdapter;

    /**
     * Category from the starting Intent, or 0 when absent. It is copied back into goodsCategoryId
     * on reset and when the "全部" category is picked, so the list never widens beyond this
     * category.
     */
    private int IntentgoodsCategoryId=0;
    /**
     * One-based page number sent with each goods request. Sorting and confirming filters set it
     * back to 1, scrolling raises it, and a failed later page lowers it again so the same page is
     * asked for next time.
     */
    private int page = 1;
    /**
     * Count of rows up to and including the last visible one, kept by onScroll and compared with
     * the number of loaded goods in onScrollStateChanged.
     */
    private int mLastItem;
    private CartNumInfo mCartNumInfo;
    private TextView mCartNumTv;

    /**
     * Empty until the first sort tap, then one of priceAsc, priceDesc, salesAsc or salesDesc. It
     * is sent as is, so an empty value leaves the order to the server.
     */
    private String orderBy="";
    private int pageSize=100;

    private Drawable mDownDrawable;
    private Drawable mUpDrawable;
    private Drawable mFiltrateDrawable;
    private ImageView mShoppingCartIv;

    /**
     * Current filter values sent by getGoodsList. A category or price of 0 or less is sent as an
     * empty string, and brandId is a comma-separated list of brand ids or empty for all brands.
     */
    private int goodsCategoryId=0;
    private int startPrice=0;
    private int lastPrice=0;
    private String brandId="";

    /**
     * Last parsed response page. It stays null until a goods request succeeds, which onResume uses
     * to decide whether to request again; onScrollStateChanged reads its total page count.
     */
    private GoodsListInfo mGoodsListInfo;
    /**
     * Filter options with "全部" at index 0 of the category, price and brand lists; each option's
     * isClick flag holds the current selection. After the first plain page its lists are the same
     * list objects as that page's mGoodsListInfo lists.
     */
    private FiltrateInfo mFiltrateInfo;
    /**
     * These flags are set to true here and never cleared, so once any sort or confirmed filter has
     * happened, a page-1 response replaces the goods without rebuilding the filter lists.
     */
    private boolean isClickFiltrate=false;
    private boolean isClickPrice=false;
    private boolean isClickSales=false;


    /**
     * Every loaded goods item, across pages. The grid adapter is built once on this list, so it is
     * always cleared and filled in place, never replaced.
     */
    private List<FiltrateGoodsInfo> mFiltrateGoodsInfoList;
    /**
     * Views must be found before listeners are attached, and initData writes the title into
     * mTitleTv, so the three init calls must run in this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        context = this;
        initView();
        initListener();
        initData();
    }

    /**
     * Finds every view used later; all other methods assume these fields are non-null.
     */
    private void initView(){
        mBackRelativeLayout = (RelativeLayout)findViewById(R.id.back_rl);
        mFiltrateAllViewRelativeLayout = (RelativeLayout)findViewById(R.id.filtrate_all_view);
        mPriceRelativeLayout = (RelativeLayout)findViewById(R.id.price_layout);
        mSalesRelativeLayout = (RelativeLayout)findViewById(R.id.sales_layout);
        mFiltrateRelativeLayout = (RelativeLayout)findViewById(R.id.filtrate_layout);
        mGoodsFrameLayout = (FrameLayout)findViewById(R.id.goods_fl);
        mEmptyLinearLayout = (LinearLayout)findViewById(R.id.goods_empty);
        mGoodsListGridview = (GridView)findViewById(R.id.goods_list_gridview);
        mFiltrateListview = (ListView)findViewById(R.id.filtrate_listview);
        mShoppingCartIv = (ImageView)findViewById(R.id.shopping_cart_iv);
        mTitleTv = (TextView)findViewById(R.id.title);
        mPriceTv = (TextView)findViewById(R.id.price_tv);
        mSalesTv = (TextView)findViewById(R.id.sales_tv);
        mFiltrateTv = (TextView)findViewById(R.id.filtrate_tv);
        mCartNumTv = (TextView)findViewById(R.id.cart_num_tv);
        mFiltrateTypeTv = (TextView)findViewById(R.id.filtrate_type_tv);
        mFiltrateBrandTv = (TextView)findViewById(R.id.filtrate_brand_tv);
        mFiltratePriceTv = (TextView)findViewById(R.id.filtrate_price_tv);
        mResetTextView = (TextView)findViewById(R.id.reset_tv);
        mSureTextView = (TextView)findViewById(R.id.sure_tv);

        // One typeface shared through the application class is applied to the title, sort labels
        // and panel buttons.
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mPriceTv.setTypeface(ParksonApplication.typeface);
        mSalesTv.setTypeface(ParksonApplication.typeface);
        mFiltrateTv.setTypeface(ParksonApplication.typeface);
        mResetTextView.setTypeface(ParksonApplication.typeface);
        mSureTextView.setTypeface(ParksonApplication.typeface);
    }

    private void initListener(){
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

    }
    /**
     * Loads the arrow icons for the sort labels and the filter icon, then reads the Intent extras
     * into the filter fields.
     */
    private void initData(){
        mDownDrawable = getResources().getDrawable(R.mipmap.goods_list_down);
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets its
        // intrinsic minimum size here, once, before the sort and filter taps reuse it.
        mDownDrawable.setBounds(0, 0, mDownDrawable.getMinimumWidth(), mDownDrawable.getMinimumHeight());

        mUpDrawable = getResources().getDrawable(R.mipmap.goods_list_up);
        mUpDrawable.setBounds(0, 0, mUpDrawable.getMinimumWidth(), mUpDrawable.getMinimumHeight());

        mFiltrateDrawable = getResources().getDrawable(R.mipmap.filtrate_down);
        mFiltrateDrawable.setBounds(0, 0, mFiltrateDrawable.getMinimumWidth(), mFiltrateDrawable.getMinimumHeight());

        mFiltrateGoodsInfoList = new ArrayList<>();

        // The starting Intent must carry an extras bundle, since getExtras() is dereferenced
        // directly; a missing goodsCategoryId falls back to 0, which getGoodsList sends as an
        // empty category.
        IntentgoodsCategoryId = getIntent().getExtras().getInt("goodsCategoryId", 0);
        // A positive brandId extra becomes the initial brand filter, for example 12 becomes "12";
        // a missing or zero extra leaves the brand filter empty.
        brandId = getIntent().getExtras().getInt("brandId")>0 ? String.valueOf(getIntent().getExtras().getInt("brandId")):"";
        title = getIntent().getExtras().getString("name", "");
        // The live category filter starts at the Intent's category and only changes through the
        // category options or reset.
        goodsCategoryId=IntentgoodsCategoryId;
        mTitleTv.setText(title);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_rl:
                finish();
                break;
            // Restores the filter fields to their start, clears every isClick flag in all three
            // option lists, and refreshes whichever option adapters have been created. No request
            // is sent; the cleared state takes effect on the next sure tap. It reads mFiltrateInfo
            // without a null check, so it relies on the filter data having loaded. brandId is
            // emptied even when the Intent supplied one.
            case R.id.reset_tv:
                goodsCategoryId=IntentgoodsCategoryId;
                startPrice=0;
                lastPrice=0;
                brandId="";
                for(int i=0;i<mFiltrateInfo.getCategoryList().size();i++){
                    mFiltrateInfo.getCategoryList().get(i).setIsClick(false);
                }
                for(int i=0;i<mFiltrateInfo.getBrandList().size();i++){
                    for(int j=0;j<mFiltrateInfo.getBrandList().get(i).getBrandList().size();j++){
                        mFiltrateInfo.getBrandList().get(i).getBrandList().get(j).setIsClick(false);
                    }
                }
                for(int i=0;i<mFiltrateInfo.getPriceRange().size();i++){
                    mFiltrateInfo.getPriceRange().get(i).setIsClick(false);
                }
                // Each option adapter is null until its tab has been opened or the first page
                // chose it, hence the checks.
                if(mGoodsbrandAdapter!=null){
                    mGoodsbrandAdapter.notifyDataSetChanged();
                }
                if(mGoodsTypeAdapter!=null){
                    mGoodsTypeAdapter.notifyDataSetChanged();
                }
                if(mGoodsPriceAdapter!=null){
                    mGoodsPriceAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.sure_tv:
                // Setting isClickFiltrate sends the page-1 response down the replace-only branch,
                // so the chosen options are not wiped by a rebuilt filter list. Category and price
                // were already written into their fields by the handler when tapped; only brandId
                // is rebuilt here.
                isClickFiltrate=true;
                page=1;
                // brandId is rebuilt from the selected brands, each followed by a comma. If group
                // 0, item 0 ("全部") is selected, brandId is emptied and the inner loop stops.
                brandId="";
                for(int j=0;j<mFiltrateInfo.getBrandList().size();j++){
                    for(int k=0;k<mFiltrateInfo.getBrandList().get(j).getBrandList().size();k++){
                        // The "全部" check is repeated for every group, so when it is selected each
                        // group's inner loop breaks at once and brandId ends empty.
                        if(mFiltrateInfo.getBrandList().get(0).getBrandList().get(0).isClick()){
                            brandId = "";
                            break;
                        }else if(mFiltrateInfo.getBrandList().get(j).getBrandList().get(k).isClick()){
                            brandId = brandId + mFiltrateInfo.getBrandList().get(j).getBrandList().get(k).getBrandId() + ",";
                        }
                    }
                }

                // Drops the trailing comma, for example "12,34," of length 6 becomes substring(0,
                // 5), that is "12,34". An empty brandId is left as is.
                if(!brandId.isEmpty()&&brandId.trim().length() > 1){
                    brandId = brandId.substring(0, brandId.trim().length() - 1);
                }
                getGoodsList();
                // The panel closes and the grid shows right away, before the response arrives.
                mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                mGoodsFrameLayout.setVisibility(View.VISIBLE);
                break;
            // Each tab tap gives the tapped tab the goods_filtrate background and the other two
            // white, then builds a fresh adapter on the shared option list, so isClick flags
            // survive switching between tabs.
            case R.id.filtrate_type_tv:
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mGoodsTypeAdapter = new GoodsTypeAdapter(context,mFiltrateInfo.getCategoryList(),handler);
                mFiltrateListview.setAdapter(mGoodsTypeAdapter);
                break;
            case R.id.filtrate_brand_tv:
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mGoodsbrandAdapter = new GoodsbrandAdapter(context,mFiltrateInfo.getBrandList(),handler);
                mFiltrateListview.setAdapter(mGoodsbrandAdapter);
                break;
            case R.id.filtrate_price_tv:
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mGoodsPriceAdapter = new GoodsPriceAdapter(context,mFiltrateInfo.getPriceRange(),handler);
                mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                break;
            // Sorting by price clears the other labels' icons and colours and closes the filter
            // panel if open. From no order or any sales order it goes to priceAsc, then
            // alternates; three taps give priceAsc, priceDesc, priceAsc. page is reset so the
            // response replaces the grid.
            case R.id.price_layout:
                isClickPrice=true;
                page=1;

                if(mFiltrateAllViewRelativeLayout.isShown()){
                    mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                    mGoodsFrameLayout.setVisibility(View.VISIBLE);
                }

                mSalesTv.setCompoundDrawables(null, null, null, null);
                mFiltrateTv.setCompoundDrawables(null, null, null, null);

                mPriceTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                mSalesTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                if (orderBy.isEmpty() || orderBy.equals("salesAsc")||orderBy.equals("salesDesc")) {
                    orderBy = "priceAsc";
                    mPriceTv.setCompoundDrawables(null, null, mUpDrawable, null);
                } else if (orderBy.equals("priceAsc")) {
                    orderBy="priceDesc";
                    mPriceTv.setCompoundDrawables(null, null, mDownDrawable, null);
                } else if (orderBy.equals("priceDesc")) {
                    orderBy="priceAsc";
                    mPriceTv.setCompoundDrawables(null, null, mUpDrawable, null);
                }

                getGoodsList();
                break;
            // Mirrors the price toggle for sales: from no order or any price order it goes to
            // salesAsc with the up arrow, then alternates between salesDesc and salesAsc, and
            // reloads from page 1.
            case R.id.sales_layout:
                isClickSales=true;
                page=1;

                if(mFiltrateAllViewRelativeLayout.isShown()){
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
                } else if (orderBy.equals("salesAsc")) {
                    orderBy="salesDesc";
                    mSalesTv.setCompoundDrawables(null, null, mDownDrawable, null);
                } else if (orderBy.equals("salesDesc")) {
                    orderBy="salesAsc";
                    mSalesTv.setCompoundDrawables(null, null, mUpDrawable, null);
                }
                getGoodsList();
                break;
            // Toggles the filter panel. It opens only when a list holds options beyond "全部".
            // Missing filter data, including any exception, ends in the same toast.
            case R.id.filtrate_layout:
                try{
                    if (mFiltrateAllViewRelativeLayout.isShown()) {
                        mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                        mGoodsFrameLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A list size of 1 means only the prepended "全部" entry exists, so more
                        // than one entry is needed for a list to offer a real choice. Category or
                        // brand options are checked first, price options after.
                        if (mFiltrateInfo != null && mFiltrateInfo.getCategoryList() != null && (mFiltrateInfo.getCategoryList().size() > 1 || mFiltrateInfo.getBrandList().size() > 1)) {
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
                        }else if(mFiltrateInfo!=null&&mFiltrateInfo.getPriceRange()!=null&&mFiltrateInfo.getPriceRange().size()>1) {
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
                        } else {
                            LogUtil.showTost("暂无筛选信息");
                        }
                    }
                }catch (Exception e){
                    LogUtil.showTost("暂无筛选信息");
                }
                break;
            // A logged-in member goes straight to the cart; anyone else is sent to login with the
            // To and From extras set as shown.
            case R.id.shopping_cart_iv://购物车
                if(MemberUtil.isLogined(context)){
                    Intent intent = new Intent(context, CartActivity.class);
                    startActivity(intent);
                }else{

                    Intent intent= new Intent(context,LoginActivity.class);
                    intent.putExtra("To","");
                    intent.putExtra("From","GoodsDetailActivity");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * onCreate starts no request, so this is also the first goods load. Goods are requested again
     * on return only while no list has arrived yet. The cart count is only fetched for a logged-in member,
     * because getCartNum reads the member's userId.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(MemberUtil.isLogined(context)){
            getCartNum();
        }
        if(mGoodsListInfo==null){
            getGoodsList();
        }
    }

    /**
     * Fetches the search conditions for the Intent's category with a signed GET, replaces
     * mFiltrateInfo with them, prepends a "全部" entry to each list and shows the category options.
     * Status 1 shows the server message and status 2 the token string; a parse exception only
     * closes the progress dialog.
     */
    private void getStoreList() {
        if (HttpUtil.haveInternet(context)) {
            // map holds the same pairs as requestParams apart from sign, and the sign is derived
            // from map, so any parameter added to the request must be added to both.
            Map<String, Object> map = new HashMap<>();
            map.put("categoryId",String.valueOf(IntentgoodsCategoryId));
            RequestParams requestParams = new RequestParams();
            requestParams.put("categoryId",String.valueOf(IntentgoodsCategoryId));
            requestParams.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.mall.example/app/product/findProductSearchCondition.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                String value = gson.toJson(baseModel.getValue());
                                mFiltrateInfo=gson.fromJson(value,FiltrateInfo.class);
                                CategoryInfo mCategoryInfo=new CategoryInfo();
                                mCategoryInfo.setCategoryName("全部");
                                // The "全部" category gets id 1, but picking position 0 restores
                                // IntentgoodsCategoryId instead, so this id is never sent.
                                mCategoryInfo.setCategoryId(1);
                                PriceRangeInfo mPriceRangeInfo=new PriceRangeInfo();
                                mPriceRangeInfo.setDisplay("全部");
                                BrandInfo mBrandInfo=new BrandInfo();
                                mBrandInfo.setFirstCharacter("#");
                                List<BrandItemInfo> mBrandItemInfoList=new ArrayList<>();
                                BrandItemInfo mBrandItemInfo=new BrandItemInfo();
                                mBrandItemInfo.setBrandName("全部");
                                // Brand "全部" has id 0 and sits alone in a group marked "#"; group
                                // 0, item 0 is the position that the sure button and BRAND_CHECK
                                // test for.
                                mBrandItemInfo.setBrandId(0);
                                mBrandItemInfoList.add(mBrandItemInfo);
                                mBrandInfo.setBrandList(mBrandItemInfoList);
                                mFiltrateInfo.getCategoryList().add(0, mCategoryInfo);
                                mFiltrateInfo.getPriceRange().add(0,mPriceRangeInfo);
                                mFiltrateInfo.getBrandList().add(0,mBrandInfo);
                                //默认 商品分类添加
                                mGoodsTypeAdapter = new GoodsTypeAdapter(context, mFiltrateInfo.getCategoryList(),handler);
                                    mFiltrateListview.setAdapter(mGoodsTypeAdapter);
                            }else if(baseModel.getStatus() == 1){
                                LogUtil.showTost(baseModel.getMessage());
                            }else if(baseModel.getStatus() == 2){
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

    /**
     * Sends the current category, prices, brands, page, page size and order as a signed POST. A
     * successful response is handled in one of three ways: the first plain page replaces the goods
     * and rebuilds the filter lists, a page 1 after sorting or filtering only replaces the goods,
     * and any later page appends. Every success path then posts REQUEST_FILTRATE.
     */
    private void getGoodsList() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            // Non-positive numbers are sent as empty strings, for example goodsCategoryId 0 gives
            // "" while 25 gives "25"; the same rule applies to both prices.
            map.put("goodsCategoryId",goodsCategoryId>0?String.valueOf(goodsCategoryId):"");
            map.put("startPrice",startPrice>0?String.valueOf(startPrice):"");
            map.put("lastPrice",lastPrice>0?String.valueOf(lastPrice):"");
            map.put("brandId",brandId);
            map.put("page", String.valueOf(page));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("orderBy", orderBy);
            RequestParams requestParams = new RequestParams();
            requestParams.put("goodsCategoryId",goodsCategoryId>0?String.valueOf(goodsCategoryId):"");
            requestParams.put("startPrice",startPrice>0?String.valueOf(startPrice):"");
            requestParams.put("lastPrice",lastPrice>0?String.valueOf(lastPrice):"");
            requestParams.put("brandId",brandId);
            requestParams.put("page", String.valueOf(page));
            requestParams.put("pageSize", String.valueOf(pageSize));
            requestParams.put("orderBy", orderBy);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall.example/app/goods/findGoodsList.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                // First page with no sort or filter yet: the goods list is
                                // refilled, the response's filter lists get "全部" entries at index
                                // 0, and mFiltrateInfo is pointed at those same lists, so later
                                // flag changes affect both objects.
                                if(page==1&&!isClickFiltrate&&!isClickPrice&&!isClickSales){
                                    String value = gson.toJson(baseModel.getValue());
                                    mFiltrateGoodsInfoList.clear();
                                    mGoodsListInfo=null;
                                    mGoodsListInfo = gson.fromJson(value,GoodsListInfo.class);
                                    mFiltrateGoodsInfoList.addAll(mGoodsListInfo.getData());
                                    CategoryInfo mCategoryInfo=new CategoryInfo();
                                    mCategoryInfo.setCategoryName("全部");
                                    mCategoryInfo.setCategoryId(1);
                                    PriceRangeInfo mPriceRangeInfo=new PriceRangeInfo();
                                    mPriceRangeInfo.setDisplay("全部");
                                    BrandInfo mBrandInfo=new BrandInfo();
                                    mBrandInfo.setFirstCharacter("#");
                                    List<BrandItemInfo> mBrandItemInfoList=new ArrayList<>();
                                    BrandItemInfo mBrandItemInfo=new BrandItemInfo();
                                    mBrandItemInfo.setBrandName("全部");
                                    mBrandItemInfo.setBrandId(0);
                                    mBrandItemInfoList.add(mBrandItemInfo);
                                    mBrandInfo.setBrandList(mBrandItemInfoList);
                                    mGoodsListInfo.getCategoryList().add(0, mCategoryInfo);
                                    mGoodsListInfo.getPriceRange().add(0,mPriceRangeInfo);
                                    mGoodsListInfo.getBrandList().add(0,mBrandInfo);
                                    // mFiltrateInfo may already exist from an earlier load; only
                                    // its three lists are swapped, never the object.
                                    if(mFiltrateInfo==null){
                                        mFiltrateInfo=new FiltrateInfo();
                                    }
                                    mFiltrateInfo.setBrandList(mGoodsListInfo.getBrandList());
                                    mFiltrateInfo.setPriceRange(mGoodsListInfo.getPriceRange());
                                    mFiltrateInfo.setCategoryList(mGoodsListInfo.getCategoryList());
                                    // Chooses the first panel tab with real options. With
                                    // categories, that tab becomes the active list, and the brand
                                    // and price tabs show only if they too have more than "全部".
                                    // Without categories, brands come next and the category tab is
                                    // hidden; with neither, prices are shown alone. If no list has
                                    // options, no adapter is set here and the filter button shows
                                    // its toast.
                                    if(mFiltrateInfo.getCategoryList()!=null&&mFiltrateInfo.getCategoryList().size()>1){
                                        mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                                        mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                        mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                        mGoodsTypeAdapter = new GoodsTypeAdapter(context, mFiltrateInfo.getCategoryList(),handler);
                                        mFiltrateListview.setAdapter(mGoodsTypeAdapter);
                                        if(mFiltrateInfo.getBrandList()!=null&&mFiltrateInfo.getBrandList().size()>1){
                                            mFiltrateBrandTv.setVisibility(View.VISIBLE);
                                        }else{
                                            mFiltrateBrandTv.setVisibility(View.GONE);
                                        }
                                        if(mFiltrateInfo.getPriceRange()!=null&&mFiltrateInfo.getPriceRange().size()>1){
                                            mFiltratePriceTv.setVisibility(View.VISIBLE);
                                        }else{
                                            mFiltratePriceTv.setVisibility(View.GONE);
                                        }
                                    }else if(mFiltrateInfo.getBrandList()!=null&&mFiltrateInfo.getBrandList().size()>1) {
                                        mFiltrateTypeTv.setVisibility(View.GONE);
                                        mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                        mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                                        mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                        mGoodsbrandAdapter = new GoodsbrandAdapter(context, mFiltrateInfo.getBrandList(),handler);
                                        mFiltrateListview.setAdapter(mGoodsbrandAdapter);
                                        if(mFiltrateInfo.getPriceRange()!=null&&mFiltrateInfo.getPriceRange().size()>1){
                                            mFiltratePriceTv.setVisibility(View.VISIBLE);
                                        }else{
                                            mFiltratePriceTv.setVisibility(View.GONE);
                                        }
                                    }else if(mFiltrateInfo.getPriceRange()!=null&&mFiltrateInfo.getPriceRange().size()>1){
                                        mFiltrateTypeTv.setVisibility(View.GONE);
                                        mFiltrateBrandTv.setVisibility(View.GONE);
                                        mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                        mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                        mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                                        mGoodsPriceAdapter = new GoodsPriceAdapter(context,mFiltrateInfo.getPriceRange(),handler);
                                        mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                                    }

                                }else if(page==1&&(isClickFiltrate||isClickPrice||isClickSales)){

                                    String value = gson.toJson(baseModel.getValue());
                                    mGoodsListInfo=null;
                                    mFiltrateGoodsInfoList.clear();
                                    mGoodsListInfo = gson.fromJson(value,GoodsListInfo.class);
                                    mFiltrateGoodsInfoList.addAll(mGoodsListInfo.getData());
                                }else{

                                    String value = gson.toJson(baseModel.getValue());
                                    mGoodsListInfo = null;
                                    mGoodsListInfo = gson.fromJson(value,GoodsListInfo.class);
                                    mFiltrateGoodsInfoList.addAll(mGoodsListInfo.getData());
                                }
                                // The grid is bound through handler, which was created with the
                                // activity and so runs its messages on the UI thread's looper.
                                handler.obtainMessage(REQUEST_FILTRATE).sendToTarget();
                            }else if(baseModel.getStatus() == 1){
                                LogUtil.showTost(baseModel.getMessage());
                            }else if(baseModel.getStatus() == 2){
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure rolls page back, so the next idle scroll at the bottom
                        // retries it: if page 3 fails, page returns to 2 and the next scroll asks
                        // for 3 again. Page 1 is never lowered.
                        ProgressDialogUtil.dismissProgressDialog();
                        if(page>1){
                            page--;
                        }
                        LogUtil.showTost(R.string.http_error);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    if(page>1){
                        page--;
                    }
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            // With no network the page number is rolled back the same way as on failure, since no
            // request was made.
            if(page>1){
                page--;
            }
            LogUtil.showTost(R.string.http_no_net);
        }
    }
    /**
     * Fetches the cart quantity for the logged-in member with a signed GET and shows the badge
     * only when the quantity is above zero. It reads the member's userId, so it is only called
     * after a login check. Unparseable or null responses return silently after closing the
     * progress dialog.
     */
    private void getCartNum(){
        if(HttpUtil.haveInternet(context)){
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.mall.example/app/member/cart/quantity.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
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
                        String value = gson.toJson(mBaseModel.getValue());
                        mCartNumInfo = gson.fromJson(value, CartNumInfo.class);
                        if (mCartNumInfo != null) {
                            // A zero quantity hides the badge rather than showing 0.
                            if(mCartNumInfo.getQuantity()>0){
                                mCartNumTv.setVisibility(View.VISIBLE);
                                mCartNumTv.setText(String.valueOf(mCartNumInfo.getQuantity()));
                            }else{
                                mCartNumTv.setVisibility(View.GONE);
                            }
                        }
                    }else if(mBaseModel.getStatus() == 1){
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
        }else{
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    Handler handler = new Handler( ) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is the tapped position in the shown list; for brands it is the position inside
            // the group given by arg2.
            int position = msg.arg1;
            int brandCategoryPosition = msg.arg2;
            switch (msg.what) {
                // Category choice is single: every flag is cleared, then the tapped one is set.
                // Position 0, "全部", restores the Intent's category; any other position takes that
                // option's id, for example an option with id 57 sets goodsCategoryId to 57.
                // Nothing is requested until sure is tapped.
                case TYPE_CHECK:
                    for(int i=0;i<mFiltrateInfo.getCategoryList().size();i++){
                        mFiltrateInfo.getCategoryList().get(i).setIsClick(false);
                    }
                    mFiltrateInfo.getCategoryList().get(position).setIsClick(true);
                    if(position!=0){
                        goodsCategoryId=mFiltrateInfo.getCategoryList().get(position).getCategoryId();
                    }else{
                        goodsCategoryId=IntentgoodsCategoryId;
                    }

                    mGoodsTypeAdapter.notifyDataSetChanged();
                    break;
                case BRAND_CHECK:
                    // Brand choice is multiple. brandId is only cleared here and is rebuilt from
                    // the flags when sure is tapped.
                    brandId="";
                    // Tapping a real brand unsets "全部" and toggles that brand, so tapping the same
                    // brand twice deselects it. Tapping "全部" in group 0 clears every brand flag
                    // and leaves only "全部" selected.
                    if(brandCategoryPosition!=0){
                        mFiltrateInfo.getBrandList().get(0).getBrandList().get(0).setIsClick(false);
                        if(mFiltrateInfo.getBrandList().get(brandCategoryPosition).getBrandList().get(position).isClick()){
                            mFiltrateInfo.getBrandList().get(brandCategoryPosition).getBrandList().get(position).setIsClick(false);
                        }else{
                            mFiltrateInfo.getBrandList().get(brandCategoryPosition).getBrandList().get(position).setIsClick(true);
                        }
                    }else{
                        for(int i=0;i<mFiltrateInfo.getBrandList().size();i++){
                            for(int j=0;j<mFiltrateInfo.getBrandList().get(i).getBrandList().size();j++){
                                mFiltrateInfo.getBrandList().get(i).getBrandList().get(j).setIsClick(false);
                            }
                        }
                        mFiltrateInfo.getBrandList().get(brandCategoryPosition).getBrandList().get(position).setIsClick(true);
                    }
                    mGoodsbrandAdapter.notifyDataSetChanged();
                    break;
                // Price choice is single, like category. The chosen range's start and end go
                // straight into startPrice and lastPrice, and getGoodsList omits any bound that is
                // 0 or less.
                case PRICE_CHECK:
                    for(int i=0;i<mFiltrateInfo.getPriceRange().size();i++){
                        mFiltrateInfo.getPriceRange().get(i).setIsClick(false);
                    }
                    mFiltrateInfo.getPriceRange().get(position).setIsClick(true);
                    startPrice=mFiltrateInfo.getPriceRange().get(position).getStartPrice();
                    lastPrice=mFiltrateInfo.getPriceRange().get(position).getEndPrice();
                    mGoodsPriceAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_FILTRATE:
                    // The empty view shows while the grid's adapter holds no goods. The adapter is
                    // created once on mFiltrateGoodsInfoList; later loads only notify it because
                    // the list was changed in place.
                    mGoodsListGridview.setEmptyView(mEmptyLinearLayout);
                    if (goodsListAdapter == null) {
                        goodsListAdapter = new FiltrateGoodsAdapter(context,mFiltrateGoodsInfoList);
                        mGoodsListGridview.setAdapter(goodsListAdapter);
                    } else {
                        goodsListAdapter.notifyDataSetChanged();
                    }
                    break;
                case FRESH_PAGE:
                    // Only refreshes the grid, so it needs goodsListAdapter to have been created
                    // by an earlier REQUEST_FILTRATE.
                    goodsListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the next page when scrolling stops with the last visible row equal to the number of
     * goods loaded so far. Past getTotalPage() only a toast is shown.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mLastItem == mFiltrateGoodsInfoList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // With 3 total pages, an idle scroll at the end of page 2 raises page to 3 and
            // requests it; at page 3 the refresh_all toast shows instead.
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
        // For example, with rows 96 to 99 visible this is 96 + 4 = 100, which equals the loaded
        // count after one 100-item page and so triggers the next page.
        mLastItem = firstVisibleItem + visibleItemCount;
    }
}
