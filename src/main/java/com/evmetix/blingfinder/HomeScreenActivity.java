/*
 * Shows the home view and opens the about or search screen inside the parent BlingFinderActivity
 * when the matching button is pressed.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evmetix.blingfinder.search.SearchActivity;

public class HomeScreenActivity extends Activity implements View.OnClickListener {
	Button bAbout, bSearch;
	
	@Override
    public void onCreate( Bundle savedInstanceState )
	{
        super.onCreate(savedInstanceState); 

        setContentView( R.layout.homeview );
        
        bAbout = (Button)findViewById(R.id.bAbout);
        bAbout.setOnClickListener(this);
        
        bSearch = (Button)findViewById(R.id.bSearch);
        bSearch.setOnClickListener(this);
		
    }

	/**
	 * The clicked view is compared by identity with the stored buttons. Unlike the list screens,
	 * which pass null, each intent is given the id "about" or "search" in startGroupActivity.
	 */
	@Override
	public void onClick(View view) {
		if (view == bAbout) {
	        Intent mTypeIntent = new Intent( this, AboutActivity.class );
	        BlingFinderActivity parent = (BlingFinderActivity) getParent();
	        parent.startGroupActivity("about", mTypeIntent);
		} else if (view == bSearch) {
	        Intent mTypeIntent = new Intent( this, SearchActivity.class );
	        BlingFinderActivity parent = (BlingFinderActivity) getParent();
	        parent.startGroupActivity("search", mTypeIntent);
		}
	}


}
