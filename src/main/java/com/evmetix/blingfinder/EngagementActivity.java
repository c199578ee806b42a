/*
 * Lists the three ways to browse engagement rings (style, brand and budget), each with a remote
 * image. Tapping a row passes its position as type, together with the mode "engagement", to
 * EngagementTypeActivity. The parent BlingFinderActivity then opens that screen. This is the first
 * screen of its tab, so its back button is hidden.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evmetix.blingfinder.list.RingAdapter;

public class EngagementActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView list;
	RingAdapter adapter;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.englistView));
		System.gc();
	}
	
	private void unbindDrawables(View view) {
		
		if (view.getBackground() != null) view.getBackground().setCallback(null);
		if (view instanceof ViewGroup) {
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		unbindDrawables(((ViewGroup) view).getChildAt(i));
		}
		}
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engagement);
		Button bBack = (Button)findViewById(R.id.bBack);
		// INVISIBLE rather than GONE keeps the button's space in the layout that
		// CategoryDetailActivity also uses.
		bBack.setVisibility(View.INVISIBLE);
		
		list = (ListView)findViewById(R.id.englistView);		
		list.setCacheColorHint(Color.rgb(255, 255, 255));
	    list.setBackgroundColor(Color.rgb(255, 255, 255));
	    list.setDivider(new ColorDrawable(Color.rgb(0xe0, 0xe0, 0xe0)));
	    list.setDividerHeight(1);
	    list.setOnItemClickListener(this);
	    
	    // names and images pair up by index, and their order fixes the type sent on a tap: 0 is
	    // style, 1 is brand, 2 is budget.
	    String names[] = {"Style", "Brand", "Budget"};
	    String images[] = {"http://www.ringshop.example/pics/style-0510111.jpg", 
	    		"http://www.ringshop.example/pics/brand-0510111.jpg",
	    		"http://www.ringshop.example/pics/dollar_currency_sign.png"};
	    adapter = new RingAdapter(EngagementActivity.this, names, images);
	    list.setAdapter(adapter);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mEngagementTypeIntent = new Intent(EngagementActivity.this, EngagementTypeActivity.class);
		// Only 0 to 2 can be sent, because the list has exactly three rows and no header.
		mEngagementTypeIntent.putExtra("type", position);
		mEngagementTypeIntent.putExtra("mode", "engagement");
		BlingFinderActivity parent_ = (BlingFinderActivity)getParent();
		parent_.startGroupActivity(null, mEngagementTypeIntent);
	}
}
