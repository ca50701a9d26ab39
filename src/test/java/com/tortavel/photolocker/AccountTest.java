/*
 * Drives the account screens through Robolectric against the test server. The tests cover the
 * sign-up form's checks, a request that cannot connect, sign-up with no network, the social
 * prefill, the password lock and password change. AppTest's helpers type into fields and run the
 * queued AsyncTasks. unlock and changePassword open PasswordActivity and SettingsActivity, fill
 * them and click. Each sign-up uses a fresh email so users never collide on the server.
 */
package com.tortavel.photolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.tortavel.photolocker.classes.Constant;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    @Test
    public void signUpChecksTheFormThenOpensAlbums() {
        Activity signup = Robolectric.setupActivity(LoginActivity.class);
        type(signup, R.id.email_editText, "ana@example.com");
        type(signup, R.id.pass_editText, "pass1");
        signup.findViewById(R.id.signup_button).performClick();
        // The names and the confirmation are still empty, so the form is rejected with the
        // all_signup toast.
        assertEquals(signup.getString(R.string.all_signup), ShadowToast.getTextOfLatestToast());

        type(signup, R.id.first_edittext, "Ana");
        type(signup, R.id.last_edittext, "Lima");
        type(signup, R.id.confirmpass_editText, "pass2");
        signup.findViewById(R.id.signup_button).performClick();
        assertEquals(signup.getString(R.string.alert_pass_same), ShadowToast.getTextOfLatestToast());
        // No task is queued, which shows that neither rejected form sent a request.
        assertFalse(tasks.hasQueuedTasks());

        String email = newEmail();
        Intent albums = signUp(email, "pass1");
        assertEquals(AlbumActivity.class.getName(), albums.getComponent().getClassName());
        assertTrue(prefs().getBoolean(Constant.PREF_LOGIN, false));
        assertEquals("pass1", prefs().getString(Constant.PREF_PASSVALUE, ""));

        // Reusing the email makes the server refuse: no screen is started and the server's message
        // is shown as the toast.
        assertNull(signUp(email, "pass1"));
        assertEquals("This user already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSignUpRequestIsShown() throws Exception {
        SignupActivity signup = Robolectric.setupActivity(LoginActivity.class);
        SignupActivity.SignupDataASynch request = signup.new SignupDataASynch();
        // Port 0 picks a free port, and the socket closes at the end of the try. The URL therefore
        // points at a port where nothing listens, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            request.signup_URL = "http://localhost:" + closed.getLocalPort() + "/signup";
        }
        request.execute();
        runTasks();
        assertEquals(signup.getString(R.string.alert_try_again), ShadowToast.getTextOfLatestToast());
        // The error is only shown, and the screen stays open for another try.
        assertFalse(signup.isFinishing());
    }

    @Test
    public void signUpWithoutNetworkAlertsAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isConnectingToInternet return false, so the click only shows
        // an alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity signup = Robolectric.setupActivity(LoginActivity.class);
        signup.findViewById(R.id.signup_button).performClick();
        assertEquals(signup.getString(R.string.alert_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(tasks.hasQueuedTasks());
    }

    @Test
    public void socialSignUpFillsTheEmailFromTheSocialId() {
        // These static flags outlive a single test, which is why finally resets them.
        Constant.isSocial = true;
        Constant.isSocialTYPE = "GOOGLE";
        try {
            Intent intent = new Intent(app, SignupActivity.class).putExtra("FNAME", "Ana").putExtra("LNAME", "Lima")
                    .putExtra("EMAIL", "").putExtra("SOC_ID", "1234");
            Activity signup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
            EditText email = signup.findViewById(R.id.email_editText);
            assertEquals("1234@gmail.com", email.getText().toString());
            assertFalse(email.isEnabled());
        } finally {
            Constant.isSocial = false;
            Constant.isSocialTYPE = "";
        }
    }

    Activity unlock(String password) {
        Activity lock = Robolectric.setupActivity(PasswordActivity.class);
        type(lock, R.id.password_editText, password);
        lock.findViewById(R.id.unlock_button).performClick();
        return lock;
    }

    @Test
    public void lockOpensAlbumsOnlyWithTheStoredPassword() {
        signUp(newEmail(), "pass1");
        Activity lock = unlock("wrong");
        assertFalse(lock.isFinishing());
        // A wrong password starts nothing and keeps the lock open.
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertEquals(lock.getString(R.string.alert_wrong_pass), ShadowToast.getTextOfLatestToast());

        lock = unlock("pass1");
        assertTrue(lock.isFinishing());
        assertEquals(AlbumActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    Activity changePassword(String old, String password) {
        Activity settings = Robolectric.setupActivity(SettingsActivity.class);
        type(settings, R.id.old_editText, old);
        type(settings, R.id.pass_editText, password);
        type(settings, R.id.confirmpass_editText, password);
        settings.findViewById(R.id.signup_button).performClick();
        // The change is posted to the server, so its task must run before the result is checked.
        runTasks();
        return settings;
    }

    @Test
    public void changedPasswordOpensTheLock() {
        signUp(newEmail(), "pass1");
        Activity settings = changePassword("wrong", "pass2");
        // The server rejects the wrong old password, and the saved password stays pass1.
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertEquals("pass1", prefs().getString(Constant.PREF_PASSVALUE, ""));

        settings = changePassword("pass1", "pass2");
        assertTrue(settings.isFinishing());
        assertEquals("pass2", prefs().getString(Constant.PREF_PASSVALUE, ""));
        // The lock now accepts the new password from preferences.
        assertTrue(unlock("pass2").isFinishing());
    }
}
