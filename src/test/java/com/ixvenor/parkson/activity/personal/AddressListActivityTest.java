/*
 * Robolectric tests cover the address list: listing, deleting in manage mode, the empty page, and
 * an expired token. open and rows are shared with AddAddressActivityTest. rows reads only the
 * visible children as "name|tel|address", adding "|默认" on the default row.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.util.MemberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

	/** From the start, logged in as the member of this mobile, through the personal centre. */
	static void open(String mobile) {
		App.start(mobile);
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_address_rl);
		assertTrue(App.top() instanceof AddressListActivity);
	}

	/** Each row as "name|tel|address|default?". */
	static String rows() {
		ListView list = (ListView) App.find(R.id.address_listview);
		StringBuilder sb = new StringBuilder();
		// Only visible children are read, which is enough for the short lists here.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			sb.append(text(row, R.id.name_value_tv)).append('|').append(text(row, R.id.address_tel_tv)).append('|')
					.append(text(row, R.id.address_detail_tv))
					.append(row.findViewById(R.id.isdefault_tv).getVisibility() == View.VISIBLE ? "|默认" : "").append('\n');
		}
		return sb.toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsAddressesAndDeletesInManageMode() {
		open("13800000001");
		assertEquals("张三|联系方式: 13800000001|收货地址: 北京市北京市朝阳区建国路88号院3号楼502|默认\n"
				+ "张小明|联系方式: 13912345678|收货地址: 广东省广州市天河区天河路385号太古汇一座1201\n", rows());

		// edit_tv switches to manage mode and its label to 完成; in this mode arrow_iv deletes its
		// row.
		App.tap(R.id.edit_tv);
		assertEquals("完成", App.text(R.id.edit_tv));
		((ListView) App.find(R.id.address_listview)).getChildAt(1).findViewById(R.id.arrow_iv).performClick();
		App.settle();
		assertEquals("张三|联系方式: 13800000001|收货地址: 北京市北京市朝阳区建国路88号院3号楼502|默认\n", rows());
		// 删除默认地址后没有地址了：显示空页面
		((ListView) App.find(R.id.address_listview)).getChildAt(0).findViewById(R.id.arrow_iv).performClick();
		App.settle();
		assertEquals(View.VISIBLE, App.find(R.id.no_address_ly).getVisibility());
		// With no addresses left, the manage button hides.
		assertEquals(View.GONE, App.find(R.id.edit_tv).getVisibility());
		// 重新进入仍然为空
		App.top().finish();
		App.settle();
		// Reopening from the personal centre shows the deletion held on the server.
		App.tap(R.id.my_address_rl);
		assertEquals(View.VISIBLE, App.find(R.id.no_address_ly).getVisibility());
	}

	@Test
	public void memberWithoutAddressesSeesTheEmptyPage() {
		open("13800000002");
		assertEquals(View.VISIBLE, App.find(R.id.no_address_ly).getVisibility());
		App.tap(R.id.add_new_ly);
		assertTrue(App.top() instanceof AddAddressActivity);
		assertEquals("新增配送地址", App.text(R.id.title));
	}

	@Test
	public void tokenUnknownToServerShowsTokenMessage() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		// The server forgets this member's token while the app still holds it.
		Members.expire(MemberUtil.getMemberInfo(App.top()).getToken());
		App.tap(R.id.my_address_rl);
		assertEquals(App.top().getString(R.string.http_token), App.toast());
		// After the token message, the address list area stays hidden.
		assertEquals(View.GONE, App.find(R.id.have_address_rl).getVisibility());
	}

	@Test
	public void manageWithoutALoadedListDoesNothing() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		Members.expire(MemberUtil.getMemberInfo(App.top()).getToken());
		App.tap(R.id.my_address_rl);
		App.tap(R.id.edit_tv);
		// With no list loaded, the label stays 管理, so tapping manage does nothing.
		assertEquals("管理", App.text(R.id.edit_tv));
	}
}
