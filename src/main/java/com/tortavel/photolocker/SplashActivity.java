/*
 * Entry screen that either routes an incoming file, from a data URI or an ACTION_SEND stream, to
 * OpenShareWithAlbumActivity as image or video, or after a delay routes a normal launch to
 * AlbumActivity, PasswordActivity or LoginActivity. Login state comes from PREF_LOGIN, which
 * signup writes, and incoming files are refused with a toast when it is false. getSettings
 * restores the user id and password into Constant from the stored signup response before the
 * delayed routing runs.
 */
package com.tortavel.photolocker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.tortavel.photolocker.adapter.AllFunction;
import com.tortavel.photolocker.classes.Constant;

import org.json.JSONObject;

public class SplashActivity extends Activity{
	
	String MODULE = "SplashActivity";
    String TAG = "";
    Context context;
	Activity activity;
	boolean login_success = false,isLoggedIn = false;
	/**
	 * Delay in milliseconds before the normal-launch routing.
	 */
	private static int SPLASH_TIME_OUT = 2000;
	SharedPreferences preferences;
	ActionBar actionBar;
	/**
	 * Created with the activity, so the delayed runnable runs on the main thread; onDestroy clears
	 * it.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.splash_main);
	    activity = this;
		context = this;
		Constant.isBACKGROUND = false;
		
		preferences = activity.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
		actionBar.hide();
		
		// Read once for incoming files; the delayed routing reads PREF_LOGIN again when it fires.
		isLoggedIn = preferences.getBoolean(Constant.PREF_LOGIN, false);
		
		Intent intent = getIntent();
		Uri data = intent.getData();
		// A data URI takes precedence; ACTION_SEND and normal launches are handled only when there
		// is none.
		if(data != null){
			if(isLoggedIn == false){
				Toast.makeText(context, getResources().getString(R.string.msg_logout), Toast.LENGTH_LONG).show();
				activity.finish();
			}else{
				String filePath = data.getPath();
				String uriString = String.valueOf(data);
				// For content URIs the whole URI string is passed on. An image is assumed when
				// the path contains "images" or the intent's type is an image type, and
				// everything else is treated as video.
				if(uriString.contains("content")){
					// resolveType may return null; String.valueOf turns that into "null", which
					// counts as video.
					if(filePath.contains("images") || String.valueOf(intent.resolveType(context)).startsWith("image/")){
						OpenShareWithActivity(true, uriString);
					}else{
						OpenShareWithActivity(false, uriString);
					}
				}else{
					// Plain substring matches anywhere in the path. Example: "/sdcard/DCIM/a.png"
					// goes as image, "/sdcard/clip.mp4" as video.
					if(filePath.contains("images") || filePath.contains("jpg") || filePath.contains("jpeg") || filePath.contains("png")){
						OpenShareWithActivity(true, filePath);
					}else{
						OpenShareWithActivity(false, filePath);
					}
				}
			}
		}else{
			handleReceivedIntent();
		}
	}

	/**
	 * Anything that is not ACTION_SEND with a type, such as a launcher start, falls through to the
	 * delayed routing.
	 */
	private void handleReceivedIntent() {
		Intent i = getIntent();
		String action = i.getAction();
		String type = i.getType();
		
		// A share that carries no stream shows a toast and closes. Shares with a type that is
		// neither image/ nor video/ start nothing and leave this screen open.
		if(Intent.ACTION_SEND.equals(action) && type != null){
			if(isLoggedIn == false){
				Toast.makeText(context, getResources().getString(R.string.msg_logout), Toast.LENGTH_LONG).show();
				activity.finish();
			}else if(i.getParcelableExtra(Intent.EXTRA_STREAM) == null){
				Toast.makeText(context, getResources().getString(R.string.msg_not_existfile), Toast.LENGTH_LONG).show();
				activity.finish();
			}else{
				if(type.startsWith("image/")){
					Uri receivedUri = (Uri)i.getParcelableExtra(Intent.EXTRA_STREAM);
					OpenShareWithActivity(true, receivedUri.toString());
				}else if(type.startsWith("video/")){
					Uri receivedUri = (Uri)i.getParcelableExtra(Intent.EXTRA_STREAM);
					OpenShareWithActivity(false, receivedUri.toString());
				}
			}
		}else{
			init();
			// Overflow setup and the icon check run only on the normal-launch path.
			AllFunction.callOverflow(activity);
			// showAppicon is called only when PREF_PINCODE_TRUE_FALSE is set; otherwise it is not
			// called at all.
			boolean isShowicon = preferences.getBoolean(Constant.PREF_PINCODE_TRUE_FALSE,false);
			if(isShowicon){
				AllFunction.showAppicon(getApplicationContext(), true);
			}
		}
	}
	
