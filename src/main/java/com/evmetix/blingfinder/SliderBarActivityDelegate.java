/*
 * Abstract callback that the tab host calls on every tab selection, including the first one, which
 * commit makes.
 */
package com.evmetix.blingfinder;

/**
 * Told by ScrollableTabActivity which tab was selected. The index is the tab's position in the
 * order the tabs were added.
 */
public abstract class SliderBarActivityDelegate {
	protected abstract void onTabChanged(int tabIndex);
}
