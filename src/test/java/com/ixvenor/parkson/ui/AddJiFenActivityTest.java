/*
 * Starts from a confirmed order for a member, opens the points choice and enters 100 points.
 * Completing with no member card password gives a prompt and shows the password row. A wrong
 * password is refused. The right one returns to the order detail with the points and the new total
 * shown.
 */
package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.order.OrderDetailActivity;
import com.ixvenor.parkson.activity.order.OrderDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddJiFenActivityTest {

	@Test
	public void pointsNeedTheMemberCardPassword() {
		OrderDetailActivityTest.confirm("13800000001", 0);
		App.tap(R.id.choose_jifen_tv);
		((EditText) App.find(R.id.choose_ponits_tv)).setText("100");
		App.tap(R.id.complete);
		assertEquals("请输入会员卡消费密码", App.toast());
		assertEquals(View.VISIBLE, App.find(R.id.jifen_pwd_ly).getVisibility());
		((EditText) App.find(R.id.jifen_pwd_tv)).setText("111111");
		App.tap(R.id.complete);
		assertEquals("会员卡消费密码错误", App.toast());

		((EditText) App.find(R.id.jifen_pwd_tv)).setText("123456");
		App.tap(R.id.complete);
		assertTrue(App.top() instanceof OrderDetailActivity);
		assertEquals("100", App.text(R.id.points_tv));
		assertEquals("1197.00", App.text(R.id.order_money_tv));
	}
}
