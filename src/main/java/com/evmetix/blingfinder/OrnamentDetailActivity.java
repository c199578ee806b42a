/*
 * Shows one ring image at a time from a list passed in the starting Intent, and lets the user step
 * through that list by swiping. onCreate parses the "rings" string array into JSON objects and
 * reads the starting "position", then reloadRing loads the image of the ring at ringposition.
 * onTouchEvent turns horizontal swipes into the two swipe methods, which move ringposition by one
 * within the list bounds and reload. The info button passes the current ring as a JSON string to
 * OrnamentInfoActivity through the hosting BlingFinderActivity.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.evmetix.blingfinder.list.ImageDownloader;
import com.evmetix.blingfinder.list.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrnamentDetailActivity extends Activity implements View.OnClickListener {
	
	ImageDownloader downloader = new ImageDownloader();
	
	Button bBack;
	
	JSONObject ring;
	int ringposition;
	ImageView imgView;
	ArrayList<JSONObject> rings;
	public ImageLoader imageLoader;
	
	@Override 
    protected void onDestroy() {
        super.onDestroy();

        unbindDrawables(findViewById(R.id.imageViewD));
        System.gc();
    }

    
    /**
     * Clears the callback of the view's background drawable. For a ViewGroup it does the same for
     * every child recursively, then removes all children.
     */
    private void unbindDrawables(View view) {                
        if (view.getBackground() != null) {
      	  view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
      	  for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
      		  unbindDrawables(((ViewGroup)view).getChildAt(i));
      	  }
      	  ((ViewGroup)view).removeAllViews();
        }

  }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras(); 
		ringposition = extras.getInt("position");
		
		rings = new ArrayList<JSONObject>();
		
		String[] ringStrings = extras.getStringArray("rings");
		
		// A string that fails to parse is skipped, so the list can be shorter than the array and
		// later indices shift.
		for (int i = 0; i < ringStrings.length; i++) {
			try {
				rings.add(new JSONObject(ringStrings[i]));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		imageLoader = new ImageLoader(getApplicationContext());
		
		setContentView(R.layout.detailview);
		imgView = (ImageView)findViewById(R.id.imageViewD);
		
		reloadRing();
		
		Button bInfo = (Button)findViewById(R.id.bInfo);
		bInfo.setOnClickListener(this);
		
		bBack = (Button)findViewById(R.id.bBack);
		bBack.setOnClickListener(this);
		
		setProgressBarIndeterminateVisibility(false);
	}
	
	private void loadImage(String urlstring) throws IOException {
		imgView.setAdjustViewBounds(true);
		downloader.download(urlstring, imgView);
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public void onClick(View view) {
        if (view == bBack )
        {
        	BlingFinderActivity parent = (BlingFinderActivity)getParent(); 
        	parent.popActivity();
        }
        else
        {
	        // Any click that is not Back is treated as the info button, the only other view
	        // registered here. The ring last loaded by reloadRing is the one sent.
	        Intent mOrnamentInfoIntent = new Intent(this, OrnamentInfoActivity.class);
	        mOrnamentInfoIntent.putExtra("ring", ring.toString());
			
			((BlingFinderActivity)getParent()).startGroupActivity("idOII", mOrnamentInfoIntent);
        }
	}
	
	public void reloadRing() {
		// ringposition must index the parsed list; get throws for an out-of-range value.
		ring = rings.get(ringposition);
		try {
			
			loadImage(ring.getString("image"));

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void onRightToLeftSwipe() {
		if (ringposition < rings.size()-1) {
			ringposition++;
			reloadRing();
		}
	}
	
	public void onLeftToRightSwipe() {
		if (ringposition > 0) {
			ringposition--;
			reloadRing();
		}
	}
	
	/**
	 * Horizontal travel, in pixels, that a touch must exceed to count as a swipe.
	 */
	static final int MIN_DISTANCE = 100;
	private float downX, upX;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	  switch(event.getAction()) {
	  case MotionEvent.ACTION_DOWN: {
	    downX = event.getX();
	    // Returning true for ACTION_DOWN is what keeps the later ACTION_UP of the same gesture
	    // coming to this method.
	    return true;
	  }
	  case MotionEvent.ACTION_UP: {
	    upX = event.getX();
	    // Example: down at x=300 and up at x=150 gives deltaX=150, which is over 100 and positive,
	    // so it is a right-to-left swipe and the next ring is shown. Down at 150 and up at 300
	    // gives -150, which shows the previous ring.
	    float deltaX = downX - upX;

	    if (Math.abs(deltaX) > MIN_DISTANCE)
	    {
	    	if (deltaX < 0) {
		      onLeftToRightSwipe();
		      return true;
		    }
		    if (deltaX > 0) {
		      onRightToLeftSwipe();
		      return true;
		    }
	    }
	    return true;
	  }
	  }
	  return false;
	}
	
}
