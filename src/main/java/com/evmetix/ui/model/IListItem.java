/*
 * Contract for list items whose clickable flag can be read and set.
 */
package com.evmetix.ui.model;

public interface IListItem {
	public boolean isClickable();
	public void setClickable(boolean clickable);
}
