/*
 * Makes RingAdapter's list constructor public, so the rows always read the list that the caller
 * keeps changing.
 */
package com.evmetix.blingfinder.list;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Ring rows over a list that its screen refills before notifyDataSetChanged().
 */
public class RingDetailAdapter extends RingAdapter {
	
	public RingDetailAdapter(Activity activity, ArrayList<RingData> rings) {
		super(activity, rings);
	}
}
