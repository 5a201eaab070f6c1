/*
 * Shows and edits the signed-in member's profile: name, nickname, mobile, email, sex, birthday,
 * region, store and avatar. onCreate binds the views and calls getCity; when the area tree
 * arrives, the AREA_SUCCESS branch of the handler fills the province spinner and only then asks
 * for the profile, so REQUEST_SUCCESS can map saved region ids onto spinner positions. Choosing a
 * province cascades through listeners that rebuild the city and county spinners and keep the field
 * area set to the deepest chosen region id. Saving validates mobile and birthday and posts every
 * field. The avatar goes popup, then camera or gallery, then system crop, then a PNG on external
 * storage, then upload.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.ParksonStoreBean;
import com.ixvenor.parkson.POJO.UploadPhotoBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.nationwideParkson.ItemParksonInfo;
import com.ixvenor.parkson.info.nationwideParkson.ParksonInfo;
import com.ixvenor.parkson.info.personal.CityInfo;
import com.ixvenor.parkson.info.personal.CityListInfo;
import com.ixvenor.parkson.info.personal.ItemPersonalMessageInfo;
import com.ixvenor.parkson.info.personal.PersonalMessageInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.CircalImageView;
import com.ixvenor.parkson.view.MyEditText;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Every request signs its parameters with SignatureUtil over a map holding the same keys as the
 * request minus "sign", and reads a status where 0 is success, 1 carries a server message and 2
 * means the token was rejected.
 */
