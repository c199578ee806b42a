/*
 * Adapts a list of RingData to ringrow views. The array constructor copies names and addresses
 * into a new list, while the list constructor keeps the caller's list. getView sets each row's
 * name and asks the loader for its picture.
 */
package com.evmetix.blingfinder.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.blingfinder.BlingFinderActivity;
import com.evmetix.blingfinder.R;

import java.util.ArrayList;

/**
 * List rows of a name and a picture. Row i shows names[i] with the picture at images[i]; the
 * pictures come through the host's shared image loader.
 */
public class RingAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<RingData> rings;
	private ImageLoader imageLoader;
	
	public RingAdapter(Activity activity, String[] names, String[] images) {
		this(activity, new ArrayList<RingData>());
		// images is read at every index of names, so it must be at least as long as names.
		for (int i = 0; i < names.length; i++) {
			RingData data = new RingData();
			data.strRingName = names[i];
			data.strImageUrl = images[i];
			rings.add(data);
		}
	}
	
	/**
	 * Rows over the given list, read again each time the list view asks for them.
	 */
	protected RingAdapter(Activity activity, ArrayList<RingData> rings) {
		this.activity = activity;
		this.rings = rings;
		// Needs a hosting BlingFinderActivity; every row shares that host's loader.
		this.imageLoader = ((BlingFinderActivity) activity.getParent()).imageLoader;
	}
	
	public int getCount() {
		return rings.size();
	}
	
	public Object getItem(int position) {
		return rings.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reused rows skip inflation, and their name and picture are set anew below.
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.ringrow, parent, false);
		}
		RingData data = rings.get(position);
		((TextView) row.findViewById(R.id.ringName)).setText(data.strRingName);
		imageLoader.displayImage(data.strImageUrl, (ImageView) row.findViewById(R.id.ringImage));
		return row;
	}
}
