/*
 * Shows a list of ring styles, brands or budget ranges fetched from a web service, picked by the
 * "type" extra, and opens a detail screen for the tapped row. onCreate reads the extras and calls
 * showDialog. onCreateDialog builds the spinner and also starts a worker thread that runs
 * loadStyles, loadBrands or loadBudgets. Each load method fills the shared lists through its fetch
 * method, copies them into names and imgs, and sends message 0 to m_handler, which closes the
 * dialog and sets the RingAdapter. onItemClick later reads the same lists by row index, so they
 * must stay aligned with the adapter's rows.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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

public class EngagementTypeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ListView list;
	/**
	 * Chooses the loader in onCreateDialog and is passed on to the detail screen; any value other
	 * than 0 or 1 is loaded as budgets.
	 */
	int listtype = 0; //0 Styles, 1 Brands, 2 Budgets
	/**
	 * names and imgs are array copies of listItems and listItemsImgs, made on the worker thread
	 * and read by m_handler to build the adapter.
	 */
	String[] names;
	String[] imgs;
	final int PROGRESS_DIALOG = 1;
	/**
	 * listItems and listItemsImgs are filled in step, one entry per JSON object, so a list view
	 * index is an index into both. listItemsLow and listItemsHigh are filled only for budgets.
	 */
	ArrayList<String> listItems;
	ArrayList<String> listItemsImgs;
	ArrayList<String> listItemsLow;
	ArrayList<String> listItemsHigh;
	RingAdapter adapter;
	String mode = "engagement";
	int gender = 0;
	
	public EngagementTypeActivity() { 
		listItems = new ArrayList<String>();
		listItemsImgs = new ArrayList<String>();
		listItemsLow = new ArrayList<String>();
		listItemsHigh = new ArrayList<String>();
	}

	/**
	 * Clears the background drawable callbacks of the list and its rows after teardown, then
	 * requests a garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.englistView));
		System.gc();
	}

	/**
	 * Walks the view tree depth first, setting each background drawable's callback to null so the
	 * drawable no longer refers back to its view; children are reached by recursing into each
	 * ViewGroup.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
		}
	}
	
    @Override
    protected void onCreate( Bundle savedInstanceState )
	{
        super.onCreate( savedInstanceState ); 

        setContentView( R.layout.engagement );
        
        // The caller must supply type, mode and gender as extras; getExtras returns null when the
        // intent carries none.
        Bundle extras = this.getIntent().getExtras(); 
        listtype = extras.getInt("type");
        mode = extras.getString("mode");
        gender = extras.getInt("gender");
        
		Button bBack = (Button)findViewById(R.id.bBack); 
		bBack.setOnClickListener(this);

        list = (ListView)findViewById(R.id.englistView); 
        list.setCacheColorHint(Color.rgb(255, 255, 255));
        list.setBackgroundColor(Color.rgb(255, 255, 255));
        list.setDivider(new ColorDrawable(Color.rgb(224, 224, 224)));
        list.setDividerHeight(1);
        list.setOnItemClickListener(this);

        // Nothing is loaded here. Showing the dialog calls onCreateDialog, which starts the
        // background load.
        showDialog(PROGRESS_DIALOG);

    }
    
    /**
     * Holds the dialog id for the worker thread's switch, which reads it after onCreateDialog has
     * returned.
     */
    private int m_nID;
    
    /**
     * Called by showDialog the first time an id is shown. m_handler later calls removeDialog, so
     * each new showDialog brings a fresh dialog and a fresh load thread. The dialog cannot be
     * cancelled, so it stays up until m_handler dismisses it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Loading...");
		
		m_nID = id;
		
		// The network fetch runs off the UI thread, and its result comes back through m_handler.
		new Thread(new Runnable() {
    		
			public void run(){
    			//load the list in the background while the dialog is shown
    			
    			switch(m_nID) {
    			case PROGRESS_DIALOG:
    				
    				if (listtype == 0) {
    					loadStyles();
    				} else if (listtype == 1) {
    					loadBrands();
    				} else {
    					loadBudgets();
    				}
    				
    				break;
    			}
    			
			}
			
		}).start();
		
		return dialog;
    }
    
    /**
     * Reads the response line by line and parses each line as a JSON array. Each object's style
     * goes to listItems and its image to listItemsImgs. A network or JSON error is printed, and
     * the method returns whatever was collected before it, possibly nothing. The returned list is
     * the shared listItems field itself.
     */
    public ArrayList<String> fetchStyles() {
		try {

			String urlstr = "https://www.ringshop.example/style-json.php?type=engagement";
			
			// For weddings, gender and the mode value replace the fixed engagement type parameter.
			if (mode.equals("wedding")) {
				urlstr = "https://www.ringshop.example/style-json.php?gender=" + gender + "&type=" + mode;
			}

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
				    listItems.add(jo.getString("style"));
				    listItemsImgs.add(jo.getString("image"));
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listItems;
	}
    
    /**
     * Follows the same flow as fetchStyles but reads each object's brand field; the URL carries no
     * query unless mode is wedding.
     */
    public ArrayList<String> fetchBrands() {
		try {

			String urlstr = "https://www.ringshop.example/brand-json.php";
			
			if (mode.equals("wedding")) {
				urlstr = "https://www.ringshop.example/brand-json.php?gender=" + gender + "&type=" + mode;
			}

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
				    listItems.add(jo.getString("brand"));
				    listItemsImgs.add(jo.getString("image"));
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listItems;
	}
    
    /**
     * Like fetchStyles, but each object adds a price label, its two raw limits and an image, so
     * the four lists grow together.
     */
    public ArrayList<String> fetchBudgets() {
		try {
			
			//reverse gender
			gender = (2 - gender);

			String urlstr = "https://www.ringshop.example/budget-json.php?type=" + mode;
			
			if (mode.equals("wedding")) {
				urlstr = "https://www.ringshop.example/budget-json.php?gender=" + gender + "&type=" + mode;
			}
			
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
				    listItemsLow.add(jo.getString("low_limit"));
				    listItemsHigh.add(jo.getString("up_limit"));
				    // For example, low_limit 500 and up_limit 1000 give the label "$500 - $1000";
				    // the raw limits sit at the same index in listItemsLow and listItemsHigh.
				    listItems.add("$" + jo.getString("low_limit") + " - $" + jo.getString("up_limit"));
				    listItemsImgs.add(jo.getString("image"));

				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listItems;
	}
	
	/**
	 * Created along with the activity object, so its messages run on that thread's looper; the
	 * load methods use it to get from the worker thread back to the UI thread.
	 */
	public Handler m_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message whatever its what value. The dialog is removed as well as
			// dismissed, so it is not reused.
			dismissDialog(PROGRESS_DIALOG);
			removeDialog(PROGRESS_DIALOG);
			
			switch (msg.what) {
			case 0:
				//loading finished, show the results

			    adapter = new RingAdapter(EngagementTypeActivity.this, 
			    		names,
			    		imgs);
	        	list.setAdapter(adapter);
				
				break;
			}
			
		}
	};
	
	/**
	 * Runs on the worker thread. It fetches, copies names and images into arrays, and only then
	 * signals m_handler, so the adapter gets the lists as they stood after the fetch.
	 */
	private void loadStyles() {

		names = this.fetchStyles().toArray(new String[0]);
		imgs = this.listItemsImgs.toArray(new String[0]);
		m_handler.sendEmptyMessage(0);

	}
	
	/**
	 * Same steps as loadStyles, using the brand fetch.
	 */
	private void loadBrands() {

		names = this.fetchBrands().toArray(new String[0]);
		imgs = this.listItemsImgs.toArray(new String[0]);
		m_handler.sendEmptyMessage(0);

	}
	
	/**
	 * Same steps as loadStyles, using the budget fetch.
	 */
	private void loadBudgets() {

		names = this.fetchBudgets().toArray(new String[0]);
		imgs = this.listItemsImgs.toArray(new String[0]);
		m_handler.sendEmptyMessage(0);

	}

	/**
	 * Only the back button uses this listener, so any click returns through the parent's
	 * popActivity. This requires the activity to run inside a BlingFinderActivity for the cast to
	 * hold.
	 */
	@Override
	public void onClick(View view) {
		BlingFinderActivity parent = (BlingFinderActivity) getParent();
		parent.popActivity();
	}

	/**
	 * The row index picks the label from listItems. For budgets, the limits at the same index are
	 * added too. Gender and mode come from this screen's fields.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Intent mCategoryDetailIntent = new Intent( this, CategoryDetailActivity.class );
		mCategoryDetailIntent.putExtra("listtype", listtype);
		mCategoryDetailIntent.putExtra("item", listItems.get(index));
		
		if (listtype == 2) {
			mCategoryDetailIntent.putExtra("low", listItemsLow.get(index));
			mCategoryDetailIntent.putExtra("high", listItemsHigh.get(index));
		}
		
		mCategoryDetailIntent.putExtra("gender", gender);
		mCategoryDetailIntent.putExtra("mode", mode);

		((BlingFinderActivity)this.getParent()).startGroupActivity(null, mCategoryDetailIntent);
	}

}
