/*
 * Keeps BasicItem rows in a list, and commit rebuilds the child views from scratch. Each item
 * becomes one horizontal row with an optional 120 px picture and a column of title and subtitle.
 */
package com.evmetix.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmetix.ui.model.BasicItem;

import java.util.ArrayList;

/**
 * A table of rows. Rows are collected by addBasicItem, on any thread, and built by commit() on
 * the UI thread. A tap on a clickable row tells the click listener the row's index.
 */
public class UITableView extends LinearLayout {
	
	public interface ClickListener {
		/**
		 * May throw; the row's tap handler catches and prints the exception.
		 */
		void onClick(int index) throws Exception;
	}
	
	private ArrayList<BasicItem> items = new ArrayList<BasicItem>();
	private ClickListener clickListener;
	
	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
	
	public void addBasicItem(String title, String subtitle) {
		addBasicItem(new BasicItem(null, title, subtitle));
	}
	
	public void addBasicItem(BasicItem item) {
		items.add(item);
	}
	
	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}
	
	public void commit() {
		// Calling commit again replaces every row, so items added since then appear without
		// duplicates.
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			BasicItem item = items.get(i);
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(12, 8, 12, 8);
			if (item.getBitmap() != null) {
				ImageView image = new ImageView(getContext());
				image.setImageBitmap(item.getBitmap());
				// Fixed at 120 by 120 pixels, not scaled by density.
				row.addView(image, new LayoutParams(120, 120));
			}
			LinearLayout texts = new LinearLayout(getContext());
			texts.setOrientation(VERTICAL);
			addText(texts, item.getTitle(), 16);
			addText(texts, item.getSubtitle(), 14);
			row.addView(texts);
			if (item.isClickable()) {
				// Copied into a final variable so that each handler reports its own row index.
				final int index = i;
				row.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							clickListener.onClick(index);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			addView(row);
		}
	}
	
	private void addText(LinearLayout texts, String text, int size) {
		// A null title or subtitle adds no view, so the row has no empty line.
		if (text != null) {
			TextView view = new TextView(getContext());
			view.setText(text);
			// Sizes are in scaled pixels: 16 for the title and 14 for the subtitle.
			view.setTextSize(size);
			view.setTextColor(Color.BLACK);
			texts.addView(view);
		}
	}
}
