/*
 * Lists animal sounds in a grid, plays the tapped sound, and on request saves it as an MP3 file
 * and makes it the phone's default ringtone, notification tone or alarm. Tapping an item calls
 * onItemClick, which plays its raw resource through the shared MediaPlayer and records the item's
 * name and index. The floating button opens a single-choice dialog. The chosen index goes to
 * settype and starts AsyncCopy, which copies the recorded resource to storage and hands the file
 * to one of the three setDefault methods. These register the file with MediaStore and apply it
 * through RingtoneManager. An item has to be tapped before Set is used, or the copy has nothing to
 * work on and fails. Banner and interstitial ads are loaded when the view is created and shown at
 * several points.
 */
package com.galmetec.animalsound.Fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galmetec.animalsound.Adapter.CustomAdapter;
import com.galmetec.animalsound.R;
import com.galmetec.animalsound.Utils.ListModel_tt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Fragment_List_Ringtone extends Fragment {
    /**
     * Assigned this fragment in onCreateView, before the adapter is built, and passed to
     * CustomAdapter as its owner.
     */
    public Fragment_List_Ringtone fragment = null;
    /**
     * Rebuilt on every onCreateView; clearing it first keeps a recreated view from showing each
     * sound twice.
     */
    public ArrayList<ListModel_tt> CustomListViewValuesArr = new ArrayList<ListModel_tt>();
    public CustomAdapter adapter;
    Resources res;
    int[] files, images;
    /**
     * Released and set back to null in onDetach, so the next onItemClick starts from a fresh
     * player.
     */
    public static MediaPlayer mp;
    GridView lst_vw;
    private ProgressDialog pDialog;
    SeekBar skbar_songs;
    TextView txt_current_time, txt_totaltime;
    String[] name;
    AdView mAdView;
    MaterialDialog md;
    FloatingActionButton btnSet;
    View rootView;
    /**
     * Index of the last item that started playing; AsyncCopy uses it to pick the raw resource to
     * copy.
     */
    int setid;
    /**
     * Name of the last item that started playing, used as the file's base name; null until the
     * first tap.
     */
    String stname;
    private static final int DEFAULT_RINGTONE = 1;
    private static final int ASSIGN_TO_CONTACT = 2;
    private static final int DEFAULT_NOTIFICATION = 3;
    private static final int DEFAULT_ALARM = 4;
    private static final int DELETE_RINGTONE = 5;
    private InterstitialAd interstitial;
    AdRequest adRequest;
    public static final String RINGTONE_PATH = "/audio/ringtones/";
    public static final String NOTIFICATION_PATH = "/audio/notifications/";
    public static final String ALARM_PATH = "/audio/alarms/";
    public static final String RINGTONE_TYPE = "Ringtone";
    public static final String NOTIFICATION_TYPE = "Notification";
    public static final String ALARM_TYPE = "Alarm";
    /**
     * Written by the dialog callback on the main thread just before AsyncCopy starts, then read in
     * doInBackground.
     */
    int settype;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_all, container, false);

        // The interstitial starts loading here so that a later displayInterstitial call may find
        // it ready.
        interstitial = new InterstitialAd(getActivity().getApplicationContext());
        // Kept in a field so displayInterstitial can reuse the same request to load the next
        // interstitial after one is shown.
        adRequest = new AdRequest.Builder().
                addTestDevice(getResources().getString(R.string.device_hash_id)).
                build();
        interstitial.setAdUnitId(getResources().getString(R.string.ind_ad_unit_id));
        interstitial.loadAd(adRequest);

        mAdView = rootView.findViewById(R.id.adView);
        // This local hides the adRequest field; the banner gets its own request, built the same
        // way.
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice( getResources().getString(R.string.device_hash_id)).
                build();
        mAdView.loadAd(adRequest);
        // These show an interstitial only if it has already finished loading; otherwise they do
        // nothing.
        displayInterstitial();
        displayInterstitial();
        lst_vw = rootView.findViewById(R.id.listView_songs);

        images = new int[]{R.drawable.play_01,R.drawable.play_02,R.drawable.play_03,R.drawable.play_04,R.drawable.play_05,
                R.drawable.play_06,R.drawable.play_07,R.drawable.play_08,R.drawable.play_09,R.drawable.play_10,R.drawable.play_11,R.drawable.play_12,R.drawable.play_13,R.drawable.play_14,
                R.drawable.play_15,R.drawable.play_16,R.drawable.play_17,R.drawable.play_18,R.drawable.play_19,R.drawable.play_20,R.drawable.play_21,R.drawable.play_22 };

        // Must run before any onItemClick or AsyncCopy, because it is what fills the files array
        // they index.
        all_assets_mp3();
        res = getResources();
        fragment = this;

        name = getResources().getStringArray(R.array.name);
        // name, images and files are parallel arrays indexed by grid position. R.array.name sets
        // the count, so images and files need at least that many entries (22 here).
        CustomListViewValuesArr.clear();
        // With 22 names, i runs from 0 to 21 and each row takes the drawable at the same index.
        for (int i = 0; i <= name.length - 1; i++) {

            final ListModel_tt item = new ListModel_tt();

            item.setName(name[i]);
            item.setImage(images[i]);

            CustomListViewValuesArr.add(item);

        }
        // Receives this fragment together with the rows built above.
        adapter = new CustomAdapter(fragment, CustomListViewValuesArr, res);
        lst_vw.setAdapter(adapter);

        btnSet = rootView.findViewById(R.id.btnset);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                displayInterstitial();
                displayInterstitial();
                displayInterstitial();
                md = new MaterialDialog.Builder(rootView.getContext())
                        .title("Set as")
                        .items(R.array.items)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The order in R.array.items has to match the switch in
                                // doInBackground: 0 is ringtone, 1 is notification, 2 is alarm.
                                settype=which;
                                // A new AsyncCopy is built each time, because an AsyncTask
                                // instance can run execute only once.
                                new AsyncCopy().execute();
                                return true;
                            }
                        })
                        .positiveText("Set")
                        .show();

            }
        });

        return rootView;
    }

    /**
     * Fills files with 22 raw sound resources in grid order, so index i is the sound for name[i]
     * and images[i]; reordering one of these arrays without the others plays or saves the wrong
     * animal.
     */
    public void all_assets_mp3() {
        files = new int[]{R.raw.bear, R.raw.bulbul, R.raw.canary, R.raw.cat, R.raw.chimpanzee,R.raw.cockatiel,
                R.raw.cow,R.raw.dog,R.raw.elephant,R.raw.goat,R.raw.hen,R.raw.hippopotamus,R.raw.horse,R.raw.kakariki,
                R.raw.koala,R.raw.lion,R.raw.mouse,R.raw.murai_batu,R.raw.panda,R.raw.parakeet,R.raw.parrot,R.raw.peacock};

    }




    @Override
    public void onDetach() {
        super.onDetach();
        if (mp != null) {
            mp.release();
            // With mp back to null, the next onItemClick skips its stop and release and simply
            // creates a new player.
            mp = null;
        }
    }
    /**
     * Shows the interstitial only when one has finished loading, then starts loading the next one
     * with the stored adRequest. Calling it again straight after a show usually finds nothing
     * loaded yet.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial.loadAd(adRequest);
        }

    }
    /**
     * Plays the sound at mPosition and remembers its name and index for the copy done by
     * AsyncCopy. mp is static, so one player is shared by every instance of this fragment.
     */
    public void onItemClick(int mPosition) {
        try {

            // Stops and releases the previous sound first, so two sounds never play over each other
            // from this player.
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
            if (mp != null) {
                mp.release();
            }
            mp = null;
            // MediaPlayer.create returns an already prepared player, so start can follow at once;
            // if create fails it returns null, and start then throws into the catch block.
            mp = MediaPlayer.create(getActivity(), files[mPosition]);
            mp.start();
            // These are set only after playback starts, so if an exception is thrown here the
            // previous selection stays in place for AsyncCopy.
            stname=name[mPosition];
            setid=mPosition;
            displayInterstitial();
            displayInterstitial();
            displayInterstitial();
        }catch (Exception e){
            // The catch path plays the sound again but does not update stname or setid.
            mp = MediaPlayer.create(getActivity(), files[mPosition]);
            mp.start();
            Log.d("Bhai Error :",e.toString());
        }

    }
    /**
     * Makes file the default ringtone. It asks the media scanner to scan the file, then queries
     * external audio for rows whose _data equals the file's absolute path. If a matching row has
     * IS_RINGTONE set to "1", its content URI is built from the row's _ID. Otherwise a new row is
     * inserted with the path, title, size, MIME type and ringtone flag, and the returned URI is
     * used. Finally it shows a Snackbar and dismisses the progress dialog that AsyncCopy opened.
     */
    private void setDefaultRingtone(File file){
        Uri uri =null;
        ContentValues values = new ContentValues();
        boolean isHas = false;
        // The scan request is a broadcast and runs asynchronously, so the query below may not see
        // the file yet; in that case the insert branch is taken.
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        String[] proj = new String[]{MediaStore.Audio.Media.DATA,MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_RINGTONE};

        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, "_data = ?", new String[]{file.getAbsolutePath()}, null);
        if ( cursor != null ) {

            int contentIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int flagIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            String path;

            // If several flagged rows match, the last one read supplies the URI.
            while ( cursor.moveToNext() ) {
                path= cursor.getString(pathIndex);

                // The flag column is compared as text, so only the exact value "1" counts as
                // already flagged.
                if ( cursor.getString(flagIndex) != null && cursor.getString(flagIndex).equals("1") ) {
                    Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);

                    uri = Uri.withAppendedPath(contentUri, cursor.getString(contentIndex));
                    isHas = true;
                }
            }

            cursor.close();
        }

        if ( isHas ) {
            RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, uri);
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            // insert returns the URI of the new row, and that URI becomes the default.
            uri = getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, uri);
        }
        Snackbar.make(rootView, "Ringtone Changed Successfully",Snackbar.LENGTH_LONG).show();
        pDialog.dismiss();
    }
    /**
     * Does the same as setDefaultRingtone, but checks and sets IS_ALARM and applies the file as
     * RingtoneManager.TYPE_ALARM.
     */
    private void setDefaultAlarm(File file){
        Uri uri =null;
        ContentValues values = new ContentValues();
        boolean isHas = false;
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        String[] proj = new String[]{MediaStore.Audio.Media.DATA,MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_ALARM};

        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, "_data = ?", new String[]{file.getAbsolutePath()}, null);
        if ( cursor != null ) {

            int contentIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int flagIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
            String path;

            while ( cursor.moveToNext() ) {
                path= cursor.getString(pathIndex);

                if ( cursor.getString(flagIndex) != null && cursor.getString(flagIndex).equals("1") ) {
                    Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);

                    uri = Uri.withAppendedPath(contentUri, cursor.getString(contentIndex));
                    isHas = true;
                }
            }

            cursor.close();
        }

        if ( isHas ) {
            RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM, uri);
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_ALARM, true);

            uri = getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM, uri);
        }
        Snackbar.make(rootView, "Alarm Changed Successfully",Snackbar.LENGTH_LONG).show();
        pDialog.dismiss();
    }
    /**
     * Does the same as setDefaultRingtone, but checks and sets IS_NOTIFICATION and applies the
     * file as RingtoneManager.TYPE_NOTIFICATION.
     */
    private void setDefaultNotice(File file){
        Uri uri =null;
        ContentValues values = new ContentValues();
        boolean isHas = false;
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        String[] proj = new String[]{MediaStore.Audio.Media.DATA,MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_NOTIFICATION};

        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, "_data = ?", new String[]{file.getAbsolutePath()}, null);
        if ( cursor != null ) {

            int contentIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int flagIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
            String path;

            while ( cursor.moveToNext() ) {
                path= cursor.getString(pathIndex);

                if ( cursor.getString(flagIndex) != null && cursor.getString(flagIndex).equals("1") ) {
                    Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);

                    uri = Uri.withAppendedPath(contentUri, cursor.getString(contentIndex));
                    isHas = true;
                }
            }

            cursor.close();
        }

        if ( isHas ) {
            RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

            uri = getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
        }
        Snackbar.make(rootView, "Notification Tone Changed Successfully",Snackbar.LENGTH_LONG).show();
        pDialog.dismiss();
    }

    /**
     * Runs the save-and-apply step for the last tapped sound. It is started with execute() and no
     * arguments, so params is never read. Progress is shown with pDialog while it works.
     */
    private class AsyncCopy extends AsyncTask<String, Void, Void>{

        /**
         * Stays false if no item was tapped or if the copy threw; onPostExecute runs after
         * doInBackground returns and reads it there.
         */
        boolean isCopied = false;
        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {

            displayInterstitial();
            // Stored in the field so the setDefault methods and onPostExecute can dismiss this
            // same dialog.
            pDialog = new ProgressDialog(rootView.getContext());
            pDialog.setMessage("Setting Ringtone. Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so it stays up until one of the setDefault methods, the switch's
            // default or onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Copies the selected sound to storage in background thread
         * and applies it as the chosen tone
         * */
        @Override
        protected Void doInBackground(String... params) {

            File direct;

            int count;
            // The folder is AnimalSoundTones on external storage when it is mounted, and the app's
            // cache directory otherwise.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
            {
                direct = new File(Environment
                        .getExternalStorageDirectory(), "AnimalSoundTones");
            }
            else
            {
                direct = getContext().getCacheDir();
            }


            if (!direct.exists())
            {
                // If the folder cannot be made, opening the output stream below throws, and the
                // catch block ends the task with isCopied still false.
                direct.mkdirs();
            }

            // The file name and raw resource come from the last item tapped in onItemClick. An
            // existing file of that name is reused as it is, without copying again. With no item
            // tapped yet, nothing is copied and onPostExecute reports the failure.
            if (stname == null) {
                return null;
            }
            // For example, a stname of Lion gives Lion.mp3 inside the folder chosen above.
            File file = new File(direct, stname + ".mp3");
            if(!file.exists()) {
                try {
                    // A failure here is only logged; FileOutputStream below then creates the file
                    // itself or throws.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    InputStream is=getContext().getResources().openRawResource(files[setid]);
                    OutputStream os = new FileOutputStream(file);
                // read returns the number of bytes filled and -1 at the end. A 2500-byte resource
                // is therefore written as 1024, 1024 and then 452 bytes.
                byte[] data = new byte[1024];

            while((count=is.read(data))>0)
            {os.write(data,0,count);
                }
                os.flush();
                   os.close();
                   is.close();
            }catch (Exception e){

                    Log.d("BHAI ERROR:",e.toString());
                    // A failed copy is not kept or applied; onPostExecute reports it.
                    file.delete();
                    return null;
                }
            }

            // Reached when the file already existed or the copy finished without an exception.
            isCopied = true;

            // settype is the index picked in the dialog: 0 sets the ringtone, 1 the notification
            // tone, 2 the alarm. Any other value sets nothing and only closes the progress dialog.
            switch (settype) {
                case 0:
                    setDefaultRingtone(file);
                    break;

                case 1:

                    setDefaultNotice(file);
                    break;

                case 2:
                    setDefaultAlarm(file);
                    break;

                default:
                    pDialog.dismiss();

            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground and only reports failure; success is
         * reported by the Snackbar in the setDefault method that ran.
         */
        @Override
        protected void onPostExecute(Void v){

            // isCopied is assigned in doInBackground before the tone is applied.
            if(!isCopied){
                Toast.makeText(rootView.getContext(), "Something Wrong", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }

    }
}
