/*
 * Top wedding screen with two fixed rows and a hidden back button. A tap starts
 * WeddingTypeActivity with a one-based "gender" extra, via the hosting BlingFinderActivity.
 */
package com.evmetix.blingfinder.wedding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evmetix.blingfinder.BlingFinderActivity;
import com.evmetix.blingfinder.R;
import com.evmetix.blingfinder.list.RingAdapter;

public class WeddingActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView list;
	RingAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engagement);

		Button bBack = (Button) this.findViewById(R.id.bBack);
		// INVISIBLE hides the button but keeps its space in the shared layout. It also gets no
		// click listener here.
		bBack.setVisibility(View.INVISIBLE);

		list = (ListView) this.findViewById(R.id.englistView);
		list.setCacheColorHint(Color.rgb(255, 255, 255));
		list.setBackgroundColor(Color.rgb(255, 255, 255));
		list.setDivider(new ColorDrawable(Color.rgb(224, 224, 224)));
		list.setDividerHeight(1);
		

		list.setOnItemClickListener(this);

		// names and images are parallel arrays; the order fixes which gender number each row
		// sends.
		String[] names = { "Gents", "Ladies" };
		String[] images = { "http://www.shop.example/pics/gents-0610113.jpg", "http://www.shop.example/pics/ladies-0610113.jpg" };
		
		adapter = new RingAdapter(this, names, images);

		list.setAdapter(adapter);
	}

	public void onItemClick(AdapterView<?> parent, View root, int position, long id) {
		
		Intent mWeddingTypeIntent = new Intent(this, WeddingTypeActivity.class);
		// Gender is one-based: Gents (position 0) sends 1 and Ladies (position 1) sends 2.
		mWeddingTypeIntent.putExtra("gender", (position+1));
		((BlingFinderActivity) this.getParent()).startGroupActivity(null, mWeddingTypeIntent);
	}

}
