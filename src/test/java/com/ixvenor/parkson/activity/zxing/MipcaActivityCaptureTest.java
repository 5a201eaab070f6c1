/*
 * Tests the QR scanning screen by feeding bitmaps in as camera frames through
 * CameraFrames.offerFrame, before or while the scanner is open. qr renders text as a QR code
 * bitmap. One test expects decoded plain text to land on the result screen. The other expects a
 * blank frame to leave the scanner open, and a later link frame to start an ACTION_VIEW intent.
 * Each frame is followed by App.advance so the scanner has time to read it.
 */
package com.ixvenor.parkson.activity.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.ui.ZxingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import camera.CameraFrames;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	/** A camera picture of a QR code holding the text. */
	static Bitmap qr(String text) throws Exception {
		// The QR encoding and the bitmap are both 240 by 240, so each matrix cell maps to exactly
		// one pixel.
		int size = 240;
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int[] pixels = new int[size * size];
		for (int i = 0; i < pixels.length; i++) {
			// Pixels are filled row by row: index i is column i % size and row i / size, so i =
			// 241 reads matrix cell (1, 1).
			pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void scannedTextIsShownOnTheResultScreen() throws Exception {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		// The frame is offered before the scanner opens; the later advance of 300 gives the
		// scanner time to take it and switch to the result screen.
		CameraFrames.offerFrame(qr("百盛会员卡 8800123"));
		App.tap(R.id.zxing_rl);
		assertTrue(App.top() instanceof MipcaActivityCapture);
		App.advance(300);
		assertTrue(App.top() instanceof ZxingActivity);
		assertEquals("百盛会员卡 8800123", App.text(R.id.zxing_result_tv));
	}

	@Test
	public void framesWithoutACodeKeepScanningAndALinkOpensInTheBrowser() throws Exception {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		CameraFrames.offerFrame(blank);
		App.tap(R.id.zxing_rl);
		App.advance(300);
		assertTrue(App.top() instanceof MipcaActivityCapture);

		// A second frame is offered while the scanner is still on top; a link result is expected
		// to leave through an ACTION_VIEW intent carrying the full address, not the result screen.
		CameraFrames.offerFrame(qr("https://www.mall.example/mobile/goods/view/1.jhtml"));
		App.advance(300);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.mall.example/mobile/goods/view/1.jhtml", view.getDataString());
	}
}
