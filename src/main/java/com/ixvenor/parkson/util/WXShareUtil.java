package com.ixvenor.parkson.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具类
 */
public class WXShareUtil {

	/**
	 * 图片转为字节数组，用作分享缩略图。JPEG keeps a 120 x 120 thumbnail well under the 32 KB WeChat
	 * accepts for thumbData. With needRecycle the bitmap is recycled and must not be used again.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
