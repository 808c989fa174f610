package com.calvadex.sound;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Started by SketchApplication after an uncaught exception: shows the stack trace that arrives as
 * the "error" extra.
 */
public class DebugActivity extends Activity {
	
	/**
	 * getStringExtra gives null when the "error" extra is missing; the activity still opens.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		TextView textview_error = new TextView(this);
		textview_error.setText(getIntent().getStringExtra("error"));
		// The ScrollView lets a stack trace taller than the screen be scrolled.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(textview_error);
		setContentView(scroll);
	}
}
