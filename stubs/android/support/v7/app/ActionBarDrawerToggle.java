// Stand-in for the Android support library's ActionBarDrawerToggle, which no registry here serves.
// After syncState() the toolbar's navigation button opens the drawer, or closes it when open.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	
	private final DrawerLayout drawer;
	private final Toolbar toolbar;
	
	public ActionBarDrawerToggle(Activity _activity, DrawerLayout _drawer, Toolbar _toolbar, int _openRes, int _closeRes) {
		drawer = _drawer;
		toolbar = _toolbar;
	}
	
	public void syncState() {
		// Sets no drawer icon, unlike the library's toggle.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (drawer.isDrawerOpen(GravityCompat.START)) {
					drawer.closeDrawer(GravityCompat.START);
				}
				else {
					drawer.openDrawer(GravityCompat.START);
				}
			}
		});
	}
}
