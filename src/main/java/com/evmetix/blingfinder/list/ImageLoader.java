/*
 * getBitmap looks an address up in memory, then in a file under the cache directory, then
 * downloads it, and fills both caches on success. displayImage serves memory hits at once.
 * Otherwise it hands getBitmap to load, which runs it on a shared pool of worker threads and posts
 * the picture back to the main thread. clearCache empties both caches.
 */
package com.evmetix.blingfinder.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pictures by address, kept in memory and in the app's cache directory.
 */
public class ImageLoader {
	
	/**
	 * Static, so all loaders and ImageDownloader share at most three concurrent fetches; further
	 * ones wait in the queue.
	 */
	private static final ExecutorService workers = Executors.newFixedThreadPool(3);
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Synchronized because worker threads write the map while the UI thread reads it.
	 */
	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private File cacheDir;
	
	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}
	
	/**
	 * Downloads, or reads from the cache, and decodes the picture on the calling thread. Gives null
	 * when it cannot be had.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The file is named by the address's hash code, so one address always maps to the same
		// file.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		// The part file is suffixed with the thread id, so two workers fetching one address never
		// write to one file. Only a finished download is renamed to the real name.
		File part = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
		try {
			if (!file.exists()) {
				InputStream download = new URL(url).openStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = download.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				download.close();
				part.renameTo(file);
			}
			InputStream in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// A file that does not decode gives null, which is returned without being kept in
			// memory.
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Drops the partial download, so a failed fetch leaves no file behind.
			part.delete();
		}
		return bitmap;
	}
	
	/**
	 * Puts the picture into the view without blocking the UI thread. An empty address shows none.
	 */
	public void displayImage(final String url, ImageView imageView) {
		// Tagging first lets loads started earlier for this recycled view see that they are stale.
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Cleared so that a reused row shows no other picture while this one loads.
			imageView.setImageDrawable(null);
			if (url.length() > 0) {
				load(url, imageView, new Callable<Bitmap>() {
					public Bitmap call() {
						return getBitmap(url);
					}
				});
			}
		}
	}
	
	/**
	 * Runs source on a worker thread and sets its picture on the view, on the UI thread, unless the
	 * view was given another address meanwhile.
	 */
	static void load(final String url, final ImageView imageView, final Callable<Bitmap> source) {
		workers.execute(new Runnable() {
			public void run() {
				try {
					final Bitmap bitmap = source.call();
					uiHandler.post(new Runnable() {
						public void run() {
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
