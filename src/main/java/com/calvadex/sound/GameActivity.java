/*
 * Runs a guess-the-number round against a secret from 1 to 10 and pays 10 coins for each correct
 * guess. initialize wires the toolbar back arrow, the guess button and the Shop button, and
 * initializeLogic then makes sure the stored coin text is a number and draws the first secret.
 * onResume repaints the count from preferences each time the screen shows. On a win the handler
 * reads the stored coins, adds 10, writes them back and draws a new secret, so the preference, not
 * a field, holds the total.
 */
package com.calvadex.sound;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Number-guessing game that earns the coins ShopActivity spends. Coins are stored as a whole
 * number in text under "coins" in the "coins" preferences, as ShopActivity reads and writes them.
 */
public class GameActivity extends AppCompatActivity {
	
	/**
	 * Compared with the guess parsed as a double, so a guess of "5.0" matches a secret of 5.
	 */
	private double secret = 0;
	/**
	 * Scratch value only: it is recomputed from the stored text on each win, so it carries nothing
	 * between visits.
	 */
	private double Coins = 0;
	
	private Toolbar _toolbar;
	private TextView textview_coins;
	private EditText edittext_guess;
	private Button button_guess;
	private Button button_shop;
	
	private SharedPreferences coins;
	/**
	 * Reused on each Shop click; setClass is set again before every start.
	 */
	private Intent shop = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.game);
		// initialize must come first, since initializeLogic uses the preferences it opens.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				onBackPressed();
			}
		});
		textview_coins = findViewById(R.id.textview_coins);
		edittext_guess = findViewById(R.id.edittext_guess);
		button_guess = findViewById(R.id.button_guess);
		button_shop = findViewById(R.id.button_shop);
		coins = getSharedPreferences("coins", Activity.MODE_PRIVATE);
		
		button_guess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Empty text is stopped here, before any parsing.
				if (edittext_guess.getText().toString().equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Empty field");
				}
				else {
					// With secret 7, a guess of 3 gives "Higher" and 9 gives "Lower"; only an
					// exact match reaches the payout branch.
					if (Double.parseDouble(edittext_guess.getText().toString()) < secret) {
						SketchwareUtil.showMessage(getApplicationContext(), "Higher");
					}
					else {
						if (Double.parseDouble(edittext_guess.getText().toString()) > secret) {
							SketchwareUtil.showMessage(getApplicationContext(), "Lower");
						}
						else {
							// For example a stored "20" becomes 30.0; the long cast below then
							// saves "30", not "30.0", keeping the whole-number format.
							Coins = Double.parseDouble(coins.getString("coins", "")) + 10;
							coins.edit().putString("coins", String.valueOf((long)(Coins))).commit();
							textview_coins.setText("Coins: ".concat(String.valueOf((long)(Coins))));
							// The secret changes only after a win, so wrong guesses keep aiming at
							// the same number.
							secret = SketchwareUtil.getRandom(1, 10);
						}
					}
				}
			}
		});
		
		button_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				shop.setClass(getApplicationContext(), ShopActivity.class);
				startActivity(shop);
			}
		});
	}
	
	private void initializeLogic() {
		// ShopActivity parses "coins" without a default, so it must hold a number first.
		if (coins.getString("coins", "").equals("")) {
			coins.edit().putString("coins", "0").commit();
		}
		// getRandom's bounds are inclusive, so 1 and 10 are both possible.
		secret = SketchwareUtil.getRandom(1, 10);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Shows the coins left after coming back from the Shop.
		textview_coins.setText("Coins: ".concat(coins.getString("coins", "")));
	}
}
