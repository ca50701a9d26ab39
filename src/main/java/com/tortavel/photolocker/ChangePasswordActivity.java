/*
 * Lets a signed-in user change their password. The button handler reads the three fields, passes
 * them through AllFunction.removeSpace and checks them locally; only when every check passes and a
 * connection is present does it start ChangePasswordASynch. That task posts the user id with the
 * new and old passwords to the change-password URL off the UI thread, then reads error, message
 * and status from the reply on the UI thread. On success it updates the Constant user id and
 * password, saves login state through addInPref and closes the screen. The activity fields old_val
 * and pass_val carry the checked values from onClick into the background request.
 */
package com.tortavel.photolocker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tortavel.photolocker.adapter.AllFunction;
import com.tortavel.photolocker.classes.Constant;
import com.tortavel.photolocker.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements
		OnClickListener {

	/**
	 * TAG is overwritten by each task step so that log lines name the step that failed.
	 */
	String MODULE = "ChangePasswordActivity", TAG = "";

	Button signup_button;
	EditText old_editText, pass_editText, confirmpass_editText;
	Activity activity;
	/**
	 * Filled by getVal and then cleaned in onClick before the background request reads them.
	 */
	String old_val="",pass_val = "", confirm_pass_val = "";
	Context context;
	boolean internet = false;

	ActionBar actionBar;

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepass_layout);
		activity = this;
		context = this;
		init();
		getVal();
	}

	public void init() {
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.chanage_password));
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
		// Must be set before the ad check below and before addInPref, which writes through this
		// object.
		preferences = activity.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
		signup_button = (Button) findViewById(R.id.signup_button);
		old_editText = (EditText) findViewById(R.id.old_editText);
		pass_editText = (EditText) findViewById(R.id.pass_editText);
		confirmpass_editText = (EditText) findViewById(R.id.confirmpass_editText);
		signup_button.setOnClickListener(this);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		// Ads load only when the stored upgrade flag is false or absent; otherwise the banner is
		// hidden.
		boolean upgrade_app = preferences.getBoolean(Constant.PREF_UPGRADE, false);
		if (upgrade_app == false) {
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

		} else {
			mAdView.setVisibility(View.GONE);
		}
	}

	public void getVal() {
		old_val = old_editText.getText().toString();
		pass_val = pass_editText.getText().toString();
		confirm_pass_val = confirmpass_editText.getText().toString();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void hideOption(Menu menu, int id) {
		MenuItem item = menu.findItem(id);
		item.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signup_button: {
			internet = AllFunction.isConnectingToInternet(context);
			if (internet) {
				// Fields are read again at click time, since the read in onCreate happens before
				// the user has typed anything.
				getVal();
				old_val = AllFunction.removeSpace(old_val);
				pass_val = AllFunction.removeSpace(pass_val);
				confirm_pass_val = AllFunction.removeSpace(confirm_pass_val);

				// Rules are checked in order, so only the first failing one is reported: empty old
				// or new password, then a mismatch with the confirmation, then length. Example:
				// "abc" with a matching confirmation fails on length (3 < 4), while "abcd1234" (8
				// characters) passes.
				if (old_val.equalsIgnoreCase("") || pass_val.equalsIgnoreCase("")) {
					Toast.makeText(context, getResources().getString(R.string.alert_old_new_pass),
							Toast.LENGTH_LONG).show();
				} else if (!pass_val.equals(confirm_pass_val)) {
					Toast.makeText(context,
							getResources().getString(R.string.alert_pass_same), Toast.LENGTH_LONG)
							.show();
				} else if (pass_val.length() < 4 || pass_val.length() > 8) {
					Toast.makeText(context,
							getResources().getString(R.string.alert_pass_length),
							Toast.LENGTH_LONG).show();
				} else {
					new ChangePasswordASynch().execute();
				}
			} else {
				AllFunction.alert_Internet(context);
			}
		}
		}
	}

	// -------------------------Change password request----------------------------
	public class ChangePasswordASynch extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;
		String result = "";
		JsonParser jsonParser;
		JSONObject jsonObject;

		/**
		 * The URL is captured once, when the task object is created.
		 */
		String changepass_URL = Constant.URL_CHANGEPASS;
		
		String errorcode = "", resMsg = "", status="";

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ChangePasswordActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.loading));
			progressDialog.show();
			progressDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				TAG = "doInBackground";
				jsonParser = new JsonParser();
				List<NameValuePair> params_json = new ArrayList<NameValuePair>();
				// The user id comes from the shared Constant value, and the passwords come from
				// the outer activity's fields as they stand when the task runs.
				params_json.add(new BasicNameValuePair("user_id", Constant.USER_ID));
				params_json.add(new BasicNameValuePair("user_new_pass", pass_val));
				params_json.add(new BasicNameValuePair("user_old_pass", old_val));
				jsonObject = jsonParser.makeHttpRequest(changepass_URL, "POST", params_json);
				// If an exception is thrown, jsonObject stays null. onPostExecute then throws on
				// its first get and lands in its catch, which shows the try-again toast.
				Log.e(MODULE, "DATA--->" + (jsonObject != null ? "received" : "null"));
			} catch (Exception e) {
				Log.e(MODULE, TAG + "--->" + e.toString());
			}
			// The returned string stays empty; onPostExecute works from the jsonObject field set
			// above.
			return result;
		}

		protected void onPostExecute(String resut) {
			TAG = "onPostExecute";
			progressDialog.dismiss();
			try {
				// A missing key throws into the generic catch. The server's message is shown for
				// both success and non-success statuses.
				errorcode = jsonObject.get("error").toString();
				resMsg = jsonObject.get("message").toString();
				status = jsonObject.get("status").toString();
				Toast.makeText(context, resMsg, Toast.LENGTH_LONG).show();
				if(status.equalsIgnoreCase("success")){
					// "user" is read as a string and parsed again as a JSON object. Its user_id
					// and user_pass then replace the in-memory values.
					JSONObject userDetails = new JSONObject(jsonObject.getString("user"));
					Constant.USER_ID = userDetails.getString("user_id");
					Constant.USER_PASSWORD = userDetails.getString("user_pass");
					addInPref(jsonObject, Constant.USER_PASSWORD);

					// The screen closes only on success, so the user can retry after a failure.
					finish();
				}
			} catch (Exception e) {
				Log.e(MODULE, TAG + "->" + e.toString());
				Toast.makeText(context, getResources().getString(R.string.alert_try_again), Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(resut);
		}
	}

	/*
	 * ---- Add Allvalues in Preference ----
	 */
	public void addInPref(JSONObject jsonObject, String userpss) {
		// Stores the login flag, the whole reply under the signup-response key, and the new
		// password. commit writes synchronously before the caller finishes the activity.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Constant.PREF_LOGIN, true);
		editor.putString(Constant.PREF_SIGNUP_RESPONSE, jsonObject.toString());
		editor.putString(Constant.PREF_PASSVALUE,userpss);
		editor.commit();
	}
	
	
}
