// Stand-in for the Android support library's ActivityCompat, which no registry here serves.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
	
	public static void requestPermissions(Activity _activity, String[] _permissions, int _requestCode) {
		// Has no API-level check, unlike the support library's version.
		_activity.requestPermissions(_permissions, _requestCode);
	}
}
