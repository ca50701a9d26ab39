package com.tortavel.photolocker;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import com.tortavel.photolocker.adapter.OpenShareWithAlbumGridAdapter;

/**
 * Picks the album that receives a viewed or shared file. TYPE and PATH come from SplashActivity;
 * PATH is a file path, a file:// URI or a content:// URI, and the grid gets the file's path.
 */
public class OpenShareWithAlbumActivity extends Activity {

	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openshare_layout);
		actionBar = getActionBar();
		actionBar.setTitle(getResources().getString(R.string.albums));
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red)));

		String path = getIntent().getStringExtra("PATH");
		Uri uri = Uri.parse(path);
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else if ("content".equals(uri.getScheme())) {
			Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		GridView gv = (GridView) findViewById(R.id.grid);
		gv.setAdapter(new OpenShareWithAlbumGridAdapter(this, this, 0, getIntent().getStringExtra("TYPE"), path));
	}
}
