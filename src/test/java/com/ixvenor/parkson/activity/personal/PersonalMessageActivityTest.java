/*
 * Tests the profile editor reached from settings. One test edits nickname, birthday, region
 * spinners, store and mobile (confirmed by SMS code), then reopens the editor to see the values
 * saved, the birth year disabled and the store row hidden. The other replaces the head picture
 * through the camera and crop results, then checks the upload and that the new picture's path is
 * fetched. The helpers type into fields, set spinner positions and find a picker button that has
 * no id by its text.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class PersonalMessageActivityTest {

	private static void openProfile(String mobile) {
		App.start(mobile);
		App.tap(R.id.personal_rb);
		App.tap(R.id.setting_iv);
		App.tap(R.id.personal_ly);
		assertTrue(App.top() instanceof PersonalMessageActivity);
	}

	private static void type(int id, String text) {
		((EditText) App.find(id)).setText(text);
	}

	/**
	 * Settles after each selection so the choice has taken effect before the next spinner is set.
	 */
	private static void select(int spinner, int position) {
		((Spinner) App.find(spinner)).setSelection(position);
		App.settle();
	}

	private static String selected(int spinner) {
		return (String) ((Spinner) App.find(spinner)).getSelectedItem();
	}

	/** The button with this text in the view tree (the picker's buttons have no ids). */
	private static Button button(View view, String text) {
		// Depth-first search that returns the first Button whose text matches exactly, or null if
		// none does.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void editsNicknameBirthdayAreaStoreAndMobile() {
		openProfile("13800000002");
		assertEquals("小李", App.text(R.id.user_nickname_et));
		assertEquals("13800000002", App.text(R.id.user_mobile_tv));
		type(R.id.user_nickname_et, "小李子");
		type(R.id.year_et, "1988");
		type(R.id.month_et, "8");
		type(R.id.day_et, "15");
		// Positions 3, 1 and 1 pick the province, city and district that are asserted by name
		// after reopening.
		select(R.id.province_sp, 3);
		select(R.id.city_sp, 1);
		select(R.id.town_sp, 1);
		App.tap(R.id.store_ly);
		button(App.dialog().getWindow().getDecorView(), "确定").performClick();
		assertEquals("北京海淀店", App.text(R.id.tv_store));
		type(R.id.user_mobile_tv, "13900000008");
		App.tap(R.id.bt_send_code);
		type(R.id.tv_code_value, Members.codeSentTo("13900000008"));
		App.tap(R.id.save_tv);
		assertEquals("个人资料更新成功", App.toast());
		assertTrue(App.top() instanceof PersonalSettingActivity);

		App.tap(R.id.personal_ly);
		assertEquals("小李子", App.text(R.id.user_nickname_et));
		assertEquals("13900000008", App.text(R.id.user_mobile_tv));
		assertEquals("1988", App.text(R.id.year_et));
		// After saving a birthday, the year field comes back disabled and the store row hidden.
		assertFalse(App.find(R.id.year_et).isEnabled());
		assertEquals("广东省", selected(R.id.province_sp));
		assertEquals("广州市", selected(R.id.city_sp));
		assertEquals("天河区", selected(R.id.town_sp));
		assertEquals(View.GONE, App.find(R.id.store_ly).getVisibility());
	}

	@Test
	public void newHeadPictureIsUploaded() {
		openProfile("13800000001");
		App.tap(R.id.edit_photo_rl);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Activity profile = App.top();
		// Drives the photo flow by hand. The camera request is answered with RESULT_OK and no
		// data, which leads to a crop request. The crop is then answered with a 150 by 150 bitmap
		// in the data extra.
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		App.settle();
		assertEquals(1, App.requests("app/member/profile/uploadHeadPic.jhtml"));
		// The new path stored on member 1 starts with /upload/head/1-. Removing the leading slash
		// gives the request path that is counted below.
		String headPic = Members.byId("1").data.get("headPic").getAsString();
		assertTrue(headPic.startsWith("/upload/head/1-"));
		// the new picture is shown: the image loader fetches it from the stand-in
		for (int i = 0; i < 200 && App.requests(headPic.substring(1)) == 0; i++) {
			App.settle();
		}
		assertTrue(App.requests(headPic.substring(1)) > 0);
	}
}
