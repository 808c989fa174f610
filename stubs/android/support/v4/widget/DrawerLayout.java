// Stand-in for the Android support library's DrawerLayout, which no registry here serves. The
// child with layout_gravity="start" is the drawer: hidden until opened, then drawn over the content.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	
	/** Added listeners; the stand-in reports nothing to them. */
	public interface DrawerListener {
	}
	
	public DrawerLayout(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		drawer().setVisibility(View.GONE);
	}
	
	private View drawer() {
		for (int _i = 0; _i < getChildCount(); _i++) {
			if (((LayoutParams) getChildAt(_i).getLayoutParams()).gravity == Gravity.START) {
				return getChildAt(_i);
			}
		}
		throw new IllegalStateException("DrawerLayout has no child with layout_gravity=\"start\"");
	}
	
	public boolean isDrawerOpen(int _gravity) {
		return drawer().getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Gravity is ignored and no slide animation runs, unlike the library.
	 */
	public void openDrawer(int _gravity) {
		drawer().setVisibility(View.VISIBLE);
		drawer().bringToFront();
	}
	
	public void closeDrawer(int _gravity) {
		drawer().setVisibility(View.GONE);
	}
	
	public void addDrawerListener(DrawerListener _listener) {
	}
}
