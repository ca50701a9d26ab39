/*
 * Builds a new account from first name, last name, e-mail and password, optionally prefilled from
 * a social login passed in intent extras, and posts it to the signup URL on a background task.
 * Constant.isSocial and Constant.isSocialTYPE, set elsewhere, decide the prefill and which
 * validation branch a click runs. Form text is copied into fields by getVal; onClick refreshes
 * them before starting the task, which reads them. On success the user id and password go into
 * Constant, the response and several flags go into shared preferences, and AlbumActivity opens.
 */
package com.tortavel.photolocker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class SignupActivity extends Activity implements View.OnClickListener{
	
	/**
	 * MODULE prefixes every log line; TAG is overwritten with the current method name inside the
	 * task, so logs show where an exception came from.
	 */
	String MODULE = "SignupActivity";
	String TAG = "";
	
	Context context;
	Activity activity;
	
	Button signup_button;
	EditText first_edittext,last_edittext,email_editText,pass_editText,confirmpass_editText;
	
	/**
	 * socId stays empty unless a social login supplied SOC_ID; it is later sent in exactly one of
	 * the social id fields.
	 */
	String first_val="",last_val="",email_val="",pass_val="",confirm_pass_val="",socId="";
	boolean internet = false;
	
	private SharedPreferences preferences;
	ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_layout);
		Constant.isFirst = true;
		activity = this;
		context = this;
		init();
		
		// Prefill runs before getVal at the end of onCreate, so the captured values include the
		// social data.
		if(Constant.isSocial){
			String getemail = getIntent().getStringExtra("EMAIL");
			first_edittext.setText(getIntent().getStringExtra("FNAME"));
			last_edittext.setText(getIntent().getStringExtra("LNAME"));
			email_editText.setText(getemail);
			socId = getIntent().getStringExtra("SOC_ID");
			
			// No e-mail from the social login: build one from the social id
			if(getemail.equalsIgnoreCase("")){
				if(Constant.isSocialTYPE.equalsIgnoreCase("GOOGLE")){
					email_editText.setText(socId+"@gmail.com");
				}else if(Constant.isSocialTYPE.equalsIgnoreCase("FACEBOOK")){
					email_editText.setText(socId+"@facebook.com");
				}else if(Constant.isSocialTYPE.equalsIgnoreCase("TWITTER")){
					email_editText.setText(socId+"@twitter.com");
				}else if(Constant.isSocialTYPE.equalsIgnoreCase("YAHOO")){
					email_editText.setText(socId+"@yahoo.com");
				}
			}
			// Disabling the field keeps the prefilled or built address as the one that is sent.
			email_editText.setEnabled(false);
		}
		getVal();
	}
	
	public void init(){
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.signup));
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
		// Uses activity, so onCreate must assign activity before calling init; preferences must
		// exist before PREF_UPGRADE is read below.
		preferences = activity.getSharedPreferences(Constant.PREF_NAME,Context.MODE_PRIVATE);
		
		signup_button = (Button)findViewById(R.id.signup_button);
		first_edittext = (EditText)findViewById(R.id.first_edittext);
		last_edittext = (EditText)findViewById(R.id.last_edittext);
		email_editText = (EditText)findViewById(R.id.email_editText);
		pass_editText = (EditText)findViewById(R.id.pass_editText);
		confirmpass_editText = (EditText)findViewById(R.id.confirmpass_editText);
		signup_button.setOnClickListener(this);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// Ads load only while the stored upgrade flag is false; an upgraded user gets the view
		// hidden and no request.
		boolean upgrade_app = preferences.getBoolean(Constant.PREF_UPGRADE,false);
		
		if(!upgrade_app){
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}else{
			mAdView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies raw text; only e-mail and passwords are later passed through AllFunction.removeSpace,
	 * the names are sent as typed.
	 */
	public void getVal(){
		first_val=first_edittext.getText().toString();
		last_val=last_edittext.getText().toString();
		email_val=email_editText.getText().toString();
		pass_val=pass_editText.getText().toString();
		confirm_pass_val=confirmpass_editText.getText().toString();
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
	private void hideOption(Menu menu,int id) {
		MenuItem item = menu.findItem(id);
		item.setVisible(false);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			// The action bar's up button closes this screen, as set up by
			// setDisplayHomeAsUpEnabled in init.
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signup_button:
			// Connectivity is checked first; without it no input is read and only the internet
			// alert is shown.
			internet = AllFunction.isConnectingToInternet(context);
			if(internet){
				getVal();
				email_val = AllFunction.removeSpace(email_val);
				pass_val = AllFunction.removeSpace(pass_val);
				confirm_pass_val = AllFunction.removeSpace(confirm_pass_val);
				// An empty social type means plain signup: both names are required and the
				// password must be 4 to 8 characters. The social branch below skips the name check
				// and has no upper length limit.
				if(Constant.isSocialTYPE.equalsIgnoreCase("")){
					if(email_val.equalsIgnoreCase("") && pass_val.equalsIgnoreCase("") || first_val.equalsIgnoreCase("") || last_val.equalsIgnoreCase("")){
						Toast.makeText(context, getResources().getString(R.string.all_signup), Toast.LENGTH_LONG).show();
					}else if(!AllFunction.checkEmail(email_val)) {
	    				Toast.makeText(getApplicationContext(), getResources().getString(R.string.alert_enter_email), Toast.LENGTH_SHORT).show();
	    			}else if(pass_val.equalsIgnoreCase("")){
	    				Toast.makeText(context, getResources().getString(R.string.alert_enter_pass), Toast.LENGTH_LONG).show();
	    			}else{
	    				if(!pass_val.equals(confirm_pass_val)){
	    					 Toast.makeText(context, getResources().getString(R.string.alert_pass_same), Toast.LENGTH_LONG).show();
		    			 }else{
		    				 // Example: "abc" (3) and "abcdefghi" (9) are rejected, "abcd" (4) and
		    				 // "abcdefgh" (8) start the task.
		    				 if(pass_val.length() < 4 || pass_val.length() > 8){
		    					 Toast.makeText(context, getResources().getString(R.string.alert_pass_length), Toast.LENGTH_LONG).show();
		    				 }else{
		    					 new SignupDataASynch().execute();
		    				 }
		    			 }
	    			}
					
				}else{
	    			// Social signup checks run in the same order, but names may be empty.
	    			if(email_val.equalsIgnoreCase("") && pass_val.equalsIgnoreCase("")){
	    				Toast.makeText(context, getResources().getString(R.string.all_signup), Toast.LENGTH_LONG).show();
	    			}else if(!AllFunction.checkEmail(email_val)) {
	    				Toast.makeText(getApplicationContext(), getResources().getString(R.string.alert_enter_email), Toast.LENGTH_SHORT).show();
	    			}else if(pass_val.equalsIgnoreCase("")){
	    				Toast.makeText(context, getResources().getString(R.string.alert_enter_pass), Toast.LENGTH_LONG).show();
	    			}else{
	    				if(pass_val.equals(confirm_pass_val)){
	    					  // Only a minimum of 4 characters applies here.
	    					  if(pass_val.length() < 4){
			    				 Toast.makeText(context, getResources().getString(R.string.alert_pass_length), Toast.LENGTH_LONG).show();
			    			 }else{
			    				 new SignupDataASynch().execute();
			    			 }
		    			 }else{
		    				 Toast.makeText(context, getResources().getString(R.string.alert_pass_same), Toast.LENGTH_LONG).show();
		    			 }
	    			}	
	    		}
			}else{
				AllFunction.alert_Internet(context);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs the signup request with a blocking progress dialog. jsonObject carries the response
	 * from doInBackground to onPostExecute; the String result is always empty and unused.
	 */
	public class SignupDataASynch extends AsyncTask<Void, Void, String>{
		
		JsonParser jsonParser;
		JSONObject jsonObject;
		String result="";
		String signup_URL = Constant.URL_SIGNUP;
		ProgressDialog progressDialog;
		String errorcode = "";
		String resMsg = "";
		String status = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SignupActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.loading));
			progressDialog.show();
			// Non-cancelable, so the user cannot close the dialog while the request runs;
			// onPostExecute always dismisses it.
			progressDialog.setCancelable(false);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Void... params) {
			try{
				TAG = "doInBackground";
				jsonParser = new JsonParser();
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				String fb_id = "",twitter_id = "",yahoo_id = "",gmail_id ="";
				
				// Only the id field matching the social type gets socId, the other three are sent
				// empty. Example: TWITTER sets twitter_id only; plain signup sends all four empty.
				if(Constant.isSocialTYPE.equalsIgnoreCase("GOOGLE")){
					gmail_id = socId;
				}else if(Constant.isSocialTYPE.equalsIgnoreCase("FACEBOOK")){
					fb_id = socId;
				}else if(Constant.isSocialTYPE.equalsIgnoreCase("TWITTER")){
					twitter_id = socId;
				}else if(Constant.isSocialTYPE.equalsIgnoreCase("YAHOO")){
					yahoo_id = socId;
				}
				nameValuePair.add(new BasicNameValuePair("user_email",email_val));
				nameValuePair.add(new BasicNameValuePair("first_name",first_val));
				nameValuePair.add(new BasicNameValuePair("last_name",last_val)); 
				// The login name is the same e-mail value.
				nameValuePair.add(new BasicNameValuePair("user_login",email_val)); 
				nameValuePair.add(new BasicNameValuePair("user_pass",pass_val));
				nameValuePair.add(new BasicNameValuePair("fb_id",fb_id));
				nameValuePair.add(new BasicNameValuePair("twitter_id",twitter_id));
				nameValuePair.add(new BasicNameValuePair("yahoo_id",yahoo_id));
				nameValuePair.add(new BasicNameValuePair("gmail_id",gmail_id));
				nameValuePair.add(new BasicNameValuePair("consume_space",""));
				nameValuePair.add(new BasicNameValuePair("photolocker_limit",""));
				// jsonObject stays null if this throws. onPostExecute then throws on its first
				// read, logs it, and tells the user to try again on this screen.
				jsonObject = jsonParser.makeHttpRequest(signup_URL,"POST", nameValuePair);
				// Logs only whether a response arrived, not its contents.
				Log.e(MODULE,"DATA--->"+(jsonObject == null ? "null" : "received"));
			}catch(Exception e){
				Log.e(MODULE, TAG +"--->"+e.toString());
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String resut) {
			TAG="onPostExecute";
			// Dismissed before parsing so the dialog closes on every path, including exceptions.
			progressDialog.dismiss();
			try {
				// get throws if a key is absent, so error, message and status must all be present
				// before the server's message appears.
				errorcode = jsonObject.get("error").toString();
				resMsg = jsonObject.get("message").toString();
				status = jsonObject.get("status").toString();
				// The server's message is shown whatever the status; a non-success status with all
				// keys present leaves the user on this screen.
				Toast.makeText(context, resMsg, Toast.LENGTH_LONG).show();
				if (status.equalsIgnoreCase("success")) {
					// The user entry is read as a string and parsed again into its own object.
					JSONObject userDetails = new JSONObject(jsonObject.getString("user"));
					Constant.USER_ID = userDetails.getString("user_id");
					Constant.USER_PASSWORD = userDetails.getString("user_pass");
					
					// "Free" in any case means not upgraded; any other value counts as upgraded.
					String upgrade = userDetails.getString("photolocker_purchase_status");
					boolean upgrade_bol;
					if(upgrade.equalsIgnoreCase("Free")){
						upgrade_bol = false;
					}else{
						upgrade_bol = true;
					}
					// The password stored is user_pass from the response, not the typed value.
					addInPref(jsonObject,Constant.USER_PASSWORD,upgrade_bol);
					Constant.isFirst = true;
					Intent i = new Intent(SignupActivity.this, AlbumActivity.class);
					startActivity(i);
					// Finishing removes signup from the back stack once AlbumActivity starts.
					finish();
				}
			}catch (Exception e) {
				Log.e(MODULE, TAG+"->"+e.toString());
				// Any failure while reading the response or storing it ends here with a retry
				// prompt, and the screen stays open.
				Toast.makeText(context, getResources().getString(R.string.alert_try_again), Toast.LENGTH_LONG).show();
			}				
			super.onPostExecute(resut);
		}		 
	}
	
	/**
	 * Marks the user logged in and stores the full response, which SplashActivity.getSettings
	 * later parses for user_id and user_pass. commit writes synchronously before the next screen
	 * starts.
	 */
	public void addInPref(JSONObject signup_response,String userpss,boolean upgrade){
		SharedPreferences.Editor editor_pref = preferences.edit();
		editor_pref.putBoolean(Constant.PREF_LOGIN, true);
		editor_pref.putString(Constant.PREF_SIGNUP_RESPONSE, signup_response.toString());
		editor_pref.putString(Constant.PREF_PASSVALUE, userpss);
		
		editor_pref.putBoolean(Constant.PREF_UPGRADE,upgrade);
		// With pass lock on, SplashActivity sends a logged-in user to PasswordActivity instead of
		// AlbumActivity.
		editor_pref.putBoolean(Constant.PREF_PASSLOCK, true);
		editor_pref.putBoolean(Constant.PREF_LOCALDEL_VALUE,true);
		editor_pref.commit();
	}
}
