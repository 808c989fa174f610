/*
 * Runs a colour shop where three sliders mix a colour, the buy button trades 50 coins for it, and
 * tapping a bought colour makes it the window background. Every piece of state lives in
 * SharedPreferences as text: the coin balance, the count and codes of bought colours, the chosen
 * colour and the index of the selected row. A colour is nine digits, three zero-padded per
 * channel, so red 255, green 0, blue 16 is "255000016". initialize wires listeners and
 * initializeLogic then rebuilds the in-memory list from the stored codes. onResume repaints the
 * window from the stored choice.
 */
package com.calvadex.sound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ShopActivity extends AppCompatActivity {
	
	/**
	 * Counter for the loading loop in initializeLogic, set back to 0 once the loop ends.
	 */
	private double temp = 0;
	/**
	 * Three-digit padded text of each slider; joined red+green+blue, they form the nine-digit code
	 * saved on purchase.
	 */
	private String red = "";
	private String green = "";
	private String blue = "";
	/**
	 * Components as numbers; the adapter and _refresh_color also overwrite these, so the preview
	 * reads the sliders themselves.
	 */
	private double r = 0;
	private double g = 0;
	private double b = 0;
	/**
	 * Balance held in memory, loaded from the "coins" preference and written back as a whole
	 * number after each purchase.
	 */
	private double Coins = 0;
	
	/**
	 * One single-entry map per bought colour, whose key is the entry's own index as text ("0",
	 * "1", ...) and whose value is its code; every lookup uses get(String.valueOf(position)), so
	 * key and position must stay equal.
	 */
	private ArrayList<HashMap<String, Object>> lv_color = new ArrayList<>();
	private ArrayList<String> test = new ArrayList<>();
	
	private Toolbar _toolbar;
	private LinearLayout linear_all;
	private LinearLayout linear_buy;
	private ListView listview;
	private LinearLayout linear_red;
	private LinearLayout linear_green;
	private LinearLayout linear_blue;
	private TextView textview_red;
	private SeekBar seekbar_red;
	private TextView textview_red_num;
	private TextView textview_green;
	private SeekBar seekbar_green;
	private TextView textview_green_num;
	private TextView textview_blue;
	private SeekBar seekbar_blue;
	private TextView textview_blue_num;
	private TextView textview_coins;
	private Button button_reset;
	private Button button_buy;
	
	private SharedPreferences coins;
	private SharedPreferences colors;
	/**
	 * Stores bought codes under one-based keys "1" to "num", while lv_color is zero-based, so row
	 * i reads key i+1.
	 */
	private SharedPreferences lv_colors;
	/**
	 * Holds the number of bought colours as text under "num".
	 */
	private SharedPreferences lv_colors_num;
	private SharedPreferences current_color;
	/**
	 * Holds the selected row index under "refresh", "-1" meaning no row is selected.
	 */
	private SharedPreferences refresh;
	private AlertDialog.Builder Buy;
	private AlertDialog.Builder select;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.shop);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	/**
	 * Binds views, opens the preference files and attaches listeners; initializeLogic depends on
	 * these fields, so this must run first.
	 */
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
		linear_all = findViewById(R.id.linear_all);
		linear_buy = findViewById(R.id.linear_buy);
		listview = findViewById(R.id.listview);
		linear_red = findViewById(R.id.linear_red);
		linear_green = findViewById(R.id.linear_green);
		linear_blue = findViewById(R.id.linear_blue);
		textview_red = findViewById(R.id.textview_red);
		seekbar_red = findViewById(R.id.seekbar_red);
		textview_red_num = findViewById(R.id.textview_red_num);
		textview_green = findViewById(R.id.textview_green);
		seekbar_green = findViewById(R.id.seekbar_green);
		textview_green_num = findViewById(R.id.textview_green_num);
		textview_blue = findViewById(R.id.textview_blue);
		seekbar_blue = findViewById(R.id.seekbar_blue);
		textview_blue_num = findViewById(R.id.textview_blue_num);
		textview_coins = findViewById(R.id.textview_coins);
		button_reset = findViewById(R.id.button_reset);
		button_buy = findViewById(R.id.button_buy);
		coins = getSharedPreferences("coins", Activity.MODE_PRIVATE);
		colors = getSharedPreferences("colors", Activity.MODE_PRIVATE);
		lv_colors = getSharedPreferences("lv_colors", Activity.MODE_PRIVATE);
		lv_colors_num = getSharedPreferences("lv_colors_num", Activity.MODE_PRIVATE);
		current_color = getSharedPreferences("current_color", Activity.MODE_PRIVATE);
		refresh = getSharedPreferences("refresh", Activity.MODE_PRIVATE);
		Buy = new AlertDialog.Builder(this);
		select = new AlertDialog.Builder(this);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
					final int _position = _param3;
					// Makes the tapped row's code the current colour; the key is the position as
					// text, matching how entries are keyed.
					current_color.edit().putString("cc", lv_color.get(_position).get(String.valueOf(_position)).toString()).commit();
					// Saves the row index so the adapter draws that row as "Selected"; the redraw
					// comes before _refresh_color repaints the window.
					refresh.edit().putString("refresh", String.valueOf((long)(_position))).commit();
					((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
					_refresh_color();
				}
			});
		
		seekbar_red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
					// Padding keeps each channel exactly three characters, e.g. progress 5 gives
					// "005", so substring(0, 3) and the other slices decode it back.
					red = new DecimalFormat("000").format(seekbar_red.getProgress());
					r = seekbar_red.getProgress();
					textview_red_num.setText(red);
					// Refreshes the preview from all three sliders, not just the one that moved.
					_colours();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar _param1) {
					
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar _param1) {
					
				}
			});
		
		seekbar_green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
					green = new DecimalFormat("000").format(seekbar_green.getProgress());
					g = seekbar_green.getProgress();
					textview_green_num.setText(green);
					_colours();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar _param1) {
					
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar _param1) {
					
				}
			});
		
		seekbar_blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
					blue = new DecimalFormat("000").format(seekbar_blue.getProgress());
					b = seekbar_blue.getProgress();
					textview_blue_num.setText(blue);
					_colours();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar _param1) {
					
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar _param1) {
					
				}
			});
		
		button_reset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Resets the choice to white, and "-1" matches no row position, so no row
					// shows "Selected".
					current_color.edit().putString("cc", "255255255").commit();
					refresh.edit().putString("refresh", "-1").commit();
					((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
					_refresh_color();
				}
			});
		
		button_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// With whole-number balances this means the balance covers the price of 50.
					if (Coins > 49) {
						Buy.setTitle("Buy Theme");
						Buy.setMessage("Aviable Coins: ".concat(String.valueOf((long)(Coins)).concat("\nPrice: 50")));
						Buy.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									// Deducts the price and persists it cast to long, e.g. 120
									// becomes "70".
									Coins = Coins - 50;
									coins.edit().putString("coins", String.valueOf((long)(Coins))).commit();
									textview_coins.setText("Coins: ".concat(coins.getString("coins", "")));
									// Raises the count first, so the new code is saved under the
									// new count: with 3 saved, num becomes "4" and the code goes
									// under "4", the key initializeLogic reads for row 3.
									lv_colors_num.edit().putString("num", String.valueOf((long)(Double.parseDouble(lv_colors_num.getString("num", "")) + 1))).commit();
									lv_colors.edit().putString(lv_colors_num.getString("num", ""), red.concat(green.concat(blue))).commit();
									HashMap <String, Object> hashmap = new HashMap<>();
									// The size is read before add, so the key equals the new
									// entry's index.
									hashmap.put(String.valueOf(lv_color.size()), red.concat(green.concat(blue)));
									lv_color.add(hashmap);
									((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
								}
							});
						Buy.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									
								}
							});
						Buy.create().show();
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "Not Enough Coins");
					}
				}
			});
	}
	
	/**
	 * Seeds defaults for the count and selection, shows the balance, then rebuilds lv_color from
	 * storage.
	 */
	private void initializeLogic() {
		if (lv_colors_num.getString("num", "").equals("")) {
			lv_colors_num.edit().putString("num", "0").commit();
		}
		if (refresh.getString("refresh", "").equals("")) {
			refresh.edit().putString("refresh", "-1").commit();
		}
		Coins = Double.parseDouble(coins.getString("coins", ""));
		textview_coins.setText("Coins: ".concat(String.valueOf((long)(Coins))));
		lv_color.clear();
		// Runs "num" times; pass i stores key "i" with the code saved under "i+1", e.g. num "2"
		// loads keys "1" and "2" into entries "0" and "1".
		for(int _repeat9 = 0; _repeat9 < (int)(Double.parseDouble(lv_colors_num.getString("num", ""))); _repeat9++) {
			HashMap <String, Object> hashmap = new HashMap<>();
			hashmap.put(String.valueOf((long)(temp)), lv_colors.getString(String.valueOf((long)(temp + 1)), ""));
			lv_color.add(hashmap);
			temp++;
		}
		temp = 0;
		// The adapter keeps this same list object, so entries added by the buy dialog appear after
		// notifyDataSetChanged.
		listview.setAdapter(new ListviewAdapter(lv_color));
		((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sliders' text values are read padded from the sliders each time the screen is shown, so a
		// purchase without moving every slider still gets three parts that match them.
		red = new DecimalFormat("000").format(seekbar_red.getProgress());
		green = new DecimalFormat("000").format(seekbar_green.getProgress());
		blue = new DecimalFormat("000").format(seekbar_blue.getProgress());
		// Cleared here; _refresh_color sets them again when a colour is stored.
		r = 0;
		g = 0;
		b = 0;
		_refresh_color();
	}
	
	
	/**
	 * Cuts the stored code into fixed three-character slices, e.g. "255000016" gives 255, 0, 16,
	 * and paints the window with them; with no stored code the background is left unchanged.
	 */
	private void _refresh_color() {
		if (!current_color.getString("cc", "").equals("")) {
			r = Double.parseDouble(current_color.getString("cc", "").substring(0, 3));
			g = Double.parseDouble(current_color.getString("cc", "").substring(3, 6));
			b = Double.parseDouble(current_color.getString("cc", "").substring(6, 9));
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.rgb((int)(r), (int)(g), (int)(b))));
		}
	}
	
	
	/**
	 * Paints the preview strip straight from the three slider positions.
	 */
	private void _colours() {
		linear_buy.setBackgroundColor(Color.rgb(seekbar_red.getProgress(), seekbar_green.getProgress(), seekbar_blue.getProgress()));
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	/**
	 * Inclusive at both ends: for 1 to 6, nextInt(6) gives 0 to 5, plus 1.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Draws each bought colour as a swatch over the shared lv_color list; getItemId is just the
	 * position.
	 */
	public class ListviewAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		
		public ListviewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// Reuses a recycled row when given one and inflates only when none exists.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.custom, null);
			}
			
			final LinearLayout linear_color = _view.findViewById(R.id.linear_color);
			final TextView red1 = _view.findViewById(R.id.textview1);
			final TextView red = _view.findViewById(R.id.textview_red);
			final TextView green1 = _view.findViewById(R.id.textview2);
			final TextView green = _view.findViewById(R.id.textview_green);
			final TextView blue1 = _view.findViewById(R.id.textview3);
			final TextView blue = _view.findViewById(R.id.textview_blue);
			
			// Compares this row with the stored selected index; "-1" never equals a position.
			if (_position == Double.parseDouble(refresh.getString("refresh", ""))) {
				// Here the stored index equals _position, so this decodes this row's own code,
				// then hides the digits and labels and shows "Selected".
				r = Double.parseDouble(lv_color.get((int)Double.parseDouble(refresh.getString("refresh", ""))).get(String.valueOf((long)Double.parseDouble(refresh.getString("refresh", "")))).toString().substring(0, 3));
				g = Double.parseDouble(lv_color.get((int)Double.parseDouble(refresh.getString("refresh", ""))).get(String.valueOf((long)Double.parseDouble(refresh.getString("refresh", "")))).toString().substring(3, 6));
				b = Double.parseDouble(lv_color.get((int)Double.parseDouble(refresh.getString("refresh", ""))).get(String.valueOf((long)Double.parseDouble(refresh.getString("refresh", "")))).toString().substring(6, 9));
				linear_color.setBackgroundColor(Color.rgb((int)(r), (int)(g), (int)(b)));
				red.setVisibility(View.INVISIBLE);
				green.setVisibility(View.INVISIBLE);
				blue.setVisibility(View.INVISIBLE);
				red1.setVisibility(View.INVISIBLE);
				blue1.setVisibility(View.INVISIBLE);
				green1.setText("Selected");
			}
			else {
				red.setVisibility(View.VISIBLE);
				green.setVisibility(View.VISIBLE);
				blue.setVisibility(View.VISIBLE);
				red1.setVisibility(View.VISIBLE);
				blue1.setVisibility(View.VISIBLE);
				green1.setText("Green:");
				// Shows each three-digit channel, then parses the text back to colour the swatch.
				red.setText(lv_color.get(_position).get(String.valueOf(_position)).toString().substring(0, 3));
				green.setText(lv_color.get(_position).get(String.valueOf(_position)).toString().substring(3, 6));
				blue.setText(lv_color.get(_position).get(String.valueOf(_position)).toString().substring(6, 9));
				r = Double.parseDouble(red.getText().toString());
				g = Double.parseDouble(green.getText().toString());
				b = Double.parseDouble(blue.getText().toString());
				linear_color.setBackgroundColor(Color.rgb((int)(r), (int)(g), (int)(b)));
			}
			
			return _view;
		}
	}
}
