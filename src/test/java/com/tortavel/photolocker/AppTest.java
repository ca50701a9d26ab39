package com.tortavel.photolocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.tortavel.photolocker.classes.Constant;
import com.tortavel.photolocker.parser.JsonParser;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.Server;

/**
 * Runs the app against the server stand-in, started before the app first reads Constant's
 * addresses, and runs the app's AsyncTasks when a test says so.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final Server server = startServer();
    private static int users = 0;

    final PausedExecutorService tasks = new PausedExecutorService();
    final Context app = RuntimeEnvironment.getApplication();

    static Server startServer() {
        try {
            Server server = new Server(0);
            System.setProperty("photolocker.server", "http://127.0.0.1:" + server.port() + "/");
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void holdTasks() {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    @After
    public void releaseTasks() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** Runs the AsyncTasks started so far and what they hand back to the screen. */
    void runTasks() {
        do {
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.hasQueuedTasks());
    }

    /** SplashActivity started by intent, past its delay; the screen that it opens. */
    Intent launch(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
    }

    static String newEmail() {
        return "user" + (++users) + "." + System.nanoTime() + "@example.com";
    }

    /** A new user signs up on the sign-up screen; returns the screen that it opens. */
    Intent signUp(String email, String password) {
        Activity signup = Robolectric.setupActivity(LoginActivity.class);
        type(signup, R.id.first_edittext, "Ana");
        type(signup, R.id.last_edittext, "Lima");
        type(signup, R.id.email_editText, email);
        type(signup, R.id.pass_editText, password);
        type(signup, R.id.confirmpass_editText, password);
        signup.findViewById(R.id.signup_button).performClick();
        runTasks();
        return shadowOf(signup).getNextStartedActivity();
    }

    /** Albums made on the server for the signed-up user, as another device of theirs would; their ids. */
    static List<String> serverAlbums(String... names) throws Exception {
        List<String> ids = new ArrayList<>();
        for (String name : names) {
            List<NameValuePair> form = new ArrayList<>();
            form.add(new BasicNameValuePair("album_user_id", Constant.USER_ID));
            form.add(new BasicNameValuePair("album_name", name));
            ids.add(JsonParser.makeHttpRequest(Constant.URL_CREATE_ALBUM, "POST", form).getString("album_id"));
        }
        return ids;
    }

    /** The names of the signed-up user's albums on the server. */
    static List<String> serverAlbumNames() throws Exception {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("album_user_id", Constant.USER_ID));
        JSONArray albums = JsonParser.makeHttpRequest(Constant.URL_ALBUM_LIST, "POST", form).getJSONArray("album");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.length(); i++) {
            names.add(albums.getJSONObject(i).getString("album_name"));
        }
        return names;
    }
}
