/*
 * Shared Robolectric fixture for the screen tests. Before each test it points external storage at
 * a new temporary folder and grants READ_EXTERNAL_STORAGE, so the main screen's scan sees only the
 * files a test makes with song(). After each test it cancels the main screen's timer through
 * reflection. startMain creates the files, then builds MainActivity and keeps controller and main
 * for the helpers that find rows, click views and read toasts and dialogs; each click idles the
 * main looper, so posted work has run before a test asserts.
 */
package com.calvadex.sound;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The device's part for the tests: storage with songs, the permission, and the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {
	
	/**
	 * A new folder for every test, so each scan sees only that test's files.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	/**
	 * Set by startMain; stays null in tests that never open the main screen, which stopTimer
	 * checks.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;
	
	@Before
	public void device() {
		// Clears the default uncaught-exception handler so none left from earlier code applies
		// during the test.
		Thread.setDefaultUncaughtExceptionHandler(null);
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
	}
	
	@After
	public void stopTimer() throws Exception {
		// _timer is a private field of MainActivity; cancelling it keeps its task from running on
		// after the test.
		if (main != null) {
			((Timer) field(main, "_timer")).cancel();
		}
	}
	
	/** Makes each file, and registers the .mp3 files with the player as 125 s long. */
	String song(String... _paths) throws Exception {
		// Returns the last path, so calling song("c.mp3") later yields the full path a test
		// compares with.
		String last = null;
		for (String path : _paths) {
			File file = new File(storage.getRoot(), path);
			// Creates parent folders first, so nested paths such as "a/c/y.mp3" work.
			file.getParentFile().mkdirs();
			file.createNewFile();
			// Registers the file's URI as 125000 ms long; a file made without this call, like
			// bad.mp3 in MainActivityTest, has no media info.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(125000, 0));
			last = file.getPath();
		}
		return last;
	}
	
	MainActivity startMain(String... _paths) throws Exception {
		song(_paths);
		// setup() runs create, start and resume, so the song list is filled when this returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		return main;
	}
	
	/** The main screen's song list. */
	ListView list() {
		return main.findViewById(R.id.listview_songs);
	}
	
	View rowView(int _row) {
		return rowView(list(), _row);
	}
	
	/**
	 * Passing null as the convert view makes the adapter build a new row, so its state comes from
	 * the adapter rather than a reused view.
	 */
	static View rowView(ListView _list, int _row) {
		return _list.getAdapter().getView(_row, null, _list);
	}
	
	void tap(int _row, int _id) {
		click(rowView(_row), _id);
	}
	
	/** Opens the Shop from the game's Shop button, the only way into it. */
	static ActivityController<ShopActivity> openShop() {
		GameActivity game = Robolectric.setupActivity(GameActivity.class);
		click(game, R.id.button_shop);
		// Builds the Shop from the Intent the game started, so it gets exactly what the button
		// sends.
		return Robolectric.buildActivity(ShopActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}
	
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Clicks view _id of the activity or view _in. */
	static void click(Object _in, int _id) {
		(_in instanceof View ? ((View) _in).findViewById(_id) : ((Activity) _in).findViewById(_id)).performClick();
		// Idles so anything the click posted has run before the caller asserts.
		idle();
	}
	
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
	
	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}
	
	/** Taps row _which of the latest dialog's list. */
	static void choose(int _which) {
		// Clicks the item in the latest dialog's list, then idles for the work it posts.
		shadowOf(dialog()).clickOnItem(_which);
		idle();
	}
	
	/** The text of view _id in row _row of the list. */
	static String row(ListView _list, int _row, int _id) {
		return ((TextView) rowView(_list, _row).findViewById(_id)).getText().toString();
	}
	
	static String text(Activity _activity, int _id) {
		return ((TextView) _activity.findViewById(_id)).getText().toString();
	}
	
	static Object field(Object _object, String _name) throws Exception {
		// getDeclaredField searches only the runtime class itself, not its superclasses.
		Field field = _object.getClass().getDeclaredField(_name);
		field.setAccessible(true);
		return field.get(_object);
	}
}
