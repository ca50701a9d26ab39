package com.tortavel.photolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.tortavel.photolocker.classes.Constant;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTest {

    Intent launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void launchRoutesNewUserToSignUpAndSignedUpUserToLock() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        signUp(newEmail(), "pass1");
        String userId = Constant.USER_ID;
        Constant.USER_ID = "";
        assertEquals(PasswordActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(userId, Constant.USER_ID);
    }

    @Test
    public void launchWithoutLockOpensAlbums() {
        signUp(newEmail(), "pass1");
        prefs().edit().putBoolean(Constant.PREF_PASSLOCK, false).commit();
        assertEquals(AlbumActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void viewedImageOpensAlbumPicker() throws Exception {
        signUp(newEmail(), "pass1");
        File image = new File(app.getFilesDir(), "photo.jpg");
        image.createNewFile();
        Intent picker = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(image)));
        assertEquals(OpenShareWithAlbumActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(Constant.TYPE_IMAGE, picker.getStringExtra("TYPE"));
        assertTrue(new File(picker.getStringExtra("PATH")).exists());

        Uri document = Uri.parse("content://com.example.documents/document/42");
        picker = launch(new Intent(Intent.ACTION_VIEW).setDataAndType(document, "image/jpeg"));
        assertEquals(Constant.TYPE_IMAGE, picker.getStringExtra("TYPE"));
        assertEquals(document.toString(), picker.getStringExtra("PATH"));
    }

    @Test
    public void shareWithoutStreamOpensNothing() {
        signUp(newEmail(), "pass1");
        assertNull(launch(new Intent(Intent.ACTION_SEND).setType("image/jpeg")));
        assertEquals(app.getString(R.string.msg_not_existfile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewedFileNeedsSignedInUser() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(app.getFilesDir(), "photo.jpg")));
        assertNull(launch(view));
        assertEquals(app.getString(R.string.msg_logout), ShadowToast.getTextOfLatestToast());
    }
}
