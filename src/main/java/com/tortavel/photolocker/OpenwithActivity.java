package com.tortavel.photolocker;

/**
 * The album picker for a file opened with the app.
 */
public class OpenwithActivity extends OpenShareWithAlbumActivity {
}
