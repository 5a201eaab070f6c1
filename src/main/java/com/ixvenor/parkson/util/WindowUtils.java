/*
 * Shows the live video in a draggable overlay window above other apps, and reopens the full live
 * screen when the overlay is tapped. showPopupWindow removes any earlier overlay and builds the
 * view in setUpView, which moves the application-wide video surface container into it and resumes
 * the player. It then adds the view at the top right at half the given size. The touch listener
 * drags the window and times each press in exitTime and exitTime2, and the click listener acts
 * only on presses shorter than 100 ms.
 */
package com.ixvenor.parkson.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.ui.QJLiveVideoActivity;

//用来显示仿微信直播过程中的全局悬浮按钮
public class WindowUtils {
	private static final String LOG_TAG = "WindowUtils";
	
	private static View mView = null;
	private static WindowManager mWindowManager = null;
	private static Context mContext = null;
	private static RelativeLayout surfaceViewContainer;
	/**
	 * Set true after addView and false after removeView; hidePopupWindow checks it before removing
	 * the view.
	 */
	public static Boolean isShown = false;
	/**
	 * The caller's own context, kept for sending the broadcast and starting the activity; the
	 * application context is used only to look up the WindowManager.
	 */
	private static Context mpContext = null;
	private static float x1 = -1;
	private static float y1 = -1;
	private static float x2 = -1;
	private static float y2 = -1;
	private static WindowManager.LayoutParams wmParams;
	private static int firstX = -1;
	
	@SuppressWarnings("static-access")
	public static void showPopupWindow(final Context context,int windowWidth,int windowHeight) {
		// Any window already shown is removed first, so the block below runs on every call.
		hidePopupWindow();
		isShown = false;
		if (!isShown) {
			mpContext = context;
			mContext = context.getApplicationContext();
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mView = setUpView(context); 
			wmParams = new LayoutParams(); 
			// TYPE_SYSTEM_ALERT puts the window above other apps, which requires the overlay
			// permission.
			wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT; 
			wmParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM; 
			wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE; 
			wmParams.flags |= LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			wmParams.flags |= LayoutParams.FLAG_LAYOUT_NO_LIMITS; 
			wmParams.format = PixelFormat.TRANSLUCENT;
			wmParams.x = 0; 
			wmParams.y = 0; 
			// For a 1080x1920 size the overlay is 540x960.
			wmParams.width = windowWidth / 2; 
			wmParams.height = windowHeight / 2; 
			// 更改gravity，让它出现在右上角 
			wmParams.gravity = Gravity.TOP | Gravity.RIGHT; 
			mWindowManager.addView(mView, wmParams); 
			isShown = true;
		}
	}

	public static void hidePopupWindow() {
		if (isShown && null != mView) {  
			mWindowManager.removeView(mView); 
			isShown = false;
		}
	}
	  
	private static View setUpView(final Context context) { 
		final View view = LayoutInflater.from(context).inflate(R.layout.activity_global_window, null);
		Button mFloatBtn = (Button) view.findViewById(R.id.float_btn);
		surfaceViewContainer = (RelativeLayout)view.findViewById(R.id.surfaceViewContainer);
		surfaceViewContainer.setVisibility(View.VISIBLE);
		
		if(ParksonApplication.glSurfaceViewContainer != null){
			// A view can have only one parent, so the shared container is detached first; adding
			// it while it is still attached would throw.
			if(ParksonApplication.glSurfaceViewContainer.getParent() != null){
				ViewGroup parent = (ViewGroup)ParksonApplication.glSurfaceViewContainer.getParent();
				parent.removeView(ParksonApplication.glSurfaceViewContainer);
			}
			ParksonApplication.glSurfaceViewContainer.getSurfaceView().setDisplayMode(1);
			surfaceViewContainer.addView(ParksonApplication.glSurfaceViewContainer);
			if(ParksonApplication.player != null){
				ParksonApplication.player.play();
			}
		}
		
		mFloatBtn.measure(View.MeasureSpec.makeMeasureSpec(0,  
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,  
				View.MeasureSpec.UNSPECIFIED));  

        mFloatBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 // With right gravity, x counts from the right edge, so this centres the window
				 // under the finger: widthPixels 1080, raw x 800 and a 540-wide view give x = 1080
				 // - 800 - 270 = 10.
				 wmParams.x = view.getResources().getDisplayMetrics().widthPixels - (int) event.getRawX() - view.getMeasuredWidth() / 2;  
	             wmParams.y = (int) event.getRawY() - view.getMeasuredHeight() / 2;  
	             mWindowManager.updateViewLayout(view, wmParams);  
	             if (event.getAction()== MotionEvent.ACTION_DOWN){
	            	 x1 = event.getX();
		        	 y1 = event.getY();
		        	 exitTime = System.currentTimeMillis();
			     }
	            
			     if (event.getAction() == MotionEvent.ACTION_UP) {
			    	    x2 = event.getX();  
			        	y2 = event.getY();
			        	exitTime2 = System.currentTimeMillis();
			        	// A press of 100 ms or more is consumed as a drag, which stops the click;
			        	// a shorter press returns false so onClick can run.
			        	if (exitTime2 - exitTime >= 100) {
			        		return true;
						}else if(exitTime2 - exitTime < 100){
							return false;
						}
			         }
	             
				return false;
			}
		});  
          
  
        mFloatBtn.setOnClickListener(new OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	// Repeats the touch timing check, so a long press that still reaches here opens
            	// nothing.
            	if (exitTime2 - exitTime < 100) {
            		Intent intent1 = new Intent();
					intent1.setAction("destory_window_float");
					mpContext.sendBroadcast(intent1);
					Intent intent = new Intent(ParksonApplication.getContext(), QJLiveVideoActivity.class);
				 	intent.putExtra("video_title", "");
				 	intent.putExtra("video_id", Global.videoId);
				 	intent.putExtra("video_window_service",true);
				 	// NEW_TASK is needed because mpContext may not be an Activity.
				 	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 	mpContext.startActivity(intent);
            	}
            }  
        });
		
		return view;
    }

	/**
	 * Press start and end times in milliseconds, written by the touch listener and read by both
	 * listeners.
	 */
	static private long exitTime = 0; 
	static private long exitTime2 = 0;
}
