/*
 * Builds the app's five tabs, but only after a data connection check succeeds. Without a
 * connection it adds no tabs and shows only an alert whose OK button ends the process. With a
 * connection it installs a delegate that logs tab changes, adds one intent per tab, creates the
 * shared image loader and commits. Child screens reach the loader and popActivity through this
 * parent. The loader's cache is cleared on stop and on destroy, and the back key pops an activity
 * instead of using the default behaviour.
 */
package com.evmetix.blingfinder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evmetix.blingfinder.list.ImageLoader;
import com.evmetix.blingfinder.wedding.WeddingActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class BlingFinderActivity extends ScrollableTabActivity {
	
    /** Called when the activity is first created. */
    @SuppressWarnings("unused")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        InternetConnectionService conn = new InternetConnectionService(this);
	    boolean isConnected = conn.isConnected();
	    if (!isConnected) {
	    	// In this branch no tab, delegate or loader is created, so the alert is all the user
	    	// sees until OK calls System.exit(0).
	    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    	alertDialog.setTitle("No connection");
	    	alertDialog.setMessage("You need to have a data connection to use BlingFinder.");
	    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			System.exit(0);
	        } });
	    	alertDialog.setIcon(R.drawable.icon);
	    	alertDialog.show();
	    } else {
	   
        // The delegate only logs the new tab index. It adds no other behaviour when tabs change.
        setDelegate(new SliderBarActivityDelegateImpl());
        
        Intent mHomeScreenIntent = new Intent(this, HomeScreenActivity.class);
        // Each tab gets a title, an icon, the same 0 and 1 arguments, and the intent of the
        // activity it shows.
        addTab("BlingFinder", R.drawable.blingfinder, 0, 1, mHomeScreenIntent);
        Intent mEngagementIntent = new Intent(this, EngagementActivity.class);
        addTab("Engagement", R.drawable.engagment, 0, 1, mEngagementIntent);
        Intent mWeddingIntent = new Intent(this, WeddingActivity.class);
        addTab("Wedding", R.drawable.wedding, 0, 1, mWeddingIntent);
        Intent mFavoritesIntent = new Intent(this, FavoritesActivity.class);
        addTab("Favorites", R.drawable.star, 0, 1, mFavoritesIntent);
        Intent mMoreIntent = new Intent(this, MoreActivity.class);
        addTab("More", R.drawable.more, 0, 1, mMoreIntent);
        // The loader is built from the application context rather than from this activity, and it
        // is assigned before commit().
        imageLoader = new ImageLoader(getApplicationContext());
        commit();
        
        try {
        	String urlstr = "https://www.ringshop.example/style-json.php?type=engagement";
        	URL url = new URL(urlstr);
        	
        	if(url.getProtocol().toLowerCase().equals("https")) {
                final HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            } else {
                final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
	    }
    }
    
    /**
     * The field is public so hosted screens can reach the shared loader through their parent. It
     * stays null when the app starts offline.
     */
    public ImageLoader imageLoader; 
    
    private class SliderBarActivityDelegateImpl extends SliderBarActivityDelegate {

        @Override
        protected void onTabChanged(int tabIndex) {
            Log.d("onTabChanged", "" + tabIndex);
        }

    }
    
    @Override
    protected void onStop() {    	
    	// The cache is cleared before handing off to the superclass. Offline no loader was made.
    	if (imageLoader != null) {
    		imageLoader.clearCache();
    	}
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	// Same null guard as onStop, so an offline start can still be destroyed without a
    	// NullPointerException.
    	if (imageLoader != null) {
    		imageLoader.clearCache();
    	}
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	Log.v("bk", "press");
    	// Back always calls popActivity, and the superclass back handling is never reached from
    	// here.
    	popActivity();
    }

}
