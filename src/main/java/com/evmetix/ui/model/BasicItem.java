/*
 * Picture, title and subtitle are fixed at construction, and only the clickable flag can change;
 * UITableView reads these when it builds a row.
 */
package com.evmetix.ui.model;

import android.graphics.Bitmap;

/**
 * A table row with an optional picture, a title and a subtitle; any of them may be null.
 */
public class BasicItem implements IListItem {
	
	/**
	 * Off by default, so a row gets a tap handler only after setClickable(true).
	 */
	private boolean clickable = false;
	private Bitmap bitmap;
	private String title;
	private String subtitle;
	
	public BasicItem(Bitmap bitmap, String title, String subtitle) {
		this.bitmap = bitmap;
		this.title = title;
		this.subtitle = subtitle;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public boolean isClickable() {
		return clickable;
	}
	
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
