/*
 * Checks the personal centre's list of gifts the member has given, which loads 20 rows per page
 * with the newest first. The first test uses the start callback to add 23 gift records to the
 * seed's givenGifts array. It then checks the first page and pulls up to load the rest. The second
 * test checks that a member with no given gifts sees the empty page.
 */
package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiveGftsActivityTest {

	@Test
	public void personalCentreListsTheGiftsGivenPageByPage() {
		// Each added record has a different minute, from 10:01 to 10:23, so that the top row
		// (10:23) and the last row reached after paging (10:01) can be told apart.
		App.start("13800000001", seed -> {
			for (int i = 1; i <= 23; i++) {
				JsonObject given = new JsonObject();
				given.addProperty("userId", "1");
				given.addProperty("liveVideoId", 4);
				given.addProperty("giftId", 2);
				given.addProperty("givingTime", String.format("2016-05-22 10:%02d:00", i));
				seed.getAsJsonArray("givenGifts").add(given);
			}
		});
		App.tap(R.id.personal_rb);
		App.tap(R.id.give_gifts_rl);
		assertTrue(App.top() instanceof GiveGftsActivity);
		String screen = App.screen();
		assertTrue(screen, screen.contains("anchor_name [TextView] \"已赠主播:Lily\""));
		assertTrue(screen, screen.contains("\"2016-05-22 10:23:00\""));
		// Only 20 of the seeded gifts are on the first page, although more exist.
		assertEquals(20, rows());

		// out of touch mode the list cannot select its footer, so the last gift is scrolled to first
		ListView list = (ListView) App.find(R.id.message_listview);
		// getCount includes the header and the footer, so count - 2 is the last gift row if there
		// is one footer.
		list.setSelection(list.getCount() - 2);
		App.drag(R.id.message_listview, -600);
		// 25 is the total after the drag, so the seed's own gifts for this member are listed with
		// the 23 that were added.
		assertEquals(25, rows());
		screen = App.screen();
		assertTrue(screen, screen.contains("\"2016-05-22 10:01:00\""));
		assertTrue(screen, screen.contains("gifts_name_tv [TextView] \"棒棒糖\""));
		assertTrue(screen, screen.contains("\"¥1.00\""));
	}

	@Test
	public void noGiftsGivenShowsTheEmptyPage() {
		// Removing the seed entry at index 2 leaves this member with no given gifts.
		App.start("13800000002", seed -> seed.getAsJsonArray("givenGifts").remove(2));
		App.tap(R.id.personal_rb);
		App.tap(R.id.give_gifts_rl);
		assertTrue(App.find(R.id.layout).isShown());
	}

	/**
	 * Gives the number of gift items the adapter holds, not the number of rows laid out on screen.
	 */
	private static int rows() {
		ListView list = (ListView) App.find(R.id.message_listview);
		// the list's header and footer are not gifts
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
