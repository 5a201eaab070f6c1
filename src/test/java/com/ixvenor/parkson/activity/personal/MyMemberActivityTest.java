/*
 * Covers the member-card screens reached from the personal centre: binding an existing card,
 * viewing and unbinding a bound card, changing the spending password, and applying for a new card.
 * Each test starts logged in through open. It walks a form through a sequence of bad inputs,
 * checking the toast each time, before giving valid input. Request counts on server paths show
 * whether validation stopped a request before it was sent.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class MyMemberActivityTest {

	/**
	 * Logs in as the given mobile and opens the member screen. It asserts that the screen is on
	 * top, so later steps fail early if navigation changes.
	 */
	private static void open(String mobile) {
		App.start(mobile);
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_member_rl);
		assertTrue(App.top() instanceof MyMemberActivity);
	}

	private static void type(int id, String text) {
		((EditText) App.find(id)).setText(text);
	}

	@Test
	public void bindsACardByNumberMobileAndPassword() {
		open("13800000002");
		assertEquals(View.VISIBLE, App.find(R.id.member_no_card_ly).getVisibility());
		App.tap(R.id.member_binding_rl);
		type(R.id.card_no_et, "6210880087654321");
		type(R.id.mobile_et, "13800000002");
		type(R.id.password_et, "65432");
		App.tap(R.id.binding_go_tv);
		// A five-digit password is refused for its length, while six wrong digits get a different
		// message.
		assertEquals("消费密码应为6位数字", App.toast());
		type(R.id.password_et, "111111");
		App.tap(R.id.binding_go_tv);
		assertEquals("消费密码错误", App.toast());
		// 已被张三绑定的卡
		type(R.id.card_no_et, "6210880012345678");
		type(R.id.mobile_et, "13800000001");
		type(R.id.password_et, "123456");
		App.tap(R.id.binding_go_tv);
		// Correct details for a card bound to member 1 are still refused while logged in as member
		// 2.
		assertEquals("该会员卡已被其他账户绑定", App.toast());

		type(R.id.card_no_et, "6210880087654321");
		type(R.id.mobile_et, "13800000002");
		type(R.id.password_et, "654321");
		App.tap(R.id.binding_go_tv);
		assertEquals("恭喜您,绑定成功", App.text(R.id.title_tv));
		assertEquals("您当前的账户李四,已成功绑定6210880087654321会员卡。", App.text(R.id.prompt_tv));
		App.tap(R.id.close_iv);
		assertTrue(App.top() instanceof MyMemberActivity);
		assertEquals(View.VISIBLE, App.find(R.id.member_card_ly).getVisibility());
		assertEquals("白金卡", App.text(R.id.member_level_tv));
		assertEquals("6210880087654321", App.text(R.id.member_card_no_tv));
	}

	@Test
	public void showsTheBoundCardWithItsCodeAndUnbindsAfterConfirmation() {
		open("13800000001");
		App.tap(R.id.member_card_rl);
		assertTrue(App.top() instanceof MemberUnwrapActivity);
		assertEquals("金卡:6210 8800 1234 5678", App.text(R.id.card_no_tv));
		App.tap(R.id.image);
		// Settles up to 200 times until the card's image path has been requested, then requires
		// exactly one request.
		for (int i = 0; i < 200 && App.requests("upload/vip/6210880012345678.png") == 0; i++) {
			App.settle();
		}
		assertEquals(1, App.requests("upload/vip/6210880012345678.png"));

		App.tap(R.id.unwrap_go_tv);
		// Cancelling the confirmation must send no unbind request; only the second, confirmed
		// attempt unbinds.
		App.tap(R.id.cancer_tv);
		assertEquals(0, App.requests("app/member/vip/unbind.jhtml"));
		App.tap(R.id.unwrap_go_tv);
		App.tap(R.id.sure_tv);
		assertEquals("解绑成功", App.toast());
		assertTrue(App.top() instanceof MyMemberActivity);
		assertEquals(View.VISIBLE, App.find(R.id.member_no_card_ly).getVisibility());
		assertEquals(View.GONE, App.find(R.id.member_card_ly).getVisibility());
	}

	@Test
	public void changesTheSpendingPassword() {
		open("13800000001");
		App.tap(R.id.member_password_rl);
		assertEquals("6210880012345678", App.text(R.id.card_no_tv));
		// Each row gives the old, new and confirm passwords and the expected toast. Only two
		// update requests may be sent across the seven rows, so the first five must be refused
		// before any request.
		String[][] steps = {{"", "", "", "请输入原密码"}, {"123456", "", "", "请输入新密码"}, {"123456", "8888", "", "消费密码应为6位数字"},
				{"123456", "888888", "", "请输入确认密码"}, {"123456", "888888", "888887", "两密次码不一致"},
				{"654321", "888888", "888888", "原密码错误"}, {"123456", "888888", "888888", "密码修改成功"}};
		for (String[] step : steps) {
			type(R.id.password_old_et, step[0]);
			type(R.id.password_new_et, step[1]);
			type(R.id.password_sure_et, step[2]);
			App.tap(R.id.update_sure_tv);
			assertEquals(step[3], App.toast());
		}
		assertEquals(2, App.requests("app/member/vip/updatePassword.jhtml"));
		assertTrue(App.top() instanceof MyMemberActivity);
		// 新密码生效：原密码已不对
		App.tap(R.id.member_password_rl);
		type(R.id.password_old_et, "123456");
		type(R.id.password_new_et, "999999");
		type(R.id.password_sure_et, "999999");
		App.tap(R.id.update_sure_tv);
		assertEquals("原密码错误", App.toast());
	}

	@Test
	public void appliesForANewCardWithAnSmsCode() {
		open("13800000002");
		App.tap(R.id.member_apply_rl);
		assertTrue(App.top() instanceof NewMemberApplyActivity);
		// Each step sets one more field, taps apply and expects the toast for the next missing or
		// bad field. None of these steps may send the apply request.
		Object[][] steps = {{R.id.name_et, "", "姓名不能为空"}, {R.id.name_et, "李四", "密码不能为空"}, {R.id.password_et, "12345", "消费密码应为6位数字"},
				{R.id.password_et, "123456", "两次密码不一致"}, {R.id.password_sure_et, "123456", "手机号码不能为空"},
				{R.id.mobile_et, "1390000", "手机号码格式不正确"}, {R.id.mobile_et, "13900000002", "验证码不能为空"},
				{R.id.code_value_et, "000000", "出生日期不能为空"}};
		for (Object[] step : steps) {
			type((Integer) step[0], (String) step[1]);
			App.tap(R.id.apply_go_tv);
			assertEquals(step[2], App.toast());
		}
		assertEquals(0, App.requests("app/member/vip/applyVipCard.jhtml"));

		App.tap(R.id.birth_value_tv);
		((AlertDialog) App.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertTrue(App.text(R.id.birth_value_tv).matches("\\d{4}-\\d{2}-\\d{2}"));
		App.tap(R.id.apply_go_tv);
		// The 000000 typed earlier was entered before any code was sent, so the first complete
		// submission is refused as a wrong code.
		assertEquals("验证码错误", App.toast());
		App.tap(R.id.bt_send_code);
		assertFalse(App.find(R.id.bt_send_code).isEnabled());
		type(R.id.code_value_et, Members.codeSentTo("13900000002"));
		App.tap(R.id.apply_go_tv);
		assertEquals("恭喜您,申请成功", App.text(R.id.title_tv));
		assertEquals("您当前的账户李四,已成功绑定6210880087654322会员卡。", App.text(R.id.prompt_tv));
		App.tap(R.id.close_iv);
		assertTrue(App.top() instanceof MyMemberActivity);
		assertEquals("金卡", App.text(R.id.member_level_tv));
		assertEquals("6210880087654322", App.text(R.id.member_card_no_tv));
	}
}
