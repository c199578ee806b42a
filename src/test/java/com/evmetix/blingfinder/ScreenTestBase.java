package com.evmetix.blingfinder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app from its launcher against the stub service, and drives its screens as a user
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	
	ActivityController<BlingFinderActivity> controller;
	BlingFinderActivity host;
	
	@Before
	public void startApp() {
		controller = Robolectric.buildActivity(BlingFinderActivity.class).setup();
		host = controller.get();
	}
	
	/** The screen the current tab shows. */
	Activity screen() {
		return host.getLocalActivityManager().getCurrentActivity();
	}
	
	<T extends Activity> T screen(Class<T> type) {
		waitFor(() -> type.isInstance(screen()));
		return type.cast(screen());
	}
	
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** The screen's list once it holds rows. */
	static ListView list(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.englistView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}
	
	static void clickRow(ListView list, int position) {
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Texts of the list's rows, as its adapter gives them. */
	static ArrayList<String> rows(ListView list) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.ringName) != null) {
				names.add(((TextView) row.findViewById(R.id.ringName)).getText().toString());
			}
		}
		return names;
	}
	
	/** Every text view below root, depth first. */
	static ArrayList<TextView> textViews(View root) {
		ArrayList<TextView> found = new ArrayList<TextView>();
		if (root instanceof TextView) {
			found.add((TextView) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(textViews(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}
	
	static ArrayList<TextView> withText(View root, String text) {
		ArrayList<TextView> found = new ArrayList<TextView>();
		for (TextView view : textViews(root)) {
			if (view.getText().toString().equals(text)) {
				found.add(view);
			}
		}
		return found;
	}
	
	void selectTab(String title) {
		withText(host.getWindow().getDecorView(), title).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
