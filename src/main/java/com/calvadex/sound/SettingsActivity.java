/*
 * Runs the settings screen of a music app and keeps all of its state in private SharedPreferences
 * files. Song and playlist slots are stored as strings under 1-based numeric keys, with a separate
 * count file for each group. The buttons unhide songs, add or delete playlists, open an email
 * report, and pick a background colour. The custom colour is applied when the image is tapped.
 * onCreate inflates the layout, then initialize wires the views and preferences, then
 * initializeLogic applies the saved colour, so the listeners exist before any stored state is
 * read.
 */
package com.calvadex.sound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class SettingsActivity extends AppCompatActivity {
	
	private Toolbar _toolbar;
	
	private LinearLayout linear6;
	private LinearLayout linear5;
	private Button button_delete_sg;
	private Button button_add_pl;
	private Button button_delete_pl;
	private Button button_report;
	private Button button_red;
	private Button button_blue;
	private Button button_green;
	private Button button_yellow;
	private ImageView imageview1;
	
	private SharedPreferences colour;
	private SharedPreferences hidden_num;
	private SharedPreferences hidden;
	private AlertDialog.Builder delete_pl;
	private AlertDialog.Builder delete_sg;
	private SharedPreferences playlists_num;
	private SharedPreferences playlist_num;
	private SharedPreferences pl_num;
	private SharedPreferences num_of_songs;
	private SharedPreferences pl;
	private AlertDialog.Builder playlist_add;
	private SharedPreferences cc;
	private SharedPreferences current_color;
	
	private double hide = 0;
	private double hide_num = 0;
	private String deleted = "";
	private double last_num = 0;
	private String temp = "";
	private double num = 0;
	private double del_pl_1 = 0;
	private String string = "";
	private double r = 0;
	private double g = 0;
	private double b = 0;
	
	/**
	 * Holds the entries shown by both delete dialogs. It is cleared and refilled on each button
	 * press and read again when an entry is tapped, so it must not change while a dialog is open.
	 */
	private ArrayList<String> list = new ArrayList<>();
	private Intent report = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.settings);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				onBackPressed();
			}
		});
		
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		button_delete_sg = (Button) findViewById(R.id.button_delete_sg);
		button_add_pl = (Button) findViewById(R.id.button_add_pl);
		button_delete_pl = (Button) findViewById(R.id.button_delete_pl);
		button_report = (Button) findViewById(R.id.button_report);
		button_red = (Button) findViewById(R.id.button_red);
		button_blue = (Button) findViewById(R.id.button_blue);
		button_green = (Button) findViewById(R.id.button_green);
		button_yellow = (Button) findViewById(R.id.button_yellow);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		colour = getSharedPreferences("colour", Activity.MODE_PRIVATE);
		hidden_num = getSharedPreferences("hidden_num", Activity.MODE_PRIVATE);
		hidden = getSharedPreferences("hidden", Activity.MODE_PRIVATE);
		delete_pl = new AlertDialog.Builder(this);
		delete_sg = new AlertDialog.Builder(this);
		playlists_num = getSharedPreferences("playlists_num", Activity.MODE_PRIVATE);
		playlist_num = getSharedPreferences("playlist_num", Activity.MODE_PRIVATE);
		pl_num = getSharedPreferences("pl_num", Activity.MODE_PRIVATE);
		num_of_songs = getSharedPreferences("num_of_songs", Activity.MODE_PRIVATE);
		pl = getSharedPreferences("pl", Activity.MODE_PRIVATE);
		playlist_add = new AlertDialog.Builder(this);
		cc = getSharedPreferences("cc", Activity.MODE_PRIVATE);
		current_color = getSharedPreferences("current_color", Activity.MODE_PRIVATE);
		
		button_delete_sg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// An empty or "0" count means nothing is hidden. Checking this first also keeps
				// the loop below from parsing an empty string.
				if (hidden_num.getString("num", "").equals("0") || hidden_num.getString("num", "").equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "All songs were Displayed");
				}
				else {
					list.clear();
					// hide_num runs from 1 to the count because the hidden entries are keyed
					// "1".."n". It is reset afterwards so the next press starts from 1 again.
					for(int _repeat3 = 0; _repeat3 < (int)(Double.parseDouble(hidden_num.getString("num", ""))); _repeat3++) {
						hide_num++;
						list.add(hidden.getString(String.valueOf((long)(hide_num)), ""));
					}
					hide_num = 0;
					if (list.size() > 0) {
						delete_sg.setTitle("Tap to delete");
						delete_sg.setAdapter(new ArrayAdapter<String>(SettingsActivity.this, android.R.layout.simple_list_item_1, list), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _param1, int _param2) {
								// Removes the tapped entry by moving the last one into its slot
								// and shrinking the count. For example, with count 3 and {1:A,
								// 2:B, 3:C}, tapping B gives num 2, so slot "2" becomes C and the
								// count becomes 2. Slot "3" keeps C but is now past the count.
								deleted = list.get(_param2);
								last_num = Double.parseDouble(hidden_num.getString("num", ""));
								temp = hidden.getString(String.valueOf((long)(last_num)), "");
								// indexOf returns the first match, so if two hidden entries have
								// the same text, the first slot holding it is the one overwritten.
								num = list.indexOf(deleted) + 1;
								hidden.edit().putString(String.valueOf((long)(num)), temp).commit();
								hidden_num.edit().putString("num", String.valueOf((long)(Double.parseDouble(hidden_num.getString("num", "")) - 1))).commit();
								SketchwareUtil.showMessage(getApplicationContext(), "You need to restart the application before the Changes will apear");
							}
						});
						delete_sg.create().show();
					}
				}
			}
		});
		
		button_add_pl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				playlist_add.setTitle("Enter Playlist name:");
				final EditText input = new EditText(SettingsActivity.this);
				input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				playlist_add.setView(input);
				playlist_add.setPositiveButton("Add", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						// This local shadows the string field and holds only the typed playlist
						// name.
						String string = input.getText().toString();
						if (string.trim().equals("")) {
							SketchwareUtil.showMessage(getApplicationContext(), "Empty field");
						}
						else {
							// num_of_songs doubles as the set of names in use: an empty value
							// means the name is free. This expects playlists_num to already hold a
							// numeric count.
							if (num_of_songs.getString(string, "").equals("")) {
								// The order matters. The count is raised first, and the new count
								// is then read back as the new playlist's number. That number is
								// used both for the number-to-name entry in playlist_num and the
								// name-to-number entry in pl_num.
								playlists_num.edit().putString("num", String.valueOf((long)(Double.parseDouble(playlists_num.getString("num", "")) + 1))).commit();
								playlist_num.edit().putString(playlists_num.getString("num", ""), string).commit();
								pl_num.edit().putString(string, playlists_num.getString("num", "")).commit();
								num_of_songs.edit().putString(string, "0").commit();
							}
							else {
								SketchwareUtil.showMessage(getApplicationContext(), "Name already in use");
							}
						}
					}
				});
				playlist_add.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				playlist_add.create().show();
			}
		});
		
		button_delete_pl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Reset before the loop, unlike the unhide handler which resets after, so a
				// leftover value cannot shift the keys read here.
				hide_num = 0;
				list.clear();
				for(int _repeat12 = 0; _repeat12 < (int)(Double.parseDouble(playlists_num.getString("num", ""))); _repeat12++) {
					hide_num++;
					list.add(playlist_num.getString(String.valueOf((long)(hide_num)), ""));
				}
				if (list.size() > 0) {
					delete_pl.setTitle("Tap to delete");
					delete_pl.setAdapter(new ArrayAdapter<String>(SettingsActivity.this, android.R.layout.simple_list_item_1, list), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _param1, int _param2) {
							deleted = list.get(_param2);
							// After the name is removed, the remaining playlists are renumbered
							// 1..n in list order, which closes the gap. For example, deleting B
							// from A(1), B(2), C(3) leaves A at 1 and moves C to 2. C's songs are
							// copied from keys "31","32" to "21","22", pl_num C becomes "2", and
							// the count becomes 2.
							list.remove(list.indexOf(deleted));
							del_pl_1 = 0;
							for(int _repeat3 = 0; _repeat3 < list.size(); _repeat3++) {
								del_pl_1++;
								// The count is written on every pass, so it ends equal to the
								// number of remaining playlists.
								playlists_num.edit().putString("num", String.valueOf((long)(del_pl_1))).commit();
								playlist_num.edit().putString(String.valueOf((long)(del_pl_1)), list.get((int)(del_pl_1 - 1))).commit();
								// The songs move from the old number's keys to the new one's, as
								// MainActivity reads them under pl_num's prefix.
								for(int _repeat4 = 0; _repeat4 < (int)(Double.parseDouble(num_of_songs.getString(list.get((int)(del_pl_1 - 1)), ""))); _repeat4++) {
									pl.edit().putString(String.valueOf((long)(del_pl_1)).concat(String.valueOf(_repeat4 + 1)), pl.getString(pl_num.getString(list.get((int)(del_pl_1 - 1)), "").concat(String.valueOf(_repeat4 + 1)), "")).commit();
								}
								pl_num.edit().putString(list.get((int)(del_pl_1 - 1)), String.valueOf((long)(del_pl_1))).commit();
							}
							// With no playlists left the loop never runs, so the count is set to
							// zero here.
							if (list.size() == 0) {
								playlists_num.edit().putString("num", "0").commit();
							}
							// Dropping the name from num_of_songs frees it for reuse by the add
							// dialog.
							num_of_songs.edit().remove(deleted).commit();
						}
					});
					delete_pl.create().show();
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "No playlists to delete");
				}
			}
		});
		
		button_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// A mailto URI with ACTION_VIEW lets an email app handle the report, with the
				// subject prefilled and an empty body.
				report.setAction(Intent.ACTION_VIEW);
				report.setData(Uri.parse("mailto:help@support.example"));
				report.putExtra(Intent.EXTRA_SUBJECT, "Error Report");
				report.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(report);
			}
		});
		
		button_red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// An empty colour value stands for red, which initializeLogic also treats as the
				// default. Clearing cc on each colour button stops the custom colour from
				// replacing this choice on the next open.
				colour.edit().putString("colour", "").commit();
				cc.edit().putString("cc", "").commit();
				getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FFF44336"));
			}
		});
		
		button_blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				colour.edit().putString("colour", "blue").commit();
				cc.edit().putString("cc", "").commit();
				getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FF1976D2"));
			}
		});
		
		button_green.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				colour.edit().putString("colour", "green").commit();
				cc.edit().putString("cc", "").commit();
				getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FF4CAF50"));
			}
		});
		
		button_yellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				colour.edit().putString("colour", "yellow").commit();
				cc.edit().putString("cc", "").commit();
				getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FFFFEB3B"));
			}
		});
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Marks the custom colour as chosen even if none is stored, so it will be applied
				// on a later open once current_color holds a value.
				cc.edit().putString("cc", "true").commit();
				if (!current_color.getString("cc", "").equals("")) {
					// current_color is read as nine digits, three for each channel. For example,
					// "255128000" gives r 255, g 128, b 0. A shorter string makes substring throw.
					r = Double.parseDouble(current_color.getString("cc", "").substring(0, 3));
					g = Double.parseDouble(current_color.getString("cc", "").substring(3, 6));
					b = Double.parseDouble(current_color.getString("cc", "").substring(6, 9));
					getWindow().setBackgroundDrawable(new ColorDrawable(Color.rgb((int)r, (int)g, (int)b)));
				}
			}
		});
	}
	
	private void initializeLogic() {
		// Only these four values set a colour. Any other stored value leaves the layout's own
		// background.
		if (colour.getString("colour", "").equals("blue")) {
			getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FF1976D2"));
		}
		if (colour.getString("colour", "").equals("green")) {
			getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FF4CAF50"));
		}
		if (colour.getString("colour", "").equals("yellow")) {
			getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FFFFEB3B"));
		}
		if (colour.getString("colour", "").equals("")) {
			getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FFF44336"));
		}
		// Checked last so that a stored custom colour replaces the named colour applied above.
		if (cc.getString("cc", "").equals("true") && !current_color.getString("cc", "").equals("")) {
			r = Double.parseDouble(current_color.getString("cc", "").substring(0, 3));
			g = Double.parseDouble(current_color.getString("cc", "").substring(3, 6));
			b = Double.parseDouble(current_color.getString("cc", "").substring(6, 9));
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.rgb((int)r, (int)g, (int)b)));
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
	}
	
	/**
	 * Shows a short toast using the application context.
	 */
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
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		// The array can hold positions that are unchecked with a false value, so only entries
		// whose value is true are kept. Each is returned as a double.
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
}
