/*
 * Hosts the app's tab shell: a bottom radio group swaps one fragment at a time into a single
 * content container, and broadcasts from other screens either re-check a tab or ask the
 * main-thread handler to switch the fragment. On creation it checks permissions, starts push,
 * reports an app open until the server has acknowledged one, and requests the latest version. A
 * version that needs updating opens a non-cancelable dialog that is given the handler. The handler
 * then drives the download thread's progress dialog and hands the finished file to the package
 * installer. A translucent overlay plays a video on a PLAY_VIDEO broadcast and is closed by its
 * back icon or the Back key.
 */
package com.ixvenor.parkson.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.fragment.MainFragment;
import com.ixvenor.parkson.fragment.ParksonFragment;
import com.ixvenor.parkson.fragment.PersonalFragment;
import com.ixvenor.parkson.fragment.TypeFragment;
import com.ixvenor.parkson.fragment.VideoFragment;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.MainActivity.VersionInfo;
import com.ixvenor.parkson.push.service.GetuiIntentService;
import com.ixvenor.parkson.push.service.GetuiPushService;
import com.ixvenor.parkson.service.FloatWindowService;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.dialog.UpdateAppDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	
	private RadioGroup mTabsRg;
	private RadioButton	mMainRb,mTypeRb,mActivityRb,mMyRb,mPersonalRb; 
	private FragmentManager fragmentManager;
	/**
	 * Static so other classes can read it through getPosition; it is written only from the GO_TYPE
	 * broadcast's "position" extra, just before the type tab is shown.
	 */
	public static int position=0;
	public static final int REQUEST_LOGIN = 1;
	/**
	 * Handler message codes are CHECK_TAB 0, CHECK_TYPE 1, CHECK_VERSION_SUCCESS 2, UPDATE_SURE 3,
	 * DOWNLOAD_RATE 4 and this one 5, all distinct because handleMessage switches on them.
	 */
	public static final int CHECK_ACTIVITY=5;
	/**
     * data
     */
	private VersionInfo mVersionInfo;
	/**
	 * BACK_* actions only re-check a tab button, GO_* actions switch the shown fragment through
	 * the handler, PLAY_VIDEO opens the video overlay and DESORY_WINDOW_FLOAT stops
	 * FloatWindowService.
	 */
	public static final String GO_ACTIVITY="go_activity"; 
	public static final String GO_MAIN="go_main";
	public static final String BACK_TYPE="back_type";
	public static final String DESORY_WINDOW_FLOAT="destory_window_float";
	public static final String BACK_MAIN="back_main";
	public static final String BACK_MY="back_my";
	public static final String PLAY_VIDEO="play_video";
	public static final String GO_TYPE="go_type";
	public static final String BACK_PERSONAL="back_personal";
	public static final String BACK_ACTIVITY="back_activity";
	public static final int CHECK_VERSION_SUCCESS = 2;
	public static final int UPDATE_SURE = 3;
	public static final int DOWNLOAD_RATE = 4;
	/**
	 * Activity request code matched in onActivityResult; sharing the value 0 with CHECK_TAB does
	 * not clash because that one is a handler message code.
	 */
	private static final int TO_LOGIN = 0;
	public static final int CHECK_TAB = 0;
	public static final int  CHECK_TYPE=1;
	/**
	 * Read through isShowImg: tapping the type or my tab sets it true, while a type switch driven
	 * by the GO_TYPE broadcast sets it false.
	 */
	public static boolean isShowType=false;
	/**
	 * Holds the BACK_* action of the tab whose fragment is on screen; it is passed to
	 * LoginActivity as the "From" extra.
	 */
	private String CheckTag=BACK_MAIN;
	private UpdateAppDialog mUpdateAppDialog;
	/**
	 * Kept as one instance and put back on every return to the main tab, while the other tabs get
	 * a new fragment each time; checkVersion also calls loadSplash on it.
	 */
	private MainFragment mMainFragment;
	private Context context;
	private String videoUrl;
	private String imageUrl;
	private RelativeLayout topLayout;
	private RelativeLayout popuLayout;
	private JCVideoPlayer videoController;
	private LinearLayout bottomLayout;
	private ImageView videoBack;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must be assigned before initAppSetting, because the open-app check and report read
		// context.
		context=this;
		initAppSetting();
        //获取底部控件
    	mTabsRg = (RadioGroup) findViewById(R.id.rg_tabs);
    	mMainRb = (RadioButton) findViewById(R.id.main_rb);
    	mTypeRb = (RadioButton) findViewById(R.id.type_rb);
    	mActivityRb=(RadioButton) findViewById(R.id.activity_rb);
    	mMyRb = (RadioButton) findViewById(R.id.my_rb);
    	mPersonalRb = (RadioButton) findViewById(R.id.personal_rb);
    	
    	mPersonalRb.setOnClickListener(this);
    	mMainRb.setOnClickListener(this);
    	mTypeRb.setOnClickListener(this);
    	mActivityRb.setOnClickListener(this);
    	mMyRb.setOnClickListener(this);
    	
    	 topLayout=(RelativeLayout) findViewById(R.id.top_layout);
    	 popuLayout=(RelativeLayout)findViewById(R.id.layout);
    	 // Drawable alpha runs from 0 to 255, so 180 leaves the overlay background about 70
    	 // percent opaque.
    	 popuLayout.getBackground().setAlpha(180);
    	 videoBack=(ImageView) findViewById(R.id.video_back);
    	 videoController = (JCVideoPlayer) findViewById(R.id.videocontroller1);
    	 // Passes 0 for the width and a third of the inherited height value for the player's
    	 // height.
    	 ViewHelpUtil.setViewLayoutParams(videoController, 0, height / 3);
         bottomLayout = (LinearLayout) findViewById(R.id.bottom_content);
    	
    	mMainFragment = new MainFragment();
    	fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first fragment is added; every later tab switch replaces whatever sits in
        // id_content.
        transaction.add(R.id.id_content, mMainFragment);
        transaction.commit();
        
        IntentFilter filter = new IntentFilter();
		filter.addAction(BACK_MAIN);
		filter.addAction(BACK_TYPE);
		filter.addAction(BACK_ACTIVITY);
		filter.addAction(BACK_MY);
		filter.addAction(BACK_PERSONAL);
		filter.addAction(GO_MAIN);
		filter.addAction(GO_TYPE);
		filter.addAction(PLAY_VIDEO);
		filter.addAction(GO_ACTIVITY);
		filter.addAction(DESORY_WINDOW_FLOAT);
		// Unregistered in onDestroy; the receiver runs on the main thread, so it can change views
		// directly.
		registerReceiver(receiver, filter);
        
		// Runs once per creation; its result feeds both the update dialog and the main fragment's
		// splash image.
		checkVersion("https://www.mall.example/app/version/latest.jhtml");
    }
   
    @Override
    protected void onResume() {
    	super.onResume();
    	// Paired with onPageEnd in onPause under the same page name.
    	StatService.onPageStart(this, "MainActivity");
    }
	
	/**
	 * Created on UPDATE_SURE, then updated and dismissed from DOWNLOAD_RATE and from the download
	 * thread's failure runnable, which all expect UPDATE_SURE to have run first.
	 */
	private ProgressDialog downloadProcessing = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				switch (msg.what) {
					case CHECK_TAB:
						mMainRb.setChecked(true);
						CheckTag=BACK_MAIN;
					    transaction.replace(R.id.id_content, mMainFragment);
						// commitAllowingStateLoss lets a broadcast-driven switch go through even
						// after the activity state was saved, but that change is then not kept in
						// the saved state.
						transaction.commitAllowingStateLoss();
					    break;
					case CHECK_TYPE:
						isShowType=false;
						mTypeRb.setChecked(true);
						CheckTag=BACK_TYPE;
						transaction.replace(R.id.id_content,new TypeFragment());
						transaction.commitAllowingStateLoss();
						 break;
					case CHECK_VERSION_SUCCESS:
						// mVersionInfo is set in checkVersion's success callback just before this
						// message is sent.
						if (mVersionInfo.isNeedUpdate()) {
							// Cannot be dismissed by touch or Back, so the dialog, which receives
							// this handler, is the only way onward.
							mUpdateAppDialog = new UpdateAppDialog(context, mVersionInfo.getDescription(), handler,false);
							mUpdateAppDialog.setCanceledOnTouchOutside(false);
							mUpdateAppDialog.setCancelable(false);
							mUpdateAppDialog.show();
						}
						break;
					case UPDATE_SURE:
						downloadProcessing = new ProgressDialog(MainActivity.this);
						downloadProcessing.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						downloadProcessing.setCanceledOnTouchOutside(false);
						downloadProcessing.setCancelable(false);
						downloadProcessing.setMax(100);
						downloadProcessing.show();
						new DownloadApkThread().start();
						break;
					case DOWNLOAD_RATE:
						// The thread sends rates from 1 upward; below 100 the bar moves, and the
						// first message of 100 or more closes the dialog and starts the installer.
						int rate = msg.arg1;
						if (rate < 100) {
							downloadProcessing.setProgress(rate);
						} else {
							downloadProcessing.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// Must match the path the thread wrote: the external storage root with
							// the version string as the file name.
							File fileExist =new File(Environment.getExternalStorageDirectory(), mVersionInfo.getVersion());
							intent.setDataAndType(Uri.fromFile(fileExist), "application/vnd.android.package-archive");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							// The activity closes once the installer intent is sent.
							finish();
						}
						break;
					case CHECK_ACTIVITY:
						mActivityRb.setChecked(true);
						CheckTag=BACK_ACTIVITY;
						transaction.replace(R.id.id_content,new VideoFragment());
		    			transaction.commitAllowingStateLoss();
						break;
					  default:
						break;	  
				}
			}catch (Exception e) {
				
			}
		}
	};

	/**
	 * 下载apk的线程
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			// Runs off the main thread; it reads mVersionInfo for the file name and reaches the UI
			// only through handler.
			InputStream is = null;
			BufferedInputStream bis = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在
				// Environment.getExternalStorageState()获得存储卡的状态
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					URL url = new URL("https://image.mall.example/mallapp/down/package/android/mallapp.apk");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Only a 404 counts as failure here; any other status goes on to read the
					// body.
					if (conn.getResponseCode() == 404) {
						throw new Exception("fail!");
					}
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					File file = new File(Environment.getExternalStorageDirectory(),mVersionInfo.getVersion());
					// createNewFile leaves an existing file in place, and the FileOutputStream
					// below truncates it, so an earlier partial download is overwritten.
					file.createNewFile();
					fos = new FileOutputStream(file);
					bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024];
					int len;
					long total = 0;
					int rate = 0;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						total += len;
						// A message goes out on the first chunk, then only when the whole
						// percentage passes the last sent value, and rate rises by one each time.
						// Example: length 409600 with 1024-byte reads gives rate 1 after the first
						// chunk; at 4096 bytes the percent is 1, so nothing is sent; at 8192 bytes
						// it is 2, so rate becomes 2 and is sent.
						if (rate == 0 || ((int) (total * 100 / length)) > rate) {
							rate++;
							Message msg = handler.obtainMessage();
							msg.what = DOWNLOAD_RATE;
							msg.arg1 = rate;
							handler.sendMessage(msg);
						}
					}
				} else {
					// Unmounted storage takes the same failure path as a network error.
					throw new Exception("fail!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 下载失败：关闭进度框，应用可继续使用
				handler.post(new Runnable() {
					@Override
					public void run() {
						downloadProcessing.dismiss();
						LogUtil.showTost("下载失败");
					}
				});
			} finally {
				try {
					// Each stream is closed only if it was opened, so an early failure does not
					// throw here.
					if (fos != null) fos.close();
					if (bis != null) bis.close();
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isShowImg(){
		return isShowType;
		
	}
	public static int getPosition(){
		return position;
		
	}
	/**
	 * Each action is compared in turn, and an action matching none of the constants is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent.getAction().equals(BACK_MAIN)) {
				mMainRb.setChecked(true);
			}else if (intent.getAction().equals(BACK_TYPE)) {
				mTypeRb.setChecked(true);
			}else if (intent.getAction().equals(BACK_ACTIVITY)){
				mActivityRb.setChecked(true);
			}else if (intent.getAction().equals(BACK_MY)) {
				mMyRb.setChecked(true);
			}else if (intent.getAction().equals(BACK_PERSONAL)) {
				mPersonalRb.setChecked(true);
			}else if (intent.getAction().equals(GO_MAIN)) {
				handler.obtainMessage(CHECK_TAB).sendToTarget();
			} else if (intent.getAction().equals(GO_ACTIVITY)) {
				handler.obtainMessage(CHECK_ACTIVITY).sendToTarget();
			} else if (intent.getAction().equals(GO_TYPE)) {
				// The index is stored before the message is queued, so the type tab sees the new
				// value; getInt yields 0 when the extra is missing.
				position=Integer.valueOf(intent.getExtras().getInt("position"));
				handler.obtainMessage(CHECK_TYPE).sendToTarget();
			}else if (intent.getAction().equals(PLAY_VIDEO)) {
				// Missing extras fall back to an empty string; popuWindow hands videoUrl to the
				// player.
				imageUrl=intent.getExtras().getString("imageUrl","");
				videoUrl=intent.getExtras().getString("videoUrl","");
				popuWindow();
			}else if (intent.getAction().equals(DESORY_WINDOW_FLOAT)) {
				Intent intentShowFloat = new Intent(context, FloatWindowService.class);
	            stopService(intentShowFloat);
			}
		}
	};

	/**
	 * Request code for the runtime permission prompt.
	 */
	private static final int REQUEST_PERMISSION = 0;

	private void initAppSetting() {
        PackageManager pm = getPackageManager();

        boolean permission_externalstorage = (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean permission_phonestate = (pm.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED);
        // Java binds && before ||, so this asks for permissions when storage access is missing on
        // API 23 or later, or whenever phone-state access is missing at any API level.
        if (Build.VERSION.SDK_INT >= 23 && !permission_externalstorage || !permission_phonestate) {
            requestPermission();
        }else{
            // Push is initialized here only when no permission request was made.
            PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
        }
        // The intent service is registered on both paths.
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetuiIntentService.class);
		// The stored flag is set only after the server accepts a report, so each launch retries
		// until one succeeds.
		if(!MemberUtil.getOpenAppMember(context)){
		    recordOpenAppNumber();
        }


    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }



	/**
	 * Shows the bottom bar.
	 */
	public void displayBottomLayout(){
		bottomLayout.setVisibility(View.VISIBLE);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){   
		super.onActivityResult(requestCode, resultCode, data);
		// Committed on every result; when the request code differs or login failed, the
		// transaction is empty and the current fragment stays.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch(requestCode){
			case TO_LOGIN:
				// A successful login moves straight to the personal tab that started it.
				if(resultCode==LoginActivity.LOGIN_SUCCESS)
				{
					mPersonalRb.setChecked(true);
					transaction.replace(R.id.id_content, new PersonalFragment());
				}
				break;
		}
		transaction.commit();
    }
	
	@Override
	public void onClick(View v) {
		try{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			switch (v.getId()) {
				case R.id.main_rb:
					// Content is swapped only while the tapped button is checked; tapping the tab
					// already shown replaces it again, with a new fragment for every tab except
					// main, which reuses mMainFragment.
					if (mMainRb.isChecked()) {
						CheckTag=BACK_MAIN;
						transaction.replace(R.id.id_content, mMainFragment);
					}
					break;
				case R.id.type_rb:
					if (mTypeRb.isChecked()) {
						isShowType=true;
						CheckTag=BACK_TYPE;
						transaction.replace(R.id.id_content,new TypeFragment());
					}
					break;
				case R.id.activity_rb:
					if (mActivityRb.isChecked()) {
						CheckTag=BACK_ACTIVITY;
						transaction.replace(R.id.id_content,new VideoFragment());
					}
					break;
				case R.id.my_rb:
					if (mMyRb.isChecked()) {
						isShowType=true;
						CheckTag=BACK_MY;
						transaction.replace(R.id.id_content, new ParksonFragment());
					}
					break;
				case R.id.personal_rb:
					// Without a login the tab opens LoginActivity instead, and the switch happens
					// later in onActivityResult on LOGIN_SUCCESS.
					if (!MemberUtil.isLogined(context)) {
						Intent intentLogin = new Intent(this, LoginActivity.class);
						intentLogin.putExtra("To", "PersonalFragment");
						intentLogin.putExtra("From", CheckTag);
						startActivityForResult(intentLogin, TO_LOGIN);
					}
					else{
						if (mPersonalRb.isChecked()) {
							CheckTag=BACK_PERSONAL;
							transaction.replace(R.id.id_content, new PersonalFragment());
						}
					}
					break;
				default:
					break;
			}
			// Committed even when no case added a replacement, in which case nothing changes.
			transaction.commitAllowingStateLoss();
		}catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver); 
	}
	
	private void checkVersion(String url) {
		if (HttpUtil.haveInternet(context)) {
			// The signature is computed over the same key/value pairs that are sent as parameters,
			// with the sign itself added afterwards.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appVersion", HelpUtil.getVersionName(context));
			map.put("source", "android");

			RequestParams mRequestParams = new RequestParams();
			mRequestParams.put("appVersion", HelpUtil.getVersionName(context));
			mRequestParams.put("source", "android");
			mRequestParams.put("sign", SignatureUtil.getSign(map));
			// Both callbacks dismiss this progress dialog.
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context, url, mRequestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);	
					try {
						ProgressDialogUtil.dismissProgressDialog();
						BaseModel mBaseModel = GsonUtil.stringToClass(BaseModel.class,content);
						// Status 0 is success, 1 carries a server message to show, and 2 shows the
						// token string; any other status is ignored.
						if (mBaseModel.getStatus() == 0) {
							mVersionInfo = GsonUtil.ObjToClass(VersionInfo.class, mBaseModel.getValue());
							// Queued before the splash lookup, so the update dialog still appears
							// if reading bgUrl throws.
							handler.obtainMessage(CHECK_VERSION_SUCCESS).sendToTarget();
							// bgUrl is read from the raw JSON rather than from VersionInfo; if it
							// is missing, the exception is swallowed and loadSplash is not called.
							JSONObject jsonObject=new JSONObject(content);
							JSONObject jsonObject1=jsonObject.getJSONObject("value");
							String bgUrl=jsonObject1.getString("bgUrl");
							mMainFragment.loadSplash(bgUrl);
						} else if (mBaseModel.getStatus() == 1) { // 其他错误
							LogUtil.showTost(mBaseModel.getMessage());
						} else if (mBaseModel.getStatus() == 2) { // token 过期
							LogUtil.showTost(R.string.http_token);
						}
					} catch (Exception e) {
						
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					ProgressDialogUtil.dismissProgressDialog();
					// On a failed request the main fragment still gets a loadSplash call, with an
					// empty URL.
					mMainFragment.loadSplash("");//网络请求失败时
				}
			});
		}else{
			// Without a connection only a toast is shown, and loadSplash is not called from here.
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	private void popuWindow(){
		// The listener is set again on every call, replacing the previous one.
		videoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popuLayout.getVisibility()==View.VISIBLE){
						JCVideoPlayer.releaseAllVideos();
						popuLayout.setVisibility(View.GONE);
				}
			}
		});
		popuLayout.setVisibility(View.VISIBLE);
		videoController.setUp(videoUrl, "", "");
		// The overlay is made visible before the player is set up with videoUrl and given its back
		// handling.
		videoController.setBackClick();
	}
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page started in onResume.
        StatService.onPageEnd(this, "MainActivity");
    }
	private void recordOpenAppNumber() {
		if(HttpUtil.haveInternet(context)) {
			// Fields and signature are built the same way as in checkVersion.
			Map<String,Object> map = new HashMap<>();
			map.put("fromtype", "Android");
			map.put("deviceId", HelpUtil.getDeviceId(context));
			RequestParams requestParams = new RequestParams();
			requestParams.put("fromtype", "Android");
			requestParams.put("deviceId", HelpUtil.getDeviceId(context));
			requestParams.put("sign", SignatureUtil.getSign(map));
			// The member token goes into a header on the shared client before the post.
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ParksonApplication.client.post(context, "https://www.mall.example//appDownload/appDownloadCount.jhtml", requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						if (!content.isEmpty()) {
							CommonResource baseModel = GsonUtil.changeGsonToBean(content,CommonResource.class);
							// Only status 0 sets the flag that stops later launches from reporting
							// again.
							if(baseModel.getStatus()==0) {
								MemberUtil.saveOpenAppMember(context, true);
							}
						}
					}catch (Exception e) {
						ProgressDialogUtil.dismissProgressDialog();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
				}
			});
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open video overlay; only when none is showing does it stop the
		// float service and finish the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(popuLayout.getVisibility()==View.VISIBLE){
				JCVideoPlayer.releaseAllVideos();
				popuLayout.setVisibility(View.GONE);
			}else{
				Intent intentShowFloat = new Intent(context, FloatWindowService.class);
	            stopService(intentShowFloat);
				finish();
			}
			// Returning true consumes Back, so the default handling does not also finish the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Delegates each check to the platform's default hostname verifier, captured when this
	 * instance is created.
	 */
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

		private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return platformVerifier.verify(hostname, session);
		}
	};
	/**
	 * Builds a TLS context from the trust managers of the default algorithm, initialized with a
	 * null KeyStore so the platform's default trust store is used, and installs its socket factory
	 * as the default for later HttpsURLConnection instances. On failure the stack trace is printed
	 * and the previous default stays.
	 */
	private static void trustAllHosts() {

		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	


}
