/*
 * Lists the user's albums as a grid so that a shared photo or video file can be uploaded into one
 * of them. The constructor reads the albums from the Controller, sorts them, picks a cover photo
 * and photo count for each, and stores these in lists that line up with the album list by index.
 * getView fills each cell from those lists. Outside edit mode, tapping a cell calls
 * showAlbumIntent, which names the upload and starts UploadPhotoASynch; that task posts the file
 * through doFileUpload. When the server replies with success, the activity either asks whether to
 * delete the local copy or closes.
 */
package com.tortavel.photolocker.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavel.photolocker.AlbumActivity;
import com.tortavel.photolocker.R;
import com.tortavel.photolocker.classes.Album;
import com.tortavel.photolocker.classes.Constant;
import com.tortavel.photolocker.classes.Controller;
import com.tortavel.photolocker.classes.Photo;
import com.tortavel.photolocker.parser.JsonParser;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OpenShareWithAlbumGridAdapter extends BaseAdapter implements View.OnCreateContextMenuListener {
    /**
     * Log tag used by UploadPhotoASynch; the mutable TAG below is overwritten by that task to
     * record which step logged.
     */
    String MODULE = "OpenShareWithAlbumGridAdapter";

    String TAG;
    /**
     * 1 means selection mode, where cells show checkboxes and ignore taps; any other value means
     * tap-to-upload mode.
     */
    int editmode = 0;
    /**
     * Set by the click listeners to the tapped album's id and read later by doFileUpload, so it
     * must be assigned before an upload starts.
     */
    String albumID = "";
    String selectedPath = "";
    String fileType = "";
    /**
     * Connectivity at construction time; the caption click refreshes it, but the container click
     * reads whatever value is stored.
     */
    boolean internet = false;

    Display mDisplay;

    /**
     * Static lists, so every adapter instance and any other class share them; each constructor
     * call replaces them with empty lists. They hold names and ids of checked albums in the order
     * they were checked.
     */
    public static ArrayList<String> ad_checkArrayList;
    public static ArrayList<String> ad_checkArrayListIds;
    /**
     * One flag per album index, used to restore checkbox state when a recycled cell is rebound.
     */
    public ArrayList<Boolean> adPosition_checkArrayList;

    Context ctx;

    Activity activity;

    private LayoutInflater inflater;
    BitmapFactory.Options options;


    /**
     * Cover photo for each album, at the same index as albumList; an album without a usable cover
     * gets a Photo with an empty filename.
     */
    private List<Photo> albumCovers;
    private List<Album> albumList;

    /**
     * Photo count per album index, shown in brackets under the caption; 0 hides the count.
     */
    private List<Integer> countAlbum;
    private HashMap<String, Album> albums;

    int sWidth;
    int sHeight;

    private Controller ctrl;
    private Drawable d;
    private ViewHolder holder;
    SharedPreferences preferences;

    /**
     * Placeholder size is 1.1 times the no_image drawable's intrinsic size; getView passes the
     * width for both sides of the Picasso resize.
     */
    private int placeholderWidth;
    private int placeholderHeight;

    public OpenShareWithAlbumGridAdapter(Activity activity, Context context, int editmodevalue, String fileType, String filePath) {
        ctx = context;
        this.activity = activity;

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctrl = Controller.getInstance(ctx);
        albums = ctrl.getAlbums();
        selectedPath = filePath;
        this.fileType = fileType;
        editmode = editmodevalue;

        internet = AllFunction.isConnectingToInternet(ctx);

        preferences = activity.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);

        options = new BitmapFactory.Options();
        d = ctx.getResources().getDrawable(R.drawable.no_image);


        countAlbum = new ArrayList<Integer>();
        ad_checkArrayList = new ArrayList<String>();
        ad_checkArrayListIds = new ArrayList<String>();
        adPosition_checkArrayList = new ArrayList<Boolean>();

        mDisplay = activity.getWindowManager().getDefaultDisplay();
        // Screen width in pixels; getView makes each cell image a square one third of it, e.g.
        // 1080 gives 360 by 360.
        sWidth = mDisplay.getWidth();
        sHeight = mDisplay.getHeight();
        placeholderWidth = (int) (1.1 * ctx.getResources().getDrawable(R.drawable.no_image)
                .getIntrinsicWidth());

        placeholderHeight = (int) (1.1 * ctx.getResources().getDrawable(R.drawable.no_image)
                .getIntrinsicHeight());

        albumList = new ArrayList<Album>(albums.values());

        // Sorts on the text after the last TEMP_SIGN_NAME in each album name, ignoring case. The
        // sign is escaped with a backslash because split takes a regex. If splitting throws, the
        // names left empty compare as equal.
        Collections.sort(albumList, new Comparator<Album>() {
            public int compare(Album lhs, Album rhs) {
                String lhsName = "";
                String rhsName = "";

                try {
                    String[] filenameArray;

                    filenameArray = lhs.getAlbumName().split("\\" + Constant.TEMP_SIGN_NAME);
                    lhsName = filenameArray[filenameArray.length - 1];

                    filenameArray = rhs.getAlbumName().split("\\" + Constant.TEMP_SIGN_NAME);
                    rhsName = filenameArray[filenameArray.length - 1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return lhsName.compareToIgnoreCase(rhsName);
            }
        });
        // Reversing the ascending sort gives descending order by that suffix, so an album whose
        // suffix is "b2" comes before one with "b1".
        Collections.reverse(albumList);

        albumCovers = new ArrayList<Photo>();
        Photo p = new Photo("", "", "");
        if (albumList.size() > 0) {

            // Builds albumCovers, countAlbum and adPosition_checkArrayList in one pass, so all
            // three stay the same length as albumList.
            for (int k = 0; k < albumList.size(); k++) {
                HashMap<String, Photo> photos = albumList.get(k).getPhotos();

                if (photos != null && !photos.isEmpty()) {
                    Iterator<Map.Entry<String, Photo>> iterator = photos.entrySet().iterator();
                    // Takes the first entry the HashMap iterator returns as the cover, so which
                    // photo is used depends on the map's iteration order, not on when the photo
                    // was added.
                    if (iterator.hasNext()) {
                        Map.Entry<String, Photo> photo = iterator.next();
                        // Cover files are looked up in the app's private files directory; if the
                        // file is missing, the placeholder is used but the real photo count is
                        // still shown.
                        File file = new File(ctx.getFilesDir() + File.separator + photo.getValue().getFilename());
                        if (file.exists()) {
                            albumCovers.add(photo.getValue());
                            countAlbum.add(photos.size());

                            adPosition_checkArrayList.add(false);

                        } else {
                            albumCovers.add(p);
                            countAlbum.add(photos.size());

                            adPosition_checkArrayList.add(false);

                            Log.e("File does not exist",
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                            + photo.getValue().getFilename());

                        }
                    }
                } else {
                    albumCovers.add(p);
                    countAlbum.add(0);

                    adPosition_checkArrayList.add(false);
                }

            }
        } else {

            // With no albums at all, one placeholder entry is still added, but getCount returns 0,
            // so it is never shown.
            albumCovers.add(p);
            countAlbum.add(0);

            adPosition_checkArrayList.add(false);
        }

    }

    /**
     * Count comes from albumList only; the parallel lists must be at least this long or getView's
     * get(position) calls throw.
     */
    public int getCount() {
        return albumList.size();
    }

    public Object getItem(int position) {
        return albumList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Usual holder pattern: views are looked up once when a cell is inflated, then read back
        // from the tag when Android recycles the cell.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_square, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.video_icon_imageview = (ImageView) convertView.findViewById(R.id.video_icon_imageview);
            holder.caption = (TextView) convertView.findViewById(R.id.caption);
            holder.count_album = (TextView) convertView.findViewById(R.id.count_album);
            holder.container = (LinearLayout) convertView.findViewById(R.id.grid_cell);
            holder.temp_layout = (LinearLayout) convertView.findViewById(R.id.temp_layout);
            holder.album_photo_checkBox = (CheckBox) convertView.findViewById(R.id.album_photo_checkBox);

            holder.caption.setVisibility(View.VISIBLE);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        if (!albumList.isEmpty() && !albumCovers.isEmpty() ) {
            String fname = albumCovers.get(position).getFilename();
            if (!fname.isEmpty()) {

                // Videos are detected by filename substring. Their cover is a separate thumbnail
                // file: "clip.mp4" becomes "clip" followed by VIDEO_THUMB_NAME.
                if (fname.contains(".mp4") || fname.contains(".3gp")) {
                    holder.video_icon_imageview.setVisibility(View.GONE);
                    String videofilepath = fname.substring(0, fname.lastIndexOf("."));
                    fname = videofilepath + Constant.VIDEO_THUMB_NAME;
                } else {
                    holder.video_icon_imageview.setVisibility(View.INVISIBLE);
                }

                File file = new File(ctx.getFilesDir() + File.separator + fname);
                // Picasso loads the file off the main thread and shows no_image until it arrives
                // or if loading fails.
                Picasso.with(ctx).load(file).noFade()
                        .resize(placeholderWidth, placeholderWidth).placeholder(R.drawable.no_image).into(holder.image);

            } else {
                holder.image.setImageDrawable(d);
            }

            // The image's id is set to its position; the checkbox below relies on the same trick.
            holder.image.setId(position);
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams((sWidth / 3), (sWidth / 3)));

            Album al = albumList.get(position);
            String albumTitle = al.getAlbumName();

            // Caption is the part of the album name before its last TEMP_SIGN_NAME, e.g. "Trip",
            // sign, "b1" shows "Trip". Names are expected to contain the sign, since substring
            // with index -1 throws.
            albumTitle = albumTitle.substring(0, albumTitle.lastIndexOf(Constant.TEMP_SIGN_NAME));

            if (countAlbum.get(position).equals(0)) {
                holder.caption.setText(albumTitle);
                holder.count_album.setVisibility(View.GONE);

                holder.count_album.setText("");
            } else {
                holder.count_album.setVisibility(View.VISIBLE);
                holder.caption.setText(albumTitle);

                holder.count_album.setText("(" + countAlbum.get(position) + ")");
            }

            // In edit mode the count is hidden whatever the branch above chose.
            if (editmode == 1) {

                holder.album_photo_checkBox.setVisibility(View.VISIBLE);
                holder.caption.setVisibility(View.VISIBLE);

                holder.count_album.setVisibility(View.GONE);
            } else {
                holder.album_photo_checkBox.setVisibility(View.GONE);

                holder.caption.setVisibility(View.VISIBLE);
                holder.count_album.setVisibility(View.VISIBLE);

            }

            holder.container.setTag(R.string.album_title, albumTitle);
            // Listeners are created on every bind and capture the current position, so a recycled
            // cell always uploads to the album it now shows.
            holder.caption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editmode != 1) {
                        Album al = albumList.get(position);
                        String albumName = al.getAlbumName();
                        String albumId = al.getAlbum_id();

                        albumID = albumId;

                        // The caption click rechecks connectivity before uploading and stores the
                        // result for later container clicks.
                        internet = AllFunction.isConnectingToInternet(ctx);

                        if (internet) {

                            showAlbumIntent(albumName, albumId, selectedPath, fileType);
                        } else {
                            AllFunction.alert_Internet(ctx);
                        }

                    }
                }
            });
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editmode != 1) {
                        Album al = albumList.get(position);
                        String albumName = al.getAlbumName();
                        final String albumId = al.getAlbum_id();

                        albumID = albumId;

                        if (internet) {

                            showAlbumIntent(albumName, albumId, selectedPath, fileType);

                        } else {
                            AllFunction.alert_Internet(ctx);
                        }

                    }
                }
            });

            if (editmode == 1) {
                // Outside edit mode the checkbox is hidden, so its checked state is left as is.
                holder.album_photo_checkBox.setChecked(adPosition_checkArrayList.get(position));
            }

            // The checkbox id carries the position so the shared listener can look up the album
            // with v.getId().
            holder.album_photo_checkBox.setId(position);

            holder.album_photo_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    Album al = albumList.get(id);

                    String albumName = al.getAlbumName();
                    String albumId = al.getAlbum_id();

                    // Checking appends the album's name and id to the static lists; unchecking
                    // removes the first equal entry, so two albums with the same name or id both
                    // match it.
                    if (((CheckBox) v).isChecked()) {

                        ad_checkArrayList.add(albumName);
                        ad_checkArrayListIds.add(albumId);

                        adPosition_checkArrayList.set(id, true);

                    } else {
                        ad_checkArrayList.remove(albumName);
                        ad_checkArrayListIds.remove(albumId);

                        adPosition_checkArrayList.set(id, false);

                    }
                    // Notifies AlbumActivity after each toggle so it can react to the changed
                    // selection.
                    AlbumActivity.setSelect();
                }
            });

            holder.temp_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else {

            return null;
        }

        return convertView;
    }

    /**
     * The name argument is only passed to the task; the album id used by the upload is the albumID
     * field set by the click listener.
     */
    public void showAlbumIntent(String name, String albumId, String selectedPath, String filetype) {
        try {

            // The stored sign-up response holds a "user" value that is itself a JSON string, so it
            // is parsed twice. The user id is written to the global Constant.USER_ID, which
            // doFileUpload sends. A missing preference or bad JSON throws; the exception is only
            // printed and nothing is uploaded.
            String data = preferences.getString(Constant.PREF_SIGNUP_RESPONSE, "");
            JSONObject jsonObject = new JSONObject(data);

            Constant.USER_ID = new JSONObject(jsonObject.getString("user")).getString("user_id");

            // Upload name is the user id, an underscore and the current time in milliseconds, e.g.
            // "42_<millis>.jpeg" for an image.
            String tempFileName = Constant.USER_ID + "_" + new Date().getTime();

            // Image checks run first, so a path containing "images" counts as an image even if it
            // ends in ".mp4". A path matching neither check gets no extension and keeps the passed
            // file type.
            if (selectedPath.contains("images") || selectedPath.contains(".jpg") || selectedPath.contains(".jpeg") || selectedPath.contains(".png")) {
                tempFileName = tempFileName + "." + "jpeg";
                filetype = Constant.TYPE_IMAGE;
            } else if (selectedPath.contains("video") || selectedPath.contains(".3gp") || selectedPath.contains(".mp4")) {
                tempFileName = tempFileName + "." + "mp4";
                filetype = Constant.TYPE_VIDEO;
            }

            File f = new File(selectedPath);
            // If the shared file no longer exists, the user is told and the activity closes
            // without uploading.
            if (f.exists()) {

                new UploadPhotoASynch(selectedPath, name, tempFileName, filetype).execute();
            } else {
                Toast.makeText(ctx, activity.getResources().getString(R.string.msg_not_existfile), Toast.LENGTH_LONG).show();
                activity.finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    /**
     * The dialog cannot be dismissed with back, so one of the buttons must be pressed; both close
     * the activity. A failed delete or missing file is reported with a toast first.
     */
    public void alertDeleteFromLocal(final String selectedPath) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

        // set title
        alertDialogBuilder.setTitle("Delete File");

        // set dialog message
        alertDialogBuilder.setMessage("Are you sure you want to delete file from local?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        File f = new File(selectedPath);
                        if (f.exists()) {
                            if (!f.delete()) {
                                Toast.makeText(ctx, activity.getResources().getString(R.string.msg_not_deleted), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(ctx, activity.getResources().getString(R.string.msg_not_existfile), Toast.LENGTH_LONG).show();
                        }
                        activity.finish();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        activity.finish();

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Sends a multipart POST with the user id, album id, type, file contents and upload name. Any
     * failure is logged and an empty string is returned, which later fails JSON parsing and leads
     * to the generic error toast.
     */
    private String doFileUpload(String filePath, String upload_URL, String filetype, String filename) {
        String responseData = "";

        File file = new File(filePath);

        HttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(upload_URL);

            FileBody fileUpload = new FileBody(file);

            MultipartEntity reqEntity = new MultipartEntity();

            StringBody val_asset_user_id = new StringBody(Constant.USER_ID);
            StringBody val_asset_album_id = new StringBody(albumID);
            StringBody val_asset_type = new StringBody(filetype);
            StringBody val_file_name = new StringBody(filename);

            reqEntity.addPart("asset_user_id", val_asset_user_id);
            reqEntity.addPart("asset_album_id", val_asset_album_id);
            reqEntity.addPart("asset_type", val_asset_type);
            reqEntity.addPart("file_data", fileUpload);
            reqEntity.addPart("asset_name", val_file_name);

            post.setEntity(reqEntity);
            HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();
            // Read Response
            responseData = EntityUtils.toString(resEntity);

        } catch (Exception ex) {
            Log.e("Debug", "error: " + ex.getMessage(), ex);
        } finally {
            // Shuts down the client's connection manager whether or not the request succeeded,
            // since a new client is made for each upload.
            client.getConnectionManager().shutdown();
        }

        return responseData;
    }

    /**
     * Runs one upload: progress dialog on the UI thread, the HTTP call in the background, then the
     * reply handled back on the UI thread.
     */
    public class UploadPhotoASynch extends AsyncTask<Void, Void, String> {

        String result = "";
        String upload_URL = Constant.URL_ASSET;

        String errorcode = "";
        String resMsg = "";
        String status = "";
        /**
         * Parsed server reply, set in doInBackground and read in onPostExecute. It stays null if
         * parsing failed, and onPostExecute then falls into its catch block.
         */
        JSONObject jsonObject;

        ProgressDialog progressDialog;
        JsonParser jsonParser;

        String filepath = "";
        String filetype = "";
        String albumName = "";
        String photoName = "";

        public UploadPhotoASynch(String filepath, String albumName, String photoName, String filetype) {
            this.filepath = filepath;
            this.albumName = albumName;
            this.photoName = photoName;
            this.filetype = filetype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                TAG = "doInBackground";
                String res_data = doFileUpload(filepath, upload_URL, filetype, photoName);
                jsonObject = new JSONObject(res_data);
                Log.e(MODULE, "DATA-OpenShare-UploadPhotoASynch()--->" + jsonObject);

            } catch (Exception e) {
                Log.e(MODULE, TAG + "--->" + e.toString());
            }

            // Always returns the empty result field; the reply travels through jsonObject instead.
            return result;
        }

        @Override
        protected void onPostExecute(String resut) {
            TAG = "onPostExecute";

            progressDialog.dismiss();

            try {

                // The response must contain "error", "status" and "message" keys. If one is missing,
                // JSONObject.get throws and the generic failure path runs.
                errorcode = jsonObject.get("error").toString();

                status = jsonObject.get("status").toString();
                // On success, "asset_data" with asset_id and asset_type must also be present, or
                // the failure path runs. When the response is not a success, the server's message
                // is shown and the activity stays open.
                resMsg = jsonObject.get("message").toString();
                if (status.equalsIgnoreCase("success")) {

                    JSONObject assetData = jsonObject.getJSONObject("asset_data");
                    String asset_id = assetData.getString("asset_id");
                    String asset_type = assetData.getString("asset_type");

                    // Refreshes the grid before the activity closes or shows the delete dialog.
                    notifyDataSetChanged();

                    // The stored preference decides whether the user is asked to delete the
                    // uploaded local file; without it the activity closes at once.
                    boolean delboolean = preferences.getBoolean(Constant.PREF_LOCALDEL_VALUE, false);

                    if (delboolean) {
                        alertDeleteFromLocal(filepath);
                    } else {
                        activity.finish();
                    }

                }

                // The server's message is shown for success and for a non-success status.
                Toast.makeText(ctx, resMsg, Toast.LENGTH_LONG).show();

            } catch (Exception e) {

                // Any exception, including a null reply or missing key, shows a retry message and
                // closes the activity.
                Toast.makeText(ctx, activity.getResources().getString(R.string.alert_try_again), Toast.LENGTH_LONG).show();

                Log.e(MODULE, TAG + "->" + e.toString());
                activity.finish();
            }
            super.onPostExecute(resut);
        }

    }

    /**
     * Holds the views of one grid_square cell so getView does not repeat findViewById on recycled
     * cells.
     */
    public class ViewHolder {
        ImageView image;
        ImageView video_icon_imageview;
        TextView caption;
        LinearLayout container;
        TextView count_album;
        CheckBox album_photo_checkBox;
        LinearLayout temp_layout;

    }

    /**
     * Delegates to ThumbnailUtils; type is a thumbnail kind such as MINI_KIND, and the result is
     * null if no frame can be decoded.
     */
    public Bitmap createThumbnailFromPath(String filePath, int type) {
        return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the app's files directory under
     * tempFileName. An existing file with that name is kept, not overwritten.
     */
    private String storeImage(Bitmap image, String tempFileName) {

        String TAG = "storeImage()->";

        File file = new File(ctx.getFilesDir(), tempFileName);

        String bitmappath = file.getAbsolutePath();

        if (file == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");

            bitmappath = null;
        } else {
            if (!file.exists()) {

                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                } catch (FileNotFoundException e) {
                    Log.d("Controller", TAG + "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d("Controller", TAG + "Error accessing file: " + e.getMessage());
                }

            }

        }

        // Returns the absolute path even when writing failed, so callers cannot tell from the
        // result whether the file was written.
        return bitmappath;
    }

}
