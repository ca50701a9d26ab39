/*
 * Keeps the album screen behind the saved password. onCreate loads the app's private preferences
 * and makes this activity the unlock button's listener. onClick then compares the typed text with
 * the PREF_PASSVALUE entry: on a match it opens AlbumActivity and closes itself, and otherwise it
 * shows a toast.
 */
package com.tortavel.photolocker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tortavel.photolocker.classes.Constant;

/**
 * The lock: only the password stored in PREF_PASSVALUE opens the albums.
 */
public class PasswordActivity extends Activity implements View.OnClickListener {

	EditText password_editText;
	SharedPreferences preferences;
	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_layout);
		actionBar = getActionBar();
		actionBar.setTitle(getResources().getString(R.string.app_name));
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
		preferences = getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
		password_editText = (EditText) findViewById(R.id.password_editText);
		((Button) findViewById(R.id.unlock_button)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String password = password_editText.getText().toString();
		// The empty check matters because a missing preference reads as "". Without it, an empty
		// field would unlock a device where no password was ever saved.
		if (!password.isEmpty() && password.equals(preferences.getString(Constant.PREF_PASSVALUE, ""))) {
			startActivity(new Intent(PasswordActivity.this, AlbumActivity.class));
			// Finishing takes the lock off the back stack, so Back from the albums does not return
			// here.
			finish();
		} else {
			Toast.makeText(this, getResources().getString(R.string.alert_wrong_pass), Toast.LENGTH_LONG).show();
		}
	}
}
