/*
 * commit() builds the screen: a content frame fills the space above a scrolling row of tab labels,
 * one label per addTab. Each stack holds LocalActivityManager ids, and the roots are tab0, tab1
 * and so on. show starts or resumes the screen for an id and swaps its window into the frame.
 * setDelegate and every addTab must come before commit.
 */
package com.evmetix.blingfinder;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Tab host with a horizontally scrolling tab bar along the bottom. Every screen below the bar is
 * a child started through the LocalActivityManager, so its getParent() is this activity. Each tab
 * keeps its own stack of screens, its root at the bottom.
 */
public class ScrollableTabActivity extends ActivityGroup {
	
	/** Tab colours, picked by the off and on shades given to addTab: 0 grey, 1 blue. */
	private static final int[] SHADES = { Color.rgb(0x42, 0x42, 0x42), Color.rgb(0x15, 0x65, 0xC0) };
	
	private SliderBarActivityDelegate delegate;
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<Integer> icons = new ArrayList<Integer>();
	/**
	 * For each tab, its off and on colours taken from SHADES.
	 */
	private ArrayList<int[]> shades = new ArrayList<int[]>();
	private ArrayList<Intent> rootIntents = new ArrayList<Intent>();
	/**
	 * Ids of started screens for each tab, root first; startGroupActivity keeps any id in at most
	 * one stack.
	 */
	private ArrayList<ArrayList<String>> stacks = new ArrayList<ArrayList<String>>();
	private ArrayList<TextView> tabButtons = new ArrayList<TextView>();
	private FrameLayout content;
	private int currentTab;
	/**
	 * Counts generated ids, so screen1, screen2 and so on are never handed out twice.
	 */
	private int screenCount;
	
	public void setDelegate(SliderBarActivityDelegate delegate) {
		this.delegate = delegate;
	}
	
	public void addTab(String title, int iconResource, int offShade, int onShade, Intent intent) {
		titles.add(title);
		icons.add(iconResource);
		// offShade and onShade must be 0 or 1; any other value throws
		// ArrayIndexOutOfBoundsException here.
		shades.add(new int[] { SHADES[offShade], SHADES[onShade] });
		rootIntents.add(intent);
		ArrayList<String> stack = new ArrayList<String>();
		// The root id comes from the tab's position, so the first tab added is tab0.
		stack.add("tab" + stacks.size());
		stacks.add(stack);
	}
	
	public void commit() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		content = new FrameLayout(this);
		// Height 0 with weight 1 lets the frame take all the height the tab bar leaves.
		root.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		
		HorizontalScrollView bar = new HorizontalScrollView(this);
		LinearLayout buttons = new LinearLayout(this);
		bar.addView(buttons);
		root.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(titles.get(i));
			tab.setTextColor(Color.WHITE);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(16, 8, 16, 8);
			tab.setCompoundDrawablesWithIntrinsicBounds(0, icons.get(i), 0, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectTab(index);
				}
			});
			buttons.addView(tab);
			tabButtons.add(tab);
		}
		setContentView(root);
		// Needs at least one tab and a delegate already set, since selectTab reads stack 0 and
		// tells the delegate.
		selectTab(0);
	}
	
	/**
	 * Shows the tab's top screen. A tab holding only its root starts that root afresh.
	 */
	private void selectTab(int index) {
		currentTab = index;
		ArrayList<String> stack = stacks.get(index);
		String top = stack.get(stack.size() - 1);
		if (stack.size() == 1) {
			// Without this destroy, show would find the root id already running instead of
			// starting it again.
			getLocalActivityManager().destroyActivity(top, true);
			show(top, rootIntents.get(index));
		} else {
			// Passing the screen's own intent back lets the manager resume it instead of building
			// it again.
			show(top, getLocalActivityManager().getActivity(top).getIntent());
		}
		for (int i = 0; i < tabButtons.size(); i++) {
			// Index 1 of a tab's pair is its on shade, used only for the selected tab.
			tabButtons.get(i).setBackgroundColor(shades.get(i)[i == index ? 1 : 0]);
		}
		delegate.onTabChanged(index);
	}
	
	/**
	 * Pushes a new screen on the current tab's stack. An id already in use is ended first, so the
	 * new intent's screen is shown; a null id names a fresh one.
	 */
	public void startGroupActivity(String id, Intent intent) {
		if (id == null) {
			id = "screen" + (++screenCount);
		}
		for (ArrayList<String> stack : stacks) {
			// An id pushed again, even one from another tab, leaves its old place, so no stack
			// holds it twice.
			stack.remove(id);
		}
		getLocalActivityManager().destroyActivity(id, true);
		stacks.get(currentTab).add(id);
		show(id, intent);
	}
	
	/**
	 * Ends the current tab's top screen and shows the one under it; at the tab's root it finishes
	 * the host.
	 */
	public void popActivity() {
		ArrayList<String> stack = stacks.get(currentTab);
		if (stack.size() < 2) {
			finish();
			return;
		}
		String id = stack.remove(stack.size() - 1);
		// The new top is shown before the popped screen is destroyed, so the frame is never left
		// with a destroyed window.
		String top = stack.get(stack.size() - 1);
		LocalActivityManager manager = getLocalActivityManager();
		show(top, manager.getActivity(top).getIntent());
		manager.destroyActivity(id, true);
	}
	
	private void show(String id, Intent intent) {
		// The manager's window for this id; its decor view becomes the only child of the frame.
		View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
		content.removeAllViews();
		content.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
