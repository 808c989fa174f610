/*
 * Plays the game from a fresh preferences store: an empty guess, a too-low and a too-high one, a
 * win, and the Shop button.
 */
package com.calvadex.sound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GameActivityTest extends Base {
	
	@Test
	public void guessesEarnCoinsAndShopOpens() {
		GameActivity game = Robolectric.setupActivity(GameActivity.class);
		EditText guess = game.findViewById(R.id.edittext_guess);
		TextView coins = game.findViewById(R.id.textview_coins);
		assertEquals("Coins: 0", coins.getText().toString());
		click(game, R.id.button_guess);
		assertEquals("Empty field", toast());
		guess.setText("0");
		click(game, R.id.button_guess);
		assertEquals("Higher", toast());
		guess.setText("11");
		click(game, R.id.button_guess);
		assertEquals("Lower", toast());
		// The secret is random from 1 to 10 and misses keep it, so counting up from 1 wins within
		// ten clicks and pays exactly 10 coins.
		for (int i = 1; coins.getText().toString().equals("Coins: 0"); i++) {
			guess.setText(String.valueOf(i));
			click(game, R.id.button_guess);
		}
		assertEquals("Coins: 10", coins.getText().toString());
		// Stored as "10", not "10.0", because the game saves the long value.
		assertEquals("10", RuntimeEnvironment.getApplication().getSharedPreferences("coins", Context.MODE_PRIVATE).getString("coins", ""));
		click(game, R.id.button_shop);
		Intent shop = shadowOf(game).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
	}
}
