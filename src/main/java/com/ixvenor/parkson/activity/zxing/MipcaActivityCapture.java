/*
 * Polls camera frames for a QR code on the main thread's handler, tied to the visible lifecycle.
 * onResume schedules the first run, each run reposts itself until a text is decoded, and onPause
 * removes any pending run. All decoding goes through one MultiFormatReader, configured once in
 * onCreate and reset after every attempt.
 */
package com.ixvenor.parkson.activity.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import camera.CameraFrames;

/**
 * 扫一扫：每 200 毫秒从相机取一帧，用 zxing 识别二维码；识别成功后把文本放在 "result" 中返回
 * （RESULT_OK），返回键取消。相机由 CameraFrames 提供画面。
 */
public class MipcaActivityCapture extends BaseActivity {
	private static final long SCAN_INTERVAL = 200;

	private RelativeLayout mBackRl;
	private ImageView mPreviewIv;

	private Handler mHandler = new Handler();
	private MultiFormatReader mReader = new MultiFormatReader();

	// 取一帧并识别，未识别出结果时 200 毫秒后再取
	private Runnable mScanRunnable = new Runnable() {
		@Override
		public void run() {
			// A null frame is skipped and retried on the next tick.
			Bitmap frame = CameraFrames.takeFrame();
			if (frame != null) {
				mPreviewIv.setImageBitmap(frame);
				String result = decode(frame);
				if (result != null) {
					Intent intent = new Intent();
					intent.putExtra("result", result);
					setResult(RESULT_OK, intent);
					finish();
					// Returning without reposting ends the loop, so the result is delivered once.
					return;
				}
			}
			mHandler.postDelayed(this, SCAN_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipca_capture);
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mPreviewIv = (ImageView) findViewById(R.id.capture_preview_iv);
		mBackRl.setOnClickListener(this);

		// 只识别二维码；未声明编码的内容按 UTF-8 解读（中文）
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER makes each attempt slower but more thorough, and every attempt runs on the
		// main thread.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		mReader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first scan waits one interval. Because onPause removes the runnable, a later resume
		// starts a single loop again.
		mHandler.postDelayed(mScanRunnable, SCAN_INTERVAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mScanRunnable);
	}

	/**
	 * 识别一帧中的二维码，没有二维码时返回 null
	 */
	private String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		// The frame is copied into one int per pixel in a new array on every attempt. For example,
		// a 640 by 480 frame gives 307,200 ints.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			// decodeWithState reuses the readers built from the hints set in onCreate instead of
			// rebuilding them on each call.
			return mReader.decodeWithState(bitmap).getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			// Resetting in finally clears reader state after every attempt, whether a code was
			// found or not.
			mReader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
