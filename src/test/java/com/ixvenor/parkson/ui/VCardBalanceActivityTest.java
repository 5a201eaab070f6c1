/*
 * Checks V-card balance lookups from the personal centre: a found card shows its balance in a
 * popup window, and an inactive card or a wrong password gives a toast. search fills card number,
 * password and the last captcha before tapping search.
 */
package com.ixvenor.parkson.ui;

import static com.ixvenor.parkson.ui.VCardActiveActivityTest.captcha;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VCardBalanceActivityTest {

	private static void search(String cardNo, String password) {
		((EditText) App.find(R.id.card_no)).setText(cardNo);
		((EditText) App.find(R.id.card_pwd)).setText(password);
		captcha();
		App.tap(R.id.tv_search);
	}

	@Test
	public void balanceOfAnActiveCard() {
		VCardActiveActivityTest.open("13800000001", R.id.vcard_balance_rl);
		search("8600000000200001", "408001");
		// The balance is not a toast but a popup window, read through Robolectric's latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("卡号8600000000200001的余额为：¥320.00", ((TextView) popup.findViewById(R.id.total_price)).getText().toString());
		popup.findViewById(R.id.confirm).performClick();
		App.settle();
		// Confirming the popup clears the card number field.
		assertEquals("", App.text(R.id.card_no));

		// 商城自有的V卡；未激活的卡、错误的密码查不到
		search("8600000000000002", "654321");
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("卡号8600000000000002的余额为：¥500.00", ((TextView) popup.findViewById(R.id.total_price)).getText().toString());
		popup.findViewById(R.id.confirm).performClick();
		App.settle();
		search("8600000000300001", "520001");
		// Failed lookups show a toast and open no popup.
		assertEquals("该V卡尚未激活", App.toast());
		search("8600000000200001", "111111");
		assertEquals("V卡卡号或密码错误", App.toast());
	}
}
