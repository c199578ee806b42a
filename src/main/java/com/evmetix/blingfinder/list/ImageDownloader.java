/*
 * Fetches a picture straight from its address, with no cache, through ImageLoader's shared worker
 * pool.
 */
package com.evmetix.blingfinder.list;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Fetches one picture off the UI thread and sets it on a view.
 */
public class ImageDownloader {
	
	public void download(final String url, ImageView imageView) {
		// The tag lets ImageLoader.load drop the result if the view has since been given another
		// address.
		imageView.setTag(url);
		ImageLoader.load(url, imageView, new Callable<Bitmap>() {
			public Bitmap call() throws Exception {
				InputStream in = new URL(url).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		});
	}
}
