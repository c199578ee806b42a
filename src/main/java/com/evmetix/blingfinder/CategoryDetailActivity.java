/*
 * Lists the rings of one category that the caller chose through intent extras: a style, a brand or
 * a price range, for a mode and an optional gender. onCreate shows a progress dialog. Creating
 * that dialog starts a worker thread that downloads a JSON array, keeps every ring object in
 * rings, and sends the first page of up to ten rows to m_handler. On the UI thread, m_handler
 * closes the dialog and fills the adapter. Scrolling to the footer shows ten more of the already
 * downloaded rings at a time. Tapping a row sends that ring and the whole list to the detail
 * screen.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evmetix.blingfinder.list.RingData;
import com.evmetix.blingfinder.list.RingDetailAdapter;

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

public class CategoryDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	
	ListView list;
	RingDetailAdapter adapter;
	/**
	 * The rows currently shown, built from the first nLimitCount entries of rings.
	 */
	ArrayList<RingData> arrayRingData;
	LayoutInflater mInflater;
	View footer;
	/**
	 * The number of entries of rings on display. It grows by ten per scroll and never goes past
	 * rings.size().
	 */
	int nLimitCount;
	/**
	 * getRings replaces these defaults with intent extras before any request is made.
	 */
	String mode = "engagement";
	/**
	 * A gender of 0 or less leaves the gender parameter out of every request URL.
	 */
	int gender = 0;
	
	int listtype = 0; // listtype == 0 by Style, listtype == 1 by Brand, else by Budget

	final int	PROGRESS_DIALOG = 1;
	final int   PROGRESS_MOREDIALOG = 2;
	
	/**
	 * Carries the dialog id into the worker thread's run(), which reads it after onCreateDialog
	 * has returned.
	 */
	private int		m_nID;
	/**
	 * Set once every ring is on display. It stops onScroll from adding pages and tells the handler
	 * to drop the footer.
	 */
	boolean isRemovedFooter = false;
	
	/**
	 * Every downloaded ring object. The three loaders append to it, and list positions index into
	 * it.
	 */
	ArrayList<JSONObject> rings;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching drawable callbacks across the list's view tree drops the drawables' references
		// back to their views.
		unbindDrawables(findViewById(R.id.englistView));
		System.gc();
	}
	
	private void unbindDrawables(View view) {
		
		// Every view has its background callback cleared, and the recursion reaches each
		// descendant of a ViewGroup.
		if (view.getBackground() != null) view.getBackground().setCallback(null);
		if (view instanceof ViewGroup) {
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		unbindDrawables(((ViewGroup) view).getChildAt(i));
		}
		}
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engagement);
		Button bBack = (Button)findViewById(R.id.bBack);
		
		bBack.setOnClickListener(this);
		
		list = (ListView)findViewById(R.id.englistView);	    
		list.setCacheColorHint(Color.rgb(255, 255, 255));
	    list.setBackgroundColor(Color.rgb(255, 255, 255));
	    list.setDivider(new ColorDrawable(Color.rgb(0xe0, 0xe0, 0xe0)));
	    list.setDividerHeight(1);
	    list.setOnItemClickListener(this);
	    
	    mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    footer = mInflater.inflate(R.layout.footer, null);
	    // The footer is added before setAdapter because older ListView versions reject
	    // addFooterView once an adapter is set.
	    list.addFooterView(footer);
	    list.setOnScrollListener(this);
	    
	    arrayRingData = new ArrayList<RingData>();
	    // The handler and onScroll change arrayRingData and then call notifyDataSetChanged, so the
	    // adapter must read this same list.
	    adapter = new RingDetailAdapter(CategoryDetailActivity.this, arrayRingData);
	    list.setAdapter(adapter);
	    
	    // showDialog calls onCreateDialog only the first time an id is shown, and that call is
	    // what starts the download.
	    showDialog(PROGRESS_DIALOG);
	}
	
	private void getRings() {
		// Runs on the worker thread. The extras must supply listtype, mode, gender and item, or
		// low and high instead of item for the budget case.
		Bundle extras = getIntent().getExtras();
		listtype = extras.getInt("listtype");
		this.mode = extras.getString("mode");
		this.gender = extras.getInt("gender");
		String item = extras.getString("item");
		// listtype == 0 by Style, listtype == 1 by Brand, else by Budget
		rings = new ArrayList<JSONObject>();
		
		if (listtype == 0) {
			loadByStyle(item, mode);
		} else if (listtype == 1) {
			loadByBrand(item, mode);			
		} else {
			String low = extras.getString("low");
			String high = extras.getString("high");
			loadByBudget(low, high, mode);
		}
		
		// Example: 23 rings gives nLimitCount 10 and keeps the footer. 7 rings gives 7 and marks
		// the footer for removal, and so does 0 after a failed download.
		if (rings.size() > 10) {
			nLimitCount = 10;
		} else {
			nLimitCount = rings.size();
			isRemovedFooter = true;
		}
		// The first page is built apart, and only the UI thread adds it to the adapter's list.
		ArrayList<RingData> page = new ArrayList<RingData>();
		// A ring without ring_id or image is skipped, so the page can hold fewer than nLimitCount
		// rows.
		for(int i = 0; i < nLimitCount; i ++) {
			try {
				RingData data = new RingData();
				data.strRingName = rings.get(i).getString("ring_id");
				data.strImageUrl = rings.get(i).getString("image");
				page.add(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The dialog, the footer and the adapter are handled on the UI thread through m_handler.
		m_handler.obtainMessage(0, page).sendToTarget();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Not cancelable, so the spinner stays until the handler dismisses it after the first page
		// arrives.
		ProgressDialog	dialog = new ProgressDialog(this);
		
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Loading...");
		
		m_nID = id;
		
		Thread		thread = new Thread(new Runnable()
									{
										public void run() {
											
											// Only PROGRESS_DIALOG starts a load. Any other id
											// gets a thread that returns at once.
											switch(m_nID)
											{
												case PROGRESS_DIALOG:
													getRings();
													break;
											}
										}
									});
		
		thread.start();
		
		return dialog;
	}

	/**
	 * The field is initialised while the activity is built on the UI thread, so this no-argument
	 * Handler delivers its messages there.
	 */
	public Handler m_handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// The dialog is dismissed and also removed, so a later showDialog would build a
				// new dialog and start a new download.
				dismissDialog(PROGRESS_DIALOG);
				removeDialog(PROGRESS_DIALOG);
				// The footer is dropped here and not in getRings because views may only be changed
				// on the UI thread.
				if (isRemovedFooter) list.removeFooterView(footer);
				arrayRingData.addAll((ArrayList<RingData>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				// onScroll has already rebuilt arrayRingData, so only a redraw is needed.
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	private void loadByStyle(String style, String type) {
		try {
			// Encoding turns spaces into + and escapes & and =. For example, an item "Halo & Pave"
			// becomes Halo+%26+Pave and cannot split the query string.
			String safeStyle = URLEncoder.encode(style, "UTF-8");  
			String safeType = URLEncoder.encode(type, "UTF-8");
			String urlstr = "https://www.ringshop.example/bystyle-json.php?style=" + safeStyle + "&type=" + safeType;
    		// With gender 2, for example, the URL ends in &gender=2. With gender 0 that parameter
    		// is not sent.
    		if (gender > 0)
    			urlstr = "https://www.ringshop.example/bystyle-json.php?style=" + safeStyle + "&type=" + safeType + "&gender=" + gender;
    		URL url = new URL(urlstr);    		 
			URLConnection connection = url.openConnection();
			connection.setReadTimeout(0);
			
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			         
			String line;
			// Each response line is parsed as a complete JSON array and its objects are appended,
			// so a reply spread over several array lines still collects into rings.
			while ((line = in.readLine()) != null) {			
				JSONArray ja = new JSONArray(line);
				for (int i=0; i<ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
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
	
	/**
	 * Same flow as loadByStyle, with the brand sent as the brand parameter.
	 */
	private void loadByBrand(String brand, String type) {
		try {
			String safeBrand = URLEncoder.encode(brand, "UTF-8");
			String safeType = URLEncoder.encode(type, "UTF-8");
    		String urlstr = "https://www.ringshop.example/bybrand-json.php?brand=" + safeBrand + "&type=" + safeType;
    		if (gender > 0)
    			urlstr = "https://www.ringshop.example/bybrand-json.php?brand=" + safeBrand + "&type=" + safeType + "&gender=" + gender;
    		URL url = new URL(urlstr);    		
			URLConnection connection = url.openConnection();
			connection.setReadTimeout(0);
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			         
			String line;
			while ((line = in.readLine()) != null) {			
				JSONArray ja = new JSONArray(line);
				for (int i=0; i<ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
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
	
	/**
	 * low and high are sent as the lo and hi parameters without change apart from URL encoding,
	 * and the final URL is logged.
	 */
	private void loadByBudget(String low, String high, String type) {
		try {
			String safeLow = URLEncoder.encode(low, "UTF-8");
			String safeHigh = URLEncoder.encode(high, "UTF-8");
			String safeType = URLEncoder.encode(type, "UTF-8");
    		String urlstr = "https://www.ringshop.example/bybudget-json.php?lo=" + safeLow + "&hi=" + safeHigh + "&type=" + safeType;
    		if (gender > 0)
    			urlstr = "https://www.ringshop.example/bybudget-json.php?lo=" + safeLow + "&hi=" + safeHigh + "&type=" + safeType + "&gender=" + gender;
    		Log.v("BF", urlstr);
    		URL url = new URL(urlstr);        		
			URLConnection connection = url.openConnection();
			connection.setReadTimeout(0);
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			         
			String line;
			while ((line = in.readLine()) != null) {			
				JSONArray ja = new JSONArray(line);
				for (int i=0; i<ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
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

	public void onClick(View v) {
		// The back button is the only view registered with this listener, so any click pops this
		// screen.
		BlingFinderActivity parent = (BlingFinderActivity)getParent();
		parent.popActivity();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		setProgressBarIndeterminateVisibility(true);
	    Intent mOrnamentDetailIntent = new Intent(CategoryDetailActivity.this, OrnamentDetailActivity.class);
	    mOrnamentDetailIntent.putExtra("position", position);
        // position is used as an index into rings, matching the way rows were built in order from
        // its first entries.
        mOrnamentDetailIntent.putExtra("ring", rings.get(position).toString());
        // Every ring is sent as JSON text along with the tapped position, so the detail screen
        // gets the full result and not just the rows on display.
        String[] ringStrings = new String[rings.size()];
        for (int i = 0; i < rings.size(); i ++) {
        	ringStrings[i] = rings.get(i).toString();
        }
        mOrnamentDetailIntent.putExtra("rings", ringStrings);
	    BlingFinderActivity parent_ = (BlingFinderActivity)getParent();
	    parent_.startGroupActivity(null, mOrnamentDetailIntent);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: 10 rows plus the footer give totalItemCount 11. With 6 rows visible, count is
		// 5, so a page is added once firstVisibleItem reaches 5 and the last item, the footer,
		// comes into view.
		int count = totalItemCount - visibleItemCount;
		// show the next ten rings once the end of the list is reached
		if(firstVisibleItem >= count && totalItemCount != 0 && arrayRingData.size() != 0 && !isRemovedFooter)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Example with 23 rings: the first scroll raises 10 to 20 and keeps the footer, since
			// 23 > 20. On the next scroll 23 > 30 fails, so nLimitCount becomes 23 and the footer
			// is removed.
			if (rings.size() > nLimitCount + 10) {
				nLimitCount += 10;
			} else {
				nLimitCount = rings.size();
				list.removeFooterView(footer);
				isRemovedFooter = true;
			}
			// The visible list is rebuilt from the start of rings rather than appended to. This
			// runs in a UI callback, so no thread hand-off is needed for the data.
			arrayRingData.clear();
			for(int i = 0; i < nLimitCount; i ++) {
				try {
					RingData data = new RingData();
					data.strRingName = rings.get(i).getString("ring_id");
					data.strImageUrl = rings.get(i).getString("image");
					arrayRingData.add(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The redraw goes through the handler as message 1.
			m_handler.sendEmptyMessage(1);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
