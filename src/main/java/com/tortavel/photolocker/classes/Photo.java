package com.tortavel.photolocker.classes;

import java.io.Serializable;

/**
 * One stored picture or video of an album, kept in the app's private files under its filename.
 */
public class Photo implements Serializable {

	private String filename;
	private String photo_id;
	private String type;

	public Photo(String filename, String photo_id, String type) {
		this.filename = filename;
		this.photo_id = photo_id;
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}
}
