/*
 * Tests the settings screen opened from the main screen's button, moving between the two: hidden
 * songs are listed and unhidden from a dialog, playlists are added with a name check and deleted,
 * the report button starts a mailto view, and the colour buttons paint both screens. items()
 * clicks a button and returns the adapter of the dialog it opened, using main for the playlists
 * button and settings for the rest.
 */
package com.calvadex.sound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsActivityTest extends Base {
	
	SettingsActivity settings;
	
	/** Starts the main screen with the songs, then Settings from its button. */
	void startSettings(String... _songs) throws Exception {
		startMain(_songs);
		click(main, R.id.button_settings);
		// Built from the Intent the main screen started, so Settings gets what that button sends.
		settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}
	
	void addPlaylist(String _name) {
		click(settings, R.id.button_add_pl);
		((EditText) shadowOf(dialog()).getView()).setText(_name);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
	
	ListAdapter items(int _button) {
		click(_button == R.id.button_playlists ? main : settings, _button);
		return dialog().getListView().getAdapter();
	}
	
	int background() {
		return ((ColorDrawable) settings.getWindow().getDecorView().getBackground()).getColor();
	}
	
	@Test
	public void unhideRemovesTheTappedSongAndKeepsTheRest() throws Exception {
		startSettings("a.mp3", "b.mp3", "c.mp3");
		// With nothing hidden, the button shows this toast instead of a list.
		click(settings, R.id.button_delete_sg);
		assertEquals("All songs were Displayed", toast());
		for (int i = 0; i < 3; i++) {
			// Row 0 is hidden each time, so the list shifts and a, b and c are hidden in turn.
			tap(0, R.id.linear_hide);
		}
		assertEquals(3, items(R.id.button_delete_sg).getCount());
		// Choosing item 0 unhides one song; the other two are then expected as c, then b.
		choose(0);
		ListAdapter hidden = items(R.id.button_delete_sg);
		assertEquals(2, hidden.getCount());
		// song() here only yields the full path; the file already exists.
		assertEquals(song("c.mp3"), hidden.getItem(0));
		assertEquals(song("b.mp3"), hidden.getItem(1));
	}
	
	@Test
	public void addPlaylistChecksTheName() throws Exception {
		startSettings();
		addPlaylist("Rock");
		ListAdapter playlists = items(R.id.button_playlists);
		assertEquals(2, playlists.getCount());
		assertEquals("Rock", playlists.getItem(1));
		// A name of only spaces counts as empty, "Favorites" is taken, and neither attempt adds a
		// playlist.
		addPlaylist(" ");
		assertEquals("Empty field", toast());
		addPlaylist("Favorites");
		assertEquals("Name already in use", toast());
		assertEquals(2, items(R.id.button_playlists).getCount());
	}
	
	@Test
	public void deletingAPlaylistKeepsTheOthersSongs() throws Exception {
		startSettings("a.mp3", "b.mp3");
		addPlaylist("Rock");
		// a goes to Favorites (item 0) and b to Rock (item 1).
		tap(0, R.id.linear_playlist);
		choose(0);
		tap(1, R.id.linear_playlist);
		choose(1);
		items(R.id.button_delete_pl);
		// Deleting Favorites leaves Rock as item 0, still holding b.
		choose(0);
		ListAdapter playlists = items(R.id.button_playlists);
		assertEquals(1, playlists.getCount());
		assertEquals("Rock", playlists.getItem(0));
		choose(0);
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("b", row(list(), 0, R.id.textview_name));
		items(R.id.button_delete_pl);
		choose(0);
		// With both playlists deleted, the button shows a toast instead of a dialog.
		click(settings, R.id.button_delete_pl);
		assertEquals("No playlists to delete", toast());
	}
	
	@Test
	public void reportSendsAMail() throws Exception {
		startSettings();
		click(settings, R.id.button_report);
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		// The report is an ACTION_VIEW Intent on a mailto URI.
		assertEquals("mailto", mail.getData().getScheme());
	}
	
	@Test
	public void presetColoursPaintSettingsAndTheMainScreen() throws Exception {
		startSettings();
		int[] buttons = {R.id.button_blue, R.id.button_green, R.id.button_red, R.id.button_yellow};
		// Blue, green, red, yellow in button order; the last click is what gets saved.
		int[] colours = {0xFF1976D2, 0xFF4CAF50, 0xFFF44336, 0xFFFFEB3B};
		for (int i = 0; i < 4; i++) {
			click(settings, buttons[i]);
			assertEquals(colours[i], background());
		}
		assertEquals("yellow", RuntimeEnvironment.getApplication().getSharedPreferences("colour", Context.MODE_PRIVATE).getString("colour", ""));
		// The main screen picks the saved colour up on resume.
		controller.pause().resume();
		assertEquals(0xFFFFEB3B, ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
	}
	
	@Test
	public void customColourAppliesTheShopsColour() throws Exception {
		// Reset in the Shop leaves white as the custom colour, which imageview1 in Settings then
		// applies.
		click(openShop().get(), R.id.button_reset);
		startSettings();
		click(settings, R.id.imageview1);
		assertEquals(0xFFFFFFFF, background());
	}
}
