/*
 * Checks that DebugActivity shows its "error" extra as the text inside its scrolling content view.
 */
package com.calvadex.sound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DebugActivityTest extends Base {
	
	@Test
	public void showsTheError() {
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, new Intent().putExtra("error", "java.lang.RuntimeException: boom")).setup().get();
		// The content view is the ScrollView set in onCreate, and the TextView is its only child.
		TextView error = (TextView) ((ScrollView) shadowOf(debug).getContentView()).getChildAt(0);
		assertEquals("java.lang.RuntimeException: boom", error.getText().toString());
	}
}
