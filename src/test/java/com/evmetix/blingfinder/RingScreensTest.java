package com.evmetix.blingfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetix.blingfinder.search.SearchActivity;
import com.evmetix.ui.widget.UITableView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RingScreensTest extends ScreenTestBase {
	
	private SearchActivity search(String text) {
		click(screen(), R.id.bSearch);
		SearchActivity search = screen(SearchActivity.class);
		((EditText) search.findViewById(R.id.searchText)).setText(text);
		click(search, R.id.bSearch);
		return search;
	}
	
	/** Searches the ring, opens its detail and its info, and waits for the info's rows. */
	private OrnamentInfoActivity openInfo(String ringId) {
		clickRow(list(search(ringId)), 0);
		click(screen(OrnamentDetailActivity.class), R.id.bInfo);
		OrnamentInfoActivity info = screen(OrnamentInfoActivity.class);
		waitFor(() -> info.tableView1.getChildCount() > 0);
		return info;
	}
	
	private static ArrayList<String> texts(UITableView table) {
		ArrayList<String> texts = new ArrayList<String>();
		for (TextView view : textViews(table)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}
	
	@Test
	public void searchListsTheRingWithItsPictureAndOpensItsDetail() {
		ListView list = list(search("tc-100"));
		assertEquals(Arrays.asList("TC-100"), rows(list));
		ImageView picture = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ringImage);
		waitFor(() -> picture.getDrawable() != null);
		clickRow(list, 0);
		OrnamentDetailActivity detail = screen(OrnamentDetailActivity.class);
		waitFor(() -> detail.imgView.getDrawable() != null);
	}
	
	@Test
	public void emptySearchFetchesNothing() {
		SearchActivity search = search("  ");
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(((ListView) search.findViewById(R.id.englistView)).getAdapter());
	}
	
	@Test
	public void detailSwipesStepThroughTheListAndInfoGoesBack() {
		selectTab("More");
		clickRow(list(screen()), 0);
		ListView featured = list(screen(FeaturedActivity.class));
		clickRow(featured, 0);
		OrnamentDetailActivity detail = screen(OrnamentDetailActivity.class);
		String first = detail.ring.optString("ring_id");
		swipe(detail, 100, 300);
		assertEquals(first, detail.ring.optString("ring_id"));
		swipe(detail, 300, 150);
		assertEquals(rows(featured).get(1), detail.ring.optString("ring_id"));
		swipe(detail, 150, 300);
		assertEquals(first, detail.ring.optString("ring_id"));
		click(detail, R.id.bInfo);
		click(screen(OrnamentInfoActivity.class), R.id.bBack);
		assertEquals(first, screen(OrnamentDetailActivity.class).ring.optString("ring_id"));
	}
	
	private static void swipe(OrnamentDetailActivity detail, float from, float to) {
		detail.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		detail.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 100, 0));
	}
	
	@Test
	public void infoListsTheRingsFactsPricesAndMatches() {
		OrnamentInfoActivity info = openInfo("TC-100");
		assertEquals(Arrays.asList("Model #: TC-100", "Type: Engagement Ring"), texts(info.tableView1));
		assertEquals(Arrays.asList("Brand: Tacori", "Style: Solitaire", "Gender: Ladies", "Center Stone: 1.00 ct Round",
				"Total Weight / Quality: ", "0.20 ctw / F-G VS1"), texts(info.tableView2));
		assertEquals(Arrays.asList("Platinum: $1600", "14K: $800", "18K: $1000"), texts(info.tableView3));
		assertEquals(Arrays.asList("Ladies Match: RT-700", "Gents Match: TC-500"), texts(info.tableView4));
		assertNotNull(info.ladies_match.getBitmap());
		assertNotNull(info.gents_match.getBitmap());
	}
	
	@Test
	public void aMatchOpensItsDetailAndThatRingsInfo() {
		OrnamentInfoActivity info = openInfo("TC-100");
		info.tableView4.getChildAt(1).performClick();
		OrnamentDetailActivity detail = screen(OrnamentDetailActivity.class);
		assertEquals("TC-500", detail.ring.optString("ring_id"));
		click(detail, R.id.bInfo);
		OrnamentInfoActivity matchInfo = screen(OrnamentInfoActivity.class);
		waitFor(() -> matchInfo.tableView1.getChildCount() > 0);
		assertEquals("Model #: TC-500", texts(matchInfo.tableView1).get(0));
		assertEquals("Gender: Gents", texts(matchInfo.tableView2).get(2));
		assertEquals(0, matchInfo.tableView4.getChildCount());
	}
	
	@Test
	public void shareContactAndOrder() {
		OrnamentInfoActivity info = openInfo("TC-100");
		info.bShare.performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Check Out This Ring On BlingFinder", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("This is the ring I've always wanted! (TC-100 - Tacori)", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("http://www.ringshop.example/pics/rings/TC-100.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
		
		info.bContact.performClick();
		click(screen(ContactActivity.class), R.id.bBack);
		info.bOrder.performClick();
		OrderingActivity ordering = screen(OrderingActivity.class);
		assertTrue(((TextView) ordering.findViewById(R.id.textView3)).getText().toString().startsWith("Thank you"));
		click(ordering, R.id.buttonAbout);
		click(screen(AboutActivity.class), R.id.bBack);
		click(screen(OrderingActivity.class), R.id.buttonContact);
		click(screen(ContactActivity.class), R.id.bBack);
		click(screen(OrderingActivity.class), R.id.bBack);
		screen(OrnamentInfoActivity.class);
	}
	
	@Test
	public void contactTextsMailsAndCalls() {
		click(screen(), R.id.bAbout);
		click(screen(AboutActivity.class), R.id.buttonContact);
		ContactActivity contact = screen(ContactActivity.class);
		click(contact, R.id.buttonText);
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("5550100000", sms.getStringExtra("address"));
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		click(contact, R.id.buttonMail);
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals("owner@ringshop.example", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(contact, R.id.buttonCall);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100001", call.getDataString());
	}
	
	@Test
	public void addToFavoritesSavesOnceThenRefuses() throws Exception {
		OrnamentInfoActivity info = openInfo("TC-100");
		info.bAtf.performClick();
		assertEquals("Ring added to Favorites", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		info.bAtf.performClick();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This Ring is already added to Favorites", shadowOf(refused).getMessage());
		java.nio.file.Path file = info.getFileStreamPath("bffavs1.dat").toPath();
		assertEquals(1, new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(file))).length());
		// A file cut short is kept as it is, and the ring is not reported as added.
		java.nio.file.Files.write(file, "[{\"ring_id\":\"SK-108\"".getBytes());
		info.bAtf.performClick();
		assertEquals("[{\"ring_id\":\"SK-108\"", new String(java.nio.file.Files.readAllBytes(file)));
		assertSame(refused, ShadowAlertDialog.getLatestAlertDialog());
	}
}
