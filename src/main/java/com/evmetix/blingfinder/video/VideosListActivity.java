/*
 * Lists the videos of one category. onCreate reads the "type" extra, and a worker thread fetches
 * the JSON feed into videos, keeping only entries whose video_type equals that type. The rows are
 * then built on the UI thread. A tap passes the matching entry's video_url to VideoPlayer through
 * the hosting BlingFinderActivity. Row positions and indices in videos must stay aligned, which is
 * why the row-building loop drops unnamed entries from videos.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	ListView list;
	RingAdapter adapter;
	String type;
	/**
	 * Filled by loadVideos on the worker thread and read only afterwards, in the runOnUiThread
	 * callback and in onItemClick; its indices match the list row positions.
	 */
	ArrayList<JSONObject> videos;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engagement);

		this.type = this.getIntent().getExtras().getString("type");

		Button bBack = (Button) this.findViewById(R.id.bBack);
		bBack.setOnClickListener(this);
		
		list = (ListView) this.findViewById(R.id.englistView);
		list.setCacheColorHint(Color.rgb(255, 255, 255));
		list.setBackgroundColor(Color.rgb(255, 255, 255));
		list.setDivider(new ColorDrawable(Color.rgb(224, 224, 224)));
		list.setDividerHeight(1);
		list.setOnItemClickListener(this);

		
		// Created before the thread starts so loadVideos always has a list to add to. Until the
		// adapter is set the list has no rows, so onItemClick cannot fire early.
		this.videos = new ArrayList<JSONObject>();
		// The feed is fetched on a worker thread; the rows are built from videos on the UI thread
		// once it is in.
		new Thread(new Runnable() {
			public void run() {
				loadVideos();
				runOnUiThread(new Runnable() {
					public void run() {
						ArrayList<String> listItems = new ArrayList<String>();
						ArrayList<String> listItemsImgs = new ArrayList<String>();

						for (int i = 0; i < videos.size(); i++) {
							try {
								listItems.add(videos.get(i).getString("name"));
								// Every row gets an empty image string, keeping imgs the same
								// length as names for the adapter.
								listItemsImgs.add("");
							} catch (JSONException e) {
								e.printStackTrace();
								// A video without a name gets no row, so it leaves videos too.
								videos.remove(i--);
							}
						}

						String[] names = listItems.toArray(new String[] {});
						String[] imgs = listItemsImgs.toArray(new String[] {});

						adapter = new RingAdapter(VideosListActivity.this, names, imgs);

						list.setAdapter(adapter);
					}
				});
			}
		}).start();
	}

	private void loadVideos() {
		try {
			String urlstr = "https://www.shop.example/video-json.php";

			URL url = new URL(urlstr);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;

			// Each response line is parsed as a complete JSON array, so the feed must keep each
			// array on one line. A JSONException ends the whole load, but entries already added
			// stay in videos.
			while ((line = in.readLine()) != null) {
				JSONArray ja = new JSONArray(line);

				for (int i = 0; i < ja.length(); i++) {

					JSONObject jo = (JSONObject) ja.get(i);

					// The match is exact and case-sensitive; for example, type "TV_Ads" keeps only
					// entries whose video_type is "TV_Ads".
					if (jo.getString("video_type").equals(this.type)) {
						videos.add(jo);
					}
				}
			}
		} catch (MalformedURLException e) {
			// Failures are only logged; the UI step still runs and shows whatever was collected,
			// possibly no rows.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void onClick(View arg0) {
		BlingFinderActivity parent = (BlingFinderActivity) this.getParent();
		parent.popActivity();
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		Intent mTypeIntent = new Intent(this, VideoPlayer.class);
		try {
			// position indexes videos directly, which holds because the rows were built from
			// videos in the same order.
			mTypeIntent.putExtra("url", videos.get(position).getString("video_url"));
		} catch (JSONException e) {
			// With no url the player has nothing to play, so it is not opened.
			e.printStackTrace();
			return;
		}
		((BlingFinderActivity) this.getParent()).startGroupActivity(null,
				mTypeIntent);
	}

}
