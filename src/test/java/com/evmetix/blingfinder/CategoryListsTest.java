/*
 * Walks the Engagement and Wedding tabs down to a category's ring list, then checks both the rows
 * shown and the JSON each listed ring came from. engagement and openCategory chain the screens,
 * wait for the progress dialog to close and return the next list. ringsPageByTen checks that
 * results are shown in pages of ten with a footer.
 */
package com.evmetix.blingfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.ListView;

import com.evmetix.blingfinder.wedding.WeddingActivity;
import com.evmetix.blingfinder.wedding.WeddingTypeActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CategoryListsTest extends ScreenTestBase {
	
	/** Opens row `row` of the Engagement tab (Style, Brand, Budget) and waits for its list. */
	private ListView engagement(int row) {
		selectTab("Engagement");
		clickRow(list(screen(EngagementActivity.class)), row);
		EngagementTypeActivity types = screen(EngagementTypeActivity.class);
		// A progress dialog saying Loading... is shown while the type list is fetched.
		assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		return list(types);
	}
	
	private CategoryDetailActivity openCategory(ListView types, String name) {
		clickRow(types, rows(types).indexOf(name));
		CategoryDetailActivity category = screen(CategoryDetailActivity.class);
		// The category screen counts as loaded once its progress dialog is no longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return category;
	}
	
	@Test
	public void stylesListTheirRingsWithoutFooterWhenTenOrFewer() throws Exception {
		ListView styles = engagement(0);
		assertEquals(Arrays.asList("Solitaire", "Vintage", "Halo", "Three Stone"), rows(styles));
		CategoryDetailActivity halo = openCategory(styles, "Halo");
		assertEquals(6, halo.arrayRingData.size());
		// Six rings fit in one page of ten, so no footer is added.
		assertEquals(0, halo.list.getFooterViewsCount());
		for (JSONObject ring : halo.rings) {
			assertEquals("engagement", ring.getString("type"));
		}
	}
	
	@Test
	public void brandsListTheirRings() throws Exception {
		CategoryDetailActivity ritani = openCategory(engagement(1), "Ritani");
		assertTrue(ritani.rings.size() > 0);
		for (JSONObject ring : ritani.rings) {
			assertEquals("Ritani", ring.getString("brand"));
			assertEquals("engagement", ring.getString("type"));
		}
	}
	
	@Test
	public void budgetsListTheRingsInTheirRange() throws Exception {
		ListView budgets = engagement(2);
		assertEquals("$0 - $1000", rows(budgets).get(0));
		CategoryDetailActivity range = openCategory(budgets, "$1000 - $2500");
		assertTrue(range.rings.size() > 0);
		for (JSONObject ring : range.rings) {
			int price = ring.getInt("14k_price");
			// Both ends of the chosen range count as inside it.
			assertTrue(price >= 1000 && price <= 2500);
		}
	}
	
	@Test
	public void ringsPageByTenAndTheFooterGoesAtTheEnd() throws Exception {
		engagement(0).performItemClick(null, 0, 0);
		CategoryDetailActivity solitaire = (CategoryDetailActivity) screen();
		long end = System.currentTimeMillis() + 15000;
		// Polls every 20 ms, for up to 15 seconds, until the worker has queued its message to the
		// UI thread.
		while (!solitaire.m_handler.hasMessages(0)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The loaded page reaches the adapter's list only on the UI thread.
		assertEquals(0, solitaire.arrayRingData.size());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// 23 rings arrive, and the list shows 10, then 20, then 23, with the footer present until
		// the last page.
		assertEquals(23, solitaire.rings.size());
		assertEquals(10, solitaire.arrayRingData.size());
		assertEquals(1, solitaire.list.getFooterViewsCount());
		scrollToEnd(solitaire);
		assertEquals(20, solitaire.arrayRingData.size());
		assertEquals(1, solitaire.list.getFooterViewsCount());
		scrollToEnd(solitaire);
		assertEquals(23, solitaire.arrayRingData.size());
		// After 23 rings nothing is left to load, so the footer is gone.
		assertEquals(0, solitaire.list.getFooterViewsCount());
	}
	
	/** Drags the list up, a screen at a time, until its next page is added. */
	private static void scrollToEnd(CategoryDetailActivity category) {
		int shown = category.arrayRingData.size();
		waitFor(() -> {
			// Each try scrolls down by the list's height, and the wait repeats until the row count
			// grows past what was shown.
			category.list.scrollListBy(category.list.getHeight());
			return category.arrayRingData.size() > shown;
		});
	}
	
	@Test
	public void weddingBandsOfTheChosenGender() throws Exception {
		selectTab("Wedding");
		// Row 0 at both wedding levels leads to a style list shown by EngagementTypeActivity.
		clickRow(list(screen(WeddingActivity.class)), 0);
		clickRow(list(screen(WeddingTypeActivity.class)), 0);
		ListView styles = list(screen(EngagementTypeActivity.class));
		assertEquals(Arrays.asList("Classic", "Carved"), rows(styles));
		CategoryDetailActivity carved = openCategory(styles, "Carved");
		assertEquals(3, carved.rings.size());
		for (JSONObject ring : carved.rings) {
			assertEquals("wedding", ring.getString("type"));
			assertEquals("N", ring.getString("gender_ladies"));
		}
	}
}
