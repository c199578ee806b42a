/*
 * Shows a fixed three-row menu and opens the featured, videos or ring sizer screen inside the
 * parent BlingFinderActivity for the tapped row.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evmetix.blingfinder.list.RingAdapter;
import com.evmetix.blingfinder.video.VideosActivity;

public class MoreActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView list;
	RingAdapter adapter;
	
    @Override
    protected void onCreate( Bundle savedInstanceState )
	{
        super.onCreate( savedInstanceState ); 

        setContentView( R.layout.engagement );
        
		Button bBack = (Button)findViewById(R.id.bBack); 
		// INVISIBLE hides the shared layout's back button here, as on the favorites screen, while
		// keeping its space.
		bBack.setVisibility(View.INVISIBLE);
		
        list = (ListView)findViewById(R.id.englistView); 
        list.setCacheColorHint(Color.rgb(255, 255, 255));
        list.setBackgroundColor(Color.rgb(255, 255, 255));
        list.setDivider(new ColorDrawable(Color.rgb(224, 224, 224)));
        list.setDividerHeight(1);
        list.setOnItemClickListener(this);

        // names and images are parallel arrays. Index 0 is the featured row, 1 is videos and 2 is
        // the ring sizer, and onItemClick depends on this order.
        String[] names = {"Featured","Videos","Ritani Ring Sizer"};
        String[] images = {"http://www.ringshop.example/images/featured.jpg","http://www.ringshop.example/images/videos.png","http://www.ringshop.example/images/ring-sizer.jpg"};
		
	    adapter = new RingAdapter(this, 
	    		names,
	    		images);
    	list.setAdapter(adapter);

    }

	/**
	 * The row index alone picks the target, and any index past 2 does nothing. Each screen is
	 * started through the parent's startGroupActivity with a null id.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		if (index == 0) {
			//featured
			Intent mTypeIntent = new Intent( this, FeaturedActivity.class );
			BlingFinderActivity parent = (BlingFinderActivity) getParent();
			parent.startGroupActivity(null, mTypeIntent);
		} else if (index == 1) {
			//videos
			Intent mTypeIntent = new Intent( this, VideosActivity.class );
			BlingFinderActivity parent = (BlingFinderActivity) getParent();
			parent.startGroupActivity(null, mTypeIntent);
		} else if (index == 2) {
			//ring sizer
			Intent mTypeIntent = new Intent( this, RingSizerActivity.class );
			BlingFinderActivity parent = (BlingFinderActivity) getParent();
			parent.startGroupActivity(null, mTypeIntent);
		}
	}
    
}
