/*
 * Robolectric tests of the main screen: its tab bar and the fragment each tab shows, the personal
 * tab's need for login, the update offer and its download, and the start-up count sent only on a
 * first start. shown reads the fragment in id_content of the top activity.
 */
package com.ixvenor.parkson.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.fragment.MainFragment;
import com.ixvenor.parkson.fragment.ParksonFragment;
import com.ixvenor.parkson.fragment.PersonalFragment;
import com.ixvenor.parkson.fragment.TypeFragment;
import com.ixvenor.parkson.fragment.VideoFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static Fragment shown() {
		return ((FragmentActivity) App.top()).getSupportFragmentManager().findFragmentById(R.id.id_content);
	}

	@Test
	public void tabsShowTheirFragmentsAndPersonalAsksForLogin() {
		// The first start opens the main screen with the home fragment.
		assertTrue(App.start() instanceof MainActivity);
		assertTrue(shown() instanceof MainFragment);
		for (int tab : new int[] {R.id.main_rb, R.id.type_rb, R.id.activity_rb, R.id.my_rb, R.id.personal_rb}) {
			assertTrue(App.find(tab).isShown());
		}
		App.tap(R.id.type_rb);
		assertTrue(shown() instanceof TypeFragment);
		// the checked tab stands out in the theme's gold
		assertEquals(0xFFB6995B, ((TextView) App.find(R.id.type_rb)).getCurrentTextColor());
		// Unchecked tabs keep grey 0xFF666666, as ARGB.
		assertEquals(0xFF666666, ((TextView) App.find(R.id.main_rb)).getCurrentTextColor());
		App.tap(R.id.activity_rb);
		assertTrue(shown() instanceof VideoFragment);
		App.tap(R.id.my_rb);
		assertTrue(shown() instanceof ParksonFragment);
		App.tap(R.id.main_rb);
		assertTrue(shown() instanceof MainFragment);

		App.tap(R.id.personal_rb);
		assertTrue(App.top() instanceof LoginActivity);
		// The login screen is told, through the "To" extra, which screen to show after login.
		assertEquals("PersonalFragment", App.top().getIntent().getStringExtra("To"));
	}

	@Test
	public void personalTabShowsPersonalCentreWhenLoggedIn() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		assertTrue(App.top() instanceof MainActivity);
		assertTrue(shown() instanceof PersonalFragment);
	}

	@Test
	public void newerVersionOffersUpdateAndDownloadsIt() throws Exception {
		App.start();
		// The seeded version is not newer, so no update dialog opens.
		assertNull(App.dialog());

		// 没有存储卡时下载失败：进度框关闭，可继续使用
		App.start(null, seed -> seed.getAsJsonObject("version").addProperty("version", "1.1.0"));
		// login_agin_tv starts the download from the update dialog.
		App.tap(R.id.login_agin_tv);
		// Settles at most 20 times, until the progress dialog closes, so a download that never
		// ends cannot stall the test.
		for (int i = 0; i < 20 && App.dialog() != null; i++) {
			App.settle();
		}
		assertNull(App.dialog());
		assertEquals("下载失败", App.toast());

		// With external storage mounted the download can be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		App.start(null, seed -> seed.getAsJsonObject("version").addProperty("version", "1.1.0"));
		assertEquals("1. 首页改版\n2. 修复已知问题", App.text(R.id.content_tv));
		App.tap(R.id.login_agin_tv);
		// Waits, at most 20 settles, for the screen to finish after the download.
		for (int i = 0; i < 20 && !App.top().isFinishing(); i++) {
			App.settle();
		}
		assertEquals(1, App.requests("mallapp/down/package/android/mallapp.apk"));
		// The file is named after the new version and holds all 256 × 1024 = 262144 bytes served.
		assertEquals(256 * 1024, new File(Environment.getExternalStorageDirectory(), "1.1.0").length());
		Intent install = shadowOf(App.top()).getNextStartedActivity();
		// The install screen is asked for with the APK MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void onlyTheFirstStartIsCounted() {
		App.start();
		assertEquals(1, App.requests("appDownload/appDownloadCount.jhtml"));
		// A second launch sends no second count request.
		App.launch();
		assertEquals(1, App.requests("appDownload/appDownloadCount.jhtml"));
	}
}
