/*
 * Static helpers that the screens share: a network check, OK-only alert dialogs, text checks,
 * forcing the action bar's overflow menu, and enabling or disabling the launcher entry. They keep
 * no state, and each works only on the context or activity it is given.
 */
package com.tortavel.photolocker.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.view.ViewConfiguration;

import com.tortavel.photolocker.R;
import com.tortavel.photolocker.SplashActivity;

import java.lang.reflect.Field;

/**
 * Helpers that several screens share.
 */
public class AllFunction {

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and this method reports that
		// as false.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void alert_Internet(Context context) {
		alert(context, R.string.alert_internet);
	}

	public static void alert_delete_Album(Context context) {
		alert(context, R.string.alert_select_album);
	}

	private static void alert(Context context, int message) {
		// A null listener on OK means the button only dismisses the dialog.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static String removeSpace(String text) {
		// Only leading and trailing whitespace is removed: "  my album " becomes "my album".
		return text.trim();
	}

	public static boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Shows the overflow menu in the action bar even on a device with a menu key.
	 */
	public static void callOverflow(Activity activity) {
		try {
			ViewConfiguration config = ViewConfiguration.get(activity);
			// This reads a private framework field by reflection. If the field is absent or can't
			// be set, the exception is logged and the menu-key setting stays as it was.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			Log.e("AllFunction", "callOverflow->" + e.toString());
		}
	}

	/**
	 * Shows or hides the app's launcher entry.
	 */
	public static void showAppicon(Context context, boolean show) {
		// DONT_KILL_APP keeps the running process alive while SplashActivity's component changes
		// state.
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, SplashActivity.class),
				show ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}
}
