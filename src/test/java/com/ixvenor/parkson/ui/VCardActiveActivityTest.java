package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.personal.MyVcardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.VCards;

@RunWith(RobolectricTestRunner.class)
public class VCardActiveActivityTest {

	/** From the start, opens this entry of my V-cards in the personal centre. */
	public static void open(String mobile, int entry) {
		App.start(mobile);
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_v_card_ly);
		App.tap(entry);
	}

	/** Waits until the image loader has asked for the n-th captcha picture. */
	private static void pictures(int n) {
		for (int i = 0; i < 200 && pictures() < n; i++) {
			App.settle();
		}
		assertEquals(n, pictures());
	}

	/** The captcha pictures asked for (the image loader's "//app/..." reaches the stand-in as "common/..."). */
	private static int pictures() {
		return App.requests("app/common/captcha.jhtml") + App.requests("common/captcha.jhtml");
	}

	/** Types the code of the captcha shown. */
	public static void captcha() {
		((EditText) App.find(R.id.code_value_et)).setText(VCards.lastCaptcha());
	}

	private static void activate(String sn) {
		((EditText) App.find(R.id.order_no)).setText(sn);
		captcha();
		App.tap(R.id.tv_active);
	}

	@Test
	public void aShippedOrdersCardsAreActivated() {
		open("13800000001", R.id.vcard_active_rl);
		pictures(1);
		((EditText) App.find(R.id.order_no)).setText("201605200001");
		((EditText) App.find(R.id.code_value_et)).setText("x");
		App.tap(R.id.tv_active);
		assertEquals("验证码错误", App.toast());
		// 换一张验证码
		assertEquals(2, App.requests("app/common/captchaId.jhtml"));
		pictures(2);

		activate("201605200001");
		assertEquals("激活成功，共激活2张V卡", App.toast());
		assertTrue(App.top() instanceof MyVcardActivity);

		App.tap(R.id.vcard_active_rl);
		activate("201605200001");
		assertEquals("该订单的V卡已激活", App.toast());
		activate("201605130003");
		assertEquals("订单不存在", App.toast());
	}
}
