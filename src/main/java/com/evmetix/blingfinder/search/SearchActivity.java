/*
 * A search tap shows the progress dialog, and creating that dialog starts a worker that runs
 * search(). search() fills rings from the response and then messages m_handler. On the UI thread,
 * m_handler closes the dialog and builds the adapter from rings. Tapping a row pushes a detail
 * screen that carries all the results.
 */
package com.evmetix.blingfinder.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evmetix.blingfinder.BlingFinderActivity;
import com.evmetix.blingfinder.OrnamentDetailActivity;
import com.evmetix.blingfinder.R;
import com.evmetix.blingfinder.list.RingAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds rings by model number and lists them; a row opens the ring's detail.
 */
public class SearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	ListView list;
	RingAdapter adapter;
	EditText searchText;
	Button bBack;
	Button bSearch;
	String query;
	ArrayList<JSONObject> rings;
	
	/**
	 * The only dialog id this screen uses; onCreateDialog answers any id with the progress dialog.
	 */
	final int PROGRESS_DIALOG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchview);
		
		bBack = (Button)findViewById(R.id.bBack);
		bBack.setOnClickListener(this);
		bSearch = (Button)findViewById(R.id.bSearch);
		bSearch.setOnClickListener(this);
		searchText = (EditText)findViewById(R.id.searchText);
		
		list = (ListView)findViewById(R.id.englistView);
		list.setCacheColorHint(Color.rgb(255, 255, 255));
		list.setBackgroundColor(Color.rgb(255, 255, 255));
		list.setDivider(new ColorDrawable(Color.rgb(224, 224, 224)));
		list.setDividerHeight(1);
		list.setOnItemClickListener(this);
	}
	
	public void onClick(View view) {
		if (view == bBack) {
			// Back asks the hosting BlingFinderActivity to pop this screen.
			BlingFinderActivity parent = (BlingFinderActivity) getParent();
			parent.popActivity();
		} else if (view == bSearch) {
			query = searchText.getText().toString().trim();
			// An empty field fetches nothing.
			if (query.length() > 0) {
				// showDialog calls onCreateDialog only when no dialog is kept for this id, and
				// that call is what starts the search.
				showDialog(PROGRESS_DIALOG);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Loading...");
		
		// The search starts here rather than in onClick, so it runs once for each dialog created.
		new Thread(new Runnable() {
			public void run() {
				search();
				m_handler.sendEmptyMessage(0);
			}
		}).start();
		
		return dialog;
	}
	
	/**
	 * The handler is made while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread, where the list may be changed.
	 */
	public Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissDialog(PROGRESS_DIALOG);
			// Removing the dialog, not just dismissing it, drops the kept instance. The next
			// showDialog then builds a new one and so starts a new search.
			removeDialog(PROGRESS_DIALOG);
			
			String[] names = new String[rings.size()];
			String[] imgs = new String[rings.size()];
			for (int i = 0; i < rings.size(); i++) {
				// optString gives an empty string for a missing key, and an empty image address
				// shows no picture.
				names[i] = rings.get(i).optString("ring_id");
				imgs[i] = rings.get(i).optString("image");
			}
			adapter = new RingAdapter(SearchActivity.this, names, imgs);
			list.setAdapter(adapter);
		}
	};
	
	/**
	 * Runs on the worker thread. Each response line is one JSON array of rings.
	 */
	private void search() {
		// A new list for each search. After a network or parse error it keeps the rings read
		// before the failure.
		rings = new ArrayList<JSONObject>();
		try {
			String urlstr = "https://www.ringshop.example/single_ring-json.php?id=" + URLEncoder.encode(query, "UTF-8");
			Log.v("BF", urlstr);
			URLConnection connection = new URL(urlstr).openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// A line that is not a JSON array stops reading with a JSONException.
				JSONArray ja = new JSONArray(line);
				for (int i = 0; i < ja.length(); i++) {
					rings.add(ja.getJSONObject(i));
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mOrnamentDetailIntent = new Intent(this, OrnamentDetailActivity.class);
		// The detail screen gets the position, the chosen ring and every result, each ring as its
		// JSON text.
		mOrnamentDetailIntent.putExtra("position", position);
		mOrnamentDetailIntent.putExtra("ring", rings.get(position).toString());
		String[] ringStrings = new String[rings.size()];
		for (int i = 0; i < rings.size(); i++) {
			ringStrings[i] = rings.get(i).toString();
		}
		mOrnamentDetailIntent.putExtra("rings", ringStrings);
		((BlingFinderActivity) getParent()).startGroupActivity(null, mOrnamentDetailIntent);
	}
}
