/*
 * Shows a fixed ordering-information page and routes its three buttons through the hosting parent
 * activity, which must be a BlingFinderActivity because every handler casts getParent() to it.
 * Back asks the parent to pop the current screen. Contact and About each build an explicit Intent
 * and hand it to the parent's startGroupActivity with a null first argument, so navigation stays
 * inside the parent instead of going through startActivity.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class OrderingActivity extends Activity implements  View.OnClickListener {
	
	Button bBack;
	Button bAbout;
	Button bContact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the findViewById calls below; otherwise they return null
		// and setOnClickListener throws.
		setContentView(R.layout.orderingview);
		
		bBack = (Button)findViewById(R.id.bBack);
		bBack.setOnClickListener(this); 
		bAbout = (Button)findViewById(R.id.buttonAbout);
		bAbout.setOnClickListener(this);
		bContact = (Button)findViewById(R.id.buttonContact);
		bContact.setOnClickListener(this);
		
		// The page text is set in code and replaces whatever text textView3 holds in the layout.
		TextView tv = (TextView)findViewById(R.id.textView3);
		tv.setText("Thank you for considering Brightwell Jewelers. Most all of the items that you " +
"see on our app are in stock. If you are local to the greater Little Rock area please " +
"come in and shop in our store. Please use this app prior to and after your visit to " +
"ensure your selection is the perfect one for you.\n\n" +
"If you live outside the greater Little Rock area we answer all emails and texts " +
"promptly and do our best to give everyone the same quality service that you receive " +
"when present in the store.\n\n" +
"Lead Times\n" +
"The lead time to custom make a ring that is not in stock is typically 2.5- 5 " +
"weeks depending on the brand, style, and modifications requested. Since we create " +
"most rings in your finger size and around your selected diamond we sometimes need " +
"the full 5 weeks to expedite all orders.\n\n" +
"Shipping\n" +
"If you live out of state we utilize the most reliable FedEx overnight shipping only " +
"and coordinate with our customers prior to shipping the completed piece.\n\n" +
"Service\n" +
"We are a full service jeweler and if you live out of the state of Arkansas and wish " +
"to have your Brightwell Jewelers ring service all it will cost you is the shipping. We " +
"service everything for a lifetime and are happy to take care of your ring.");

	}
	
	public void onClick(View view) {
		// Buttons are matched by reference against the fields stored in onCreate, so a click from
		// any other view does nothing.
		if (view == bBack )
        {
        	BlingFinderActivity parent = (BlingFinderActivity)getParent(); 
        	parent.popActivity();
        }
		else if (view == bContact )
        {
        	Intent mTypeIntent = new Intent(this, ContactActivity.class);
        	BlingFinderActivity parent = (BlingFinderActivity) getParent();
        	parent.startGroupActivity(null, mTypeIntent);
        }
		else if (view == bAbout )
		{
			Intent mTypeIntent = new Intent(this, AboutActivity.class);
        	BlingFinderActivity parent = (BlingFinderActivity) getParent();
        	parent.startGroupActivity(null, mTypeIntent);
		}
   
	}

}
