/*
 * Shows the details of one ring passed as a JSON string extra, fetching more data over HTTP behind
 * a progress dialog. onCreate wires the views and calls showDialog, whose onCreateDialog starts a
 * worker thread running getRingData. There, extractStyles fetches the ring's style names,
 * downloadImages fetches the JSON of any ladies' and gents' match rings, and createLists fills the
 * four table views from all of this. The worker then sends message 0 to m_handler, which dismisses
 * the dialog and commits the tables. The buttons share the ring, open the contact or ordering
 * screens, or append the ring to a favourites file, and tapping a match row opens that ring in
 * OrnamentDetailActivity.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.evmetix.blingfinder.list.ImageLoader;
import com.evmetix.ui.model.BasicItem;
import com.evmetix.ui.widget.UIButton;
import com.evmetix.ui.widget.UITableView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrnamentInfoActivity extends Activity implements View.OnClickListener, UIButton.ClickListener, UITableView.ClickListener {
	
	/**
	 * Filled in onCreate from the "ring" extra. If that string does not parse, the exception is
	 * printed and ring stays null.
	 */
	JSONObject ring;
	/**
	 * Set by downloadImages only when the matching id field is nonempty, and read by createLists
	 * and onClick(int) under the same condition.
	 */
	JSONObject ring_ladies;
	JSONObject ring_gents;
	
	Button bBack;
	UITableView tableView1;
	BasicItem ladies_match;
	BasicItem gents_match;
	
	UITableView tableView2;
	UITableView tableView3;
	UITableView tableView4;
	UIButton bShare;
	UIButton bContact;
	UIButton bOrder;
	UIButton bAtf;
	
	public ImageLoader imageLoader;
	
	/**
	 * Dialog id passed to showDialog, matched in onCreateDialog, and used by the handler's
	 * dismissDialog and removeDialog.
	 */
	final int PROGRESS_DIALOG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ornamentinfo);
		imageLoader = new ImageLoader(getApplicationContext());
		
		// Must be empty before extractStyles runs, because that method treats a zero length as "no
		// style yet" when joining.
		styles = "";
		
		bBack = (Button)findViewById(R.id.bBack);
		bBack.setOnClickListener(this);
		
		try {
			ring = new JSONObject(getIntent().getStringExtra("ring"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		tableView1 = (UITableView) findViewById(R.id.tableView1);
		tableView2 = (UITableView) findViewById(R.id.tableView2);
		tableView3 = (UITableView) findViewById(R.id.tableView3);
		tableView4 = (UITableView) findViewById(R.id.tableView4);
		bShare = (UIButton)findViewById(R.id.btnShare);
		bShare.addClickListener(this);
		bContact = (UIButton)findViewById(R.id.btnContact);
		bContact.addClickListener(this);
		bOrder = (UIButton)findViewById(R.id.btnOrder);
		bOrder.addClickListener(this);
		bAtf = (UIButton)findViewById(R.id.btnAtf);
		bAtf.addClickListener(this);
		
		// Triggers onCreateDialog, which also starts the data loading; nothing is loaded without
		// this call.
		showDialog(PROGRESS_DIALOG);
	}
	
	/**
	 * Written on the UI thread in onCreateDialog and read by the worker thread that method starts.
	 */
	private int m_nID;
	
	/**
	 * Runs on the worker thread. Order matters: createLists reads styles and the match rings, so
	 * it must come after extractStyles and downloadImages. A JSONException or IOException from any
	 * step skips the later steps, but the finish message is still sent, so the dialog closes and
	 * the tables are committed with whatever rows were added.
	 */
	public void getRingData()
	{
	    
		try {
			extractStyles();
			downloadImages();
			createLists();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    m_handler.sendEmptyMessage(0);
	}

	
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dlg = new ProgressDialog(this);
		dlg.setCancelable(false);
		dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlg.setMessage("Loading...");
		m_nID = id;
		 
		// The loading runs off the UI thread because it does network I/O; the tables are committed
		// later through m_handler.
		new Thread(new Runnable() { 
		 @Override 
		 public void run() {
		  switch(m_nID) {
		  case PROGRESS_DIALOG: // It's my ID for ProgressDialog, if the ID is same, I'll handle the dialog
		   getRingData();
		   break;
		  }
		 }
		}).start();
		 
		return dlg;
	}

	
	
	/**
	 * Created while the activity is constructed on the UI thread, so the no-argument Handler binds
	 * to that thread's looper and handleMessage runs there.
	 */
	public Handler m_handler = new Handler() { 
        
		@Override 
		public void handleMessage(Message msg) { 
	    super.handleMessage(msg); 
	     
	    switch(msg.what) 
	    { 
	     case 0: // Here's Finish
	    	// removeDialog discards the cached dialog, so a later showDialog with the same id goes
	    	// through onCreateDialog again and restarts the load.
	    	dismissDialog(PROGRESS_DIALOG);
	      	removeDialog(PROGRESS_DIALOG);
	      	tableView1.commit();
			tableView2.commit();
			tableView3.commit();
			tableView4.commit();
			
	      break;
     
	    } 
	    
	   } 
	};

	String styles;
	
	/**
	 * Reads the response line by line, parses each line as a JSON array of objects, and joins
	 * every "style" value with ", ". For example, objects with styles A and B give "A, B". Network
	 * and parse errors are printed and leave whatever was joined so far. A read timeout of 0 means
	 * the read waits with no limit.
	 */
	private void extractStyles() throws JSONException {
		try {
			// The id is URL-encoded as UTF-8 so that characters such as spaces or '&' stay inside
			// the query value.
			String safeID = URLEncoder.encode(ring.getString("jewelry_id"), "UTF-8");
			String urlstr = "https://www.ringshop.example/stylebyring-json.php?id=" + 
				safeID;

			URL url = new URL(urlstr);
			URLConnection connection = url.openConnection();
			connection.setReadTimeout(0);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			
			String line = "";
			while ((line = in.readLine()) != null) {
				JSONArray ja = new JSONArray(line);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					if (styles.length() < 1) {
						styles = jo.getString("style");
					} else {
						styles += ", " + jo.getString("style");
					}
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
	 * Fetches each nonempty match id from the single-ring service and keeps the first array
	 * element as ring_ladies or ring_gents. If the ring lacks a match id field, getString throws.
	 */
	private void downloadImages() throws JSONException, IOException {
		URL url;
		String line; 
		JSONArray ja;
		BufferedReader in;
		URLConnection connection;
		String safeID;
		
		// Only the first response line and its first element are used. An empty array or an empty
		// response throws, which skips createLists.
		if (ring.getString("ladies_match").length() > 0) {
			safeID = URLEncoder.encode(ring.getString("ladies_match"), "UTF-8");
			String urlstr = "https://www.ringshop.example/single_ring-json.php?id=" + 
				safeID;
			url = new URL(urlstr);
			connection = url.openConnection();
			connection.setReadTimeout(0);
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			line = in.readLine();
			if (line == null) {
				// readLine returns null when the response has no lines. That case is reported as a
				// JSONException so that getRingData skips createLists.
				throw new JSONException("No ring " + safeID);
			}
			
			ja = new JSONArray(line);
			// get(0) throws JSONException on an empty array, and the cast expects the element to
			// be an object.
			ring_ladies = (JSONObject)ja.get(0);
		}
		if (ring.getString("gents_match").length() > 0) {
			safeID = URLEncoder.encode(ring.getString("gents_match"), "UTF-8");
			String urlstr = "https://www.ringshop.example/single_ring-json.php?id=" + 
				safeID;
			url = new URL(urlstr);
			connection = url.openConnection();
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			line = in.readLine();
			if (line == null) {
				throw new JSONException("No ring " + safeID);
			}
			
			ja = new JSONArray(line);
			ring_gents = (JSONObject)ja.get(0);
		}
	}
	
	/**
	 * Adds rows to the four tables without committing them; m_handler commits them on the UI
	 * thread. Any required field missing from ring makes getString throw, and no further rows are
	 * added.
	 */
	private void createLists() throws JSONException {
		String type = "Engagement Ring";
		// Any type other than exactly "wedding", including a different letter case, is shown as an
		// engagement ring.
		if (ring.getString("type").equals("wedding")) {
			type = "Wedding Band";
		}

		String gender = "Ladies";
		// optString returns an empty string for a missing key, so only an explicit "N" shows
		// Gents; a missing field shows Ladies.
		if (ring.optString("gender_ladies").equals("N")) {
			gender = "Gents";
		}

		tableView1.addBasicItem("Model #: " + ring.getString("ring_id"), null);
		tableView1.addBasicItem("Type: " + type, null);

		tableView2.addBasicItem("Brand: " + ring.getString("brand"), null);
		tableView2.addBasicItem("Style: " + styles, null);
		tableView2.addBasicItem("Gender: " + gender, null);
		
		// An empty center_stone is shown as "Not Included" rather than as a blank value.
		if (ring.getString("center_stone").equals("")) {
			tableView2.addBasicItem("Center Stone: Not Included", null);
		} else {
			tableView2.addBasicItem("Center Stone: "
					+ ring.getString("center_stone"), null);
		}

		tableView2.addBasicItem("Total Weight / Quality: ",
				ring.getString("weight_quality"));

		// Each metal row appears only when its price string is nonempty, so tableView3 can end up
		// with no rows.
		if (ring.getString("pt_price").length() > 0) {
			tableView3.addBasicItem("Platinum: $" + ring.getString("pt_price"), null);
		}
		if (ring.getString("pl_price").length() > 0) {
			tableView3.addBasicItem("Palladium: $" + ring.getString("pl_price"), null);
		}
		if (ring.getString("cb_price").length() > 0) {
			tableView3.addBasicItem("Cobalt: $" + ring.getString("cb_price"), null);
		}
		if (ring.getString("14k_price").length() > 0) {
			tableView3.addBasicItem("14K: $" + ring.getString("14k_price"), null);
		}
		if (ring.getString("18k_price").length() > 0) {
			tableView3.addBasicItem("18K: $" + ring.getString("18k_price"), null);
		}

		Bitmap bitmap;
		// Rows are added ladies first, so when a ladies match exists it sits at index 0 of
		// tableView4; onClick(int) relies on this order.
		if (ring.getString("ladies_match").length() > 0) {
			bitmap = imageLoader.getBitmap(ring_ladies.getString("image"));
			ladies_match = new BasicItem(bitmap, "Ladies Match: "
					+ ring.getString("ladies_match"),
					null);
			ladies_match.setClickable(true);
			
			tableView4.addBasicItem(ladies_match);
		}
		if (ring.getString("gents_match").length() > 0) {

			bitmap = imageLoader.getBitmap(ring_gents.getString("image"));
			gents_match = new BasicItem(bitmap, "Gents Match: "
					+ ring.getString("gents_match"),
					null);
			gents_match.setClickable(true);

			tableView4.addBasicItem(gents_match);
		}

		tableView4.setClickListener(this);

	}
	
	public void onClick(View view) {
        if (view == bBack )
        {
        	BlingFinderActivity parent = (BlingFinderActivity)getParent(); 
        	parent.popActivity();
        }
        else if (view == bShare )
        {
    		// The second setType replaces the first, so the chooser gets an image/png share whose
    		// stream is the ring's image address, along with the subject and text.
    		Intent mSendIntent = new Intent();
    		mSendIntent.setAction(Intent.ACTION_SEND);
    		mSendIntent.setType("text/plain");
    		mSendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check Out This Ring On BlingFinder");
    		mSendIntent.setType("image/png");
    		try {
				mSendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(ring.getString("image")));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
    		
    		try {
				mSendIntent.putExtra(Intent.EXTRA_TEXT, "This is the ring I've always wanted! (" + ring.getString("ring_id") + " - " + ring.getString("brand") + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    		startActivity(Intent.createChooser(mSendIntent, "Share:"));
        }
        else if (view == bContact )
        {
        	Intent mTypeIntent = new Intent(this, ContactActivity.class);
        	BlingFinderActivity parent = (BlingFinderActivity) getParent();
        	parent.startGroupActivity(null, mTypeIntent);
        }
        else if (view == bOrder )
        {
        	Intent mTypeIntent = new Intent(this, OrderingActivity.class);
        	BlingFinderActivity parent = (BlingFinderActivity) getParent();
        	parent.startGroupActivity(null, mTypeIntent);
        }
        else if (view == bAtf )
        {
        	addToFavs();
        }
    }
	
	/**
	 * Reads bffavs1.dat, parses it as a JSON array and looks for an entry with the same ring_id. A
	 * match shows an "already added" alert. Otherwise the ring is appended, the whole array is
	 * written back over the file, and a confirmation alert is shown.
	 */
	private void addToFavs() {
		JSONObject fring;
		JSONArray arr = null;
		
		boolean duplicate = false;
		/*
		   *read favs from disk into a string
		   */
		FileInputStream fIn;
		// The file is read with a single read call into this buffer, so at most 1,048,576
		// characters of it are seen.
		char[] inputBuffer = new char[1024*1024];
		try {
			fIn = openFileInput("bffavs1.dat");
			InputStreamReader isr = new InputStreamReader(fIn);
			isr.read(inputBuffer);
			isr.close();
			/*
		     *convert favs string to a json array
		     */
			String data = new String(inputBuffer);
			
			arr = new JSONArray(data);
			for (int i=0; i<arr.length(); i++) {
				fring = arr.getJSONObject(i);
				// Duplicates are judged by ring_id alone.
				if (ring.getString("ring_id").equals(fring.getString("ring_id"))) {
					duplicate = true;
					
					AlertDialog alertDialog;

					alertDialog = new AlertDialog.Builder(this).create();

					alertDialog.setTitle("Alert");
					alertDialog.setMessage("This Ring is already added to Favorites");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.setIcon(R.drawable.icon);
					alertDialog.show();
					
					break;
				}
			}
		} catch (FileNotFoundException e) {
			// No file on first use leaves arr null and duplicate false, so a new one-element array
			// is written.
		} catch (Exception e) {
			e.printStackTrace();
			// A file that cannot be read or parsed is kept as it is, and the ring is not added.
			if (arr == null) {
				return;
			}
		}
		
		if (!duplicate) {
			Log.v("bf","writing favs");
			FileOutputStream fOut;
			try {
				/*
		   	*write favs json array to disk
		   	*/
				fOut = openFileOutput("bffavs1.dat", MODE_PRIVATE);
				OutputStreamWriter osw = new OutputStreamWriter(fOut);
				if (arr != null) {
					arr.put(ring);
					osw.write(arr.toString());
					osw.close();
				} else {
					// Reached when the file did not exist yet, so the array holds only this ring.
					arr = new JSONArray();
					arr.put(ring);
					osw.write(arr.toString());
					osw.close();
				}
	      		
			} catch (Exception e) {
				// Nothing was saved, so the ring is not reported as added.
				e.printStackTrace();
				return;
			}
	    
			AlertDialog alertDialog;

			alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setTitle("Alert");
			alertDialog.setMessage("Ring added to Favorites");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show();
		}
	}

	/**
	 * Handles a tap on a tableView4 row. Row 0 is the ladies match if one exists, otherwise the
	 * gents match; row 1 exists only when both exist, and is then the gents match. Example: with
	 * only gents_match set, tapping index 0 opens ring_gents. The chosen ring is passed as a
	 * one-element "rings" array with position 0, which are the extras OrnamentDetailActivity
	 * reads.
	 */
	public void onClick(int index) throws JSONException {
		Intent mOrnamentDetailIntent = new Intent(this, OrnamentDetailActivity.class);
		// Always 0, because the list passed holds a single ring.
		mOrnamentDetailIntent.putExtra("position", 0);
		
		String[] ringStrings = new String[1];
		if (index == 0) {
			if (ring.getString("ladies_match").length() > 0) {
				for (int i = 0; i < 1; i++) { 
					ringStrings[i] = ring_ladies.toString();
				}
				mOrnamentDetailIntent.putExtra("ring", ring_ladies.toString());
			} else if (ring.getString("gents_match").length() > 0) {
				for (int i = 0; i < 1; i++) { 
					ringStrings[i] = ring_gents.toString();
				}
				mOrnamentDetailIntent.putExtra("ring", ring_gents.toString());
			}
		} else if (index == 1) {
			if (ring.getString("gents_match").length() > 0) {
				for (int i = 0; i < 1; i++) { 
					ringStrings[i] = ring_gents.toString();
				}
				mOrnamentDetailIntent.putExtra("ring", ring_gents.toString());
			} 
		}
		mOrnamentDetailIntent.putExtra("rings", ringStrings);
		((BlingFinderActivity) getParent()).startGroupActivity(null, mOrnamentDetailIntent);
		
	}
}
