/*
 * Shows one ring size as a label and as a disc drawn at true size, and the smaller and larger
 * buttons move it by half sizes. Each change runs showSize, which turns the size into millimetres
 * with diameterOf and then the millimetres into pixels. Back asks the hosting BlingFinderActivity
 * to pop this screen.
 */
package com.evmetix.blingfinder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

/**
 * On-screen ring sizer: a disc drawn at true size whose diameter is the inside diameter of a US
 * ring size, stepped by half sizes between 3 and 13.
 */
public class RingSizerActivity extends Activity implements View.OnClickListener {
	
	static final float MIN_SIZE = 3f;
	static final float MAX_SIZE = 13f;
	
	Button bBack;
	Button bSmaller;
	Button bLarger;
	TextView sizeText;
	View circle;
	float size = 7f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringsizer);
		
		bBack = (Button)findViewById(R.id.bBack);
		bBack.setOnClickListener(this);
		bSmaller = (Button)findViewById(R.id.bSmaller);
		bSmaller.setOnClickListener(this);
		bLarger = (Button)findViewById(R.id.bLarger);
		bLarger.setOnClickListener(this);
		sizeText = (TextView)findViewById(R.id.sizeText);
		
		GradientDrawable disc = new GradientDrawable();
		disc.setShape(GradientDrawable.OVAL);
		disc.setColor(Color.rgb(0xC0, 0x90, 0x20));
		circle = findViewById(R.id.ringCircle);
		circle.setBackgroundDrawable(disc);
		showSize();
	}
	
	/** Inside diameter in millimetres of a US ring size. */
	static float diameterOf(float size) {
		// Linear in size: size 7 gives 11.63 + 5.6896 = 17.32 mm, and size 3 gives 14.07 mm.
		return 11.63f + 0.8128f * size;
	}
	
	private void showSize() {
		float mm = diameterOf(size);
		sizeText.setText(String.format(Locale.US, "Size %.1f - %.2f mm", size, mm));
		// Millimetres over 25.4 give inches, and inches times dots per inch give pixels; at 160
		// xdpi, 17.32 mm is about 109 px, used for both width and height.
		int px = Math.round(mm / 25.4f * getResources().getDisplayMetrics().xdpi);
		ViewGroup.LayoutParams params = circle.getLayoutParams();
		params.width = px;
		params.height = px;
		circle.setLayoutParams(params);
	}
	
	public void onClick(View view) {
		if (view == bBack) {
			BlingFinderActivity parent = (BlingFinderActivity) getParent();
			parent.popActivity();
		} else if (view == bSmaller && size > MIN_SIZE) {
			// The guard is checked before the step, so 3 is the floor. Half steps from 7 stay
			// exact in float, so the bound is hit exactly.
			size -= 0.5f;
			showSize();
		} else if (view == bLarger && size < MAX_SIZE) {
			// The same cap at 13, which one tap from 12.5 still reaches.
			size += 0.5f;
			showSize();
		}
	}
}
