package com.calvadex.sound;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

public class MainActivityTest extends Base {
	
	@Test
	public void scanListsEachSongOnceInWalkOrder() throws Exception {
		String root = storage.getRoot().getPath();
		startMain("f.mp3", "b.mp3", "a/z.mp3", "notes.txt", "music/x.mp3", "a/c/y.mp3", "a/readme.txt", "e.mp3", "c/w.mp3.bak");
		ListView list = main.findViewById(R.id.listview_songs);
		String[] names = {"y", "z", "b", "e", "f", "x"};
		String[] paths = {"/a/c/y.mp3", "/a/z.mp3", "/b.mp3", "/e.mp3", "/f.mp3", "/music/x.mp3"};
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(names[i], row(list, i, R.id.textview_name));
			assertEquals(root + paths[i], row(list, i, R.id.textview_path));
		}
	}
}