public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener {
	//获取城市列表
	private static final int AREA_SUCCESS = 1;
	//获取个人资料
	private static final int REQUEST_SUCCESS = 0;
	
	/**
	 * Network callbacks parse responses into fields and then post a message here, so view updates
	 * happen in one place; the what code picks whether the area list or the profile has just
	 * arrived.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				
				// A profile with no data block skips all filling, but the province lookup below
				// still runs on any earlier mItemPersonalMessageInfo.
				if(mPersonalMessageInfo.getData() != null){
					mItemPersonalMessageInfo = mPersonalMessageInfo.getData();
					// Fields that already hold a saved value are filled and disabled, so name,
					// birth year, month and day can only be set while they are empty; nickname and
					// email stay editable.
					if(mItemPersonalMessageInfo.getName() != null && !mItemPersonalMessageInfo.getName().isEmpty()){
						mUserNameEt.setText(mItemPersonalMessageInfo.getName());
						mUserNameEt.setEnabled(false);
					}
					if(mItemPersonalMessageInfo.getNickName() != null && !mItemPersonalMessageInfo.getNickName().isEmpty()){
						mUserNicknameEt.setText(mItemPersonalMessageInfo.getNickName());
					}
					if(mItemPersonalMessageInfo.getMobile() != null && !mItemPersonalMessageInfo.getMobile().isEmpty()){
						// Setting the mobile text fires textWatcher; the text equals the loaded
						// mobile, so the code row stays hidden.
						mUserMobileTv.setText(mItemPersonalMessageInfo.getMobile());
					}
					if(mItemPersonalMessageInfo.getEmail() != null && !mItemPersonalMessageInfo.getEmail().isEmpty()){
						mUserEmailEt.setText(mItemPersonalMessageInfo.getEmail());
					}
					// The member row shows only for "Y" and a level of "1", "2" or "3", each with
					// its own icon and label; any other level hides the row again.
					if(mItemPersonalMessageInfo.getIsPaMember() != null && mItemPersonalMessageInfo.getIsPaMember().equals("Y")){
						mMemberLy.setVisibility(View.VISIBLE);
						if(mItemPersonalMessageInfo.getLevel().equals("1")){
							mMemberIv.setImageResource(R.mipmap.member_golden);
							mLevelTv.setText("(金卡会员)");
						}else if(mItemPersonalMessageInfo.getLevel().equals("2")){
							mMemberIv.setImageResource(R.mipmap.member_white);
							mLevelTv.setText("(白金会员)");
						}else if(mItemPersonalMessageInfo.getLevel().equals("3")){
							mMemberIv.setImageResource(R.mipmap.member_blue);
							mLevelTv.setText("(钻石会员)");
						}else{
							mMemberLy.setVisibility(View.GONE);
						}
					}else{
						mMemberLy.setVisibility(View.GONE);
					}
					
					// A saved sex of "M" checks the man button and disables the other, "W" does
					// the reverse, and a missing or other value checks man and leaves both
					// enabled, so an unset sex can still be chosen.
					if(mItemPersonalMessageInfo.getSex() != null && mItemPersonalMessageInfo.getSex().equals("M")){
						mManRb.setChecked(true);
						mWomanRb.setEnabled(false);
					}else if(mItemPersonalMessageInfo.getSex() != null && mItemPersonalMessageInfo.getSex().equals("W")){
						mWomanRb.setChecked(true);
						mManRb.setEnabled(false);
					}else{
						mManRb.setChecked(true);
					}
					if(mItemPersonalMessageInfo.getBirthYear() != null && !mItemPersonalMessageInfo.getBirthYear().isEmpty()){
						mYearEt.setText(mItemPersonalMessageInfo.getBirthYear());
						mYearEt.setEnabled(false);
					}
					if(mItemPersonalMessageInfo.getBirthMonth() != null && !mItemPersonalMessageInfo.getBirthMonth().isEmpty()){
						mMonthEt.setText(mItemPersonalMessageInfo.getBirthMonth());
						mMonthEt.setEnabled(false);
					}
					if(mItemPersonalMessageInfo.getBirthDay() != null && !mItemPersonalMessageInfo.getBirthDay().isEmpty()){
						mDayEt.setText(mItemPersonalMessageInfo.getBirthDay());
						mDayEt.setEnabled(false);
					}
					// The avatar URL is loaded into the round image only when it is not empty;
					// otherwise the layout's default image remains.
					if (!HelpUtil.isEmpty(mPersonalMessageInfo.getData().getHeadPic()))
					ParksonApplication.imageLoader.displayImage(mPersonalMessageInfo.getData().getHeadPic(), personalAvatarIv, ParksonApplication.options);
					// With a saved store id, the field storeId is reset to "" and the store row
					// hidden, so a save sends an empty storeId; without one the row shows and the
					// store list is fetched with empty province and city filters.
					if (!HelpUtil.isEmpty(mItemPersonalMessageInfo.getStoreId())){
						storeId = "";
						mStoreLy.setVisibility(View.GONE);
					} else {
						mStoreLy.setVisibility(View.VISIBLE);
						getParksonData("","");
					}
				}
				// An empty province id is read as "0", so nothing is preselected and the spinner
				// stays on its placeholder.
				if(mItemPersonalMessageInfo != null && Integer.valueOf(mItemPersonalMessageInfo.getProvinceId().isEmpty()?"0":mItemPersonalMessageInfo.getProvinceId()) > 0){
					// Spinner position is list index plus one because of the placeholder at
					// position 0; for example, a province at index 4 is selected at position 5.
					// The selection fires the province listener, which in turn preselects and
					// locks the saved city and county.
					for(int i = 0;i < mCityListInfo.getAreaList().size();i++){
						if(Integer.valueOf(mItemPersonalMessageInfo.getProvinceId()) == mCityListInfo.getAreaList().get(i).getId()){
							mProvinceSp.setSelection(i+1);
							mProvinceSp.setEnabled(false);
						}
					}
				}
				
				break;
			case AREA_SUCCESS:
				// The profile request starts before the adapter is set, but its response arrives
				// through a later message, so the province spinner is already filled when
				// REQUEST_SUCCESS runs.
				getPersonalMessage();
				// One extra slot holds the placeholder; 31 provinces give an array of 32 with
				// names at 1 to 31.
				areaSheng = new String[mCityListInfo.getAreaList().size()+1];
				areaSheng[0] = "请选择省";
				for(int i = 0;i < mCityListInfo.getAreaList().size(); i++){
					areaSheng[i+1] = mCityListInfo.getAreaList().get(i).getName();
				}
				ArrayAdapter<String> shengAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, areaSheng);  
				shengAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mProvinceSp.setAdapter(shengAdapter);
				// Position 0 fires the province listener with the placeholder, which resets area
				// and hides the city and county rows.
				mProvinceSp.setSelection(0);
				break;
			default:
				break;
			}
		}
	};
 
	private Context context;
	private RelativeLayout mBackRelativeLayout;
	private TextView mSaveTv;//保存
	private TextView mTitleTv;
	private TextView mLevelTv;//会员等级
	private ImageView mMemberIv;//会员等级图标
	private RadioButton mManRb,mWomanRb;
	private Button mSendCodeBt;//发送验证码
	private LinearLayout mMemberLy,mProvinceLy,mCityLy,mTownLy,mPhoneCodeLy,mStoreLy;
	private MyEditText mUserMobileTv,mUserNameEt, mUserEmailEt,mCodeValueTv,mUserNicknameEt;
	private EditText mYearEt,mMonthEt,mDayEt;
	private Gson gson = new Gson();
	private PersonalMessageInfo mPersonalMessageInfo;
	private ItemPersonalMessageInfo mItemPersonalMessageInfo;
	private CityListInfo mCityListInfo;
	/**
	 * Snapshot of the form taken by getValue just before postPersonalMessage sends it;
	 * mobileUpdate is also set by the send-code button.
	 */
	private String name = "", nickName ="", email = "", sex = "", birthYear = "", birthMonth = "", birthDay = "",
	mobileUpdate = "", mobileCode = "";
	/**
	 * Spinner labels for province, city and county; each has a placeholder at index 0 ahead of the
	 * names from mCityListInfo.
	 */
	private String[] areaSheng = null;
	private String[] areaShi = null;
	private String[] areaXian = null;
	private Spinner mProvinceSp,mCitySp,mTownSp;
	/**
	 * mShengPosition and mShiPosition are list indexes (spinner position minus one) into the
	 * province list and the chosen province's children, -1 or stale when nothing is chosen; area
	 * is the id of the deepest region chosen, 0 for none, and is sent as "" when not positive.
	 */
	private int mShengPosition = -1, mShiPosition = -1,area;
	
	private TextView mStoreTv;
	/**
	 * mParksonInfo's result list and mStoresNameList are built in the same order, so a picker
	 * index is also an index into the result list.
	 */
	private ParksonInfo mParksonInfo;
	private ArrayList<String> mStoresNameList;
	private OptionsPickerView pvOptions;
	
	//拍照
	public static final String IMAGE_UNSPECIFIED = "image/*";  
	private PopupWindow photoPopupWindow;  
	private RelativeLayout photoLayout;
	private RelativeLayout editPhotoRl;
	public static final int NONE = 0;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult to route camera,
	 * gallery and crop results.
	 */
	public static final int PHOTOHRAPH = 1;//拍照  
	public static final int PHOTOZOOM = 2;//缩放  
	public static final int PHOTORESOULT =3;//结果  
	private Bitmap photo = null; 
	/**
	 * Set once in onCreate from the time as yyyyMMddHHmmss plus ".png", so the camera output, crop
	 * output and uploaded file all share one path for the life of this screen.
	 */
	private String ImageName = "";
	private SimpleDateFormat format;
	
	/**
	 * Picker index of the last chosen store; storeId is read from mParksonInfo at this index.
	 */
	private int choosePosition = 0;//选择门店
	private String storeId = "";
	
	private CircalImageView personalAvatarIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_message);
		context = this;
		// A new name per screen instance keeps each session's photo in its own file.
		format = new SimpleDateFormat("yyyyMMddHHmmss");
		ImageName = format.format(new Date())+".png";
		mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
		mMemberLy = (LinearLayout) findViewById(R.id.member_ly);
		mProvinceLy = (LinearLayout) findViewById(R.id.province_ly);
		mCityLy = (LinearLayout) findViewById(R.id.city_ly);
		mTownLy = (LinearLayout) findViewById(R.id.town_ly);
		mPhoneCodeLy = (LinearLayout) findViewById(R.id.phone_code_ly);
		mStoreLy = (LinearLayout) findViewById(R.id.store_ly);
		mSaveTv = (TextView) findViewById(R.id.save_tv);
		mLevelTv = (TextView) findViewById(R.id.level_tv);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mMemberIv = (ImageView) findViewById(R.id.member_iv);
		mStoreTv = (TextView) findViewById(R.id.tv_store);
		mManRb = (RadioButton) findViewById(R.id.man_rb);
		mWomanRb = (RadioButton) findViewById(R.id.woman_rb);
		mSendCodeBt = (Button) findViewById(R.id.bt_send_code);
		mUserMobileTv = (MyEditText) findViewById(R.id.user_mobile_tv);
		mCodeValueTv = (MyEditText) findViewById(R.id.tv_code_value);
		mUserNameEt = (MyEditText) findViewById(R.id.user_name_et);
		mUserEmailEt = (MyEditText) findViewById(R.id.user_email_et);
		mUserNicknameEt = (MyEditText) findViewById(R.id.user_nickname_et);
		mYearEt = (EditText) findViewById(R.id.year_et);
		mMonthEt = (EditText) findViewById(R.id.month_et);
		mDayEt = (EditText) findViewById(R.id.day_et);
		mProvinceSp = (Spinner) findViewById(R.id.province_sp);
		mCitySp = (Spinner) findViewById(R.id.city_sp);
		mTownSp = (Spinner) findViewById(R.id.town_sp);
		personalAvatarIv = (CircalImageView) findViewById(R.id.personal_avatar_iv);
		editPhotoRl = (RelativeLayout) findViewById(R.id.edit_photo_rl);
		mBackRelativeLayout.setOnClickListener(this);
		mSaveTv.setOnClickListener(this);
		mSendCodeBt.setOnClickListener(this);
		editPhotoRl.setOnClickListener(this);
		// The watcher decides whether the verification code row is shown as the mobile is edited.
		mUserMobileTv.addTextChangedListener(textWatcher);  
		mStoreLy.setOnClickListener(this);
		// One picker instance is reused; its contents and listener are set again each time the
		// store row is tapped.
		pvOptions = new OptionsPickerView(context);
		
		mTitleTv.setTypeface(ParksonApplication.typeface);
		SpinnerListener();
		
		// Loads the area tree first; the profile request is chained from its success so region ids
		// can be resolved.
		getCity();
	}
	
	/**
	 * 联动spinner
	 */
	private void SpinnerListener() {
		// 为省spinner绑定监听器  
	    mProvinceSp.setOnItemSelectedListener(  
	            new Spinner.OnItemSelectedListener() {  
	                // Position 0 is the "choose province" placeholder; it, or a missing area list,
	                // clears the province index, zeroes area and hides the lower rows.
	                public void onItemSelected(AdapterView<?> parent, View v,  int position, long id) {
	                    if (position != 0 && mCityListInfo != null) {  
	                        // 获得选择省的位置  
	                    	mShengPosition = position -1;  
	                    	// A province with children gets a city spinner; a province with none
	                    	// becomes the chosen region itself, so area takes the province id.
	                    	if(mCityListInfo.getAreaList().get(mShengPosition).getChildren() != null && mCityListInfo.getAreaList().get(mShengPosition).getChildren().size() > 0){
	                    		//从省中获取城市点赋值调用方法中  
	                    		areaShi = new String[mCityListInfo.getAreaList().get(mShengPosition).getChildren().size()+1];
	                    		areaShi[0] = "请选择市";
	                    		for(int i = 0;i < mCityListInfo.getAreaList().get(mShengPosition).getChildren().size(); i++){
	                    			areaShi[i+1] = mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(i).getName();
	                    		}
	                    		ArrayAdapter<String> shengAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, areaShi);  
	    	                    shengAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	                    mCitySp.setAdapter(shengAdapter);
	    	                    // An empty city id is read as 0 and leaves the placeholder
	    	                    // selected; a match is selected at i+1 and the spinner locked, and
	    	                    // selecting it fires the city listener.
	    	                    if(mItemPersonalMessageInfo != null && Integer.valueOf(mItemPersonalMessageInfo.getCityId().isEmpty()?"0":mItemPersonalMessageInfo.getCityId()) > 0){
	    	                    	for(int i = 0;i < areaShi.length-1;i++){
	    		    					if(Integer.valueOf(mItemPersonalMessageInfo.getCityId()) == mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(i).getId()){
	    		    						mCitySp.setSelection(i+1);
	    		    						mCitySp.setEnabled(false);
	    		    						break;
	    		    					}
	    		    				}
	    	                    } else {
	    	                    	mCitySp.setSelection(0); 
	    	                    } 
	    	                    // Shows the city row and hides the county row until a city with
	    	                    // counties is chosen.
	    	                    mCityLy.setVisibility(View.VISIBLE);
	    	                    mTownLy.setVisibility(View.GONE);
	                    	} else {
	                    		area = mCityListInfo.getAreaList().get(mShengPosition).getId();
	                    		mCityLy.setVisibility(View.GONE);
	                    		mTownLy.setVisibility(View.GONE);
	                    	}
	                    } else {  
	                    	mShengPosition = -1;
	                    	area = 0;
	                    	mCityLy.setVisibility(View.GONE);
		                   	mTownLy.setVisibility(View.GONE);
	                    }
	                }  
	                  
	                public void onNothingSelected(AdapterView<?> parent) {  
	                }  
	  
	            });  
	    
	    mCitySp.setOnItemSelectedListener(  
	            new Spinner.OnItemSelectedListener() {  
	                public void onItemSelected(AdapterView<?> parent, View v,  int position, long id) {
	                    if (position != 0 && mCityListInfo != null) {  
	                        // 获得选择市的位置  
	                    	mShiPosition = position -1;  
	                    	// Reads the city list through mShengPosition, which the province
	                    	// listener set before this spinner got its adapter.
	                    	if(mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren() != null && mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().size() > 0){
	                    		// 从市中获取县赋值调用方法中  
	                    		areaXian = new String[mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().size()+1];
	                    		areaXian[0] = "请选择区县";
	                    		for(int i = 0;i < mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().size(); i++){
	                    			areaXian[i+1] = mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().get(i).getName();
	                    		}
	                    		ArrayAdapter<String> shengAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, areaXian);  
	    	                    shengAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	                    mTownSp.setAdapter(shengAdapter);
	    	                    // Same lookup as for cities: the saved county id is matched within
	    	                    // the chosen city, selected at i+1 and locked, ending the cascade.
	    	                    if(mItemPersonalMessageInfo != null && Integer.valueOf(mItemPersonalMessageInfo.getCountyId().isEmpty()?"0":mItemPersonalMessageInfo.getCountyId()) > 0){
	    	                    	for(int i = 0;i < areaXian.length-1;i++){
	    		    					if(Integer.valueOf(mItemPersonalMessageInfo.getCountyId()) == mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().get(i).getId()){
	    		    						mTownSp.setSelection(i+1);
	    		    						mTownSp.setEnabled(false);
	    		    						break;
	    		    					}
	    		    				}
	    	                    } else {
	    	                    	mTownSp.setSelection(0);
	    	                    }
	    	                    mTownLy.setVisibility(View.VISIBLE);
	                    	} else {
	                    		// A city with no counties is itself the deepest region, so its id
	                    		// becomes area.
	                    		area = mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getId();
	                    		mTownLy.setVisibility(View.GONE);
	                    	}
	                    } else {  
	                    	area = 0;
	                    	mTownLy.setVisibility(View.GONE);
	                    }
	                }  
	                  
	                public void onNothingSelected(AdapterView<?> parent) {  
	                }  
	  
	            });  
	    
	    mTownSp.setOnItemSelectedListener(  
	            new Spinner.OnItemSelectedListener() {  
	                public void onItemSelected(AdapterView<?> parent, View v,  int position, long id) {
	                    // Position p maps to county index p-1 of the chosen city; the placeholder
	                    // resets area to 0.
	                    if (position != 0) {  
	                        // 获得选择区县的ID  
	                    	area = mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().get(position-1).getId();
	                    } else {  
	                    	area = 0;
	                    }
	                }  
	  
	                public void onNothingSelected(AdapterView<?> parent) {  
	                }  
	  
	            });  
		
	}
	/**
	 * Asks the server to send a verification code to mobileUpdate, which onClick has already
	 * checked as non-empty and well-formed.
	 */
	private void getCode() {
		if(HttpUtil.haveInternet(context)){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", mobileUpdate);
			
			RequestParams params = new RequestParams();
			params.put("mobile", mobileUpdate);
			params.put("sign", SignatureUtil.getSign(map));
			
			ParksonApplication.client.post(context, "https://www.mall.example/app/member/profile/checkMobile.jhtml", params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					if(!content.isEmpty()){
						BaseModel baseModel = gson.fromJson(content, BaseModel.class);
						// Only status 0 starts the 60-second countdown that locks the send button,
						// so a rejected request lets the user retry at once.
						if(baseModel.getStatus() == 0){
							timer.start();
						}else if(baseModel.getStatus() == 1){
							LogUtil.showTost(baseModel.getMessage());
						}else if(baseModel.getStatus() == 2){
							LogUtil.showTost(R.string.http_token);
						}
					}
				};

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					LogUtil.showTost(R.string.http_error);
				}
			});
		}else{
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.save_tv:
			getValue();
			break;
		case R.id.bt_send_code:
			// The mobile is read when the button is pressed, not from the save snapshot.
			mobileUpdate = mUserMobileTv.getText().toString();
			if (mobileUpdate.isEmpty()) {
				LogUtil.showTost(R.string.my_registe_mobile_null);
			} else if (!HelpUtil.isMobile(mobileUpdate)) {
				LogUtil.showTost(R.string.my_registe_mobile_true);
			} else {
				getCode();
			}
			break;
		case R.id.edit_photo_rl:
			// The popup is built on first use and then reused; its buttons route back to this
			// onClick as btn_take_photo and btn_pick_photo.
			if (photoPopupWindow == null) 
				photoPopuWindow();
			photoPopupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0, 0); 
			break;
		case R.id.store_ly:
			// Hides the keyboard from each text field so the picker is not covered.
			HelpUtil.hideInput(context,mUserNameEt);
			HelpUtil.hideInput(context,mUserEmailEt);
			HelpUtil.hideInput(context,mUserNicknameEt);
			HelpUtil.hideInput(context,mUserMobileTv);
			// Only the first of the picker's three lists is used; mStoresNameList is filled by
			// getParksonData, which runs only when the profile has no store.
			pvOptions.setPicker(mStoresNameList, null, null, true);
			pvOptions.setTitle("门店");
			pvOptions.setCyclic(false, true, true);
			pvOptions.setSelectOptions(1, 1, 1);
			pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2, int options3) {
					//返回的分别是三个级别的选中位置
					if (mStoresNameList != null && mStoresNameList.size() > 0) {
						String tx = mStoresNameList.get(options1);
						mStoreTv.setText(tx);
						choosePosition = options1;
						storeId = String.valueOf(mParksonInfo.getResult().get(choosePosition).getId());
					}
				}
			});
			pvOptions.show();
			break;
		case R.id.btn_take_photo:
			if (photoPopupWindow != null &&photoPopupWindow.isShowing()) {
	             photoPopupWindow.dismiss(); 
	         }
			// The camera writes the full-size image to getPicture's file; onActivityResult then
			// crops that file.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    
            intent.putExtra(MediaStore.EXTRA_OUTPUT,   
                    Uri.fromFile(getPicture()));  
            startActivityForResult(intent, PHOTOHRAPH);  
			break;
		case R.id.btn_pick_photo:
			if (photoPopupWindow != null &&photoPopupWindow.isShowing()) {
	             photoPopupWindow.dismiss(); 
	         }
			// The gallery result comes back as a content Uri in the returned intent's data.
			Intent intent1 = new Intent(Intent.ACTION_PICK,null);    
            intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);    
            startActivityForResult(intent1, PHOTOZOOM);   
			break;

		default:
			break;
		}
	}
	
	@Override  
	protected void onResume() {  
		super.onResume();
	}  
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch the send button after the screen is
		// gone.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Takes a snapshot of every field before validating; sex comes from the man button alone, so
	 * anything not man is sent as "W".
	 */
	private void getValue(){
		name = mUserNameEt.getText().toString();
		nickName = mUserNicknameEt.getText().toString();
		email = mUserEmailEt.getText().toString();
		birthYear = mYearEt.getText().toString();
		birthMonth = mMonthEt.getText().toString();
		birthDay = mDayEt.getText().toString();
		mobileUpdate = mUserMobileTv.getText().toString();
		mobileCode = mCodeValueTv.getText().toString();
		if(mManRb.isChecked()){
			sex = "M";
		}else{
			sex = "W";
		}
		// A valid mobile is required on every save, even when it has not changed, and birthday
		// checks run only after it passes.
		if (mobileUpdate.isEmpty()) {
			LogUtil.showTost(R.string.my_registe_mobile_null);
		} else if (!HelpUtil.isMobile(mobileUpdate)) {
			LogUtil.showTost(R.string.my_registe_mobile_true);
		} 
		else if(isTrueBirthDay()){
			postPersonalMessage();
		}
	}
	
	/**
	 * Birthday is all or nothing: all three empty passes, while a month or day without a year
	 * fails. With a year, it must not exceed the current year in GMT+8, the month must be present
	 * and at most 12, and the day present and at most 31; for example 1990, 13, 1 fails on the
	 * month.
	 */
	private boolean isTrueBirthDay(){
		boolean istrue = true;
		if(birthYear.isEmpty()){
			if(birthMonth.isEmpty()){
				if(!birthDay.isEmpty()){
					LogUtil.showTost("生日填写不规范");
					istrue = false;
				}
			}else{
				LogUtil.showTost("生日填写不规范");
				istrue = false;
			}
		}else{
			// The clock is read in GMT+8 so the upper limit on the year follows that zone's
			// current year.
			Time time = new Time("GMT+8");
			time.setToNow();
			int year = time.year;
			if(Integer.valueOf(birthYear) > year){
				LogUtil.showTost("生日填写不规范");
				istrue = false;
			}else{
				if(birthMonth.isEmpty()){
					LogUtil.showTost("生日填写不规范");
					istrue = false;
				}else if(Integer.valueOf(birthMonth) > 12){
					LogUtil.showTost("生日填写不规范");
					istrue = false;
				}else{
					if(birthDay.isEmpty()){
						LogUtil.showTost("生日填写不规范");
						istrue = false;
					}else if(Integer.valueOf(birthDay) > 31){
						LogUtil.showTost("生日填写不规范");
						istrue = false;
					}
				}
			}
		}
		
		
		return istrue;
	}
	
	/**
	 * Loads the profile for the stored user, sending the user's token as a header on the shared
	 * client.
	 */
	private void getPersonalMessage() {
		if(HttpUtil.haveInternet(context)){
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			
			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("sign", SignatureUtil.getSign(map));
		
			// addHeader sets the header on the shared client, so it also goes with later requests
			// made through the same client.
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context,"https://www.mall.example/app/member/profile/info.jhtml",params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try{
						ProgressDialogUtil.dismissProgressDialog();
						if(!content.isEmpty()){
							BaseModel baseModel = gson.fromJson(content, BaseModel.class);
							if(baseModel.getStatus() == 0){
								// The generic value is written back to JSON and parsed again to
								// turn it into the typed PersonalMessageInfo.
								String valueString = gson.toJson(baseModel.getValue());
								mPersonalMessageInfo = gson.fromJson(valueString, PersonalMessageInfo.class);
								handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
							}else if(baseModel.getStatus() == 1){
								LogUtil.showTost(baseModel.getMessage());
							}else if(baseModel.getStatus() == 2){
								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e){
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
		}else{
			LogUtil.showTost(R.string.http_no_net);
		}
		
	}

	/**
	 * Sends the snapshot taken by getValue; the map and params must hold the same keys and values,
	 * or the sign will not match the request.
	 */
	private void postPersonalMessage(){
		if(HttpUtil.haveInternet(context)){
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			map.put("name", name);
			map.put("nickName", nickName);
			map.put("mobile", mobileUpdate);
			map.put("code", mobileCode);
			map.put("email", email);
			map.put("sex", sex);
			map.put("birthYear", birthYear);
			map.put("birthMonth", birthMonth);
			map.put("birthDay", birthDay);
			// area of 0 or less means no region was chosen and is sent as an empty string.
			map.put("area", area > 0 ? String.valueOf(area) : "");
			map.put("storeId", storeId);
			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("name", name);
			params.put("nickName", nickName);
			params.put("mobile", mobileUpdate);
			params.put("code", mobileCode);
			params.put("email", email);
			params.put("sex", sex);
			params.put("birthYear", birthYear);
			params.put("birthMonth", birthMonth);
			params.put("birthDay", birthDay);
			params.put("area", area > 0 ? String.valueOf(area) : "");
			params.put("storeId", storeId);
			params.put("sign", SignatureUtil.getSign(map));
			
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.mall.example/app/member/profile/update.jhtml", params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try{
						ProgressDialogUtil.dismissProgressDialog();
						if(!content.isEmpty()){
							BaseModel baseModel = gson.fromJson(content, BaseModel.class);
							// On success, "fresh_view" is broadcast so other screens can reload
							// the profile, then this screen closes.
							if(baseModel.getStatus() == 0){
								LogUtil.showTost("个人资料更新成功");
								Intent intent = new Intent();
								intent.setAction("fresh_view");
								sendBroadcast(intent);
								finish();
							}else if(baseModel.getStatus() == 1){
								LogUtil.showTost(baseModel.getMessage());
							}else if(baseModel.getStatus() == 2){
								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e){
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
		}else{
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	
	/**
	 * The area list request is signed with a null map because it carries no parameters besides
	 * sign.
	 */
	private void getCity() {
		if(HttpUtil.haveInternet(context)){
			RequestParams params = new RequestParams();
			params.put("sign", SignatureUtil.getSign(null));

			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context,"https://www.mall.example/app/area/list.jhtml",params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try{
						ProgressDialogUtil.dismissProgressDialog();
						if(!content.isEmpty()){
							BaseModel baseModel = gson.fromJson(content, BaseModel.class);
							if(baseModel.getStatus() == 0){
								String valueString = gson.toJson(baseModel.getValue());
								// mCityListInfo is the shared tree read by the handler and by all
								// three spinner listeners.
								mCityListInfo = gson.fromJson(valueString, CityListInfo.class);
								handler.obtainMessage(AREA_SUCCESS).sendToTarget();
							}else if(baseModel.getStatus() == 1){
								LogUtil.showTost(baseModel.getMessage());
							}else if(baseModel.getStatus() == 2){
								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e){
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
		}else{
			LogUtil.showTost(R.string.http_no_net);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        //结果码为成功时  
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of the camera, gallery or crop leaves the
        // avatar unchanged.
        if (resultCode == RESULT_OK) {  
      
            switch (requestCode) {  
            case PHOTOHRAPH:  
            	// The camera saved to getPicture's path, so the same path is passed to the crop.
            	startPhotoZoom(Uri.fromFile(getPicture()));
                break;  
      
            case PHOTOZOOM:  
      
                if (data != null) {
                    startPhotoZoom(data.getData());  
                }
                  
                break;  
      
            case PHOTORESOULT:  
                // The crop asked for return-data, so the 150x150 bitmap comes back in the extras
                // under "data".
                Bundle extras = data.getExtras();  
                if (extras != null) {  
                      
                    File f = getPicture();
                    
                	photo = null;
                	photo = extras.getParcelable("data");  
                	try {
			            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
			            // PNG is lossless, so the quality value of 100 does not change the output;
			            // the file overwrites the camera image at the same path.
			            photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
			            bos.flush();
			            bos.close();
			        } catch (IOException e) {
			            e.printStackTrace();
			        } 
                	// Upload runs even when writing the file threw, and sends whatever the file
                	// then holds.
                	uploadPhoto(f);
                  }
                break;  
            default :  
            	break;
            }  
      
        } 
    }  
	
	 /** 
     *  
     * 调用系统的裁剪功能 
     * @param uri 
     */  
    private void startPhotoZoom(Uri uri){
        // Asks the system crop activity for a square 1:1 crop scaled to 150x150, written to the
        // same path as getPicture and also returned as a bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 150);  
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);  
		// Builds the same path as getPicture: the storage root plus the app folder when the root
		// has no trailing slash, otherwise the name goes straight under the root.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!dir.endsWith("/")) {
        	 dir = dir + "/parkson/";      //手机卡路径 
        }
        File destDir = new File(dir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        dir += ImageName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((new File(dir))));
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, PHOTORESOULT);  
    }   
	
    /** 
    * 删除临时文件 
    */  
    private void deleteTemporary(){
    	// Removes the current photo file at getPicture's path, if one exists.
    	File f = getPicture();
        if (f.exists()) {
            deleteAll(f);
        }
    }
    
    /**
     * Tries a plain delete first; if that fails, as for a non-empty folder, it deletes each child,
     * recursing into subfolders, then deletes the folder again and logs when that still fails.
     */
    public static void deleteAll(File file) {
        if (!file.exists()) {
            Log.d("rrx", "指定目录不存在:" + file.getName());
            return;
        }
        boolean rslt = file.delete();
        // 递归删除目录中的子目录下
        if (!rslt) {
        	File[] subs = file.listFiles();
            for (int i = 0; i <= subs.length - 1; i++) {
                if (subs[i].isDirectory())
                    deleteAll(subs[i]);
                rslt = subs[i].delete();
            }
            rslt = file.delete();
        }
        if (!rslt) {
            Log.d("rrx", "无法删除:" + file.getName());
            return;
        }
        return;
    }	

	/** 
     * 拍照后照片的存放目录 
     */  
    private File getPicture(){
    	// The folder is created if missing, so the camera and crop can write into it; the file
    	// itself is not created here.
    	String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!dir.endsWith("/")) {
        	 dir = dir + "/parkson/";      //手机卡路径 
        }
        File destDir = new File(dir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        dir += ImageName;
        return new File(dir);  
    }
    
    /*** 
	 * 修改头像对话框 
	 */  
	private void photoPopuWindow() {  
		// The popup fills the whole screen; its top layer is drawn at alpha 200 and, like the
		// cancel button, dismisses the popup when tapped.
		photoLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.popu_photo_choose, null); 
		RelativeLayout relativeLayout = (RelativeLayout)photoLayout.findViewById(R.id.photo_top_layout);
		relativeLayout.getBackground().setAlpha(200);
		Button takePicture = (Button) photoLayout.findViewById(R.id.btn_take_photo);  
		Button choosePicture = (Button) photoLayout.findViewById(R.id.btn_pick_photo);  
		takePicture.setOnClickListener(this);  
		choosePicture.setOnClickListener(this); 
		photoLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (photoPopupWindow != null && photoPopupWindow.isShowing()) {
					photoPopupWindow.dismiss();
				}
			}
		});
		photoLayout.findViewById(R.id.photo_top_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (photoPopupWindow != null && photoPopupWindow.isShowing()) {
					photoPopupWindow.dismiss();
				}
			}
		});
		photoPopupWindow = new PopupWindow(photoLayout, LayoutParams.MATCH_PARENT,  
				LayoutParams.MATCH_PARENT);
		photoPopupWindow.update();
		// Focusable with a transparent background drawable so the popup takes input while shown.
		photoPopupWindow.setOutsideTouchable(false); 
		photoPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		photoPopupWindow.setBackgroundDrawable(dw);
		
	} 
	
	TextWatcher textWatcher = new TextWatcher() {  
		  
		// Holds the latest text from onTextChanged so afterTextChanged can test it.
		String mobile = "";  
		  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) { 
        	mobile = s.toString();  
        }  
  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        } 
        
        // The code row shows only for a well-formed mobile that differs from the loaded one;
        // returning to the loaded number clears any entered code so it is not sent. Before the
        // profile loads, any valid mobile shows the row.
        public void afterTextChanged(Editable s) {  
			if(mobile.isEmpty()){
				mPhoneCodeLy.setVisibility(View.GONE);
			} else if(!HelpUtil.isMobile(mobile)){
				mPhoneCodeLy.setVisibility(View.GONE);
			} else if(mPersonalMessageInfo != null && mPersonalMessageInfo.getData() != null
					&& mobile.equals(mPersonalMessageInfo.getData().getMobile())){
				mobileCode = "";
				mCodeValueTv.setText("");
				mPhoneCodeLy.setVisibility(View.GONE);
			} else {
				mPhoneCodeLy.setVisibility(View.VISIBLE);
			}
        	
        }  
		  
	};	
	
	/**
	 * Sends the cropped image as a multipart file with the user id and type "image"; only userId
	 * and fileType go into the signature.
	 */
	private void uploadPhoto(File photo){
		if(HttpUtil.haveInternet(context)){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			map.put("fileType", "image");
			try {
				
				RequestParams params = new RequestParams();
				params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
				params.put("file", photo);
				params.put("fileType", "image");
				params.put("sign", SignatureUtil.getSign(map));
				ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
				ProgressDialogUtil.showProgressDialog(context);
				ParksonApplication.client.post(context, "https://www.mall.example/app/member/profile/uploadHeadPic.jhtml", params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try{
							ProgressDialogUtil.dismissProgressDialog();
							if(!content.isEmpty()){
								UploadPhotoBean baseModel = GsonUtil.changeGsonToBean(content, UploadPhotoBean.class);
								if(baseModel.getStatus() == 0){
									// The avatar is redrawn and "fresh_view" broadcast only when
									// the server returns a non-empty picture URL.
									if (!HelpUtil.isEmpty(baseModel.getValue().getHeadPic())) {
										ParksonApplication.imageLoader.displayImage(baseModel.getValue().getHeadPic(), personalAvatarIv, ParksonApplication.options);
										Intent intent = new Intent();
										intent.setAction("fresh_view");
										sendBroadcast(intent);
									}
								}else if(baseModel.getStatus() == 1){
									LogUtil.showTost(baseModel.getMessage());
								}else if(baseModel.getStatus() == 2){
									LogUtil.showTost(R.string.http_token);
								}
							}
						} catch (Exception e){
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
			} catch (FileNotFoundException e) {}
		}else{
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	
	/****
	 * 获取门店名称
	 */
	private void getParksonData(String provinceDesc, String city){
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("provinceDesc", provinceDesc);
			map.put("city", city);
			
			RequestParams params = new RequestParams();
			params.put("provinceDesc", provinceDesc);
			params.put("city", city);
			params.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context,"https://www.mall.example/app/store/searchStore.jhtml",params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try{
						ProgressDialogUtil.dismissProgressDialog();
						if(!content.isEmpty()){
							ParksonStoreBean baseModel = GsonUtil.changeGsonToBean(content, ParksonStoreBean.class);
							if(baseModel.getStatus() == 0){
								// An empty result leaves the earlier list and mParksonInfo as they
								// were, so the picker shows whatever was loaded before, if
								// anything.
								if (baseModel.getValue().getResult() != null && baseModel.getValue().getResult().size() > 0) {
									mParksonInfo = baseModel.getValue();
									mStoresNameList = new ArrayList<String>();
									// Names are added in result order, which keeps mStoresNameList
									// index i and result index i the same store.
									int k = mParksonInfo.getResult().size();
									for (int i = 0; i < k; i++) {
										ItemParksonInfo info = mParksonInfo.getResult().get(i);
										mStoresNameList.add(info.getBranchDesc());
									}
								}
							}else if(baseModel.getStatus() == 1){
								LogUtil.showTost(baseModel.getMessage());
							}else if(baseModel.getStatus() == 2){
								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e){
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
		}else{
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	
	/**
	 * Runs 60 seconds in one-second ticks; a tick with 59000 ms left shows "59秒".
	 */
	private CountDownTimer timer = new CountDownTimer(1 * 60 * 1000, 1000) {
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled and grey so no second code request can be sent
			// during the countdown.
			mSendCodeBt.setClickable(false);
			mSendCodeBt.setEnabled(false);
			mSendCodeBt.setText(millisUntilFinished / 1000 + "秒");
			mSendCodeBt.setBackgroundResource(R.drawable.shape_bg_rect_gray);
			mSendCodeBt.setTextColor(context.getResources().getColor(R.color.color_white));
		}

		// Re-enables the button with the resend label and the golden style once the minute is up.
		public void onFinish() {
			mSendCodeBt.setClickable(true);
			mSendCodeBt.setEnabled(true);
			mSendCodeBt.setText("重新发送");
			mSendCodeBt.setBackgroundResource(R.drawable.bg_golden_line);
			mSendCodeBt.setTextColor(context.getResources().getColor(R.color.goods_detail_add_cart));
		}
	};
}
