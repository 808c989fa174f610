/*
 * Runs the app under Robolectric against a real folder named by the music.dir system property, or
 * the current directory if unset, and prints the main screen's song count and each row's name and
 * path. It starts whichever activity the package's launch Intent names, so it follows the same
 * startup the system uses.
 */
package com.calvadex.sound;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android does, with external storage at -Dmusic.dir, and prints the songs that
 * the main screen lists: mvn test -Dtest=Launch -Dmusic.dir=/some/folder
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Relative paths are resolved against the working directory before storage is pointed
		// there.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("music.dir", ".")).toAbsolutePath());
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolves the launcher class by name and passes it the launch Intent, as the system
		// would.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		ListView list = activity.findViewById(R.id.listview_songs);
		System.out.println("Songs: " + list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reuses Base.row, which builds each row from the adapter, so rows off screen print
			// too.
			System.out.println(Base.row(list, i, R.id.textview_name) + "\t" + Base.row(list, i, R.id.textview_path));
		}
	}
}
