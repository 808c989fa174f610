/*
 * Exercises the main music screen through its views, with songs made in the temporary storage
 * folder: the scan and its order, row options, playback, repeat modes, hiding, playlists, search,
 * random play, the info dialog, volume, rotation, colours and the drawer. Each song is registered
 * as 125 s long, so end() can jump near the end and let the progress task move on. The current
 * player is read by reflection, and since a song change brings a new player, tests call player()
 * again after each step.
 */
package com.calvadex.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

public class MainActivityTest extends Base {
	
	String title() {
		return text(main, R.id.textview_title);
	}
	
	MediaPlayer player() throws Exception {
		// Reads the field named MediaPlayer; its object changes when a new song starts.
		return (MediaPlayer) field(main, "MediaPlayer");
	}
	
	/** Moves the player near the song's end and lets the 100 ms progress task see it. */
	void end() throws Exception {
		// 125000 - 124950 leaves 50 ms before the end.
		player().seekTo(124950);
		// A real sleep, since the task runs on the Timer's thread, not the looper; 300 ms covers
		// several 100 ms ticks, and idle then runs what they posted.
		Thread.sleep(300);
		idle();
	}
	
	void search(String _text) {
		click(main, R.id.button_search);
		((EditText) shadowOf(dialog()).getView()).setText(_text);
		// Confirms the search dialog with its positive button.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
	
	void openFavorites() {
		click(main, R.id.button_playlists);
		// Favorites is item 0 of the playlists dialog, which the tests below rely on.
		assertEquals("Favorites", dialog().getListView().getAdapter().getItem(0));
		choose(0);
	}
	
	@Test
	public void scanListsEachSongOnceInWalkOrder() throws Exception {
		String root = storage.getRoot().getPath();
		// The expected order is a sorted walk into folders: a comes first at the root, and inside
		// it a/c sorts before a/z.mp3, so y precedes z; then b, e, f and finally music/x.
		// notes.txt, readme.txt and w.mp3.bak are left out, so only names ending in .mp3 count.
		startMain("f.mp3", "b.mp3", "a/z.mp3", "notes.txt", "music/x.mp3", "a/c/y.mp3", "a/readme.txt", "e.mp3", "c/w.mp3.bak");
		String[] names = {"y", "z", "b", "e", "f", "x"};
		String[] paths = {"/a/c/y.mp3", "/a/z.mp3", "/b.mp3", "/e.mp3", "/f.mp3", "/music/x.mp3"};
		assertEquals(6, list().getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(names[i], row(list(), i, R.id.textview_name));
			assertEquals(root + paths[i], row(list(), i, R.id.textview_path));
		}
	}
	
	@Test
	public void tappingARowOpensAndClosesItsOptions() throws Exception {
		startMain("a.mp3", "b.mp3");
		// Position 1 opens row 1's options; a second tap on the same row closes them.
		list().performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, rowView(1).findViewById(R.id.linear_options).getVisibility());
		assertEquals(View.GONE, rowView(0).findViewById(R.id.linear_options).getVisibility());
		list().performItemClick(null, 1, 1);
		assertEquals(View.GONE, rowView(1).findViewById(R.id.linear_options).getVisibility());
	}
	
