package com.tortavel.photolocker.classes;

/**
 * Preference keys, asset types, server addresses and the app-wide state shared by the screens.
 */
public class Constant {

	public static final String PREF_NAME = "photolocker_pref";
	public static final String PREF_LOGIN = "login";
	public static final String PREF_SIGNUP_RESPONSE = "signup_response";
	public static final String PREF_PASSVALUE = "pass_value";
	public static final String PREF_PASSLOCK = "pass_lock";
	public static final String PREF_UPGRADE = "upgrade";
	public static final String PREF_PINCODE_TRUE_FALSE = "pincode";
	public static final String PREF_LOCALDEL_VALUE = "local_delete";

	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_VIDEO = "video";

	/** Joins an album's name to its creation time in its local key. */
	public static final String TEMP_SIGN_NAME = "$";
	public static final String VIDEO_THUMB_NAME = "_thumb.jpeg";

	/** The server's address: the system property photolocker.server, else the server stand-in on this machine. */
	public static final String URL_BASE = System.getProperty("photolocker.server", "http://127.0.0.1:8080/");
	public static final String URL_SIGNUP = URL_BASE + "signup";
	public static final String URL_CHANGEPASS = URL_BASE + "change_password";
	public static final String URL_ALBUM_LIST = URL_BASE + "album_list";
	public static final String URL_CREATE_ALBUM = URL_BASE + "create_album";
	public static final String URL_DELETE_ALBUM = URL_BASE + "delete_album";
	public static final String URL_ASSET = URL_BASE + "upload_asset";

	public static boolean isBACKGROUND = false;
	public static boolean isFirst = false;
	public static boolean isSocial = false;
	public static String isSocialTYPE = "";
	public static String USER_ID = "";
	public static String USER_PASSWORD = "";
}
