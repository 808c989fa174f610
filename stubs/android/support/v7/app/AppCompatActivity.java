// Stand-in for the Android support library's AppCompatActivity, which no registry here serves.
// The platform Activity does the work: the Toolbar becomes the platform action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
	
	public void setSupportActionBar(Toolbar _toolbar) {
		setActionBar(_toolbar);
	}
	
	/**
	 * Returns the platform ActionBar type, not the library's.
	 */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
