package com.tortavel.photolocker.classes;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One album: its local key (name + Constant.TEMP_SIGN_NAME + creation millis), the server's
 * album_id and its photos by filename.
 */
public class Album implements Serializable {

	private String albumName;
	private String album_id;
	private HashMap<String, Photo> photos = new HashMap<String, Photo>();

	public Album(String albumName, String album_id) {
		this.albumName = albumName;
		this.album_id = album_id;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public HashMap<String, Photo> getPhotos() {
		return photos;
	}
}
