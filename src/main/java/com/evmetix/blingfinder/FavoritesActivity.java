/*
 * Lists the rings saved in the private file bffavs1.dat, lets the user delete one from a
 * long-press menu, and opens a detail screen for a tapped ring. onCreate parses the file into
 * rings and builds the parallel listItems and listItemsImgs for the RingAdapter. A delete removes
 * the entry at the menu position from the in-memory lists and rewrites the file without that index
 * through removeFromFavs. refreshFavs then rebuilds the adapter. Row positions must therefore
 * match both the lists and the order of objects in the file.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evmetix.blingfinder.list.RingAdapter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView list;
	ArrayList<JSONObject> rings;
	RingAdapter adapter;
	
    protected static final int CONTEXTMENU_DELETEITEM = 0;
	ArrayList<String> listItems;
	ArrayList<String> listItemsImgs;

    @Override
    protected void onCreate( Bundle savedInstanceState )
	{
        super.onCreate( savedInstanceState ); 

        setContentView( R.layout.engagement );

        list = (ListView)findViewById(R.id.englistView); 
        list.setCacheColorHint(Color.rgb(255, 255, 255));
        list.setBackgroundColor(Color.rgb(255, 255, 255));
        list.setDivider(new ColorDrawable(Color.rgb(224, 224, 224)));
        list.setDividerHeight(1);
        list.setOnItemClickListener(this);
		Button bBack = (Button)findViewById(R.id.bBack);
		
		// INVISIBLE hides the shared layout's back button but keeps the space it takes up.
		bBack.setVisibility(View.INVISIBLE);
		
		rings = new ArrayList<JSONObject>();

		// A single read fills at most 1,048,576 chars. The whole buffer, unused tail included,
		// becomes the string that is parsed.
		char[] inputBuffer = new char[1024*1024];
		
		//load from file
		try {
			FileInputStream fIn = openFileInput( "bffavs1.dat" );
			InputStreamReader isr = new InputStreamReader(fIn);
			
			isr.read(inputBuffer);

			String data = new String(inputBuffer);
			
			JSONArray arr = new JSONArray(data);
			
			for(int i = 0; i < arr.length(); i++)
			{
				JSONObject ring = arr.getJSONObject(i);
				rings.add(ring);
			}
			
			isr.close();
			
		} catch (Exception e) {
			 e.printStackTrace();
		}
		
        
		listItems = new ArrayList<String>();
		listItemsImgs = new ArrayList<String>();
		
		// Each row takes ring_id as its label and image as its picture. A JSONException on either
		// field is printed, and the loop moves on to the next ring.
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
		
	    adapter = new RingAdapter(this, 
	    		names,
	    		imgs);
    	list.setAdapter(adapter);
    	
		// Any long-press on a row offers a single Delete item; the pressed row's position reaches
		// onContextItemSelected through AdapterContextMenuInfo.
		list.setOnCreateContextMenuListener( new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
			{		
				menu.add( 0, CONTEXTMENU_DELETEITEM, 0, "Delete" );

			}
		});
    }
    
    /**
     * Builds a new adapter from the current lists instead of updating the old one, so the list
     * redraws with the rows left after a delete.
     */
    void refreshFavs() {
		String[] names = listItems.toArray(new String[0]);
		String[] imgs = listItemsImgs.toArray(new String[0]);
		
	    adapter = new RingAdapter(this, 
	    		names,
	    		imgs);
    	list.setAdapter(adapter);

    }

	/**
	 * Returns true only for the Delete item, telling the framework the selection was handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retValue = false;
		
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		switch( item.getItemId() )
		{
			case CONTEXTMENU_DELETEITEM:
				listItems.remove(menuInfo.position);
				listItemsImgs.remove(menuInfo.position);
				// rings can hold more entries than the row lists, so its removal is bounded by its
				// own size.
				if (menuInfo.position < rings.size()) {
					rings.remove(menuInfo.position);
				}
				removeFromFavs(menuInfo.position);
				refreshFavs();

				retValue = true;
				break;
		}

		return retValue;
	}

	/**
	 * Reads the saved array again, copies every object except the one at index ind into a new
	 * array, and overwrites the file with it. For a file of three rings and ind 1, entries 0 and 2
	 * are written back. If reading or parsing fails, the new array stays empty, and an empty array
	 * is written, which clears the saved favorites.
	 */
	private void removeFromFavs(int ind) {
		
		
		JSONArray arr = new JSONArray();
		
		char[] inputBuffer = new char[1024*1024];
		
		//load from file
		try {
			FileInputStream fIn = openFileInput( "bffavs1.dat" );
			InputStreamReader isr = new InputStreamReader(fIn);
			
			isr.read(inputBuffer);
			isr.close();

			String data = new String(inputBuffer);
			
			JSONArray tarr = new JSONArray(data);
			
			for(int i = 0; i < tarr.length(); i++)
			{
				JSONObject fring = tarr.getJSONObject(i);
				
				if (i != ind) {
					arr.put(fring);
				}
				
			}
						
		} catch (Exception e) {
			 e.printStackTrace();
		}
		
		Log.v("bf", "writing favs");
		
        try {
            // MODE_PRIVATE replaces the file's earlier contents instead of appending to them.
            FileOutputStream fOut = openFileOutput("bffavs1.dat", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut); 
            
            if (arr != null) {
                osw.write(arr.toString());
	            
	            osw.close();
            } else {
	            JSONArray emptyarr = new JSONArray();
	            osw.write(emptyarr.toString());
	            
	            osw.close();
	            
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
		
		
	}

	/**
	 * Sends the tapped ring's JSON text, its position, and the JSON text of every ring, so the
	 * detail screen receives the whole list along with the chosen index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mOrnamentDetailIntent = new Intent( this, OrnamentDetailActivity.class );

		mOrnamentDetailIntent.putExtra("position", position);
		mOrnamentDetailIntent.putExtra("ring", rings.get(position).toString());
		
		String[] ringStrings = new String[rings.size()];
		
		for (int i = 0; i < rings.size(); i++) {
			ringStrings[i] = rings.get(i).toString();
		}
		
		mOrnamentDetailIntent.putExtra("rings", ringStrings);

		((BlingFinderActivity)this.getParent()).startGroupActivity(null, mOrnamentDetailIntent);
	}
}
