/*
 * Robolectric tests cover the address form's cascading province, city and district spinners. They
 * add an address, edit one and make it the default, and save a province that has no cities. A last
 * test walks the field checks, which must stop before any request. select sets a spinner and
 * settles so the next spinner is refilled. save taps save and checks the toast.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

	private static void type(int id, String text) {
		((EditText) App.find(id)).setText(text);
	}

	private static void select(int spinner, int position) {
		((Spinner) App.find(spinner)).setSelection(position);
		// settle lets the dependent spinner refill before the next select reads it.
		App.settle();
	}

	private static String selected(int spinner) {
		return (String) ((Spinner) App.find(spinner)).getSelectedItem();
	}

	@Test
	public void addsAnAddressChosenThroughThePicker() {
		AddressListActivityTest.open("13800000001");
		App.tap(R.id.bottom_add);
		assertTrue(App.top() instanceof AddAddressActivity);
		type(R.id.content_name_et, "李雷");
		type(R.id.content_tel_et, "13600001111");
		// Province 3 is 广东省 here. City 1 and district 2 then give 广州市 and 越秀区.
		select(R.id.content_sheng_sp, 3);
		// The city row shows only once a province with cities is chosen.
		assertEquals(View.VISIBLE, App.find(R.id.ly_address_spinner_shi).getVisibility());
		select(R.id.content_shi_sp, 1);
		select(R.id.content_town_sp, 2);
		assertEquals("越秀区", selected(R.id.content_town_sp));
		type(R.id.content_address_et, "北京路168号");
		App.tap(R.id.save_tv);
		assertEquals("收货地址添加成功", App.toast());
		assertTrue(App.top() instanceof AddressListActivity);
		assertTrue(AddressListActivityTest.rows(), AddressListActivityTest.rows()
				.endsWith("李雷|联系方式: 13600001111|收货地址: 广东省广州市越秀区北京路168号\n"));
	}

	@Test
	public void editsAnAddressAndMakesItTheDefault() {
		AddressListActivityTest.open("13800000001");
		ListView list = (ListView) App.find(R.id.address_listview);
		// performItemClick on row 1 opens the second address in edit mode.
		list.performItemClick(list.getChildAt(1), 1, 1);
		App.settle();
		assertEquals("修改配送地址", App.text(R.id.title));
		assertEquals("张小明", App.text(R.id.content_name_et));
		assertEquals("广东省", selected(R.id.content_sheng_sp));
		assertEquals("广州市", selected(R.id.content_shi_sp));
		assertEquals("天河区", selected(R.id.content_town_sp));
		// 换到没有区县的东莞市
		select(R.id.content_shi_sp, 2);
		// 东莞市 has no districts, so the district row hides and the saved address has none.
		assertEquals(View.GONE, App.find(R.id.ly_address_spinner_qu).getVisibility());
		type(R.id.content_address_et, "鸿福路106号");
		((CheckBox) App.find(R.id.default_checkBox)).setChecked(true);
		App.tap(R.id.save_tv);
		assertEquals("收货地址修改成功", App.toast());
		// The rows keep their order after the default changes.
		assertEquals("张三|联系方式: 13800000001|收货地址: 北京市北京市朝阳区建国路88号院3号楼502\n"
				+ "张小明|联系方式: 13912345678|收货地址: 广东省东莞市鸿福路106号|默认\n", AddressListActivityTest.rows());
	}

	@Test
	public void aProvinceWithoutCitiesBecomesTheArea() {
		App.start("13800000001", seed -> {
			// Province id 4 has no city list and is added after the seeded provinces, at spinner
			// position 4.
			JsonObject province = new JsonObject();
			province.addProperty("id", 4);
			province.addProperty("name", "台湾省");
			seed.getAsJsonArray("areas").add(province);
		});
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_address_rl);
		App.tap(R.id.bottom_add);
		type(R.id.content_name_et, "李雷");
		type(R.id.content_tel_et, "13600001111");
		// 先选到东莞市，再换成没有城市的省
		select(R.id.content_sheng_sp, 3);
		select(R.id.content_shi_sp, 2);
		// Switching province after picking 东莞市 drops the city, so the address is just province
		// plus detail.
		select(R.id.content_sheng_sp, 4);
		type(R.id.content_address_et, "中山北路1号");
		save("收货地址添加成功");
		assertTrue(AddressListActivityTest.rows(), AddressListActivityTest.rows()
				.endsWith("李雷|联系方式: 13600001111|收货地址: 台湾省中山北路1号\n"));
	}

	private static void save(String toast) {
		App.tap(R.id.save_tv);
		assertEquals(toast, App.toast());
	}

	@Test
	public void eachFieldCheckStopsTheRequest() {
		AddressListActivityTest.open("13800000001");
		App.tap(R.id.bottom_add);
		save("姓名不能为空");
		type(R.id.content_name_et, "李雷");
		save("手机号不能为空");
		type(R.id.content_tel_et, "1360000");
		save("请填写正确手机号");
		type(R.id.content_tel_et, "13600001111");
		save("请选择所在城市");
		// 只选到有区县的城市还不算选好
		select(R.id.content_sheng_sp, 1);
		select(R.id.content_shi_sp, 1);
		// A city with districts does not count as chosen until a district is picked.
		save("请选择所在城市");
		select(R.id.content_town_sp, 1);
		save("详细地址不能为空");
		// None of the failed checks sends an addReceiver request.
		assertEquals(0, App.requests("app/member/receiver/addReceiver.jhtml"));
	}
}
