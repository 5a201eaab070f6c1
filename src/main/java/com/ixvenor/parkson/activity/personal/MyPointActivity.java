/*
 * Shows the member's point balance in two tabs: per-entry point totals and a filterable list of
 * point records. onCreate binds the views and starts two requests, one for the rule text and one
 * for the point totals. The network callbacks store parsed responses in fields and post a message
 * to the Handler, which updates totals, adapters and visibility. checkTab redraws a tab from those
 * cached fields without new requests. The filter popup writes retrivType, fromDate and endDate,
 * which getPointDetail signs and sends; its result returns through the same Handler.
 */
package com.ixvenor.parkson.activity.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.adapter.personal.MyPointDetailAdapter;
import com.ixvenor.parkson.adapter.personal.MyPointSummaryAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.personal.PointDetailInfo;
import com.ixvenor.parkson.info.personal.PointDetailListInfo;
import com.ixvenor.parkson.info.personal.PointSummaryDetailInfo;
import com.ixvenor.parkson.info.personal.PointSummaryListInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.datepicker.JudgeDate;
import com.ixvenor.parkson.view.datepicker.ScreenInfo;
import com.ixvenor.parkson.view.datepicker.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的积分页
 * @ClassName: MyPointActivity 
 */
public class MyPointActivity extends BaseActivity implements View.OnClickListener{

	/** 获取总积分数据成功 */
	public static final int GET_POINTSUMMARY_SUCCESS=0;
	/** 获取详细积分数据 */
	public static final int GET_POINTDETAIL_SUCCESS=1;
	/** 未绑定会员 */
	public static final int IS_NOT_MEMBER = 2;
	
	private ImageView mBackIv;
	private LinearLayout mContentLinearLayout;
	/**
	 * Shows the overall score string from the summary response; the Handler updates it after both
	 * summary and detail loads.
	 */
	private TextView mPointCoutTv;
	private TextView mJifenExplainTv;
	private LinearLayout mTagLinearLayout;
	private TextView mTimeTv;
	private TextView mAllPointTv;
	private TextView mExchangePointTv;
	private TextView mSurplusPointTv;
	private LinearLayout mAmountLinearLayout;
	private TextView mAmountOneTv;
	private TextView mAmountTwoTv;
	private TextView mAmountThreeTv;
	private ListView mContentListView;
	private TextView mEmptyTv;
	private TextView mGatherJifenTv;
	private TextView mDetailJifenTv;
	/**
	 * Tab buttons; a click only redraws when it selects a tab other than the one named in
	 * checkType.
	 */
	private RelativeLayout mGatherRl,mDetailRl;
	/**
	 * Opens or closes the filter popup; checkTab makes it visible only on the detail tab.
	 */
	private RelativeLayout mFiltrateRl;
	
	//积分明细筛选弹出界面
	private PopupWindow mFiltratePopupWindow;
	/**
	 * Popup widgets are rebound to a freshly inflated layout on every showPopupView call, so they
	 * stay null until the popup is first opened.
	 */
	private Button mResetBt,mQueryBt;
	private TextView mStartTimeTv,mEndTimeTv,mAllTypeTv,mUsedTypeTv,mGetTypeTv,mIsNotMemberTv;
	/**
	 * Anchor view; the filter popup drops down directly beneath it.
	 */
	private View line;
	
	/**
	 * Pairs of tab icons: the T drawable marks the selected tab and the F drawable the unselected
	 * one.
	 */
	private Drawable mSummaryDrawableF,mSummaryDrawableT,mDetailDrawableF,mDetailDrawableT;
	
	private Context context;
	/** 适配器 */
	private MyPointSummaryAdapter mMyPointSummaryAdapter;
	private MyPointDetailAdapter mMyPointDetailAdapter;
	