	@Test
	public void playPauseHideBarsAndSeek() throws Exception {
		startMain("a.mp3", "b.mp3");
		// Plays b; 125000 ms shows as 02:05 in textview_time2.
		tap(1, R.id.linear_play);
		assertEquals("b", title());
		assertEquals("02:05", text(main, R.id.textview_time2));
		assertEquals("b\nNow Playing", toast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_all).getVisibility());
		click(main, R.id.imageview_pp);
		assertFalse(player().isPlaying());
		click(main, R.id.imageview_pp);
		assertTrue(player().isPlaying());
		click(main.findViewById(R.id.linear_all), R.id.imageview_hide);
		assertEquals(View.GONE, main.findViewById(R.id.linear_titel).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.linear_duration).getVisibility());
		click(main.findViewById(R.id.linear_all), R.id.imageview_hide);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_titel).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_duration).getVisibility());
		SeekBar bar = main.findViewById(R.id.seekbar_duration);
		// Drives the drag through the listener: start, progress 60000 ms, stop; the player should
		// then sit at 60000 and still be playing.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(60000);
		idle();
		drag.onStopTrackingTouch(bar);
		assertEquals(60000, player().getCurrentPosition());
		assertTrue(player().isPlaying());
	}
	
	@Test
	public void repeatModesDecideWhatPlaysAtTheEnd() throws Exception {
		startMain("a.mp3", "b.mp3");
		tap(0, R.id.linear_play);
		MediaPlayer first = player();
		// Default mode plays the next song when one ends, and from b it wraps back to a.
		end();
		assertEquals("b", title());
		// The finished player is released rather than reused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		end();
		assertEquals("a", title());
		// First click: the same song loops.
		click(main, R.id.imageview_r_l_f);
		assertTrue(player().isLooping());
		MediaPlayer looped = player();
		end();
		assertEquals("a", title());
		// Even when looping, the end starts the same song on a new player.
		assertNotSame(looped, player());
		// Second click: a random song plays, so either name is accepted.
		click(main, R.id.imageview_r_l_f);
		end();
		String shuffled = title();
		assertTrue(Arrays.asList("a", "b").contains(shuffled));
		// Third click returns to moving on in order, so with two songs the next one differs from
		// the shuffled one.
		click(main, R.id.imageview_r_l_f);
		end();
		assertNotEquals(shuffled, title());
	}
	
	@Test
	public void aSongThatCannotBeReadLeavesTheCurrentOnePlaying() throws Exception {
		// bad.mp3 is made without song(), so it has no media info; sorted first, it is row 0 and
		// good is row 1.
		new File(storage.getRoot(), "bad.mp3").createNewFile();
		startMain("good.mp3");
		tap(1, R.id.linear_play);
		tap(0, R.id.linear_play);
		assertEquals("bad\nCan't be played", toast());
		assertEquals("good", title());
		assertTrue(player().isPlaying());
	}
	
	@Test
	public void aRowRecycledWhileTheDrawerIsOpenPlaysItsNewSong() throws Exception {
		startMain("a.mp3", "b.mp3");
		View recycled = rowView(1);
		DrawerLayout drawer = main.findViewById(R.id._drawer);
		drawer.openDrawer(Gravity.START);
		// Rebinds the row view to position 0 while the drawer is open; after closing, its play
		// button must follow the new position and play a, not b.
		list().getAdapter().getView(0, recycled, list());
		drawer.closeDrawer(Gravity.START);
		click(recycled, R.id.linear_play);
		assertEquals("a", title());
	}
	
	@Test
	public void leavingReleasesThePlayerAndStopsItsTimer() throws Exception {
		startMain("a.mp3");
		tap(0, R.id.linear_play);
		MediaPlayer played = player();
		// Pause, stop and destroy must release the current player.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
		((TextView) main.findViewById(R.id.textview_time1)).setText("");
		// The time label was blanked; after waiting past several ticks it stays empty only if the
		// timer stopped.
		Thread.sleep(300);
		idle();
		assertEquals("", text(main, R.id.textview_time1));
	}
	
	@Test
	public void hidingASongBeforeTheLastOnePlayingWrapsToTheFirst() throws Exception {
		startMain("a.mp3", "b.mp3", "c.mp3");
		// With c playing at index 2, hiding a leaves b, c; the song after the last one wraps to
		// the first, b.
		tap(2, R.id.linear_play);
		tap(0, R.id.linear_hide);
		end();
		assertEquals("b", title());
	}
	
	@Test
	public void playlistAddOpenHideAndAllSongs() throws Exception {
		startMain("a.mp3", "b.mp3", "c.mp3");
		// Adds b and c to Favorites; the toast names the last one added.
		for (int i = 1; i < 3; i++) {
			tap(i, R.id.linear_playlist);
			choose(0);
		}
		assertEquals("c\nTo Favorites added!", toast());
		openFavorites();
		assertEquals(2, list().getAdapter().getCount());
		// Hiding inside Favorites removes the song from that playlist, so reopening shows only c.
		tap(0, R.id.linear_hide);
		openFavorites();
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("c", row(list(), 0, R.id.textview_name));
		click(main, R.id.button_allsongs);
		// All three songs return, so hiding in a playlist does not hide the song from the full
		// list.
		assertEquals(3, list().getAdapter().getCount());
	}
	
	@Test
	public void hiddenSongStaysOutOfTheNextScan() throws Exception {
		startMain("a.mp3", "b.mp3");
		tap(0, R.id.linear_hide);
		assertEquals("a hidden", toast());
		assertEquals(1, list().getAdapter().getCount());
		// A new MainActivity scans again and still lists only b, so the hide outlives the
		// activity.
		main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("b", row(list(), 0, R.id.textview_name));
	}
	
	@Test
	public void searchScrollsToEachMatchAndLeavesPlaylistsWorking() throws Exception {
		startMain("pop.mp3", "rock1.mp3", "rock2.mp3");
		// The match ignores case, and repeating the same text moves to the next match: rock1 at 1,
		// then rock2 at 2.
		search("ROCK");
		assertEquals(1, shadowOf(list()).getSmoothScrolledPosition());
		search("ROCK");
		assertEquals(2, shadowOf(list()).getSmoothScrolledPosition());
		search("jazz");
		assertEquals("Nothing Found", toast());
		// After a search, Favorites must still open and show its empty list.
		search("rock2");
		openFavorites();
		assertEquals(0, list().getAdapter().getCount());
	}
	
	@Test
	public void randomPlaysFromTheListShown() throws Exception {
		startMain("a.mp3", "b.mp3");
		openFavorites();
		// Random picks from the list on screen, here the empty Favorites.
		click(main, R.id.button_random);
		assertEquals("No Songs in This Playlist", toast());
		click(main, R.id.button_allsongs);
		tap(1, R.id.linear_playlist);
		choose(0);
		openFavorites();
		click(main, R.id.button_random);
		// b is the only song in Favorites, so it must play, and the drawer must close.
		assertEquals("b", title());
		assertFalse(((DrawerLayout) main.findViewById(R.id._drawer)).isDrawerOpen(Gravity.START));
	}
	
	@Test
	public void randomWithNoSongsSaysSo() throws Exception {
		startMain("notes.txt");
		click(main, R.id.button_random);
		// notes.txt is not a song, so the scan finds none.
		assertEquals("No Songs found", toast());
	}
	
	@Test
	public void infoCountsTheListShownAndPlaylists() throws Exception {
		startMain("a.mp3", "b.mp3");
		click(main, R.id.button_info);
		// Songs counts the list shown, 2 for all songs and 0 in an empty Favorites; Playlists
		// counts Favorites alone.
		assertEquals("Songs: 2\nPlaylists: 1", shadowOf(dialog()).getMessage().toString());
		openFavorites();
		click(main, R.id.button_info);
		assertEquals("Songs: 0\nPlaylists: 1", shadowOf(dialog()).getMessage().toString());
	}
	
	@Test
	public void gameAndSettingsButtonsOpenTheirScreens() throws Exception {
		startMain();
		click(main, R.id.button_game);
		assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.button_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void volumeSliderSetsThePlayersVolume() throws Exception {
		startMain("a.mp3");
		SeekBar volume = main.findViewById(R.id.seekbar);
		// Progress 50 gives volume 0.5 on a player made after the move, and 20 gives 0.2 on the
		// one already playing.
		volume.setProgress(50);
		tap(0, R.id.linear_play);
		assertEquals(0.5f, shadowOf(player()).getLeftVolume(), 0.001f);
		volume.setProgress(20);
		assertEquals(0.2f, shadowOf(player()).getRightVolume(), 0.001f);
	}
	
	@Test
	public void rotationHidesTheDrawerHeaderInLandscape() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(sensors).addSensor(rotation);
		startMain();
		// The configuration is changed in place before each event, since the rotation listener
		// reads the orientation when the event arrives.
		main.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {0, 0, 0, 1}).build());
		assertEquals(View.GONE, main.findViewById(R.id.imageview_logo).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.textview_name).getVisibility());
		main.getResources().getConfiguration().orientation = Configuration.ORIENTATION_PORTRAIT;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {0, 0, 0, 1}).build());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageview_back).getVisibility());
	}
	
	@Test
	public void resumeAppliesThePresetOrCustomColour() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("colour", Context.MODE_PRIVATE).edit().putString("colour", "blue").commit();
		startMain();
		// A saved preset "blue" paints the window 0xFF1976D2 on resume.
		assertEquals(0xFF1976D2, ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
		RuntimeEnvironment.getApplication().getSharedPreferences("cc", Context.MODE_PRIVATE).edit().putString("cc", "true").commit();
		// With cc "true", the nine digits "007128255" are read as red 7, green 128 and blue 255,
		// which gives 0xFF0780FF.
		RuntimeEnvironment.getApplication().getSharedPreferences("current_color", Context.MODE_PRIVATE).edit().putString("cc", "007128255").commit();
		controller.pause().resume();
		assertEquals(0xFF0780FF, ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
	}
	
	@Test
	public void navigationOpensTheDrawerAndBackClosesIt() throws Exception {
		startMain();
		Toolbar toolbar = main.findViewById(R.id._toolbar);
		// The navigation icon is the toolbar's ImageButton child; clicking it opens the drawer.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		DrawerLayout drawer = main.findViewById(R.id._drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		// The first back closes the open drawer without finishing; only the second finishes.
		main.onBackPressed();
		assertFalse(drawer.isDrawerOpen(Gravity.START));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
