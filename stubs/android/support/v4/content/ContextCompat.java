// Stand-in for the Android support library's ContextCompat, which no registry here serves.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
	
	public static int checkSelfPermission(Context _context, String _permission) {
		// Needs API 23, unlike the support library's version.
		return _context.checkSelfPermission(_permission);
	}
}
