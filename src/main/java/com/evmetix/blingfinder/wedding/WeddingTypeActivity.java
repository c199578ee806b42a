/*
 * Second wedding screen. It reads the "gender" extra and shows Style, Brand and Budget rows. A tap
 * starts EngagementTypeActivity with the row position as "type", "mode" set to "wedding", and the
 * gender passed on unchanged. Back asks the hosting BlingFinderActivity to pop this screen.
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
import com.evmetix.blingfinder.EngagementTypeActivity;
import com.evmetix.blingfinder.R;
import com.evmetix.blingfinder.list.RingAdapter;

public class WeddingTypeActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ListView list;
	RingAdapter adapter;
	int gendertype = 0;
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engagement);
		
		// A missing "gender" key yields 0, while WeddingActivity sends 1 or 2; missing extras
		// altogether would make getExtras return null.
		gendertype = this.getIntent().getExtras().getInt("gender");

		Button bBack = (Button) this.findViewById(R.id.bBack);
		bBack.setOnClickListener(this);
		

		list = (ListView) this.findViewById(R.id.englistView);
		list.setCacheColorHint(Color.rgb(255, 255, 255));
		list.setBackgroundColor(Color.rgb(255, 255, 255));
		list.setDivider(new ColorDrawable(Color.rgb(224, 224, 224)));
		list.setDividerHeight(1);
		

		list.setOnItemClickListener(this);

		// Row order fixes the "type" number sent on a tap, so reordering these arrays changes what
		// each row means downstream.
		String[] names = { "Style", "Brand", "Budget" };
		String[] images = { "http://www.shop.example/pics/style-0510111.jpg", "http://www.shop.example/pics/brand-0510111.jpg", "http://www.shop.example/pics/dollar_currency_sign.png" };
		
		adapter = new RingAdapter(this, names, images);

		list.setAdapter(adapter);
	}

	public void onClick(View arg0) {
		BlingFinderActivity parent = (BlingFinderActivity) this.getParent();
		parent.popActivity();
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent mEngagementTypeIntent = new Intent(this,
				EngagementTypeActivity.class);
		// type is the zero-based row index: Style 0, Brand 1, Budget 2.
		mEngagementTypeIntent.putExtra("type", position);
		mEngagementTypeIntent.putExtra("mode", "wedding");
		mEngagementTypeIntent.putExtra("gender", gendertype);
		((BlingFinderActivity) this.getParent()).startGroupActivity(null,
				mEngagementTypeIntent);
	}

}
