package com.evmetix.blingfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TabHostTest extends ScreenTestBase {
	
	@Test
	public void startShowsFiveTabsAndHome() {
		for (String title : new String[] { "BlingFinder", "Engagement", "Wedding", "Favorites", "More" }) {
			assertEquals(title, 1, withText(host.getWindow().getDecorView(), title).size());
		}
		assertTrue(screen() instanceof HomeScreenActivity);
		assertTrue(screen().getParent() == host);
	}
	
	@Test
	public void aboutContactBackBack() {
		click(screen(), R.id.bAbout);
		click(screen(AboutActivity.class), R.id.buttonContact);
		click(screen(ContactActivity.class), R.id.bBack);
		click(screen(AboutActivity.class), R.id.bBack);
		screen(HomeScreenActivity.class);
	}
}
