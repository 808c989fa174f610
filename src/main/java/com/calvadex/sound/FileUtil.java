package com.calvadex.sound;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileUtil {
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * Adds the full path of each entry of the folder to the list, sorted. _Scan_Songs() walks its
	 * list by index and sorts it after each folder, so it relies on a sorted start.
	 */
	public static void listDir(String _path, ArrayList<String> _list) {
		// listFiles returns null when the path is no folder or cannot be read, and the list is
		// then left as it was.
		File[] _files = new File(_path).listFiles();
		if (_files == null) {
			return;
		}
		String[] _paths = new String[_files.length];
		for (int _i = 0; _i < _files.length; _i++) {
			_paths[_i] = _files[_i].getAbsolutePath();
		}
		// All paths share the folder's prefix, so this sorts the entries by name.
		Arrays.sort(_paths);
		_list.addAll(Arrays.asList(_paths));
	}
	
	public static boolean isDirectory(String _path) {
		return new File(_path).isDirectory();
	}
}
