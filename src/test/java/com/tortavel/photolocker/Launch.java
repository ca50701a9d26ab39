package com.tortavel.photolocker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start in its host, not one of the tests: mvn -q test -Dtest=Launch. With the server
 * stand-in running, it launches SplashActivity as the launcher would, lets the splash delay pass
 * and prints the screen now in front with its visible texts.
 */
public class Launch extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent next = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity front = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Screen in front: " + screen.getSimpleName() + " (" + front.getActionBar().getTitle() + ")");
        print(front.findViewById(android.R.id.content));
    }

    static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
    }
}
