/*
 * A button from a layout whose addClickListener wraps a ClickListener in a platform click
 * listener.
 */
package com.evmetix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A labelled button whose listener is handed the button itself.
 */
public class UIButton extends Button {
	
	public interface ClickListener {
		void onClick(View view);
	}
	
	public UIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addClickListener(final ClickListener listener) {
		// Replaces any earlier listener, since a view holds only one.
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				listener.onClick(UIButton.this);
			}
		});
	}
}
