/*
 * Drives the album screen through Robolectric against the test server: listing, the ad banner,
 * creating albums through the name dialog and deleting them in action mode. Each test starts from
 * a freshly signed-up user with no albums. open runs the screen's queued tasks so its album-list
 * request has landed. captions reads every grid cell's label and sorts the labels, so the checks
 * do not depend on grid order.
 */
package com.tortavel.photolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tortavel.photolocker.classes.Constant;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AlbumActivityTest extends AppTest {

    String email;

    /**
     * A new email per test means each user's server album list starts empty.
     */
    @Before
    public void signedUp() {
        email = newEmail();
        signUp(email, "pass1");
    }

    AlbumActivity open() {
        AlbumActivity albums = Robolectric.setupActivity(AlbumActivity.class);
        runTasks();
        return albums;
    }

    static String caption(GridView grid, int position) {
        // getView builds a fresh cell for the position, and its caption view holds the album's
        // shown name.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.caption)).getText().toString();
    }

    static List<String> captions(AlbumActivity albums) {
        GridView grid = albums.findViewById(R.id.grid);
        String[] captions = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < captions.length; i++) {
            captions[i] = caption(grid, i);
        }
        Arrays.sort(captions);
        return Arrays.asList(captions);
    }

    @Test
    public void listShowsTheServersAlbumsAfterResume() throws Exception {
        AlbumActivity albums = open();
        // A new user sees the no_album label, their email after msg_login, and the ad.
        assertEquals(View.VISIBLE, albums.findViewById(R.id.label).getVisibility());
        assertEquals(albums.getString(R.string.no_album), ((TextView) albums.findViewById(R.id.label)).getText().toString());
        assertEquals(albums.getString(R.string.msg_login) + ": " + email,
                ((TextView) albums.findViewById(R.id.user_name_textview)).getText().toString());
        assertEquals(View.VISIBLE, albums.findViewById(R.id.adView).getVisibility());

        serverAlbums("Trip", "Home");
        // Albums added on the server show up only after the screen is opened again and reloads the
        // list.
        albums = open();
        assertEquals(View.GONE, albums.findViewById(R.id.label).getVisibility());
        assertEquals(Arrays.asList("Home", "Trip"), captions(albums));

        GridView grid = albums.findViewById(R.id.grid);
        // A tap on an album here must not close the album screen.
        grid.getAdapter().getView(0, null, grid).performClick();
        runTasks();
        assertFalse(albums.isFinishing());
    }

    @Test
    public void upgradedUserSeesNoAd() {
        // commit writes the flag synchronously, so it is in place before the screen opens.
        prefs().edit().putBoolean(Constant.PREF_UPGRADE, true).commit();
        assertEquals(View.GONE, open().findViewById(R.id.adView).getVisibility());
    }

    AlertDialog nameDialog(AlbumActivity albums, String name) {
        shadowOf(albums).clickMenuItem(R.id.btn_add);
        // Idling the main looper lets the menu click's work finish before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's own view is the name field that the next line fills.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // runTasks lets any create request reach the server before the caller checks the result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        return dialog;
    }

    @Test
    public void createAddsTheAlbumOnServerAndGrid() throws Exception {
        AlbumActivity albums = open();
        // A blank name keeps the dialog open and shows the album_not_empty toast.
        assertTrue(nameDialog(albums, "  ").isShowing());
        assertEquals(albums.getString(R.string.album_not_empty), ShadowToast.getTextOfLatestToast());

        nameDialog(albums, "Trip");
        assertEquals(Arrays.asList("Trip"), serverAlbumNames());
        assertEquals(Arrays.asList("Trip"), captions(albums));

        // A second Trip is refused locally: the dialog stays open, the toast names the album, and
        // the server still has one album.
        assertTrue(nameDialog(albums, "Trip").isShowing());
        assertEquals(albums.getString(R.string.album_already) + "Trip" + albums.getString(R.string.exists),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Trip"), serverAlbumNames());
    }

    @Test
    public void deleteRemovesTheCheckedAlbums() throws Exception {
        serverAlbums("Trip", "Home");
        AlbumActivity albums = open();
        shadowOf(albums).clickMenuItem(R.id.delete_album);
        // Deleting with nothing checked only shows the alert_select_album alert.
        AlbumActivity.actionMode.getMenu().performIdentifierAction(R.id.contexual_delete, 0);
        assertEquals(albums.getString(R.string.alert_select_album),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        GridView grid = albums.findViewById(R.id.grid);
        // Grid order is not fixed, so Home's position is found by its caption.
        int position = caption(grid, 0).equals("Home") ? 0 : 1;
        View home = grid.getAdapter().getView(position, null, grid);
        // getView gives the image and the checkbox the position as id: the checkbox is the image's third sibling.
        ((ViewGroup) home.findViewById(position).getParent()).getChildAt(2).performClick();
        // The action mode title starts with the count of checked albums, here 1.
        assertTrue(AlbumActivity.actionMode.getTitle().toString().startsWith("1"));

        AlbumActivity.actionMode.getMenu().performIdentifierAction(R.id.contexual_delete, 0);
        // Confirming the delete and running its request leaves only Trip, both on the server and
        // in the grid.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        assertEquals(Arrays.asList("Trip"), serverAlbumNames());
        assertEquals(Arrays.asList("Trip"), captions(albums));
    }
}
