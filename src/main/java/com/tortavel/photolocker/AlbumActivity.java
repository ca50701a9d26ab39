/*
 * Shows the signed-in user's photo albums in a grid and keeps the local album store, reached
 * through the Controller singleton, in step with a remote server. Each time the activity resumes
 * it rebuilds the screen in init and, when online, runs GetAlbumASynch, which replaces the local
 * albums with the server's list. Adding opens a name dialog whose OK button runs
 * CreateAlbumASynch. Deleting switches the grid to a selection adapter inside an action mode and,
 * after confirmation, runs DeleteAlbumASynch on the selections held in AlbumGridAdapter's static
 * lists. Every request first reloads the static Constant.USER_ID from the stored sign-up response,
 * and each task keeps the server's parsed reply in its jsonObject field for onPostExecute.
 */
package com.tortavel.photolocker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tortavel.photolocker.adapter.AlbumGridAdapter;
import com.tortavel.photolocker.adapter.AllFunction;
import com.tortavel.photolocker.classes.Constant;
import com.tortavel.photolocker.classes.Controller;
import com.tortavel.photolocker.parser.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The grid's contents always come from the Controller's album list; the activity only picks which
 * AlbumGridAdapter mode is attached, 0 for browsing and 1 for selecting albums to delete.
 */
public class AlbumActivity extends Activity {

    /**
     * TAG is overwritten at the start of each task phase to label its log lines, and all three
     * tasks share this one field.
     */
    String MODULE = "AlbumActivity", TAG = "";
    ActionBar actionBar;
    /**
     * activity and context both point at this instance; they are set in init, so they are null
     * until onCreate has run.
     */
    Activity activity;
    Context context;
    boolean isAction = false;
    private AlbumGridAdapter albumAdapter;
    private GridView gv;
    private Controller ctrl;
    SharedPreferences preferences;
    RelativeLayout grid_relative;
    /**
     * Not kept current: it is re-read from AllFunction.isConnectingToInternet right before each
     * network action.
     */
    boolean internet = false;
    /**
     * Static so that setSelect can retitle the bar without an activity reference; it holds the
     * last mode passed to onCreateActionMode, so setSelect needs an action mode to have been
     * started first.
     */
    public static ActionMode actionMode;
    TextView user_name_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup lives in init, which onResume also calls, so on first start the layout is
        // built twice.
        init();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume means albums changed while another screen was on top appear
        // without extra work.
        init();
        internet = AllFunction.isConnectingToInternet(context);
        // Offline, the grid keeps whatever the controller already holds and no sync is attempted.
        if (internet) {
            new GetAlbumASynch().execute();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the controller to write its state on every pause, so album changes made by the
        // tasks are saved before the activity can be stopped.
        ctrl.write();
    }

    @Override
    public void onBackPressed() {
        // When the pin-code preference is on, AllFunction.showAppicon is called with false on the
        // way out; the activity is then finished.
        super.onBackPressed();
        if (preferences.getBoolean(Constant.PREF_PINCODE_TRUE_FALSE, false)) {
            AllFunction.showAppicon(getApplicationContext(), false);
        }
        finish();
    }

