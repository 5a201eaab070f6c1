/*
 * Checks the favourites screen against collections made in the app: one goods item liked from its
 * detail page, and one live room liked on the video tab next to a room already collected in the
 * seed. column reads one text per visible row, and delete finds a row's delete button by searching
 * the row's view tree with has. The test ends by reopening the screen, to show that the removals
 * reached the server and were not only removed locally.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.fragment.TypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	/** The texts of the views with this id in the rows of the list or grid, in order. */
	private static String column(int list, int id) {
		AbsListView rows = (AbsListView) App.find(list);
		StringBuilder sb = new StringBuilder();
		// Reads only rows currently laid out as children. A row without the id is skipped, each
		// text found ends with a newline, and a list with no matching rows gives "".
		for (int i = 0; i < rows.getChildCount(); i++) {
			View view = rows.getChildAt(i).findViewById(id);
			if (view != null) {
				sb.append(((TextView) view).getText()).append('\n');
			}
		}
		return sb.toString();
	}

	/** The delete button of the row holding this text. */
	private static View delete(int list, String text) {
		AbsListView rows = (AbsListView) App.find(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (has(rows.getChildAt(i), text)) {
				return rows.getChildAt(i).findViewById(R.id.del_iv);
			}
		}
		// Fails with a dump of the current screen, so a missing row shows what was there instead.
		throw new AssertionError("no row \"" + text + "\" on\n" + App.screen());
	}

	/**
	 * Depth-first search: true if this view or any descendant is a TextView whose text equals the
	 * given string exactly.
	 */
	private static boolean has(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (has(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tabsListWhatWasCollectedAndEditModeRemovesIt() {
		App.start("13800000001");
		// 商品详情里收藏商品
		((ViewGroup) App.find(R.id.navigationList_gv)).getChildAt(0).performClick();
		App.settle();
		TypeFragmentTest.tap("真丝印花连衣裙");
		App.tap(R.id.goods_like_iv);
		// Finishes activities from the top, settling after each, until MainActivity is uppermost
		// again.
		while (!(App.top() instanceof MainActivity)) {
			App.top().finish();
			App.settle();
		}
		// 视频页里收藏第一个直播间（第二个已在种子数据里收藏）
		App.tap(R.id.activity_rb);
		((AbsListView) App.find(R.id.video_listview)).getChildAt(0).findViewById(R.id.goods_like_iv).performClick();
		App.settle();

		App.tap(R.id.personal_rb);
		App.tap(R.id.my_collect_rl);
		assertTrue(App.top() instanceof MyCollectActivity);
		assertEquals("真丝印花连衣裙\n", column(R.id.collect_gridview, R.id.tv_name));
		App.tap(R.id.layout2);
		assertEquals("春季新品发布会\n真丝连衣裙穿搭\n", column(R.id.collect_listview, R.id.video_title));

		App.tap(R.id.edit_tv);
		assertEquals("完成", App.text(R.id.edit_tv));
		delete(R.id.collect_listview, "真丝连衣裙穿搭").performClick();
		App.settle();
		assertEquals("取消收藏成功", App.toast());
		assertEquals("春季新品发布会\n", column(R.id.collect_listview, R.id.video_title));
		App.tap(R.id.layout1);
		delete(R.id.collect_gridview, "真丝印花连衣裙").performClick();
		App.settle();
		assertEquals("", column(R.id.collect_gridview, R.id.tv_name));
		assertTrue(App.find(R.id.empty_rl).isShown());

		// 再次进入：服务器上也已删除
		App.top().finish();
		App.settle();
		App.tap(R.id.my_collect_rl);
		assertTrue(App.find(R.id.empty_rl).isShown());
		App.tap(R.id.layout2);
		assertEquals("春季新品发布会\n", column(R.id.collect_listview, R.id.video_title));
	}
}
