/*
 * Downloads an image into a Bitmap and scales a bitmap to an exact size.
 */
package com.ixvenor.parkson.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：下载网络图片、缩放
 */
public class BitmapUtil {

	// 下载网络图片，失败返回 null（需在子线程调用）
	public static Bitmap returnBitMap(String url) {
		// Every failure, whether a bad URL, a network error or data that cannot be decoded, ends
		// in null, so callers must check the result.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 缩放到指定宽高
	public static Bitmap getBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
