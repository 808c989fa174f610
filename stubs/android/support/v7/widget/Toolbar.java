// Stand-in for the Android support library's Toolbar, which no registry here serves: the platform
// Toolbar under the support library's name, so that layouts can inflate it.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
	
	public Toolbar(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}
}
