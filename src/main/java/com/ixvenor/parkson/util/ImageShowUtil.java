/*
 * Loads an image from a URL off the main thread, scales it to the screen width with its aspect
 * ratio kept, then sizes an ImageView to the result and shows it. getBitmap starts a new thread on
 * every call and posts the view update through the static handler. It returns null at once, so
 * callers receive the image only through the view. The static url and btImageView fields keep the
 * latest call's arguments for the loader runnable and the SUCCESS message path, while getBitmap's
 * thread uses its own captured copies.
 */
package com.ixvenor.parkson.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixvenor.parkson.ParksonApplication;

//读取网络图片，按屏幕宽度缩放后显示到ImageView中
@SuppressLint("HandlerLeak")
public class ImageShowUtil {
	private static final int SUCCESS = 0;
	private static Context context;
	/**
	 * Static; holds the ImageView from the latest getBitmap call.
	 */
	private static ImageView btImageView;
	private static String url = "";
	
	/**
	 * Created when the class initializes, so its callbacks run on the Looper of the thread that
	 * first uses this class.
	 */
	static final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS:
					Bitmap bitmap = (Bitmap) msg.obj;
					int with = bitmap.getWidth();
					int height = bitmap.getHeight();
					ViewGroup.LayoutParams para= btImageView.getLayoutParams(); 
					para.height=height;
					para.width=with;
					btImageView.setLayoutParams(para);
					btImageView.setImageBitmap(bitmap);
					break;
			}
		}
	};
	
	static final Runnable loader = new Runnable() {
		
		@Override
		public void run() {
			context = ParksonApplication.mContext;
	    	//得到屏幕的宽度
	    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
	    	int width = wm.getDefaultDisplay().getWidth();
	    	//获取图像的原始宽高
			Bitmap bitmap = BitmapUtil.returnBitMap(url);
			int heightBt = bitmap.getHeight();
			int widthBt = bitmap.getWidth();
			//按屏幕宽度等比例计算高度
			int height = width*heightBt/widthBt;
			bitmap = BitmapUtil.getBitmap(bitmap,width,height);
			
			handler.obtainMessage(SUCCESS, bitmap).sendToTarget();
		}
	};
	
	static Thread thread;
	
	public static Bitmap getBitmap(String Bturl,ImageView imageView){
		btImageView = imageView;
		url = Bturl;
		final String loadUrl = Bturl;
		final ImageView view = imageView;
		//线程只能启动一次，每次加载新建线程
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				WindowManager wm = (WindowManager)ParksonApplication.mContext.getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				Bitmap original = BitmapUtil.returnBitMap(loadUrl);
				// Height follows the width ratio in integer arithmetic: a 600x400 image on a
				// 1080-pixel-wide screen gives 1080*400/600 = 720.
				int height = width*original.getHeight()/original.getWidth();
				final Bitmap bitmap = BitmapUtil.getBitmap(original,width,height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						ViewGroup.LayoutParams para = view.getLayoutParams();
						para.height = bitmap.getHeight();
						para.width = bitmap.getWidth();
						view.setLayoutParams(para);
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
		thread.start();
		return null;
	}
}
