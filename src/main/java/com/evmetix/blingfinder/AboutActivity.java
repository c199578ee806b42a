/*
 * Shows a fixed welcome text with two buttons: one goes back to the previous screen, and the other
 * opens the contact screen. Both actions go through the parent activity cast to
 * BlingFinderActivity, so this screen works only when BlingFinderActivity hosts it.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener {
	
	Button bBack;
	Button bContact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutview);
		
		// The buttons are kept in fields because onClick tells them apart by comparing view
		// references.
		bBack = (Button)findViewById(R.id.bBack);
		bBack.setOnClickListener(this);
		
		bContact = (Button)findViewById(R.id.buttonContact);
		bContact.setOnClickListener(this);
		
		TextView textView = (TextView)findViewById(R.id.textView3);
		textView.setText("Welcome to Example & Co. Fine Jewelry's BlingFinder app, the better way " +
				"to search, shop, and select your engagement ring on the android phones. This application is " +
				"equipped with the top brands in the jewelry business and features Tacori, jeweler to the stars, " +
				"Verragio, Scott Kay, and Ritani along with many others. Each ring features current retail pricing " +
				"and is available to view in person at our 3,000 sq ft showroom in Example City, Example State. \n \nExample &" +
				" Co. has been in the same location for over 25 years and both Alex and Sam Miller are present in the " +
				"business and when you text your questions you will be speaking direct with an owner...pretty cool, huh!  " +
				"\n\nWe are Example City's Engagement Ring Store and the market leader for quality engagement rings in " +
				"Central Example State. If you would like more info about our business please visit our website that list full " +
				"comprehensive details about our products and services. \n\nThanks so much for downloading our app, please " +
				"enjoy, and don't hesitate to call, email or text your questions anytime! ");
	}

	public void onClick(View v) {
		// Only bBack and bContact register this listener, so any view other than bBack is taken as
		// the contact button.
		if (v == bBack) {
			// getParent must return the hosting BlingFinderActivity, or the cast throws
			// ClassCastException.
			BlingFinderActivity parent = (BlingFinderActivity)getParent();
			parent.popActivity();
		} else {
			// The intent is not started directly: it goes to the parent's startGroupActivity with
			// a null first argument, the same way the other screens open their next screen.
			Intent mTypeIntent = new Intent(AboutActivity.this, ContactActivity.class);
			BlingFinderActivity parent = (BlingFinderActivity)getParent();
			parent.startGroupActivity(null, mTypeIntent);
		}
	}
}