	/**
	 * getSettings runs before scheduling, so Constant holds the user id and password before the
	 * next screen starts.
	 */
	private void init(){
		preferences = activity.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
		getSettings();
		try {
			handler.postDelayed(new Runnable() {
			    @Override
			    public void run() {
			    	// Reading PREF_LOGIN at fire time picks up any change made during the delay.
			    	login_success = preferences.getBoolean(Constant.PREF_LOGIN,false);
					NextActivity(login_success);
			    }
			}, SPLASH_TIME_OUT);
			  
		} catch (Exception e) {
			Log.e(MODULE, e.toString());
		}
	}
	
	@Override
	protected void onDestroy() {
		// Leaving this screen during the delay cancels the routing.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Logged in with pass lock off opens AlbumActivity, with it on opens PasswordActivity; not
	 * logged in opens LoginActivity. Every path finishes this screen.
	 */
	public void NextActivity(boolean val){
		if(val){
			Intent i;
			if(preferences.getBoolean(Constant.PREF_PASSLOCK, false) == false){
			     i = new Intent(SplashActivity.this, AlbumActivity.class);
			}else{
			     i = new Intent(SplashActivity.this, PasswordActivity.class);
			}
			startActivity(i);
			finish();
		}else{
			 Intent i = new Intent(SplashActivity.this, LoginActivity.class);
			 startActivity(i);
			 finish();
		}
	}
	
	/**
	 * Same image/video choice as OpenShareWithActivity but targets OpenwithActivity and sets no
	 * task flags.
	 */
	public void OpenWithActivity(boolean val,String path){
		if(val){
			Intent i = new Intent(context, OpenwithActivity.class);
			i.putExtra("TYPE", Constant.TYPE_IMAGE);
			i.putExtra("PATH",path);
			startActivity(i);
			finish();
		}else{
			Intent i = new Intent(context, OpenwithActivity.class);
			i.putExtra("TYPE",Constant.TYPE_VIDEO);
			i.putExtra("PATH",path);
			startActivity(i);
			finish();
		}
	}
	
	public void OpenShareWithActivity(boolean val,String path){
		if(val){
			Intent i = new Intent(context, OpenShareWithAlbumActivity.class);
			// NEW_TASK with CLEAR_TASK starts the target as the root of its task, clearing
			// whatever that task held.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.putExtra("TYPE", Constant.TYPE_IMAGE);
			i.putExtra("PATH",path);
			startActivity(i);
			finish();
		}else{
			Intent i = new Intent(context, OpenShareWithAlbumActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.putExtra("TYPE",Constant.TYPE_VIDEO);
			i.putExtra("PATH",path);
			startActivity(i);
			finish();
		}
	}
	
	/**
	 * An empty stored response skips parsing; any JSON error is logged and the remaining steps in
	 * the try block are skipped.
	 */
	public void getSettings(){
		TAG = "getSettings()->";
		try {
			String userInfo = preferences.getString(Constant.PREF_SIGNUP_RESPONSE, "");
			if (!userInfo.equalsIgnoreCase("")) {
				JSONObject jobj = new JSONObject(userInfo);
				JSONObject userDetails = new JSONObject(jobj.getString("user"));
				Constant.USER_ID = userDetails.getString("user_id");
				Constant.USER_PASSWORD = userDetails.getString("user_pass");
			}
			// The value is false either way; writing it makes the key exist in the preference file
			// afterwards.
			if(preferences.getBoolean(Constant.PREF_UPGRADE,false) == false){
				SharedPreferences.Editor adddata = preferences.edit();
				adddata.putBoolean(Constant.PREF_UPGRADE,false);
				adddata.commit();
			}
		} catch (Exception e) {
			Log.e(MODULE, TAG + e.toString());
		}
	}
}
