package com.tortavel.photolocker.adapter;

import android.app.Activity;
import android.content.Context;

/**
 * The album screen's grid: the share grid with no file to send. In edit mode (1) its checkboxes
 * collect the albums to delete.
 */
public class AlbumGridAdapter extends OpenShareWithAlbumGridAdapter {

	public AlbumGridAdapter(Activity activity, Context context, int editmode) {
		super(activity, context, editmode, "", "");
	}

	/**
	 * A tap on an album here sends no file.
	 */
	@Override
	public void showAlbumIntent(String name, String albumId, String selectedPath, String filetype) {
	}
}
