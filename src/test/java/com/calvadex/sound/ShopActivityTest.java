/*
 * Tests the colour shop: it opens with the saved coins and colour list, its sliders tint a
 * preview, buying costs 50 coins and adds the colour to the list, and tapping a row applies that
 * colour while reset applies white. startShop seeds the preference files the Shop reads, then
 * opens it through the game's button, so the game's startup finds coins already set.
 */
package com.calvadex.sound;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ShopActivityTest extends Base {
	
	ActivityController<ShopActivity> shown;
	ShopActivity shop;
	
	/** Saves the coins and colours, then opens the Shop from the game's Shop button. */
	ListView startShop(String _coins, String... _colours) {
		prefs("coins").edit().putString("coins", _coins).commit();
		// The count goes under "num", and each colour under keys "1", "2" and on, as nine digits
		// of three-digit red, green and blue.
		prefs("lv_colors_num").edit().putString("num", String.valueOf(_colours.length)).commit();
		for (int i = 0; i < _colours.length; i++) {
			prefs("lv_colors").edit().putString(String.valueOf(i + 1), _colours[i]).commit();
		}
		shown = openShop();
		shop = shown.get();
		return shop.findViewById(R.id.listview);
	}
	
	static SharedPreferences prefs(String _name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(_name, Context.MODE_PRIVATE);
	}
	
	int colour(Object _view) {
		// null reads the window background; anything else reads the linear_buy preview.
		return ((ColorDrawable) (_view == null ? shop.getWindow().getDecorView() : shop.findViewById(R.id.linear_buy)).getBackground()).getColor();
	}
	
	@Test
	public void opensWithTheCoinsAndSavedColours() {
		// "010200030" splits into 010, 200 and 030.
		ListView colours = startShop("70", "010200030");
		assertEquals("Coins: 70", text(shop, R.id.textview_coins));
		assertEquals(1, colours.getAdapter().getCount());
		assertEquals("010", row(colours, 0, R.id.textview_red));
		assertEquals("200", row(colours, 0, R.id.textview_green));
		assertEquals("030", row(colours, 0, R.id.textview_blue));
	}
	
	@Test
	public void slidersColourThePreview() {
		ListView colours = startShop("0", "000128255");
		row(colours, 0, R.id.textview_red);
		((SeekBar) shop.findViewById(R.id.seekbar_red)).setProgress(7);
		assertEquals("007", text(shop, R.id.textview_red_num));
		// Red 7 with the other sliders at 0 gives 0xFF070000; the saved row does not move the
		// sliders.
		assertEquals(0xFF070000, colour(shop));
		((SeekBar) shop.findViewById(R.id.seekbar_blue)).setProgress(255);
		// Blue 255 keeps red 7, giving 0xFF0700FF.
		assertEquals(0xFF0700FF, colour(shop));
	}
	
	@Test
	public void buyTakesFiftyCoinsAndKeepsTheColour() {
		startShop("60");
		((SeekBar) shop.findViewById(R.id.seekbar_green)).setProgress(255);
		shown.pause().resume();
		click(shop, R.id.button_buy);
		// Confirming the purchase takes 50 of the 60 coins, leaving 10.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Coins: 10", text(shop, R.id.textview_coins));
		// Opening the Shop again shows the kept coins and the bought colour, green 255.
		shop = openShop().get();
		ListView colours = shop.findViewById(R.id.listview);
		assertEquals("Coins: 10", text(shop, R.id.textview_coins));
		assertEquals(1, colours.getAdapter().getCount());
		assertEquals("255", row(colours, 0, R.id.textview_green));
		// With 10 coins left, the buy is refused with a toast.
		click(shop, R.id.button_buy);
		assertEquals("Not Enough Coins", toast());
	}
	
	@Test
	public void tappingAColourSelectsItAndResetAppliesWhite() {
		ListView colours = startShop("0", "010200030", "000128255");
		// Row 1, "000128255", becomes the window colour 0xFF0080FF, and only that row is labelled
		// Selected.
		colours.performItemClick(null, 1, 1);
		idle();
		assertEquals(0xFF0080FF, colour(null));
		assertEquals("Selected", row(colours, 1, R.id.textview2));
		assertEquals("Green:", row(colours, 0, R.id.textview2));
		// Reset applies white and clears the Selected label.
		click(shop, R.id.button_reset);
		assertEquals(0xFFFFFFFF, colour(null));
		assertEquals("Green:", row(colours, 1, R.id.textview2));
	}
}
