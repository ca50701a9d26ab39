/*
 * Checks the share path end to end. SplashActivity turns an ACTION_SEND video into the album
 * picker with TYPE video. A tap on the first album uploads the file to that album on the test
 * server, and confirming the dialog that follows deletes the local copy and closes the picker. A
 * path to a file that does not exist closes the picker with a toast and uploads nothing.
 */
package com.tortavel.photolocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.tortavel.photolocker.classes.Constant;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

    /** A signed-up user with one album, which the album screen has synced; its id. */
    String userWithAlbum() throws Exception {
        signUp(newEmail(), "pass1");
        String albumId = serverAlbums("Trip").get(0);
        // Opening the album screen and running its tasks brings the server album into the local
        // list, so the picker's grid has an album to tap.
        Robolectric.setupActivity(AlbumActivity.class);
        runTasks();
        return albumId;
    }

    Activity tapFirstAlbum(Intent picker) {
        // The picker is built with the intent because it reads the TYPE and PATH extras in
        // onCreate.
        Activity activity = Robolectric.buildActivity(OpenShareWithAlbumActivity.class, picker).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        grid.getAdapter().getView(0, null, grid).performClick();
        runTasks();
        return activity;
    }

    @Test
    public void sharedVideoIsUploadedIntoTheTappedAlbum() throws Exception {
        String albumId = userWithAlbum();
        File video = new File(app.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
        Intent picker = shadowOf(Robolectric.buildActivity(SplashActivity.class, share).setup().get()).getNextStartedActivity();
        assertEquals(OpenShareWithAlbumActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(Constant.TYPE_VIDEO, picker.getStringExtra("TYPE"));

        Activity activity = tapFirstAlbum(picker);
        // The first file stored under the album holds the three bytes written above.
        assertArrayEquals(new byte[] {1, 2, 3}, server.files(albumId).values().iterator().next());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK on the dialog deletes the local video and closes the picker.
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFileIsNotSent() throws Exception {
        String albumId = userWithAlbum();
        // A plain path has no scheme, so the picker passes it on unchanged.
        Intent picker = new Intent(app, OpenShareWithAlbumActivity.class).putExtra("TYPE", Constant.TYPE_IMAGE)
                .putExtra("PATH", new File(app.getFilesDir(), "gone.jpg").getPath());
        assertTrue(tapFirstAlbum(picker).isFinishing());
        assertEquals(app.getString(R.string.msg_not_existfile), ShadowToast.getTextOfLatestToast());
        assertTrue(server.files(albumId).isEmpty());
    }
}
