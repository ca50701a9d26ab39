package com.tortavel.photolocker.classes;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The app's local albums, keyed by album key. One instance per app; write() keeps them in the
 * app's private files, where the next instance finds them again.
 */
public class Controller {

	private static final String MODULE = "Controller";
	private static final String FILE_NAME = "albums.dat";
	private static Controller instance;

	private Context context;
	private HashMap<String, Album> albums = new HashMap<String, Album>();

	public static Controller getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new Controller(context.getApplicationContext());
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	Controller(Context context) {
		this.context = context;
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (file.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				albums = (HashMap<String, Album>) in.readObject();
			} catch (Exception e) {
				Log.e(MODULE, "read->" + e.toString());
			}
		}
	}

	public HashMap<String, Album> getAlbums() {
		return albums;
	}

	/**
	 * True while no album has the name that the key starts with, so creation may go ahead.
	 */
	public boolean checkAlbumExist(String key, String name) {
		for (String albumKey : albums.keySet()) {
			if (albumKey.substring(0, albumKey.lastIndexOf(Constant.TEMP_SIGN_NAME)).equals(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the album under its key; false when that key is already taken.
	 */
	public boolean createAlbum(String key, String name, String albumId) {
		if (albums.containsKey(key)) {
			return false;
		}
		albums.put(key, new Album(key, albumId));
		return true;
	}

	public void deleteAlbum(String key) {
		albums.remove(key);
	}

	/**
	 * Clears the local albums before the server's list rebuilds them.
	 */
	public void deleteAllAlbum(JSONObject serverAlbums) {
		albums.clear();
	}

	public void write() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)))) {
			out.writeObject(albums);
		} catch (Exception e) {
			Log.e(MODULE, "write->" + e.toString());
		}
	}
}
