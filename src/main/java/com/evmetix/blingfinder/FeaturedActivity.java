/*
 * Fetches a featured ring feed, shows one row per ring, and opens a detail screen for the tapped
 * ring. onCreate starts a worker thread that runs loadFeatured, which appends the parsed JSON
 * objects to rings. The thread then posts to the UI thread, which builds the row labels and images
 * from rings and sets the RingAdapter. onItemClick and the back button's onClick hand control to
 * the parent BlingFinderActivity.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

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

public class FeaturedActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	ListView list;
	/**
	 * Filled by loadFeatured on the worker thread and read on the UI thread once it is done; until
	 * then it is empty and the list shows no rows.
	 */
	ArrayList<JSONObject> rings;
	RingAdapter adapter;
	
    @Override
    protected void onCreate( Bundle savedInstanceState )
	{
        super.onCreate( savedInstanceState ); 

        setContentView( R.layout.engagement );

        rings = new ArrayList<JSONObject>();
        
		Button bBack = (Button)findViewById(R.id.bBack); 
		bBack.setOnClickListener(this);

        list = (ListView)findViewById(R.id.englistView); 
        list.setCacheColorHint(Color.rgb(255, 255, 255));
        list.setBackgroundColor(Color.rgb(255, 255, 255));
        list.setDivider(new ColorDrawable(Color.rgb(224, 224, 224)));
        list.setDividerHeight(1);
        list.setOnItemClickListener(this);
        
        // The feed is fetched on a worker thread; the rows are built from rings on the UI thread
        // once it is in.
        new Thread(new Runnable() {
        	public void run() {
        		loadFeatured();
        		runOnUiThread(new Runnable() {
        			public void run() {
        				ArrayList<String> listItems = new ArrayList<String>();
        				ArrayList<String> listItemsImgs = new ArrayList<String>();

        				// Each row takes ring_id as its label and image as its picture. A
        				// JSONException on either field is printed, and the loop moves on to the
        				// next ring.
        				for (int i = 0; i < rings.size(); i++)
        				{
        					try {
        						listItems.add(rings.get(i).getString("ring_id"));
        						listItemsImgs.add(rings.get(i).getString("image"));
        					} catch (JSONException e) {
        						e.printStackTrace();
        					}
        				}

        				String[] names = listItems.toArray(new String[0]);
        				String[] imgs = listItemsImgs.toArray(new String[0]);

        				adapter = new RingAdapter(FeaturedActivity.this, 
        						names,
        						imgs);
        				list.setAdapter(adapter);
        			}
        		});
        	}
        }).start();
    	
    }

    /**
     * Parses each line of the response as a JSON array and keeps every object whole in rings, so
     * the detail screen gets all its fields. On a network or JSON error, the trace is printed and
     * rings keeps whatever was added before it.
     */
    private void loadFeatured() {

		try {
			
			String urlstr = "https://www.ringshop.example/featured-json.php";
			
			URL url = new URL(urlstr);
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				JSONArray ja = new JSONArray(line);
				for(int i = 0; i < ja.length(); i++)
				{
					
					JSONObject jo = (JSONObject)ja.get(i);
				    rings.add(jo);
				    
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mOrnamentDetailIntent = new Intent( this, OrnamentDetailActivity.class );

		// Sends the same extras as the favorites screen: the tapped ring and every ring as JSON
		// text, with position as the index into them.
		mOrnamentDetailIntent.putExtra("position", position);
		mOrnamentDetailIntent.putExtra("ring", rings.get(position).toString());
		
		String[] ringStrings = new String[rings.size()];
		
		for (int i = 0; i < rings.size(); i++) {
			ringStrings[i] = rings.get(i).toString();
		}
		
		mOrnamentDetailIntent.putExtra("rings", ringStrings);
		
		Log.v("BF", rings.get(position).toString());
		
		((BlingFinderActivity)this.getParent()).startGroupActivity(null, mOrnamentDetailIntent);
	}

	/**
	 * Only the back button uses this listener, so any click goes back through the parent's
	 * popActivity.
	 */
	@Override
	public void onClick(View view) {
		BlingFinderActivity parent = (BlingFinderActivity) getParent();
		parent.popActivity();
	}

}
