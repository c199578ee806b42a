/*
 * Shows four buttons. Back pops this screen through the hosting BlingFinderActivity, and the other
 * three start a text message, an email or a phone call to fixed contact details.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ContactActivity extends Activity implements View.OnClickListener {
	
	Button bBack, bMail, bCall, bText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactview);
		
		bBack = (Button)findViewById(R.id.bBack);
		bBack.setOnClickListener(this);
		
		bMail = (Button)findViewById(R.id.buttonMail);
		bMail.setOnClickListener(this);
		
		bCall = (Button)findViewById(R.id.buttonCall);
		bCall.setOnClickListener(this);
		
		bText = (Button)findViewById(R.id.buttonText);
		bText.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == bBack) {
			BlingFinderActivity parent = (BlingFinderActivity)getParent();
			parent.popActivity();
		} else if (v == bText) {
			// The number goes in the address extra, and the MIME type selects the messaging app.
			Intent sms = new Intent(Intent.ACTION_VIEW);
			sms.putExtra("address", "5550100000");
			sms.setType("vnd.android-dir/mms-sms");
			startActivity(sms);
		} else if (v == bMail) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			String[] to = {"owner@ringshop.example"};
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
			// The chooser lets the user pick a mail app, and only the recipient is filled in.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} else if (v == bCall) {
			String uri = "tel:5550100001";
			// ACTION_CALL places the call without a dialer confirmation. It needs the CALL_PHONE
			// permission, and without it startActivity throws a SecurityException.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse(uri));
			startActivity(intent);
		}
	}
}
