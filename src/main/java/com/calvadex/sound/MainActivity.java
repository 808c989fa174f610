/*
 * Builds a music player screen: it lists the .mp3 files found under external storage, minus hidden
 * ones, and plays the chosen one with a single MediaPlayer that is replaced on each new song.
 * initializeLogic() seeds default preferences and scans storage through _Scan_Songs(), which fills
 * allmusic for the list adapter. Row actions call _choose_song() and then _play_song(), which
 * starts a player and schedules a 100 ms progress task and a 1200 ms delay task on the shared
 * _timer. The progress task calls _play_song() again near the end of a song. The drawer switches
 * between all songs and a stored playlist (pl_lv), searches, shuffles and shows counts. Playlists
 * and hidden songs live in SharedPreferences as count keys plus numbered keys.
 */
package com.calvadex.sound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * One timer runs every progress and delay task that _play_song() schedules. onDestroy()
	 * cancels it.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Full file path of the song to play next. _play_song() builds its Uri from this path.
	 */
	private String currentfile = "";
	private String string_2 = "";
	/**
	 * True only while the user drags the duration seek bar, so the progress task's setProgress
	 * calls never seek the player.
	 */
	private boolean duration = false;
	/**
	 * True while audio is expected to sound. The pause paths and the seek bar use it to decide
	 * whether to pause or resume.
	 */
	private boolean playing = false;
	/**
	 * Tracks the play/pause icon: true shows pause and means the next tap pauses.
	 */
	private boolean pp_button = false;
	private boolean bars_shown = false;
	private boolean random_ready = false;
	/**
	 * Index into dir_files while _Scan_Songs() copies one directory's listing into musics.
	 */
	private double dir_index = 0;
	/**
	 * Position of the row whose options panel is open, or -1 when none is open.
	 */
	private double expanded = 0;
	/**
	 * Index of the current song in the list being shown. It is kept as a double and cast to int on
	 * each use.
	 */
	private double pos = 0;
	private boolean first = false;
	private String filename = "";
	/**
	 * Play mode after a song ends: 1 next, 2 repeat, 3 random. It starts at 1 in
	 * initializeLogic().
	 */
	private double r_l_f = 0;
	private double difference = 0;
	/**
	 * Name of the playlist last picked in a dialog. It keys num_of_songs and pl_num, and the hide
	 * action rewrites that playlist.
	 */
	private String playlist1 = "";
	private double num = 0;
	/**
	 * Index last drawn by _random_song() for the shown list.
	 */
	private double random = 0;
	/**
	 * True while listview_songs shows playlist_music, false while it shows allmusic. Every list
	 * lookup branches on it.
	 */
	private boolean pl_lv = false;
	private String infos = "";
	/**
	 * Shared loop counter for several methods. Each loop that uses it sets it back to 0
	 * afterwards.
	 */
	private double temp = 0;
	/**
	 * Becomes true once a player has been created, so the release and volume paths know
	 * MediaPlayer is set.
	 */
	private boolean start = false;
	private double r = 0;
	private double g = 0;
	private double b = 0;
	private double empty = 0;
	/**
	 * Index of the last search hit. It is -1 when the search text changes, so the next search
	 * starts from the top.
	 */
	private double previous = 0;
	/**
	 * Search text of the previous search, compared with the new text to decide whether to reset
	 * previous.
	 */
	private String last = "";
	
	/**
	 * Raw storage paths, files and directories mixed. _Scan_Songs() grows and walks it.
	 */
	private ArrayList<String> musics = new ArrayList<>();
	/**
	 * Every playable song as a map whose only key "song" holds the file path.
	 */
	private ArrayList<HashMap<String, Object>> allmusic = new ArrayList<>();
	private ArrayList<String> playlists = new ArrayList<>();
	/**
	 * Paths read back from the hidden preferences. _Scan_Songs() skips these.
	 */
	private ArrayList<String> blocked = new ArrayList<>();
	/**
	 * Songs of the selected playlist, in the same "song" map form as allmusic.
	 */
	private ArrayList<HashMap<String, Object>> playlist_music = new ArrayList<>();
	/**
	 * Scratch list for one directory's listing during the scan.
	 */
	private ArrayList<String> dir_files = new ArrayList<>();
	
	private DrawerLayout _drawer;
	private Toolbar _toolbar;
	
	private LinearLayout linear_all;
	private LinearLayout linear_black1;
	private ImageView imageview_hide;
	private LinearLayout linear_black2;
	private LinearLayout linear_titel;
	private LinearLayout linear_duration;
	private TextView textview_title;
	private ImageView imageview_r_l_f;
	private ImageView imageview_pp;
	private TextView textview_time1;
	private SeekBar seekbar_duration;
	private TextView textview_time2;
	private ListView listview_songs;
	private LinearLayout _drawer_linear2;
	private LinearLayout _drawer_linear_main;
	private LinearLayout _drawer_linear3;
	private LinearLayout _drawer_linear_logo;
	private Button _drawer_button_allsongs;
	private Button _drawer_button_search;
	private Button _drawer_button_random;
	private Button _drawer_button_playlists;
	private Button _drawer_button_info;
	private Button _drawer_button_game;
	private Button _drawer_button_settings;
	private ImageView _drawer_imageview_back;
	private ImageView _drawer_imageview_logo;
	private TextView _drawer_textview_name;
	private SeekBar _drawer_seekbar;
	
	private Intent intent = new Intent();
	private AlertDialog.Builder info;
	private SharedPreferences colour;
	private AlertDialog.Builder playlist;
	private SharedPreferences hidden;
	private SharedPreferences hidden_num;
	private SharedPreferences playlists_num;
	private SharedPreferences playlist_num;
	private SharedPreferences num_of_songs;
	private SharedPreferences pl;
	private SharedPreferences pl_num;
	private SharedPreferences del_pl;
	private SharedPreferences del_pl_num;
	private AlertDialog.Builder search;
	private SensorManager orientation;
	private SharedPreferences cc;
	private SharedPreferences current_color;
	
	private Calendar calendar = Calendar.getInstance();
	private Calendar calendar2 = Calendar.getInstance();
	/**
	 * The current player. Any field access before _play_song() has run reaches a null reference,
	 * which is why start guards release and volume.
	 */
	private MediaPlayer MediaPlayer;
	
	private TimerTask timer;
	private TimerTask delay;
	private SensorEventListener _orientation_sensor_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize(_savedInstanceState);
		// Song scanning needs read access to storage. Without the permission, setup waits for the
		// request result.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this, new String[]{ android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1000 matches the request made in onCreate. On it, the same setup runs as
		// when permission was already held.
		switch (requestCode) {
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	/**
	 * Binds views and preferences and attaches every listener. It runs before initializeLogic(),
	 * so listeners exist before any song list is set.
	 */
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The navigation icon routes to onBackPressed(), which closes an open drawer before
		// leaving the activity.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				onBackPressed();
			}
		});
		
		_drawer = (DrawerLayout) findViewById(R.id._drawer);
		// The toggle opens and closes the drawer from the toolbar and keeps the icon in step with
		// the drawer state.
		ActionBarDrawerToggle _toggle = new ActionBarDrawerToggle(MainActivity.this, _drawer, _toolbar, R.string.app_name, R.string.app_name);
		_drawer.addDrawerListener(_toggle);
		_toggle.syncState();
		
		LinearLayout _nav_view = (LinearLayout) findViewById(R.id._nav_view);
		
		listview_songs = (ListView) findViewById(R.id.listview_songs);
		
		linear_all = (LinearLayout) findViewById(R.id.linear_all);
		
		linear_black1 = (LinearLayout) findViewById(R.id.linear_black1);
		
		imageview_hide = (ImageView) findViewById(R.id.imageview_hide);
		
		linear_black2 = (LinearLayout) findViewById(R.id.linear_black2);
		
		linear_titel = (LinearLayout) findViewById(R.id.linear_titel);
		
		linear_duration = (LinearLayout) findViewById(R.id.linear_duration);
		
		textview_title = (TextView) findViewById(R.id.textview_title);
		
		imageview_r_l_f = (ImageView) findViewById(R.id.imageview_r_l_f);
		
		imageview_pp = (ImageView) findViewById(R.id.imageview_pp);
		
		textview_time1 = (TextView) findViewById(R.id.textview_time1);
		
		seekbar_duration = (SeekBar) findViewById(R.id.seekbar_duration);
		
		textview_time2 = (TextView) findViewById(R.id.textview_time2);
		
		_drawer_linear2 = (LinearLayout) _nav_view.findViewById(R.id.linear2);
		
		_drawer_linear_main = (LinearLayout) _nav_view.findViewById(R.id.linear_main);
		
		_drawer_linear3 = (LinearLayout) _nav_view.findViewById(R.id.linear3);
		
		_drawer_linear_logo = (LinearLayout) _nav_view.findViewById(R.id.linear_logo);
		
		_drawer_button_allsongs = (Button) _nav_view.findViewById(R.id.button_allsongs);
		
		_drawer_button_search = (Button) _nav_view.findViewById(R.id.button_search);
		
		_drawer_button_random = (Button) _nav_view.findViewById(R.id.button_random);
		
		_drawer_button_playlists = (Button) _nav_view.findViewById(R.id.button_playlists);
		
		_drawer_button_info = (Button) _nav_view.findViewById(R.id.button_info);
		
		_drawer_button_game = (Button) _nav_view.findViewById(R.id.button_game);
		
		_drawer_button_settings = (Button) _nav_view.findViewById(R.id.button_settings);
		
		_drawer_imageview_back = (ImageView) _nav_view.findViewById(R.id.imageview_back);
		
		_drawer_imageview_logo = (ImageView) _nav_view.findViewById(R.id.imageview_logo);
		
		_drawer_textview_name = (TextView) _nav_view.findViewById(R.id.textview_name);
		
		_drawer_seekbar = (SeekBar) _nav_view.findViewById(R.id.seekbar);
		
		info = new AlertDialog.Builder(this);
		// Each preference file holds one part of the stored data. playlists_num and hidden_num
		// keep counts under "num". playlist_num maps "1".."n" to playlist names. pl_num maps a
		// name to its key prefix. num_of_songs maps a name to its song count. pl holds paths under
		// prefix plus 1-based index.
		colour = getSharedPreferences("colour", Activity.MODE_PRIVATE);
		playlist = new AlertDialog.Builder(this);
		hidden = getSharedPreferences("hidden", Activity.MODE_PRIVATE);
		hidden_num = getSharedPreferences("hidden_num", Activity.MODE_PRIVATE);
		playlists_num = getSharedPreferences("playlists_num", Activity.MODE_PRIVATE);
		playlist_num = getSharedPreferences("playlist_num", Activity.MODE_PRIVATE);
		num_of_songs = getSharedPreferences("num_of_songs", Activity.MODE_PRIVATE);
		pl = getSharedPreferences("pl", Activity.MODE_PRIVATE);
		pl_num = getSharedPreferences("pl_num", Activity.MODE_PRIVATE);
		del_pl = getSharedPreferences("del_pl", Activity.MODE_PRIVATE);
		del_pl_num = getSharedPreferences("del_pl_num", Activity.MODE_PRIVATE);
		search = new AlertDialog.Builder(this);
		orientation = (SensorManager) getSystemService(SENSOR_SERVICE);
		// A missing gyroscope only produces a message. The listener below is registered for the
		// rotation vector sensor either way.
		if (orientation.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
			SketchwareUtil.showMessage(getApplicationContext(), "Gyroscope is not supported on this device");
		}
		cc = getSharedPreferences("cc", Activity.MODE_PRIVATE);
		current_color = getSharedPreferences("current_color", Activity.MODE_PRIVATE);
		
		listview_songs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				final int _position = _param3;
				// Row taps are ignored while the drawer is open. Tapping the open row again closes
				// it, and tapping another row opens that one instead.
				if (!_drawer.isDrawerOpen(GravityCompat.START)) {
					if (expanded == _position) {
						expanded = -1;
					}
					else {
						expanded = _position;
						// first is reset when a new row opens and is set true again by _play_song().
						first = false;
					}
					((BaseAdapter)listview_songs.getAdapter()).notifyDataSetChanged();
				}
			}
		});
		
		// bars_shown is true while the title and duration bars are visible. Each tap flips them and
		// swaps the arrow icon.
		imageview_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (bars_shown) {
					linear_titel.setVisibility(View.GONE);
					linear_duration.setVisibility(View.GONE);
					imageview_hide.setImageResource(R.drawable.ic_expand_less_black);
					bars_shown = false;
				}
				else {
					linear_titel.setVisibility(View.VISIBLE);
					linear_duration.setVisibility(View.VISIBLE);
					imageview_hide.setImageResource(R.drawable.ic_expand_more_black);
					bars_shown = true;
				}
			}
		});
		
		// r_l_f cycles 1 → 2 → 3 → 1. The values mean play next, loop the current song and
		// shuffle. The progress task in _play_song() reads this value when a song ends. Looping is
		// switched on the current player only, so a player created later starts without it.
		imageview_r_l_f.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (r_l_f == 1) {
					imageview_r_l_f.setImageResource(R.drawable.ic_loop_black);
					// MediaPlayer must already exist here, so the mode button is only usable after
					// a song has started and linear_all is shown.
					MediaPlayer.setLooping(true);
					r_l_f = 2;
				}
				else {
					if (r_l_f == 2) {
						imageview_r_l_f.setImageResource(R.drawable.ic_shuffle_black);
						MediaPlayer.setLooping(false);
						r_l_f = 3;
					}
					else {
						imageview_r_l_f.setImageResource(R.drawable.ic_chevron_right_black);
						r_l_f = 1;
					}
				}
			}
		});
		
		imageview_pp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Pause and resume act on the same player, and playing mirrors the state so the
				// seek bar and _play_song() know whether to pause.
				if (pp_button) {
					MediaPlayer.pause();
					imageview_pp.setImageResource(R.drawable.ic_play_arrow_black);
					pp_button = false;
					playing = false;
				}
				else {
					MediaPlayer.start();
					imageview_pp.setImageResource(R.drawable.ic_pause_black);
					pp_button = true;
					playing = true;
				}
			}
		});
		
		seekbar_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
				final int _progressValue = _param2;
				// Only user drags seek. When paused, the player is paused again after seekTo, so
				// dragging a paused song does not start it.
				if (duration) {
					if (playing) {
						MediaPlayer.seekTo(_progressValue);
					}
					else {
						MediaPlayer.seekTo(_progressValue);
						MediaPlayer.pause();
					}
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				// Playback pauses during the drag and resumes in onStopTrackingTouch only if it
				// was playing before.
				duration = true;
				if (playing) {
					MediaPlayer.pause();
				}
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				duration = false;
				if (playing) {
					MediaPlayer.start();
				}
			}
		});
		
		_orientation_sensor_listener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent _param1) {
				float[] _rotationMatrix = new float[16];
				float[] _remappedR = new float[16];
				float[] _orientations = new float[3];
				// The rotation vector becomes orientation angles in degrees, after remapping the
				// axes so that X and Z form the reference plane.
				SensorManager.getRotationMatrixFromVector(_rotationMatrix, _param1.values);
				SensorManager.remapCoordinateSystem(_rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, _remappedR);
				SensorManager.getOrientation(_remappedR, _orientations);
				_orientations[0] = (float) (Math.toDegrees(_orientations[0]));
			   	_orientations[1] = (float) (Math.toDegrees(_orientations[1]));
			   	_orientations[2] = (float) (Math.toDegrees(_orientations[2]));
					
					/* hide the drawer header in landscape */
					if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
							_drawer_textview_name.setVisibility(View.GONE);
							_drawer_imageview_logo.setVisibility(View.GONE);
							_drawer_imageview_back.setVisibility(View.GONE);
					}
					else {
							_drawer_textview_name.setVisibility(View.VISIBLE);
							_drawer_imageview_logo.setVisibility(View.VISIBLE);
							_drawer_imageview_back.setVisibility(View.VISIBLE);
					}
					
			}
			
			@Override
			public void onAccuracyChanged(Sensor _param1, int _param2) {
				
			}
		};
		// Sensor updates arrive at SENSOR_DELAY_NORMAL until onDestroy() unregisters the listener.
		orientation.registerListener(_orientation_sensor_listener, orientation.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_NORMAL);
		
		_drawer_linear3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_button_allsongs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Switching back to all songs gives the adapter allmusic and sets pl_lv to match,
				// since rows read the list chosen by pl_lv.
				pl_lv = false;
				listview_songs.setAdapter(new Listview_songsAdapter(allmusic));
				((BaseAdapter)listview_songs.getAdapter()).notifyDataSetChanged();
			}
		});
		
		_drawer_button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The builder is reused, so each press sets a fresh EditText view and buttons
				// before the dialog is shown.
				search.setTitle("Search for Song:");
				final EditText input = new EditText(MainActivity.this);
				input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				input.setSingleLine(true);
				search.setView(input);
				search.setPositiveButton("Search", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						String inputText = input.getText().toString();
						// Search steps through matches. Each press with the same text scrolls to
						// the first match after previous. For example, with songs "a", "b", "ab"
						// and text "a", the first press scrolls to 0 and the second to 2. A third
						// finds no match beyond 2, so it scrolls nowhere and shows no message
						// until the text changes.
						temp = 0;
						empty = 0;
						if (!last.equals(inputText)) {
							 previous = -1;
						}
						last = inputText;
						if (pl_lv) {
							while (temp < playlist_music.size()) {
								if (playlist_music.get((int)temp).get("song").toString().toUpperCase().contains(inputText.toUpperCase())) {
									if (temp > previous) {
										previous = temp;
										listview_songs.smoothScrollToPosition((int)temp);
										break;
									}
								}
								else {
									// empty counts non-matching rows. "Nothing Found" appears only
									// when it reaches the list size, meaning no row matched at
									// all.
									empty++;
								}
								temp++;
								if (empty == (playlist_music.size())) {
									SketchwareUtil.showMessage(getApplicationContext(), "Nothing Found");
								}
							}
						}
						else {
							while (temp < allmusic.size()) {
								if (allmusic.get((int)temp).get("song").toString().toUpperCase().contains(inputText.toUpperCase())) {
									if (temp > previous) {
										previous = temp;
										listview_songs.smoothScrollToPosition((int)temp);
										break;
									}
								}
								else {
									empty++;
								}
								temp++;
								if (empty == (allmusic.size())) {
									SketchwareUtil.showMessage(getApplicationContext(), "Nothing Found");
								}
							}
						}
						temp = 0;
					}
				});
				search.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				search.create().show();
			}
		});
		
		_drawer_button_random.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// random_ready is cleared on each random start and set again 1200 ms after the player
				// starts in _play_song(). Presses inside that window do nothing.
				if (random_ready) {
					// Shuffle needs at least one song in the shown list, because _random_song()
					// draws from 0 to size - 1.
					if (pl_lv && playlist_music.size()==(0)) {
						SketchwareUtil.showMessage(getApplicationContext(), "No Songs in This Playlist");
					}
					else if (!pl_lv && allmusic.size()==(0)) {
						SketchwareUtil.showMessage(getApplicationContext(), "No Songs found");
					}
					else {
						random_ready = false;
						_random_song();
						// random indexes the list that pl_lv selects, the same list _random_song()
						// drew from.
						if (pl_lv) {
							currentfile = playlist_music.get((int)(random)).get("song").toString();
						}
						else {
							currentfile = allmusic.get((int)(random)).get("song").toString();
						}
						_play_song();
						_drawer.closeDrawer(GravityCompat.START);
					}
				}
			}
		});
		
		_drawer_button_playlists.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The list is rebuilt from preferences on each press, so renamed or added
				// playlists appear without a restart.
				playlists.clear();
				/* collect the playlist names; their keys are 1-based */
				for (int _i = 0; _i < (int) Double.parseDouble(playlists_num.getString("num", "")); _i++) {
					temp++;
					playlists.add(playlist_num.getString(String.valueOf((long)(temp)), ""));
				}
				temp = 0;
				if (playlists.size() > 0) {
					playlist.setTitle("Select Playlist");
					playlist.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, playlists), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface _dialog, int _which) {
							playlist1 = playlists.get(_which);
							/* play playlist; create new listview */
							playlist_music.clear();
							pl_lv = true;
							// A stored count of "0" skips loading. Otherwise song i sits under pl
							// key prefix + i, so a playlist with prefix "1" and two songs reads
							// keys "11" and "12".
							if (!num_of_songs.getString(playlist1, "").equals("0")) {
								for (int _i = 0; _i < (int) Double.parseDouble(num_of_songs.getString(playlist1, "")); _i++) {
									temp++;
									HashMap<String, Object> _item = new HashMap<>();
									_item.put("song", pl.getString(pl_num.getString(playlist1, "").concat(String.valueOf((long)(temp))), ""));
									playlist_music.add(_item);
								}
							}
							temp = 0;
							// A new adapter over playlist_music is set together with pl_lv = true,
							// so rows and row actions address the playlist.
							listview_songs.setAdapter(new Listview_songsAdapter(playlist_music));
							((BaseAdapter)listview_songs.getAdapter()).notifyDataSetChanged();
						}
					});
					playlist.create().show();
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "No playlists found");
				}
			}
		});
		
		_drawer_button_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The count shown is the size of the list currently on screen, and the playlist
				// count comes straight from the stored string.
				if (pl_lv) {
					infos = "Songs: ".concat(String.valueOf(playlist_music.size()));
				}
				else {
					infos = "Songs: ".concat(String.valueOf(allmusic.size()));
				}
				info.setMessage(infos.concat("\nPlaylists: ".concat(playlists_num.getString("num", ""))));
				info.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				info.create().show();
			}
		});
		
		_drawer_button_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The one Intent field is reused. setClass retargets it before each start.
				intent.setClass(getApplicationContext(), GameActivity.class);
				startActivity(intent);
			}
		});
		
		_drawer_button_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), SettingsActivity.class);
				startActivity(intent);
			}
		});
		
		_drawer_imageview_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		// Progress is taken as a percentage. 50 gives a volume of 0.5 on both channels. It is
		// applied once a song has started, and _play_song() applies it again to each new player.
		_drawer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
				// Volume changes are applied only once a player exists. The progress is divided by
				// 100, so 100 gives full volume.
				if (start) {
					float db=_drawer_seekbar.getProgress();
					MediaPlayer.setVolume(db/100, db/100);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				
			}
		});
	}
	
	/**
	 * Runs only after storage permission is known. It seeds defaults, sets the starting flags and
	 * scans storage.
	 */
	private void initializeLogic() {
		// The player area stays hidden until _play_song() first starts a song.
		linear_all.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id._nav_view)).
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// An empty count means a first run. Writing "0" lets later Double.parseDouble calls on the
		// counts succeed.
		if (hidden_num.getString("num", "").equals("")) {
			hidden_num.edit().putString("num", "0").commit();
		}
		if (del_pl_num.getString("num", "").equals("")) {
			del_pl_num.edit().putString("num", "0").commit();
		}
		// On first run, one playlist "Favorites" is created with key prefix "1" and zero songs, so
		// playlists_num starts at "1".
		if (playlists_num.getString("num", "").equals("")) {
			playlists_num.edit().putString("num", "1").commit();
			playlist_num.edit().putString("1", "Favorites").commit();
			pl_num.edit().putString("Favorites", "1").commit();
			num_of_songs.edit().putString("Favorites", "0").commit();
		}
		// pp_button starts true so the first tap after a song starts pauses it. random_ready
		// starts true so shuffle is usable at once.
		pp_button = true;
		bars_shown = true;
		random_ready = true;
		r_l_f = 1;
		expanded = -1;
		// musics is passed as the list that receives the storage listing, and _Scan_Songs() then
		// walks it.
		FileUtil.listDir(FileUtil.getExternalStorageDir(), musics);
		_Scan_Songs();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			
			default:
			break;
		}
	}
	
	/**
	 * The stored name selects a fixed background colour. An empty value falls back to red, and any
	 * other value leaves the background unchanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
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
		// When "cc" is "true", the stored colour string is read as three 3-digit parts. For
		// example, "255128000" gives r 255, g 128, b 0, which then replaces the window background.
		if (cc.getString("cc", "").equals("true")) {
			if (!current_color.getString("cc", "").equals("")) {
				r = Double.parseDouble(current_color.getString("cc", "").substring(0, 3));
				g = Double.parseDouble(current_color.getString("cc", "").substring(3, 6));
				b = Double.parseDouble(current_color.getString("cc", "").substring(6, 9));
				getWindow().setBackgroundDrawable(new ColorDrawable(Color.rgb((int)r, (int)g, (int)b)));
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is paused and released, and its tasks and the sensor listener stop, when the
		// activity is destroyed.
		if (playing) {
			MediaPlayer.pause();
		}
		if (start) {
			MediaPlayer.release();
		}
		_timer.cancel();
		orientation.unregisterListener(_orientation_sensor_listener);
	}
	
	@Override
	public void onBackPressed() {
		// An open drawer absorbs the back press. Otherwise the activity handles it normally.
		if (_drawer.isDrawerOpen(GravityCompat.START)) {
			_drawer.closeDrawer(GravityCompat.START);
		}
		else {
			super.onBackPressed();
		}
	}
	/**
	 * The adapter takes _data for the count and items only. Rows read playlist_music or allmusic
	 * by pl_lv, which is the same list each time an adapter is set.
	 */
	public class Listview_songsAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		public Listview_songsAdapter(ArrayList<HashMap<String, Object>> _arr) {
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
			// A recycled row view is reused when supplied. Every child's state and listener is set
			// again below, so no state from an earlier position stays.
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.song, null);
			}
			
			final LinearLayout linear_song = (LinearLayout) _view.findViewById(R.id.linear_song);
			final LinearLayout linear_options = (LinearLayout) _view.findViewById(R.id.linear_options);
			final TextView textview_name = (TextView) _view.findViewById(R.id.textview_name);
			final TextView textview_path = (TextView) _view.findViewById(R.id.textview_path);
			final LinearLayout linear_play = (LinearLayout) _view.findViewById(R.id.linear_play);
			final LinearLayout linear_playlist = (LinearLayout) _view.findViewById(R.id.linear_playlist);
			final LinearLayout linear_hide = (LinearLayout) _view.findViewById(R.id.linear_hide);
			final ImageView imageview_start = (ImageView) _view.findViewById(R.id.imageview_start);
			final TextView textview_start = (TextView) _view.findViewById(R.id.textview_start);
			final ImageView imageview_playlist = (ImageView) _view.findViewById(R.id.imageview_playlist);
			final TextView textview_playlist = (TextView) _view.findViewById(R.id.textview_playlist);
			final ImageView imageview_hide = (ImageView) _view.findViewById(R.id.imageview_hide);
			final TextView textview_hide = (TextView) _view.findViewById(R.id.textview_hide);
			
			if (pl_lv) {
				// The display name is the last path segment without ".mp3". _choose_song() compares it
				// with the title to decide whether to switch songs.
				textview_name.setText(Uri.parse(playlist_music.get(_position).get("song").toString()).getLastPathSegment().replace(".mp3", ""));
				textview_path.setText(playlist_music.get(_position).get("song").toString());
			}
			else {
				textview_name.setText(Uri.parse(allmusic.get(_position).get("song").toString()).getLastPathSegment().replace(".mp3", ""));
				textview_path.setText(allmusic.get(_position).get("song").toString());
			}
			// Only the row at expanded shows its play, playlist and hide options. The others
			// collapse.
			if (expanded == _position) {
				linear_options.setVisibility(View.VISIBLE);
			}
			else {
				linear_options.setVisibility(View.GONE);
			}
			// Row actions are bound each time getView runs, so a recycled row acts on its new position.
				linear_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// pos becomes this row's index, so the next-song step in _play_song()
						// continues from here.
						pos = _position;
						_choose_song();
					}
				});
				linear_playlist.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// The playlist names are rebuilt from preferences before showing the
						// dialog, like the drawer's playlist button.
						temp = 0;
						playlists.clear();
						/* collect the playlist names; their keys are 1-based */
						for (int _i = 0; _i < (int) Double.parseDouble(playlists_num.getString("num", "")); _i++) {
							temp++;
							playlists.add(playlist_num.getString(String.valueOf((long)(temp)), ""));
						}
						temp = 0;
						if (playlists.size() > 0) {
							playlist.setTitle("Add Song to Playlist:");
							playlist.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, playlists), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface _dialog, int _which) {
									playlist1 = playlists.get(_which);
									// The song comes from whichever list is on screen, so a song
									// can be added from a playlist view too.
									String song = (pl_lv ? playlist_music : allmusic).get(_position).get("song").toString();
									SketchwareUtil.showMessage(getApplicationContext(), Uri.parse(song).getLastPathSegment().replace(".mp3", "").concat("\nTo ".concat(playlist1.concat(" added!"))));
									// The new song goes under prefix + (count + 1), and then the
									// count is raised. For example, Favorites with "0" songs
									// stores the path under key "11" and its count becomes "1".
									pl.edit().putString(pl_num.getString(playlist1, "").concat(String.valueOf((long)(Double.parseDouble(num_of_songs.getString(playlist1, ""))+1))), song).commit();
									num_of_songs.edit().putString(playlist1, String.valueOf((long)(Double.parseDouble(num_of_songs.getString(playlist1, ""))+1))).commit();
								}
							});
							playlist.create().show();
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), "No Playlists found");
						}
					}
				});
				linear_hide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// In a playlist, hiding removes the song from that playlist only. In the
						// all-songs view it hides the file from future scans.
						if (pl_lv) {
							playlist_music.remove(_position);
							linear_options.setVisibility(View.GONE);
							expanded = -1;
							/* rewrite the remaining songs under their 1-based keys */
							for (int _i = 0; _i < playlist_music.size(); _i++) {
								temp++;
								pl.edit().putString(pl_num.getString(playlist1, "").concat(String.valueOf((long)(temp))), playlist_music.get((int)temp - 1).get("song").toString()).commit();
							}
							temp = 0;
							num_of_songs.edit().putString(playlist1, String.valueOf(playlist_music.size())).commit();
						}
						else {
							// The hidden count rises first and the path is stored under the new
							// count. For example, "0" becomes "1" and hidden "1" holds the path,
							// which _Scan_Songs() reads into blocked on the next start.
							hidden_num.edit().putString("num", String.valueOf((long)(Double.parseDouble(hidden_num.getString("num", ""))+1))).commit();
							hidden.edit().putString(hidden_num.getString("num", ""), allmusic.get(_position).get("song").toString()).commit();
							SketchwareUtil.showMessage(getApplicationContext(), Uri.parse(allmusic.get(_position).get("song").toString()).getLastPathSegment().replace(".mp3", "").concat(" hidden"));
							allmusic.remove(_position);
							linear_options.setVisibility(View.GONE);
							expanded = -1;
						}
						// The row was removed from the backing list, so the adapter redraws with
						// every later row shifted up one.
						_refresh();
					}
				});
			
			return _view;
		}
	}
	
	/**
	 * If the chosen song's name equals the current title, currentfile is kept, and _play_song()
	 * restarts whatever currentfile holds.
	 */
	private void _choose_song() {
		// The comparison uses the title text, so another file with the same display name in a
		// different folder also keeps currentfile.
		if (pl_lv) {
			if (!Uri.parse(playlist_music.get((int)pos).get("song").toString()).getLastPathSegment().replace(".mp3", "").equals(textview_title.getText().toString())) {
				currentfile = playlist_music.get((int)pos).get("song").toString();
			}
		}
		else {
			if (!Uri.parse(allmusic.get((int)pos).get("song").toString()).getLastPathSegment().replace(".mp3", "").equals(textview_title.getText().toString())) {
				currentfile = allmusic.get((int)pos).get("song").toString();
			}
		}
		_play_song();
	}
	
	
	/**
	 * Each call replaces and releases the player and adds another 100 ms progress task and a 1200 ms
	 * delay task to the shared _timer. Tasks from earlier calls are not cancelled here. A file that
	 * can't be played leaves the current player as it is.
	 */
	private void _play_song() {
		// MediaPlayer.create returns null when the file can't be prepared. In that case
		// random_ready is restored, since the delay task that would restore it is never scheduled.
		android.media.MediaPlayer _player = android.media.MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(currentfile)));
		if (_player == null) {
			SketchwareUtil.showMessage(getApplicationContext(), Uri.parse(currentfile).getLastPathSegment().replace(".mp3", "").concat("\nCan't be played"));
			random_ready = true;
			return;
		}
		if (playing) {
			MediaPlayer.pause();
		}
		// The play/pause state is set to playing before the swap, matching the start() call below.
		pp_button = true;
		playing = true;
		imageview_pp.setImageResource(R.drawable.ic_pause_black);
		// The new player takes the old one's place, which is released.
		if (start) {
			MediaPlayer.release();
		}
		MediaPlayer = _player;
		// The title and the message use the file name without ".mp3", the same form the rows and
		// _choose_song() compare.
		textview_title.setText(Uri.parse(currentfile).getLastPathSegment().replace(".mp3", ""));
		_notification(Uri.parse(currentfile).getLastPathSegment().replace(".mp3", ""));
		// The seek bar range is the duration in milliseconds, so its progress maps directly onto
		// seekTo and getCurrentPosition.
		seekbar_duration.setMax(MediaPlayer.getDuration());
		// The duration in milliseconds is formatted as a time of day. For example, 185000 ms gives
		// "03:05".
		calendar2.setTimeInMillis(MediaPlayer.getDuration());
		textview_time2.setText(new SimpleDateFormat("mm:ss").format(calendar2.getTime()));
		timer = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The progress task touches views, so it posts its work to the UI thread
						// from the timer thread.
						calendar.setTimeInMillis(MediaPlayer.getCurrentPosition());
						textview_time1.setText(new SimpleDateFormat("mm:ss").format(calendar.getTime()));
						seekbar_duration.setProgress(MediaPlayer.getCurrentPosition());
						difference = MediaPlayer.getDuration() - MediaPlayer.getCurrentPosition();
						// Under 100 ms left counts as the end, matching the task period. For
						// example, with a duration of 200000 and a position of 199950, the
						// difference is 50, so the next song is chosen.
						if (difference < 100) {
							// Mode 1 moves pos to the next index and wraps to 0. Mode 3 draws a
							// random index. Mode 2 leaves currentfile unchanged, so the same file
							// starts again.
							if (r_l_f == 1) {
								if (pl_lv) {
									// pos is a double index into the list currently shown. For
									// example, with size 5, pos 4 wraps to 0, and so does a pos
									// left past the end once songs before it were hidden.
									if (playlist_music.size() <= pos + 1) {
										pos = 0;
									}
									else {
										pos++;
									}
									currentfile = playlist_music.get((int)pos).get("song").toString();
								}
								else {
									if (allmusic.size() <= pos + 1) {
										pos = 0;
									}
									else {
										pos++;
									}
									currentfile = allmusic.get((int)pos).get("song").toString();
								}
							}
							else {
								if (r_l_f == 3) {
									_random_song();
									if (pl_lv) {
										currentfile = playlist_music.get((int)(random)).get("song").toString();
									}
									else {
										currentfile = allmusic.get((int)(random)).get("song").toString();
									}
								}
							}
							// _play_song() is called from inside the task, so each song end
							// schedules a further progress task on _timer.
							_play_song();
						}
					}
				});
			}
		};
		// Fixed-rate 100 ms updates start at once. The first tick runs before start(), so it reads
		// the new player at position 0.
		_timer.scheduleAtFixedRate(timer, 0, 100);
		MediaPlayer.start();
		// The player area becomes visible on the first successful start and stays visible after
		// that.
		linear_all.setVisibility(View.VISIBLE);
		delay = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						random_ready = true;
					}
				});
			}
		};
		// Random play is allowed again 1200 ms after this start (see random_ready).
		_timer.schedule(delay, 1200);
		first = true;
		start = true;
		// Each new player takes the drawer seek bar's volume, because a new MediaPlayer starts at
		// full volume.
		float db=_drawer_seekbar.getProgress();
		MediaPlayer.setVolume(db/100, db/100);
	}
	
	
	/**
	 * Reads the hidden paths, then turns musics into allmusic by keeping .mp3 files that are not
	 * blocked and expanding directories into musics.
	 */
	private void _Scan_Songs() {
		// A count of "0" or an empty count skips loading. Otherwise keys "1".."n" are read from
		// hidden.
		if (!hidden_num.getString("num", "").equals("0") && !hidden_num.getString("num", "").equals("")) {
			for (int _i = 0; _i < (int) Double.parseDouble(hidden_num.getString("num", "")); _i++) {
				temp++;
				blocked.add(hidden.getString(String.valueOf((long)(temp)), ""));
			}
		}
		/* collect mp3 files that are not hidden, descending into directories */
		temp = 0;
		// musics.size() is read on each pass, so entries appended from a directory extend the
		// walk. The list is re-sorted after each non-mp3 entry.
		while (temp < musics.size()) {
			// Only the ".mp3" suffix is checked, and case matters, so a name ending ".MP3" is not
			// listed as a song.
			if (musics.get((int)temp).endsWith(".mp3") && !blocked.contains(musics.get((int)temp))) {
				HashMap<String, Object> _item = new HashMap<>();
				_item.put("song", musics.get((int)temp));
				allmusic.add(_item);
			}
			else {
				if (FileUtil.isDirectory(musics.get((int)temp))) {
					dir_index = 0;
					FileUtil.listDir(musics.get((int)temp), dir_files);
					while (dir_index < dir_files.size()) {
						musics.add(dir_files.get((int)dir_index));
						dir_index++;
					}
				}
				Collections.sort(musics);
			}
			temp++;
			// dir_files is only scratch space for one directory's listing. It is cleared after
			// each entry.
			dir_files.clear();
		}
		temp = 0;
		// The first list shown is always all songs, matching the default pl_lv of false.
		listview_songs.setAdapter(new Listview_songsAdapter(allmusic));
		((BaseAdapter)listview_songs.getAdapter()).notifyDataSetChanged();
		
	}
	
	
	/**
	 * Draws an index for the shown list and copies it into pos, so a following next-song step
	 * continues from the drawn song.
	 */
	private void _random_song() {
		if (pl_lv) {
			random = SketchwareUtil.getRandom(0, playlist_music.size() - 1);
		}
		else {
			random = SketchwareUtil.getRandom(0, allmusic.size() - 1);
		}
		pos = random;
	}
	
	
	/**
	 * Redraws the current adapter after its backing list has changed in place.
	 */
	private void _refresh() {
		((BaseAdapter)listview_songs.getAdapter()).notifyDataSetChanged();
	}
	
	
	/**
	 * Shows a short on-screen message with the song name and "Now Playing".
	 */
	private void _notification(final String _text) {
		SketchwareUtil.showMessage(getApplicationContext(), _text.concat("\nNow Playing"));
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
	
}
