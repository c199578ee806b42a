/*
 * Shows a fixed list of four video categories. A tap opens VideosListActivity with the matching
 * category string as the "type" extra, through the hosting BlingFinderActivity. The back button
 * asks that same parent to pop this screen.
 */
package com.evmetix.blingfinder.video;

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

public class VideosActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	ListView list;
	RingAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engagement);

		list = (ListView) this.findViewById(R.id.englistView);
		list.setCacheColorHint(Color.rgb(255, 255, 255));
		list.setBackgroundColor(Color.rgb(255, 255, 255));
		list.setDivider(new ColorDrawable(Color.rgb(224, 224, 224)));
		list.setDividerHeight(1);
		

		Button bBack = (Button) this.findViewById(R.id.bBack);
		bBack.setOnClickListener(this);

		list.setOnItemClickListener(this);

		// names and images are parallel arrays, so row i shows names[i] with images[i]; the row
		// order must match the position mapping in onItemClick.
		String[] names = { "Proposals", "Webisodes", "TV Ads", "Press" };
		String[] images = { "http://www.shop.example/images/Proposals.png", "http://www.shop.example/images/Webisodes.png",
				"http://www.shop.example/images/TV.png", "http://www.shop.example/images/Press.png" };
		
		adapter = new RingAdapter(this, names, images);

		list.setAdapter(adapter);
	}

	public void onItemClick(AdapterView<?> parent, View root, int position, long id) {

		// Row position picks the type string the feed is later filtered by. "TV_Ads" differs from
		// the row label "TV Ads". Any position other than 1 to 3, including 0, stays "Proposals";
		// for example, tapping the third row (position 2) sends "TV_Ads".
		String type = "Proposals";
		if (position ==1)
			type = "Webisodes";
		else if (position ==2)
			type = "TV_Ads";
		else if (position ==3)
			type = "Press";

		Intent mVideosListIntent = new Intent(this,
				VideosListActivity.class);
		mVideosListIntent.putExtra("type", type);
		((BlingFinderActivity) this.getParent()).startGroupActivity(null,
				mVideosListIntent);
	}
	
	public void onClick(View arg0) {
		// getParent must return a BlingFinderActivity, or this cast fails.
		BlingFinderActivity parent = (BlingFinderActivity) this.getParent();
		parent.popActivity();
	}

}
