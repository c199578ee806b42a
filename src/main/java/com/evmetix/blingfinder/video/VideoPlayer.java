package com.evmetix.blingfinder.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.evmetix.blingfinder.BlingFinderActivity;
import com.evmetix.blingfinder.R;

/**
 * Suppression covers the deprecated setPluginsEnabled call below.
 */
@SuppressWarnings("deprecation")
public class VideoPlayer extends Activity implements View.OnClickListener {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.videoplayer);

		// Find the WebView in the layout and enable JavaScript and plugins
		// so the video can play

		String url = this.getIntent().getExtras().getString("url");
		
		Button bBack = (Button) this.findViewById(R.id.bBack);
		bBack.setOnClickListener(this);

		WebView myWebView = (WebView) findViewById(R.id.vwebView);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		myWebView.getSettings().setPluginsEnabled(true);

		// The url extra is required; VideosListActivity supplies it from the selected video's
		// video_url.
		myWebView.loadUrl(url);
	}

	/**
	 * Back pops this screen off the hosting BlingFinderActivity's stack.
	 */
	public void onClick(View arg0) {
		BlingFinderActivity parent = (BlingFinderActivity) this.getParent();
		parent.popActivity();
	}
}
