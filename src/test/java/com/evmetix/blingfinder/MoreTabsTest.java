/*
 * Drives the Favorites and More tabs through the host. It covers favorites added from ring info
 * screens and deleted by long press, the featured feed, the video categories and player, the ring
 * sizer's half steps and bounds, and the image loader's two caches. addToFavorites reaches each
 * ring by a model-number search on the home tab.
 */
package com.evmetix.blingfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetix.blingfinder.list.ImageLoader;
import com.evmetix.blingfinder.search.SearchActivity;
import com.evmetix.blingfinder.video.VideoPlayer;
import com.evmetix.blingfinder.video.VideosActivity;
import com.evmetix.blingfinder.video.VideosListActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MoreTabsTest extends ScreenTestBase {
	
	/** Adds each ring from its info screen, reached by a search in the home tab. */
	private void addToFavorites(String... ringIds) {
		selectTab("BlingFinder");
		// The home screen's search button pushes SearchActivity.
		click(screen(), R.id.bSearch);
		for (String ringId : ringIds) {
			SearchActivity search = screen(SearchActivity.class);
			((EditText) search.findViewById(R.id.searchText)).setText(ringId);
			click(search, R.id.bSearch);
			clickRow(list(search), 0);
			click(screen(OrnamentDetailActivity.class), R.id.bInfo);
			screen(OrnamentInfoActivity.class).bAtf.performClick();
			// Two pops drop the info and detail screens, leaving SearchActivity on top for the
			// next ring.
			host.popActivity();
			host.popActivity();
		}
	}
	
	@Test
	public void favoritesShowAddedRingsAndDeleteThem() throws Exception {
		selectTab("Favorites");
		assertEquals(0, ((ListView) screen().findViewById(R.id.englistView)).getAdapter().getCount());
		addToFavorites("TC-100", "SK-108");
		selectTab("Favorites");
		FavoritesActivity favorites = screen(FavoritesActivity.class);
		assertEquals(Arrays.asList("TC-100", "SK-108"), rows(list(favorites)));
		
		// A long press opens a menu whose first entry deletes the row.
		list(favorites).getChildAt(0).performLongClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Delete", menu.getAdapter().getItem(0).toString());
		clickRow(menu, 0);
		assertEquals(Arrays.asList("SK-108"), rows(list(favorites)));
		selectTab("Favorites");
		FavoritesActivity reopened = screen(FavoritesActivity.class);
		assertEquals(Arrays.asList("SK-108"), rows(list(reopened)));
		clickRow(list(reopened), 0);
		assertEquals("SK-108", screen(OrnamentDetailActivity.class).ring.getString("ring_id"));
	}
	
	@Test
	public void featuredRingsOpenTheirDetail() throws Exception {
		selectTab("More");
		list(screen(MoreActivity.class)).performItemClick(null, 0, 0);
		// The feed is fetched off the UI thread, so the screen is up before its rows.
		assertNull(((ListView) screen().findViewById(R.id.englistView)).getAdapter());
		ListView featured = list(screen(FeaturedActivity.class));
		assertEquals(Arrays.asList("TC-100", "SK-108", "VR-116", "SK-202"), rows(featured));
		clickRow(featured, 2);
		assertEquals("VR-116", screen(OrnamentDetailActivity.class).ring.getString("ring_id"));
	}
	
	@Test
	public void videosOfACategoryOpenThePlayer() {
		selectTab("More");
		clickRow(list(screen(MoreActivity.class)), 1);
		ListView categories = list(screen(VideosActivity.class));
		assertEquals(Arrays.asList("Proposals", "Webisodes", "TV Ads", "Press"), rows(categories));
		// Position 2 is the TV Ads category; like the feed, its list is not set when the screen
		// first appears.
		categories.performItemClick(null, 2, 2);
		assertNull(((ListView) screen().findViewById(R.id.englistView)).getAdapter());
		ListView videos = list(screen(VideosListActivity.class));
		assertEquals(Collections.singletonList("Holiday Spot"), rows(videos));
		clickRow(videos, 0);
		VideoPlayer player = screen(VideoPlayer.class);
		assertEquals("http://www.shop.example/videos/tv-holiday.html",
				shadowOf((android.webkit.WebView) player.findViewById(R.id.vwebView)).getLastLoadedUrl());
		click(player, R.id.bBack);
		screen(VideosListActivity.class);
	}
	
	@Test
	public void ringSizerStepsByHalfSizesWithinItsRange() {
		selectTab("More");
		clickRow(list(screen(MoreActivity.class)), 2);
		RingSizerActivity sizer = screen(RingSizerActivity.class);
		TextView label = (TextView) sizer.findViewById(R.id.sizeText);
		// Size 7 is the starting size: 11.63 + 0.8128 * 7 = 17.32 mm.
		assertEquals("Size 7.0 - 17.32 mm", label.getText().toString());
		int width = sizer.circle.getLayoutParams().width;
		// The disc's width matches the millimetre-to-pixel conversion to within one pixel.
		assertEquals(Math.round(17.32f / 25.4f * sizer.getResources().getDisplayMetrics().xdpi), width, 1);
		click(sizer, R.id.bLarger);
		assertEquals("Size 7.5 - 17.73 mm", label.getText().toString());
		assertTrue(sizer.circle.getLayoutParams().width > width);
		// Nine taps take 7.5 down to 3.0, and the tenth is ignored at the floor.
		for (int i = 0; i < 10; i++) {
			click(sizer, R.id.bSmaller);
		}
		assertEquals("Size 3.0 - 14.07 mm", label.getText().toString());
	}
	
	@Test
	public void listPicturesLoadOffTheUiThreadIntoACacheClearedOnStop() {
		selectTab("More");
		ListView more = list(screen(MoreActivity.class));
		ImageView shown = (ImageView) more.getChildAt(0).findViewById(R.id.ringImage);
		waitFor(() -> shown.getDrawable() != null);
		// Clearing empties memory and disk, so the next row built must load its picture anew.
		host.imageLoader.clearCache();
		// A null convertView forces a new row, which starts with no picture while its picture
		// loads.
		ImageView picture = (ImageView) more.getAdapter().getView(0, null, more).findViewById(R.id.ringImage);
		assertNull(picture.getDrawable());
		waitFor(() -> picture.getDrawable() != null);
		File cache = new File(host.getCacheDir(), "images");
		// The download left at least one file in the disk cache.
		assertTrue(cache.list().length > 0);
		// Stopping the host leaves the disk cache empty again.
		controller.pause().stop();
		assertEquals(0, cache.list().length);
	}
	
	@Test
	public void aPictureThatCannotBeHadGivesNull() {
		ImageLoader loader = new ImageLoader(host);
		// The address cannot be fetched, so getBitmap returns null.
		assertNull(loader.getBitmap("http://www.ringshop.example:81/pics/none.png"));
		// The failed download removed its part file, so no file is left.
		assertEquals(0, new File(host.getCacheDir(), "images").list().length);
	}
}
