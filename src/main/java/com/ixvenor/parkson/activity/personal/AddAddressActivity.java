/*
 * Lets the user create or edit a delivery address using a three-level area picker. Each onResume
 * fetches the area tree through getCity, which stores it in mCityListInfo and posts
 * REQUEST_SUCCESS to the handler. The handler fills the top spinner and, when the
 * "address_add_new" extra is empty, loads the address being edited and posts EDTI_SUCCESS to
 * prefill the form. The three spinner listeners cascade: a choice at one level either rebuilds the
 * next level's list or, for a node without children, sets areaId directly. Save runs getValue,
 * which validates the form and then calls addAddress or editAddress, choosing by the same extra.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.personal.AddNewAddressInfo;
import com.ixvenor.parkson.info.personal.AddressItemInfo;
import com.ixvenor.parkson.info.personal.CityInfo;
import com.ixvenor.parkson.info.personal.CityListInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout mBackRl;
	private LinearLayout mShiLinearLayout,mXianLinearLayout;
	private MyEditText mContentNameEt;
	private MyEditText mContentTelEt;
	private MyEditText mContentAddressEt;
	private TextView mTitleTv;
	private Spinner mShengSp,mShiSp,mTownSp;
	private TextView mSaveTv;
	private Context context;
	private AddressItemInfo mAddressItemInfo;
	private CityListInfo mCityListInfo;
	private Gson gson=new Gson();
	/**
	 * Holds the caller name read from the "address_add_new" extra. Empty means edit mode and any
	 * other value means add mode. The value "OrderDetailActivity" also makes addAddress hand the
	 * new address back as a result.
	 */
	private String fromActivity="";
	/**
	 * Label arrays for the three spinners. Each keeps a placeholder at index 0, so spinner
	 * position n maps to index n-1 in the matching level of the area tree.
	 */
	private String[] areaSheng = null,areaShi=null,areaXian=null;
	private String consignee,phone,address;
	private boolean isDefault;
	/**
	 * areaId is the id of the deepest area chosen; 0 means the choice is incomplete, and getValue
	 * refuses to save then. The two positions index the top-level and second-level lists, with -1
	 * meaning nothing is chosen.
	 */
	private int areaId,mShengPosition=-1,mShiPosition=-1;;
	private CheckBox mDefaultCheckBox;
	/**
	 * Message codes for handler: REQUEST_SUCCESS follows a loaded area tree, and EDTI_SUCCESS
	 * prefills the form for editing.
	 */
	public static final int REQUEST_SUCCESS=0x0;
	public static final int EDTI_SUCCESS=0x1;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread. Messages posted from the HTTP callback therefore touch views on the UI thread.
     */
    Handler handler =new Handler() {  
       @Override  
       public void handleMessage(Message msg) {  
           super.handleMessage(msg);  
           switch (msg.what) {  
           case REQUEST_SUCCESS:
        	   //获取区域数据
						areaSheng = new String[mCityListInfo.getAreaList().size()+1];
						areaSheng[0]="请选择省";
						//加载省数据
						for (int i = 0; i < mCityListInfo.getAreaList().size(); i++) {
							areaSheng[i+1]=mCityListInfo.getAreaList().get(i).getName();  
						}
						ArrayAdapter<String> shengAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, areaSheng);
						shengAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mShengSp.setAdapter(shengAdapter);
						//设置默认选中第一个
						mShengSp.setSelection(0);
						//获取从哪个界面过来
						Bundle extras = getIntent().getExtras();
						// The "" default makes a missing key count as edit mode.
						fromActivity = extras.getString("address_add_new", "");
						//判断进入修改地址才会执行
						if (fromActivity.isEmpty()) {
							//得到传递过来的地址对象
							mAddressItemInfo =  (AddressItemInfo)getIntent().getExtras().getSerializable("address_edit_obj");
							// Posting, rather than calling directly, queues the prefill behind the
							// current message, so it runs after the top spinner has its adapter.
							handler.obtainMessage(EDTI_SUCCESS).sendToTarget();
						}else {
							mTitleTv.setText("新增配送地址");
						}
						break;  
          case EDTI_SUCCESS:
        	  mTitleTv.setText("修改配送地址");
        	  mContentNameEt.setText(mAddressItemInfo.getConsignee());
        	  mContentTelEt.setText(mAddressItemInfo.getPhone());
        	  mContentAddressEt.setText(mAddressItemInfo.getAddress());
        	  //判断是否为默认地址
        	  if (mAddressItemInfo.isDefault()) {
        		  mDefaultCheckBox.setChecked(true);
        	  }else {
        		  mDefaultCheckBox.setChecked(false);
        	  }
      		  //设置省选中
				for (int i = 0; i < mCityListInfo.getAreaList().size(); i++) {
					if (mAddressItemInfo.getProvince().equals(mCityListInfo.getAreaList().get(i).getName())) {
						mShengSp.setSelection(i+1);  
					}
				}
			  break;
           }  
       }  
   };  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		mBackRl=(RelativeLayout)findViewById(R.id.back_rl);
		mShiLinearLayout=(LinearLayout)findViewById(R.id.ly_address_spinner_shi);
		mXianLinearLayout=(LinearLayout)findViewById(R.id.ly_address_spinner_qu);
		mContentNameEt=(MyEditText)findViewById(R.id.content_name_et);
		mContentTelEt=(MyEditText)findViewById(R.id.content_tel_et);
		mContentAddressEt=(MyEditText)findViewById(R.id.content_address_et);
		mTitleTv=(TextView)findViewById(R.id.title);
		mShengSp=(Spinner)findViewById(R.id.content_sheng_sp);
		mShiSp=(Spinner)findViewById(R.id.content_shi_sp);
		mTownSp=(Spinner)findViewById(R.id.content_town_sp);
		mSaveTv=(TextView)findViewById(R.id.save_tv);
		mDefaultCheckBox=(CheckBox)findViewById(R.id.default_checkBox);
		context=AddAddressActivity.this;
		//设置字体
		mTitleTv.setTypeface(ParksonApplication.typeface);
		mSaveTv.setTypeface(ParksonApplication.typeface);
		mBackRl.setOnClickListener(this);
		mSaveTv.setOnClickListener(this);
        // 给 Spinner第一个增加事件监听  - 省
		mShengSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					//判断是否是不选
					if (arg2==0||mCityListInfo==null) {
						mShengPosition=-1;
						areaId=0;
						mShiLinearLayout.setVisibility(View.GONE);
						mXianLinearLayout.setVisibility(View.GONE);
						return;
					}else {
						//保存省的位置
						mShengPosition=arg2-1;
						// A node with children needs a second-level choice. A childless node
						// supplies areaId itself in the else branch.
						if (mCityListInfo.getAreaList().get(mShengPosition).getChildren()!=null
								&&mCityListInfo.getAreaList().get(mShengPosition).getChildren().size()>0) {
							areaShi = new String[mCityListInfo.getAreaList().get(mShengPosition).getChildren().size()+1];
							areaShi[0]="请选择市";
							//加载市数据
							for (int i = 0; i < mCityListInfo.getAreaList().get(mShengPosition).getChildren().size(); i++) {
								areaShi[i+1]=mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(i).getName();  
							}
							ArrayAdapter<String> shengAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, areaShi);
							shengAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mShiSp.setAdapter(shengAdapter);
							//判断进入修改地址才会执行
							if(fromActivity.isEmpty()){
								for (int i = 0; i < areaShi.length; i++) {
									if (mAddressItemInfo.getCity().equals(areaShi[i])) {
										mShiSp.setSelection(i);
										break;
									}
								}
							}else {
								// 设置默认选中
								mShiSp.setSelection(0);
							}
							mShiLinearLayout.setVisibility(View.VISIBLE);
							mXianLinearLayout.setVisibility(View.GONE);
							
						}else {
							//直接取省id
							areaId=mCityListInfo.getAreaList().get(mShengPosition).getId();
							mShiLinearLayout.setVisibility(View.GONE);
							mXianLinearLayout.setVisibility(View.GONE);
						}
					}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        // 给 Spinner第二个增加事件监听 - 市
		mShiSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					//判断是否是不选
					if (arg2==0||mCityListInfo==null) {
						areaId=0;
						mXianLinearLayout.setVisibility(View.GONE);
						return;
					}else {
						//保存市的位置
						mShiPosition=arg2-1;
						//判断是否有县级节点，有就加载数据绑定到spinner，否则id就是市的id，不显示县级spiner
						if (mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren()!=null
								&&mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().size()>0) {
							areaXian = new String[mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().size()+1];
							areaXian[0]="请选择区县";
							//加载区县数据
							for (int i = 0; i < mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().size(); i++) {
								areaXian[i+1]=mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().get(i).getName();  
							}
							ArrayAdapter<String> shengAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, areaXian);
							shengAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mTownSp.setAdapter(shengAdapter);
							//判断进入修改地址才会执行
							if(fromActivity.isEmpty()){
								for (int i = 0; i < areaXian.length; i++) {
									if (mAddressItemInfo.getTown().equals(areaXian[i])) {
										mTownSp.setSelection(i);
										break;
									}
								}
							}else {
								// 设置默认选中
								mTownSp.setSelection(0);
							}
							mXianLinearLayout.setVisibility(View.VISIBLE);
							
						}else {
							//直接取市id
							areaId=mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getId();
							mXianLinearLayout.setVisibility(View.GONE);
						}
					}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        // 给 Spinner第三个增加事件监听  -县
		mTownSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				//判断是否是不选
				if (arg2==0) {
					areaId=0;
					return;
				}else {
					//获取县id
					areaId=mCityListInfo.getAreaList().get(mShengPosition).getChildren().get(mShiPosition).getChildren().get(arg2-1).getId();
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	
	//效验输入
	private void getValue() {
		// Copies the form into fields, then checks in order: name present, phone present, phone
		// format via HelpUtil.isMobile, area chosen, detail address present. The first failure
		// shows a toast and stops. Only when all checks pass does it send: add when fromActivity
		// is non-empty, otherwise edit using the receiver id of the address being edited.
		consignee=mContentNameEt.getText().toString();
		phone=mContentTelEt.getText().toString();
		address=mContentAddressEt.getText().toString();
		isDefault=mDefaultCheckBox.isChecked();
		if(consignee.isEmpty()){
			LogUtil.showTost("姓名不能为空");
		}else if(phone.isEmpty()){
			LogUtil.showTost("手机号不能为空");
		}else if(!HelpUtil.isMobile(phone)){
			LogUtil.showTost("请填写正确手机号");
		}else if(areaId==0){
			LogUtil.showTost("请选择所在城市");
		}else if(address.isEmpty()){
			LogUtil.showTost("详细地址不能为空");
		}else{
			if (!fromActivity.isEmpty()) {//新增地址
				addAddress();
			}else{//修改地址
				String receiverId=String.valueOf(mAddressItemInfo.getReceiverId());
				editAddress(receiverId);
			}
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
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen fetches the tree again and rebuilds
		// the spinners from the top.
		getCity();
	}
	//获取省市县
	private void getCity() {
		if (!HttpUtil.haveInternet(context)) {
			LogUtil.showTost(R.string.http_no_net);
			return;
		}
		//添加参数
		RequestParams params=new RequestParams();
		// The list request is signed over no parameters, so sign is its only field.
		params.put("sign",SignatureUtil.getSign(null));
		//显示进度
		ProgressDialogUtil.showProgressDialog(context);
		ParksonApplication.client.get(context,"https://api.retail.example/app/area/list.jhtml", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Any exception while parsing or handling the response is caught. The catch only
				// dismisses the dialog again, so the user sees no message.
				try {
					//取消进度条
					ProgressDialogUtil.dismissProgressDialog();
					// An empty body does nothing beyond dismissing the dialog. Otherwise status 0
					// carries the tree in value, 1 shows the server's message, 2 shows the token
					// string resource, and any other status is ignored.
					if (!content.isEmpty()) {
						//获取解析json
						BaseModel baseModel=gson.fromJson(content, BaseModel.class);
						//根据状态码来定位数据
						if (baseModel.getStatus()==0) {
							//把object转换成json
							String valueString=gson.toJson(baseModel.getValue());
							//把json数据解析成对象
							mCityListInfo=gson.fromJson(valueString, CityListInfo.class);
							//通知handler
							handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
						}else if(baseModel.getStatus()==1){
							LogUtil.showTost(baseModel.getMessage());
						}else if(baseModel.getStatus()==2){
							LogUtil.showTost(R.string.http_token);
						}
					}
				} catch (Exception e) {
					//取消进度条
					ProgressDialogUtil.dismissProgressDialog();
				}
				
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				//取消进度条
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showTost(R.string.http_error);
			}
		});
	}
	//新增地址
	private void addAddress(){
		if (!HttpUtil.haveInternet(context)) {
			LogUtil.showTost(R.string.http_no_net);
			return;
		}
		//添加参数
		Map<String, Object> params=new HashMap<String, Object>();
		// This map exists only to compute sign. It mirrors the request fields, but isDefault is a
		// Boolean here while the request sends it as text. A field added to the request must be
		// added here as well to be covered by the signature.
		params.put("area", String.valueOf(areaId));
		params.put("consignee", consignee);
		params.put("phone", phone);
		params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
		params.put("isDefault",isDefault);
		params.put("zipCode", "");
		params.put("address", address);
		//添加参数
		RequestParams requestParams=new RequestParams();
		requestParams.put("area", String.valueOf(areaId));
		requestParams.put("consignee", consignee);
		requestParams.put("phone", phone);
		requestParams.put("isDefault", String.valueOf(isDefault));
		requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
		requestParams.put("zipCode", "");
		requestParams.put("address", address);
		// sign is computed from the map above. The next step puts the member token on the shared
		// ParksonApplication.client rather than on this single request.
		requestParams.put("sign",SignatureUtil.getSign(params));
		//给请求设置请求头--token
	  	ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
		//显示进度
		ProgressDialogUtil.showProgressDialog(context);
		ParksonApplication.client.post(context,"https://api.retail.example/app/member/receiver/addReceiver.jhtml", requestParams,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					//取消进度条
					ProgressDialogUtil.dismissProgressDialog();
					if (!content.isEmpty()) {
						//获取解析json
						BaseModel baseModel=gson.fromJson(content, BaseModel.class);
						//根据状态码来定位数据
						if(baseModel.getStatus()==0){
							String valueString=gson.toJson(baseModel.getValue());
							//把json数据解析成对象
							AddNewAddressInfo mAddressItemInfo=gson.fromJson(valueString, AddNewAddressInfo.class);	
							LogUtil.showTost(R.string.adress_add_success);
							//判断从哪里进入界面
							if (fromActivity.equals("OrderDetailActivity")) {
								Intent data=new Intent();
								data.putExtra("address_obj", mAddressItemInfo.getReceiverMap());
								setResult(9, data);
							}
							finish();
						}else if(baseModel.getStatus()==1){
							LogUtil.showTost(baseModel.getMessage());
							
						}else if(baseModel.getStatus()==2){
							LogUtil.showTost(R.string.http_token);
						}
					}
				} catch (Exception e) {
					//取消进度条
					ProgressDialogUtil.dismissProgressDialog();
				}
				
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				//取消进度条
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showTost(R.string.http_error);
			}
		});
	}
	
	//编辑地址
		private void editAddress(String receiverId){
			if (!HttpUtil.haveInternet(context)) {
				LogUtil.showTost(R.string.http_no_net);
				return;
			}
			//添加参数
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("area", String.valueOf(areaId));
			// Sends the same fields as addAddress plus receiverId, which identifies the stored
			// address to update. It goes into both the signature map and the request.
			params.put("receiverId", receiverId);
			params.put("consignee", consignee);
			params.put("phone", phone);
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("isDefault",isDefault);
			params.put("zipCode", "");
			params.put("address", address);
			//添加参数
			RequestParams requestParams=new RequestParams();
			requestParams.put("area", String.valueOf(areaId));
			requestParams.put("consignee", consignee);
			requestParams.put("receiverId", receiverId);
			requestParams.put("phone", phone);
			requestParams.put("isDefault", String.valueOf(isDefault));
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("zipCode", "");
			requestParams.put("address", address);
			// As in addAddress, the signature is built from the map and the token header goes onto
			// the shared client.
			requestParams.put("sign",SignatureUtil.getSign(params));
			//给请求设置请求头--token
		  	ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			//显示进度
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context,"https://api.retail.example/app/member/receiver/updateReceiver.jhtml", requestParams,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						//取消进度条
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							//获取解析json
							BaseModel baseModel=gson.fromJson(content, BaseModel.class);
							//根据状态码来定位数据
							if(baseModel.getStatus()==0){
								LogUtil.showTost(R.string.adress_update_success);
								finish();
							}else if(baseModel.getStatus()==1){
								LogUtil.showTost(baseModel.getMessage());
								
							}else if(baseModel.getStatus()==2){
								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e) {
						//取消进度条
						ProgressDialogUtil.dismissProgressDialog();
					}
					
				}
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					//取消进度条
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showTost(R.string.http_error);
				}
			});
		}
}
