/*
 * Reads the tab host's view tree after launch and prints the labels from the tab bar and from two
 * home screen buttons. It then draws the whole window into a bitmap and writes it out as a PNG
 * file.
 */
package com.evmetix.blingfinder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as its launcher would, against the stub service, prints the tab bar
 * and the home screen's buttons, and saves the screen to target/blingfinder-start.png. Not a test:
 * the README's start command runs it (mvn test -Dtest=BlingFinderStart).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlingFinderStart extends ScreenTestBase {
	
	@Test
	public void start() throws Exception {
		View screen = host.getWindow().getDecorView();
		// Child 0 of the host's root is the content frame and child 1 is the HorizontalScrollView,
		// whose only child is the row of tab labels.
		ViewGroup tabs = (ViewGroup) ((HorizontalScrollView) ((ViewGroup) content(screen)).getChildAt(1)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			System.out.println("Tab " + i + ": " + ((TextView) tabs.getChildAt(i)).getText());
		}
		for (int id : new int[] { R.id.bSearch, R.id.bAbout }) {
			System.out.println("Home button: " + ((Button) screen().findViewById(id)).getText());
		}
		// The bitmap is the size of the window, so the draw covers all of it.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/blingfinder-start.png")) {
			// PNG is lossless, so the quality argument has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/blingfinder-start.png");
	}
	
	/** The view that the tab host set as its content. */
	private View content(View screen) {
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}
}
