package com.evmetix.blingfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class TabHostTest extends ScreenTestBase {
	
	@Test
	public void startShowsFiveTabsAndHome() {
		for (String title : new String[] { "BlingFinder", "Engagement", "Wedding", "Favorites", "More" }) {
			assertEquals(title, 1, withText(host.getWindow().getDecorView(), title).size());
		}
		assertTrue(screen() instanceof HomeScreenActivity);
		assertSame(host, screen().getParent());
	}
	
	@Test
	public void offlineStartShowsNoConnectionAndNoTabs() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		ActivityController<BlingFinderActivity> offline = Robolectric.buildActivity(BlingFinderActivity.class).create();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No connection", shadowOf(dialog).getTitle());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertNull(offline.get().getLocalActivityManager().getCurrentActivity());
		// Leaving before OK stops and ends the app, which has no image loader then.
		offline.start().stop().destroy();
	}
	
	@Test
	public void eachTabKeepsItsStackAndTellsTheDelegate() {
		click(screen(), R.id.bAbout);
		selectTab("Wedding");
		assertTrue(screen() instanceof com.evmetix.blingfinder.wedding.WeddingActivity);
		selectTab("More");
		assertTrue(screen() instanceof MoreActivity);
		assertEquals("4", ShadowLog.getLogsForTag("onTabChanged").get(ShadowLog.getLogsForTag("onTabChanged").size() - 1).msg);
		selectTab("BlingFinder");
		assertTrue(screen() instanceof AboutActivity);
		assertEquals("0", ShadowLog.getLogsForTag("onTabChanged").get(ShadowLog.getLogsForTag("onTabChanged").size() - 1).msg);
	}
	
	@Test
	public void backButtonsWalkTheStack() {
		click(screen(), R.id.bAbout);
		AboutActivity about = screen(AboutActivity.class);
		assertTrue(((android.widget.TextView) about.findViewById(R.id.textView3)).getText().toString()
				.startsWith("Welcome to Example & Co."));
		click(about, R.id.buttonContact);
		click(screen(ContactActivity.class), R.id.bBack);
		click(screen(AboutActivity.class), R.id.bBack);
		screen(HomeScreenActivity.class);
	}
	
	@Test
	public void backKeyPopsThenFinishesAtTheRoot() {
		click(screen(), R.id.bAbout);
		pressBack();
		screen(HomeScreenActivity.class);
		assertTrue(!host.isFinishing());
		pressBack();
		assertTrue(host.isFinishing());
	}
	
	private void pressBack() {
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