	/**
	 * Last parsed responses; checkTab rebuilds a tab from these cached values, so switching tabs
	 * never refetches.
	 */
	private PointSummaryListInfo mPointSummaryListInfo;
	private PointDetailListInfo mPointDetailListInfo;
	/** 积分规则 */
	private PointRoleInfo mPointRoleInfo;
	/**
	 * Current tab, "gather" or "detail"; it starts as "gather" to match the icons and the request
	 * issued in onCreate.
	 */
	private String checkType = "gather";
	/** 日期选取 */
	private WheelMain wheelMain;
	/**积分来源的类型：0为全部；1为获得；2为使用*/
	private String retrivType = "0";
	/**起始日期。值为:yyyy-MM-dd*/
	private String fromDate = "";
	/**截止日期。值为yyyy-MM-dd*/
	private String endDate = "";
	/**默认起始日期。值为:yyyy-MM-dd*/
	private String defaultFromDate = "";
	/**默认截止日期。值为yyyy-MM-dd*/
	private String defaultEndDate = "";
	/**
	 * Running column totals shared by checkTab and the Handler; each summing pass zeroes them
	 * before adding.
	 */
	private double OneValue = 0;
	private double TwoValue = 0;
	private double ThreeValue = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_point);
		// All views are looked up before any listener or request, because the callbacks below
		// write into them.
		mBackIv = (ImageView) findViewById(R.id.iv_back);
		mPointCoutTv = (TextView)findViewById(R.id.point_cout);
		mJifenExplainTv = (TextView)findViewById(R.id.jifen_explain_tv);
		mEmptyTv = (TextView)findViewById(R.id.empty_tv);
		mIsNotMemberTv = (TextView)findViewById(R.id.is_not_member_tv);
		mTimeTv = (TextView)findViewById(R.id.time_tv);
		mAllPointTv = (TextView)findViewById(R.id.all_point_tv);
		mExchangePointTv = (TextView)findViewById(R.id.exchange_point_tv);
		mSurplusPointTv = (TextView)findViewById(R.id.surplus_point_tv);
		mGatherJifenTv = (TextView)findViewById(R.id.gather_jifen_tv);
		mDetailJifenTv = (TextView)findViewById(R.id.detail_jifen_tv);
		mAmountOneTv = (TextView)findViewById(R.id.amount_one_tv);
		mAmountTwoTv = (TextView)findViewById(R.id.amount_two_tv);
		mAmountThreeTv = (TextView)findViewById(R.id.amount_three_tv);
		mGatherRl = (RelativeLayout)findViewById(R.id.gather_rl);
		mDetailRl = (RelativeLayout)findViewById(R.id.detail_rl);
		mFiltrateRl = (RelativeLayout)findViewById(R.id.filtrate_rl);
		line = findViewById(R.id.line);
		mTagLinearLayout = (LinearLayout)findViewById(R.id.tag_ly);
		mAmountLinearLayout = (LinearLayout)findViewById(R.id.amount_ly);
		mContentLinearLayout = (LinearLayout)findViewById(R.id.content_ly);
		mContentListView = (ListView)findViewById(R.id.content_list);
		context = this;
		
		mBackIv.setOnClickListener(this);
		mJifenExplainTv.setOnClickListener(this);
		mFiltrateRl.setOnClickListener(this);
		mGatherRl.setOnClickListener(this);
		mDetailRl.setOnClickListener(this);
		mFiltrateRl.setOnClickListener(this);
		
		// With an empty or null adapter the list is hidden and mEmptyTv, whose text checkTab
		// switches per tab, is shown instead.
		mContentListView.setEmptyView(mEmptyTv);
		
		// Default filter range is the first of this month through today; Time.month is zero-based,
		// hence the +1. Month and day are not zero-padded: month index 2 on day 5 gives a month
		// part of 3 and an end day of 5.
		Time time = new Time();
		time.setToNow();
		defaultFromDate = time.year + "-" +(time.month+1)+ "-01";
		defaultEndDate = time.year + "-" +(time.month+1)+ "-" +time.monthDay;
		// 相对应的Drawable
		mSummaryDrawableF = getResources().getDrawable(R.mipmap.point_gather_f);
		// setCompoundDrawables draws with the bounds already set on the drawable, so each icon
		// needs explicit bounds or it draws at zero size.
		mSummaryDrawableF.setBounds(0, 0, mSummaryDrawableF.getMinimumWidth(), mSummaryDrawableF.getMinimumHeight());
		mSummaryDrawableT = getResources().getDrawable(R.mipmap.point_gather_t);
		mSummaryDrawableT.setBounds(0, 0, mSummaryDrawableT.getMinimumWidth(), mSummaryDrawableT.getMinimumHeight());
		mDetailDrawableF = getResources().getDrawable(R.mipmap.point_detail_f);
		mDetailDrawableF.setBounds(0, 0, mDetailDrawableF.getMinimumWidth(), mDetailDrawableF.getMinimumHeight());
		mDetailDrawableT = getResources().getDrawable(R.mipmap.point_detail_t);
		mDetailDrawableT.setBounds(0, 0, mDetailDrawableT.getMinimumWidth(), mDetailDrawableT.getMinimumHeight());
		
		// Initial icons match the default "gather" tab.
		mGatherJifenTv.setCompoundDrawables(mSummaryDrawableT, null, null, null);
		mDetailJifenTv.setCompoundDrawables(mDetailDrawableF, null, null, null);
		
		// Both requests run at once; getPointRole loads the point totals and getGatherPoint loads
		// the rule text.
		getPointRole();
		getGatherPoint();
	}
	
	/**
	 * 显示积分明细筛选弹出界面
	 */
	private void showPopupView() {
		// A new view is inflated each time, so dates picked in an earlier popup are not carried
		// over; empty date fields get the defaults below.
		View contentView = LayoutInflater.from(context).inflate(R.layout.item_my_point_filtrate, null);
		mResetBt = (Button)contentView.findViewById(R.id.reset_bt);
		mQueryBt = (Button)contentView.findViewById(R.id.query_bt);
		mStartTimeTv = (TextView)contentView.findViewById(R.id.start_time_tv);
		mEndTimeTv = (TextView)contentView.findViewById(R.id.end_time_tv);
		mAllTypeTv = (TextView)contentView.findViewById(R.id.all_type_tv);
		mUsedTypeTv = (TextView)contentView.findViewById(R.id.used_type_tv);
		mGetTypeTv = (TextView)contentView.findViewById(R.id.get_type_tv);
		// Must run after the three type views are bound, since checkType indexes them; it
		// re-highlights the type chosen last time.
		checkType(Integer.parseInt(retrivType));
		
		if(mStartTimeTv.getText().toString().trim().isEmpty()){
			mStartTimeTv.setText(defaultFromDate);
		}
		if(mEndTimeTv.getText().toString().trim().isEmpty()){
			mEndTimeTv.setText(defaultEndDate);
		}	
		
		mResetBt.setOnClickListener(this);
		mQueryBt.setOnClickListener(this);
		mStartTimeTv.setOnClickListener(this);
		mEndTimeTv.setOnClickListener(this);
		mAllTypeTv.setOnClickListener(this);
		mUsedTypeTv.setOnClickListener(this);
		mGetTypeTv.setOnClickListener(this);
		
		// Full-screen and focusable. The non-null background lets older platform versions react to
		// the back key while focusable.
		mFiltratePopupWindow = new PopupWindow(contentView,  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mFiltratePopupWindow.setTouchable(true);
		mFiltratePopupWindow.setOutsideTouchable(false);
		mFiltratePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mFiltratePopupWindow.showAsDropDown(line);
	}
	
	/**
	 * 切换界面
	 */
	public void checkTab(String type){
		// Redraws headers, icons, totals and adapter for the named tab from cached data only; any
		// other string changes nothing.
		if(type.equals("gather")){
			mGatherJifenTv.setCompoundDrawables(mSummaryDrawableT, null, null, null);
			mDetailJifenTv.setCompoundDrawables(mDetailDrawableF, null, null, null);
			mFiltrateRl.setVisibility(View.GONE);
			mTimeTv.setText(getResources().getString(R.string.my_point_time_all));
			mAllPointTv.setText(getResources().getString(R.string.my_point_all));
			mExchangePointTv.setText(getResources().getString(R.string.my_point_exchange));
			mSurplusPointTv.setText(getResources().getString(R.string.my_point_surplus));
			mEmptyTv.setText(getResources().getString(R.string.my_point_summary_null));
			
			// Sums the three score strings over all entries; e.g. normScore "10" and "5.5" give
			// OneValue 15.5. A non-numeric score throws NumberFormatException here.
			if(mPointSummaryListInfo != null && mPointSummaryListInfo.getList() != null && mPointSummaryListInfo.getList().size() > 0){
				OneValue=0;
				TwoValue=0;
				ThreeValue=0;
				for(int i=0;i<mPointSummaryListInfo.getList().size();i++){
					OneValue=OneValue+Double.parseDouble(mPointSummaryListInfo.getList().get(i).getNormScore());
					TwoValue=TwoValue+Double.parseDouble(mPointSummaryListInfo.getList().get(i).getUseScore());
					ThreeValue=ThreeValue+Double.parseDouble(mPointSummaryListInfo.getList().get(i).getLeftScore());
				}
				mAmountOneTv.setText(HelpUtil.convert2dot(OneValue));
				mAmountTwoTv.setText(HelpUtil.convert2dot(TwoValue));
				mAmountThreeTv.setText(HelpUtil.convert2dot(ThreeValue));
				mTagLinearLayout.setVisibility(View.VISIBLE);
				mAmountLinearLayout.setVisibility(View.VISIBLE);
				
				mMyPointSummaryAdapter = new MyPointSummaryAdapter(context,mPointSummaryListInfo.getList());
				mContentListView.setAdapter(mMyPointSummaryAdapter);
			}else{
				// A null list still gets an adapter, so the previous tab's rows are replaced and
				// the empty view takes over.
				mMyPointSummaryAdapter = new MyPointSummaryAdapter(context,null);
				mContentListView.setAdapter(mMyPointSummaryAdapter);
				mAmountLinearLayout.setVisibility(View.GONE);
				mTagLinearLayout.setVisibility(View.GONE);
			}
		}else if(type.equals("detail")){
			mGatherJifenTv.setCompoundDrawables(mSummaryDrawableF, null, null, null);
			mDetailJifenTv.setCompoundDrawables(mDetailDrawableT, null, null, null);
			mFiltrateRl.setVisibility(View.VISIBLE);
			mTimeTv.setText(getResources().getString(R.string.my_point_time));
			mAllPointTv.setText(getResources().getString(R.string.my_point_type));
			mExchangePointTv.setText(getResources().getString(R.string.my_point_used));
			mSurplusPointTv.setText(getResources().getString(R.string.my_point_store));
			mEmptyTv.setText(getResources().getString(R.string.my_point_detail_null));
			// The detail tab stays empty until a filter query has succeeded, because
			// mPointDetailListInfo is only set by getPointDetail.
			if(mPointDetailListInfo != null && mPointDetailListInfo.getDetail() != null && mPointDetailListInfo.getDetail().size() > 0){
				TwoValue=0;
				for(int i=0;i<mPointDetailListInfo.getDetail().size();i++){
					TwoValue=TwoValue+Double.parseDouble(mPointDetailListInfo.getDetail().get(i).getScore());
				}
				// The first column shows the first record's type, not a sum; the second column is
				// the total of all record scores.
				mAmountOneTv.setText(String.valueOf(mPointDetailListInfo.getDetail().get(0).getRecType()));
				mAmountTwoTv.setText(HelpUtil.convert2dot(TwoValue));
				mAmountThreeTv.setText("");
				mAmountLinearLayout.setVisibility(View.VISIBLE);
				mTagLinearLayout.setVisibility(View.VISIBLE);
				mMyPointDetailAdapter = new MyPointDetailAdapter(context,mPointDetailListInfo.getDetail());
				mContentListView.setAdapter(mMyPointDetailAdapter);
				mTagLinearLayout.setVisibility(View.VISIBLE);
			}else{
				mMyPointDetailAdapter = new MyPointDetailAdapter(context,null);
				mContentListView.setAdapter(mMyPointDetailAdapter);
				mTagLinearLayout.setVisibility(View.GONE);
				mAmountLinearLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 更改积分明细页展示的积分来源的类型
	 */
	public void checkType(int position){
		// Stored as a string because it is sent as the retrivType request parameter.
		retrivType = position + "";
		// Index order matches the codes: 0 all, 1 obtained (get), 2 used, as the onClick cases
		// pass them; positions outside 0..2 throw.
		TextView[] typeView = new TextView[]{mAllTypeTv,mGetTypeTv,mUsedTypeTv};
		for(int i = 0; i < 3; i ++){
			typeView[i].setBackgroundResource(R.drawable.bg_mypoint_gray_line);
		}
		typeView[position].setBackgroundResource(R.drawable.bg_mypoint_golden_gray_line);
	}
	
	/**
	 * 显示日期选择对话框，对输入日期进行视图更新
	 */
	public void birthViewClick(final TextView timeTextView,String type) {
		// The preset date is read in "yyyy.MM.dd" form; any other text leaves the calendar at the
		// current date.
		final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.activity_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		Time timeNow= new Time();
		timeNow.setToNow();
		if(type.equals("start")){
			// Start dates may range from 100 years back through the current year.
			wheelMain = new WheelMain(timepickerview, (timeNow.year-100), timeNow.year);
		}else if(type.equals("end")){
			// End dates begin at the start field's year, read from its first four characters, so
			// the start text must begin with a four-digit year.
			wheelMain = new WheelMain(timepickerview, Integer.valueOf(mStartTimeTv.getText().toString().substring(0, 4)), timeNow.year);
		}
		// 获取屏幕的高并设置
		wheelMain.screenheight = screenInfo.getHeight();
		String time = timeTextView.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy.MM.dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based and is passed to the picker unchanged.
		wheelMain.initDateTimePicker(year, month, day);
		
		new AlertDialog.Builder(this).setTitle("选择日期")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the confirm button writes back; cancel leaves the field
								// unchanged.
								String time = wheelMain.getTime();
								timeTextView.setText(time);
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
	}
	
    
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){

		// Runs on the thread that created the Handler, which is the main thread because it is a
		// field initializer; the network callbacks post here rather than touching views
		// themselves.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_POINTSUMMARY_SUCCESS:
				mContentLinearLayout.setVisibility(View.VISIBLE);
				if(mPointSummaryListInfo != null && mPointSummaryListInfo.getList() != null && mPointSummaryListInfo.getList().size() > 0){
					OneValue=0;
					TwoValue=0;
					ThreeValue=0;
					for(int i=0;i<mPointSummaryListInfo.getList().size();i++){
						OneValue=OneValue+Double.parseDouble(mPointSummaryListInfo.getList().get(i).getNormScore());
						TwoValue=TwoValue+Double.parseDouble(mPointSummaryListInfo.getList().get(i).getUseScore());
						ThreeValue=ThreeValue+Double.parseDouble(mPointSummaryListInfo.getList().get(i).getLeftScore());
					}
					mAmountOneTv.setText(HelpUtil.convert2dot(OneValue));
					mAmountTwoTv.setText(HelpUtil.convert2dot(TwoValue));
					mAmountThreeTv.setText(HelpUtil.convert2dot(ThreeValue));
					
					mTagLinearLayout.setVisibility(View.VISIBLE);
					mAmountLinearLayout.setVisibility(View.VISIBLE);
				}else{
					mTagLinearLayout.setVisibility(View.GONE);
					mAmountLinearLayout.setVisibility(View.GONE);
				}
				
				// The adapter is set even for a null list, so the list always reflects the latest
				// summary response.
				mMyPointSummaryAdapter = new MyPointSummaryAdapter(context,mPointSummaryListInfo != null ? mPointSummaryListInfo.getList() : null);
				mContentListView.setAdapter(mMyPointSummaryAdapter);
				// An empty or missing score leaves the header text unchanged; "0" is shown as is
				// and other values go through HelpUtil.convert2dot.
				if(mPointSummaryListInfo == null || HelpUtil.isEmpty(mPointSummaryListInfo.getScore())){
					//如果为空
				}else{
					//不为空
					if(mPointSummaryListInfo.getScore().equals("0")){
						mPointCoutTv.setText("0");
					}else{
						mPointCoutTv.setText(HelpUtil.convert2dot(mPointSummaryListInfo.getScore()));
					}
				}
				
				break;
			case GET_POINTDETAIL_SUCCESS:
				// Only getPointDetail sends this message, and only the popup's query button calls
				// it, so the popup exists here.
				mFiltratePopupWindow.dismiss();
				mContentLinearLayout.setVisibility(View.VISIBLE);
				if(mPointDetailListInfo != null && mPointDetailListInfo.getDetail() != null && mPointDetailListInfo.getDetail().size() > 0){
					TwoValue=0;
					for(int i=0;i<mPointDetailListInfo.getDetail().size();i++){
						TwoValue=TwoValue+Double.parseDouble(mPointDetailListInfo.getDetail().get(i).getScore());
					}
					mAmountOneTv.setText(String.valueOf(mPointDetailListInfo.getDetail().get(0).getRecType()));
					// Uses String.valueOf, so a total of 10 shows as "10.0" in this path.
					mAmountTwoTv.setText(String.valueOf(TwoValue));
					mAmountThreeTv.setText("");
					
					mAmountLinearLayout.setVisibility(View.VISIBLE);
					mTagLinearLayout.setVisibility(View.VISIBLE);
				}else{
					mTagLinearLayout.setVisibility(View.GONE);
					mAmountLinearLayout.setVisibility(View.GONE);
				}
				if(mPointSummaryListInfo == null || HelpUtil.isEmpty(mPointSummaryListInfo.getScore())){
					//如果为空
				}else{
					//不为空
					if(mPointSummaryListInfo.getScore().equals("0")){
						mPointCoutTv.setText("0");
					}else{
						mPointCoutTv.setText(HelpUtil.convert2dot(mPointSummaryListInfo.getScore()));
					}
				}
				mMyPointDetailAdapter = new MyPointDetailAdapter(context,mPointDetailListInfo.getDetail());
				mContentListView.setAdapter(mMyPointDetailAdapter);
				
				break;
			case IS_NOT_MEMBER:
				// Replaces the whole content area with a fixed notice; only getPointRole sends
				// this message.
				mContentLinearLayout.setVisibility(View.GONE);
				mIsNotMemberTv.setVisibility(View.VISIBLE);
				mIsNotMemberTv.setText("当前会员未绑定星光会员！");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// One listener serves the activity and the popup; popup ids only match while its views
		// exist.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.jifen_explain_tv:
			// A missing or empty rule text shows a toast instead of opening the web view.
			if (mPointRoleInfo != null && !mPointRoleInfo.getContent().isEmpty()) {
				Intent intent = new Intent(MyPointActivity.this,HtmlWebViewActivity.class);
				intent.putExtra("html_string", mPointRoleInfo.getContent());
				intent.putExtra("html_title", "积分规则");
				startActivity(intent);
			}else{
				LogUtil.showTost("暂无积分规则");
			}
			break;
			
		case R.id.gather_rl:
			// Clicking the tab that is already selected does nothing.
			if(!checkType.equals("gather")){
				checkType = "gather";
				checkTab("gather");
			}
			break;
			
		case R.id.detail_rl:
			if(!checkType.equals("detail")){
				checkType = "detail";
				checkTab("detail");
			}
			break;
			
		case R.id.filtrate_rl:
			// Toggle: a second tap closes the popup; otherwise a new popup is built.
			if(mFiltratePopupWindow!=null&&mFiltratePopupWindow.isShowing()){
				mFiltratePopupWindow.dismiss();
				return;
			}else{
				showPopupView();
			}
			break;
			
		case R.id.start_time_tv:
			birthViewClick(mStartTimeTv,"start");
			break;
			
		case R.id.end_time_tv:
			birthViewClick(mEndTimeTv,"end");
			break;
			
		case R.id.all_type_tv:
			checkType(0);
			break;
			
		case R.id.used_type_tv:
			checkType(2);
			break;
			
		case R.id.get_type_tv:
			checkType(1);
			break;
			
		case R.id.reset_bt:
			checkType(0);
			mStartTimeTv.setText(defaultFromDate);
			mEndTimeTv.setText(defaultEndDate);
			break;
			
		case R.id.query_bt:
			// Dates are compared with lenient "yyyy-MM-dd" parsing, so unpadded defaults parse
			// too; equal dates pass, and a parse error is swallowed so the query silently does
			// nothing.
			fromDate = mStartTimeTv.getText().toString();
			endDate = mEndTimeTv.getText().toString();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				if (sdf.parse(endDate).getTime() >= sdf.parse(fromDate)
						.getTime()) {					
					getPointDetail();
				} else {
					LogUtil.showTost("截止日期不得早于开始日期");
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	/**
	 * Loads the point totals for the current user and stores them in mPointSummaryListInfo.
	 */
	private void getPointRole() {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The sign is computed over a map that must hold the same keys and values as the
			// request parameters.
			map.put("userId",MemberUtil.getMemberInfo(context).getUserId());
			RequestParams requestParams = new RequestParams();
			requestParams.put("userId",MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("sign", SignatureUtil.getSign(map));
			// addHeader keeps the token on the shared client, so it is also sent with later
			// requests made through it.
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context,"https://www.mall.example/app/member/point/summary.jhtml", requestParams, new AsyncHttpResponseHandler() {
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (content.isEmpty()) {
								} else {
									BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class,content);
									// Status 0 is success, 1 carries a server message and 2 shows
									// the token message; any other status, empty content or a
									// parse exception only dismisses the progress dialog.
									if (baseModel.getStatus() == 0) {
										mPointSummaryListInfo = GsonUtil.ObjToClass(PointSummaryListInfo.class, baseModel.getValue());
										handler.obtainMessage(GET_POINTSUMMARY_SUCCESS).sendToTarget();
									} else if (baseModel.getStatus() == 1) {
										// A message containing this phrase is treated as "not a
										// bound member" and switches to the notice screen rather
										// than a toast.
										if(baseModel.getMessage().contains("百盛会员")){
											handler.obtainMessage(IS_NOT_MEMBER).sendToTarget();
										}else{
											LogUtil.showTost(baseModel.getMessage());
										}
									} else if (baseModel.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
								ProgressDialogUtil.dismissProgressDialog();
							}

						}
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
	 * Sends the filter fields set by the popup; fromDate and endDate must already be assigned from
	 * the date fields, as the query button does.
	 */
	private void getPointDetail() {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId",MemberUtil.getMemberInfo(context).getUserId());
			map.put("retrivType",retrivType);
			map.put("fromDate",fromDate);
			map.put("endDate",endDate);
			RequestParams requestParams = new RequestParams();
			requestParams.put("userId",MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("retrivType",retrivType);
			requestParams.put("fromDate",fromDate);
			requestParams.put("endDate",endDate);
			requestParams.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context,"https://www.mall.example/app/member/point/detail.jhtml", requestParams, new AsyncHttpResponseHandler() {
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (content.isEmpty()) {
								} else {
									BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class,content);
									if (baseModel.getStatus() == 0) {
										// The old result is dropped so a failed conversion leaves
										// no stale detail list behind.
										mPointDetailListInfo = null;
										mPointDetailListInfo = GsonUtil.ObjToClass(PointDetailListInfo.class, baseModel.getValue());
										handler.obtainMessage(GET_POINTDETAIL_SUCCESS).sendToTarget();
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
	 * Loads the point rule text into mPointRoleInfo; it has no user parameters, so the sign is
	 * computed from null.
	 */
	private void getGatherPoint() {
		if (HttpUtil.haveInternet(context)) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("sign", SignatureUtil.getSign(null));
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context,"https://www.mall.example/app/article/getPointRole.jhtml", requestParams, new AsyncHttpResponseHandler() {
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (content.isEmpty()) {
								} else {
									BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class,content);
									if (baseModel.getStatus() == 0) {
										// Only stored; the explain click reads it later and no UI
										// refresh is posted.
										mPointRoleInfo = GsonUtil.ObjToClass(PointRoleInfo.class, baseModel.getValue());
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
	
	/** 积分赚取规则 */
	class PointRoleInfo {
		/** 内容 */
		private String content;
		/**积分规则*/
		public String getContent() {
			// The rule text is passed unchanged as the html_string extra to HtmlWebViewActivity.
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