    @SuppressWarnings("deprecation")
    public void init() {
        // setContentView replaces every view, which is why each view field below is looked up
        // again instead of reused.
        setContentView(R.layout.grid_fragment);

        context = this;
        activity = this;

        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(getResources().getString(R.string.albums));
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red)));

        preferences = activity.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);

        // The same controller instance is read by showAlbums and changed by the three tasks.
        ctrl = Controller.getInstance(context);
        gv = (GridView) findViewById(R.id.grid);
        user_name_textview = (TextView) findViewById(R.id.user_name_textview);
        grid_relative = (RelativeLayout) findViewById(R.id.grid_relative);
        // Made visible here because the ad branch below may re-anchor this layout.
        grid_relative.setVisibility(View.VISIBLE);

        // Must run after user_name_textview is found, since loadUserId writes the login name into
        // it.
        loadUserId();

        // Columns are 10% wider than the placeholder image; for a 95-pixel-wide drawable, 1.1 * 95
        // = 104.5, and the int cast gives 104.
        int placeholderWidth = (int) (1.1 * (getResources().getDrawable(R.drawable.no_image).getIntrinsicWidth()));
        gv.setColumnWidth(placeholderWidth);

        showAlbums();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        boolean upgrade_app = preferences.getBoolean(Constant.PREF_UPGRADE, false);
        // Ads are shown only while the upgrade preference is false, its default.
        if (!upgrade_app) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()

                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
            // With the ad hidden, the grid container is given full width and wrapped height and
            // pinned to the bottom of its parent, so it fills the place the ad took.
            LayoutParams lay = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            grid_relative.setLayoutParams(lay);
        }

    }

    private void showAlbums() {
        TextView tv = (TextView) findViewById(R.id.label);
        // With an empty album list the grid's adapter is removed, so it shows no album.
        if (!ctrl.getAlbums().isEmpty()) {
            tv.setVisibility(View.GONE);
            // A fresh adapter is built on every call, so the grid reflects the controller's albums
            // at that moment.
            albumAdapter = new AlbumGridAdapter(this, context, 0);
            gv.setAdapter(albumAdapter);
        } else {
            tv.setVisibility(View.VISIBLE);
            gv.setAdapter(null);
            tv.setSelectAllOnFocus(false);
            tv.setGravity(Gravity.CENTER);
            tv.setText(getResources().getString(R.string.no_album));

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The settings item is switched on here; the other items' visibility comes from the menu
        // resource.
        showOption(menu, R.id.btn_settings);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The id must be in the inflated menu, because Menu.findItem returns null for an unknown id.
     */
    private void showOption(final Menu menu, int id) {
        menu.findItem(id).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the item as handled; only the default branch passes the decision to the
        // superclass.
        boolean retValue = true;
        switch (item.getItemId()) {
            case R.id.btn_add:

                // Both add and delete need the server, so each checks connectivity at the moment
                // it is chosen.
                internet = AllFunction.isConnectingToInternet(context);
                if (internet) {
                    final EditText name = new EditText(this);
                    name.setHint(getResources().getString(R.string.album_name));
                    // Single-line text with sentences capitalised automatically.
                    name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

                    final InputMethodManager imgr = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    final AlertDialog d = new AlertDialog.Builder(this).setView(name)
                            .setTitle(R.string.new_album)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                // Left empty on purpose: the real OK handler replaces the button's
                                // listener in onShow, which stops AlertDialog from closing itself,
                                // so an empty or duplicate name leaves the dialog open for
                                // correction.
                                public void onClick(final DialogInterface d, final int which) {
                                    // handled by the button listener set in onShow
                                }

                            }).setNegativeButton(android.R.string.cancel, null).create();
                    d.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(final DialogInterface dialog) {
                            // The keyboard is requested once the dialog is shown, since the
                            // EditText has no window before then.
                            imgr.showSoftInput(name, 0);
                            name.requestFocus();
                            // getButton only returns the button after the dialog has been shown,
                            // which is why this is done in onShow.
                            final Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(final View view) {
                                    // The cleaned text is used for the key and the server name,
                                    // while the raw EditText text is passed on as truename.
                                    String enterName = name.getText().toString();
                                    enterName = AllFunction.removeSpace(enterName);
                                    // albumKey is the cleaned name, TEMP_SIGN_NAME,
                                    // then the current epoch milliseconds, so two albums with the
                                    // same name made at different moments get different keys.
                                    String albumKey = enterName
                                            + Constant.TEMP_SIGN_NAME
                                            + new Date().getTime();
                                    // Cuts at the last separator, which is the one just appended;
                                    // with name Trip and time 12345, albumKey is Trip +
                                    // TEMP_SIGN_NAME + 12345 and this gives back Trip, even if the
                                    // name itself contains the separator.
                                    String afterRemoveAlbumName = albumKey.substring(0, albumKey
                                            .lastIndexOf(Constant.TEMP_SIGN_NAME));
                                    // The key is built first but only used when the cleaned name
                                    // is not empty.
                                    if (enterName.isEmpty()) {
                                        // for name mandatory

                                        Toast.makeText(
                                                context,
                                                getResources().getString(
                                                        R.string.album_not_empty), Toast.LENGTH_SHORT)
                                                .show();
                                    } else {

                                        // check album name exist or not
                                        if (ctrl.checkAlbumExist(albumKey, name.getText().toString())) {
                                            // The dialog closes only when a create request is
                                            // actually sent; a true checkAlbumExist result is what
                                            // allows it.
                                            d.dismiss();
                                            // create album name
                                            new CreateAlbumASynch(albumKey, name.getText().toString(),
                                                    afterRemoveAlbumName).execute();
                                        } else {
                                            // The message shows the cleaned name between the two
                                            // resource strings.
                                            Toast.makeText(
                                                    context,
                                                    getResources()
                                                            .getString(R.string.album_already)
                                                            + afterRemoveAlbumName
                                                            + getResources().getString(
                                                            R.string.exists), Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    d.show();
                } else {
                    // Neither the dialog nor any request is started offline.
                    AllFunction.alert_Internet(context);
                }
                break;
            case R.id.delete_album:
                internet = AllFunction.isConnectingToInternet(context);
                if (internet) {
                    // Mode 1 is the selection adapter; onDestroyActionMode swaps mode 0 back in.
                    albumAdapter = new AlbumGridAdapter(this, context, 1);
                    gv.setAdapter(albumAdapter);
                    // Starting the mode calls onCreateActionMode, which stores it in the static
                    // actionMode.
                    startActionMode(modeCallBack);
                } else {
                    AllFunction.alert_Internet(context);
                }
                break;
            case R.id.btn_settings:
                Intent call_Settings = new Intent(this, SettingsActivity.class);
                startActivity(call_Settings);
                break;
            default:
                // Items not handled above go to the superclass, and its answer is returned.
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * invalidate asks the grid to redraw after the new adapter is set.
     */
    public void refresh() {
        showAlbums();
        gv.invalidate();
    }

    /**
     * Reads the saved sign-up reply, sets the static USER_ID that every request sends, and shows
     * the login name.
     */
    public void loadUserId() {
        try {

            preferences = activity.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
            // With nothing saved the default is an empty string, which the JSONObject constructor
            // rejects, so the catch below runs.
            String data = preferences.getString(Constant.PREF_SIGNUP_RESPONSE, "");
            JSONObject jsonObject = new JSONObject(data);
            // The "user" value is read as a string and parsed again, which works whether the
            // server stored it as a nested object or as JSON text.
            JSONObject userDetails = new JSONObject(jsonObject.getString("user"));

            // Every task calls this method in onPreExecute on the main thread, so USER_ID is set
            // before doInBackground reads it.
            Constant.USER_ID = userDetails.getString("user_id");
            user_name_textview.setText(getResources().getString(R.string.msg_login) + ": "
                    + userDetails.getString("user_login"));

        } catch (Exception e) {
            // On any parse failure USER_ID and the label keep their previous values.
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation; the dialog cannot be dismissed by back or outside taps, so the user
     * must pick yes or no.
     */
    public void deleteAlbum(final String album) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        // set title
        alertDialogBuilder.setTitle(getResources().getString(R.string.delete_album));

        // set dialog message
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.alert_delalbum))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The task deletes every album selected in AlbumGridAdapter's
                                // static lists, not only the argument.
                                new DeleteAlbumASynch().execute();

                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Runs the delete selection mode; the selection itself is kept in AlbumGridAdapter's static
     * lists.
     */
    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            mode.getMenuInflater().inflate(R.menu.native_contexual_actionbar, menu);
            // The title counts the albums already selected when the mode starts, for example "0"
            // plus the selected string.
            mode.setTitle("" + AlbumGridAdapter.ad_checkArrayList.size()
                    + getResources().getString(R.string.selected));
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // False tells the framework the menu was not changed.
            return false;
        }

        @SuppressWarnings("static-access")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            final int id = item.getItemId();
            switch (id) {
                case R.id.contexual_delete:
                    // With nothing selected a warning is shown instead of the confirmation dialog.
                    if (AlbumGridAdapter.ad_checkArrayList.size() == 0) {
                        AllFunction.alert_delete_Album(context);
                    } else {
                        deleteAlbum("");
                    }
                    break;

                default:
                    break;
            }
            // Returning false leaves the action mode open after the item is handled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Whether the mode ends by the user or by the delete task, the browsing adapter is put
            // back.
            DisableActionbar();
            AlbumActivity.this.albumAdapter = new AlbumGridAdapter(
                    AlbumActivity.this, context, 0);
            gv.setAdapter(AlbumActivity.this.albumAdapter);

        }
    };

    public void DisableActionbar() {
        isAction = false;
    }

    /**
     * Must only be called while an action mode exists, since it uses actionMode directly.
     */
    public static void setSelect() {
        actionMode.setTitle(AlbumGridAdapter.ad_checkArrayList.size() + "Selected");
    }

    /**
     * Sends the selected album ids to the delete endpoint and, on success, removes the matching
     * albums from the controller.
     */
    public class DeleteAlbumASynch extends AsyncTask<Void, Void, String> {
        JsonParser jsonParser;
        ProgressDialog progressDialog;
        JSONObject jsonObject;
        String result = "";
        /**
         * The server reply is stored in the jsonObject field; the returned result is always an
         * empty string.
         */
        String album_URL = Constant.URL_DELETE_ALBUM;
        String errorcode = "", resMsg = "", status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AlbumActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.show();
            // Not cancelable, so the user cannot leave the spinner while the request runs.
            progressDialog.setCancelable(false);

            // Loaded on the main thread before the request so album_user_id is current.
            loadUserId();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                TAG = "doInBackground";

                jsonParser = new JsonParser();

                // The loop's jsonObject is a local that hides the field; the field is set only by
                // makeHttpRequest below.
                JSONArray jsonArray = new JSONArray();
                for (int k = 0; k < AlbumGridAdapter.ad_checkArrayListIds.size(); k++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", AlbumGridAdapter.ad_checkArrayListIds.get(k));
                    jsonArray.put(jsonObject);

                }

                List<NameValuePair> list = new ArrayList<NameValuePair>();
                // For two selected ids a and b the value is the text [{"id":a},{"id":b}].
                list.add(new BasicNameValuePair("album_ids", jsonArray.toString()));
                list.add(new BasicNameValuePair("album_user_id", Constant.USER_ID));
                list.add(new BasicNameValuePair("album_delete", "1"));

                // If this throws, the field stays null and onPostExecute falls into its try-again
                // path.
                jsonObject = JsonParser.makeHttpRequest(album_URL, "POST", list);
                Log.e(MODULE, "DATA--->" + jsonObject);

            } catch (Exception e) {
                Log.e(MODULE, TAG + "--->" + e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resut) {
            TAG = "onPostExecute";
            // The spinner is dismissed before parsing, so it closes on every outcome.
            progressDialog.dismiss();
            try {
                // "error", "message" and "status" must all be present, because a missing key or a
                // null response throws here. The catch then asks the user to try again.
                errorcode = jsonObject.get("error").toString();
                resMsg = jsonObject.get("message").toString();
                status = jsonObject.get("status").toString();
                if (status.equalsIgnoreCase("success")) {

                    // Local removal uses the album keys in ad_checkArrayList, while the request
                    // used the ids in ad_checkArrayListIds.
                    for (int h = 0; h < AlbumGridAdapter.ad_checkArrayList.size(); h++) {

                        ctrl.deleteAlbum(AlbumGridAdapter.ad_checkArrayList.get(h));
                        gv.invalidate();
                    }

                    // Replaces the shared selection list so a later selection starts empty.
                    AlbumGridAdapter.ad_checkArrayList = new ArrayList<>();
                    if (actionMode != null) {

                        if (AlbumGridAdapter.ad_checkArrayList.size() == 0) {
                            // Ending the mode runs onDestroyActionMode, which restores the
                            // browsing adapter.
                            actionMode.finish();
                        } else {
                            actionMode.setTitle(AlbumGridAdapter.ad_checkArrayList.size()
                                    + " Selected");
                        }

                    }
                    // Rebuilds the grid from the controller after the deletions.
                    refresh();
                }
                // The server's message is shown for success and non-success replies alike.
                Toast.makeText(context, resMsg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.e(MODULE, TAG + "->" + e.toString());
                Toast.makeText(context, getResources().getString(R.string.alert_try_again), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(resut);

        }

    }

    // Async class to create album name
    public class CreateAlbumASynch extends AsyncTask<Void, Void, String> {
        JsonParser jsonParser;
        ProgressDialog progressDialog;
        JSONObject jsonObject;
        /**
         * The full unique key from the dialog, used as the local album key.
         */
        String album;
        String result = "";
        String album_URL = Constant.URL_CREATE_ALBUM;
        String errorcode = "", resMsg = "", status = "";
        /**
         * truename is the raw typed text stored locally; afterRemoveAlbumName is the cleaned name
         * sent to the server and shown in the toast.
         */
        String truename, afterRemoveAlbumName;

        /**
         * Built on the main thread from the dialog's values, so doInBackground needs no access to
         * views.
         */
        public CreateAlbumASynch(String album, String truename, String afterRemoveAlbumName) {
            this.album = album;
            this.truename = truename;
            this.afterRemoveAlbumName = afterRemoveAlbumName;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AlbumActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.show();
            progressDialog.setCancelable(false);

            loadUserId();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                TAG = "doInBackground";

                jsonParser = new JsonParser();
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("album_user_id", Constant.USER_ID));
                // The server receives the cleaned name without the key's separator and time
                // suffix.
                list.add(new BasicNameValuePair("album_name", afterRemoveAlbumName));

                // A thrown error leaves jsonObject null, which onPostExecute turns into the
                // try-again message.
                jsonObject = JsonParser.makeHttpRequest(album_URL, "POST", list);
                Log.e(MODULE, "DATA--->" + jsonObject);

            } catch (Exception e) {
                Log.e(MODULE, TAG + "--->" + e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resut) {
            TAG = "onPostExecute";
            progressDialog.dismiss();
            try {

                errorcode = jsonObject.get("error").toString();
                resMsg = jsonObject.get("message").toString();
                status = jsonObject.get("status").toString();
                // album_id is read before the status check, so a failure response may lack it.
                String albumId = jsonObject.optString("album_id");
                if (status.equalsIgnoreCase("success")) {
                    // The local album is added only after the server accepts it, tied to the
                    // server's album_id; if createAlbum returns false, nothing is shown.
                    if (ctrl.createAlbum(album, truename, albumId)) {
                        Toast.makeText(
                                context,
                                getResources().getString(
                                        R.string.create_album)
                                        + afterRemoveAlbumName,
                                Toast.LENGTH_SHORT).show();
                        refresh();
                    }

                } else {

                    // For a non-success reply the server's own message is shown.
                    Toast.makeText(context, resMsg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e(MODULE, TAG + "->" + e.toString());
                Toast.makeText(context, getResources().getString(R.string.alert_try_again), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(resut);

        }

    }

    // Get All albums list

    public class GetAlbumASynch extends AsyncTask<Void, Void, String> {
        JsonParser jsonParser;
        ProgressDialog progressDialog;
        JSONObject jsonObject;
        String result = "";
        /**
         * Asks the server for this user's complete album list.
         */
        String album_URL = Constant.URL_ALBUM_LIST;
        String errorcode = "", status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AlbumActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.show();
            progressDialog.setCancelable(false);

            loadUserId();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                TAG = "doInBackground";

                jsonParser = new JsonParser();
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                // The only parameter is the user id that loadUserId set in onPreExecute.
                list.add(new BasicNameValuePair("album_user_id", Constant.USER_ID));

                jsonObject = JsonParser.makeHttpRequest(album_URL, "POST", list);
                Log.e(MODULE, "DATA--->" + jsonObject);

            } catch (Exception e) {
                Log.e(MODULE, TAG + "--->" + e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resut) {
            TAG = "onPostExecute";
            progressDialog.dismiss();
            try {
                // Without "error" or "status" the reply throws here and the try-again message
                // appears.
                errorcode = jsonObject.get("error").toString();
                status = jsonObject.get("status").toString();
                if (status.equalsIgnoreCase("success")) {
                    // The local albums are cleared first and then rebuilt from the reply.
                    ctrl.deleteAllAlbum(jsonObject);
                    // A missing "album" array throws here, after the local albums were already
                    // cleared, and leads to the try-again message.
                    JSONArray albumArray = jsonObject.getJSONArray("album");
                    // The grid is rebuilt once more after the loop, so an empty album array clears
                    // it too.
                    for (int i = 0; i < albumArray.length(); i++) {
                        JSONObject albumObject = albumArray.getJSONObject(i);

                        String truename = albumObject.getString("album_name");
                        // A fresh local key is built for each album from its name and the current
                        // time, so keys are not kept from earlier syncs.
                        String albumKey = truename + Constant.TEMP_SIGN_NAME + new Date().getTime();
                        String albumId = albumObject.getString("album_id");
                        // The server's album_id is kept beside the key for later delete requests.
                        ctrl.createAlbum(albumKey, truename, albumId);

                        // Runs once per album, so the adapter is recreated after each insert as
                        // well as once at the end.
                        showAlbums();

                    }
                    showAlbums();

                }

            } catch (Exception e) {
                // Any failure in the request or the parsing reaches this message.
                Log.e(MODULE, TAG + "->" + e.toString());
                Toast.makeText(context, getResources().getString(R.string.alert_try_again), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(resut);

        }

    }
}
