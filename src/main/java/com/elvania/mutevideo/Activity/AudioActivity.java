/*
 * Lists the device's music from MediaStore in a filterable list and, for a chosen song and time
 * range, has a background service cut a preview file, then returns that file's path to the caller.
 * onCreate fills the list through getList and getSongsFromCursor and builds the adapter.
 * setSelectedURI empties a temp text file, registers a fresh receiver and derives the output path
 * from the song's extension, then starts CutSongForPreview. The receiver acts on the first
 * broadcast only: on success it returns the preview path, video path and operation flag as
 * RESULT_OK. On failure it deletes the output and cancels. The adapter's mediaPlayer is paused in
 * onPause and released in onDestroy.
 */
package com.elvania.mutevideo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.MyAds.AdCode;
import com.elvania.ffmpeg.CutSongForPreview;
import com.elvania.ffmpeg.Settings;
import com.elvania.mutevideo.Adapter.SongsListAdapter;
import com.elvania.mutevideo.Models.SongDetail;
import com.elvania.mutevideo.R;
import com.elvania.mutevideo.Utils.MediaControl;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

public class AudioActivity extends AppCompatActivity {
    /**
     * Replaced by getList's result in onCreate, and the adapter is built from that list.
     */
    ArrayList<SongDetail> songDetailsList = new ArrayList<>();
    RecyclerView recyclerView;
    RelativeLayout relative_layout_error;
    EditText editTextQuery;

    String audioUri;
    String videoUri;
    private Toolbar toolbar;

    public int displayWidth;
    public int displayHeight;

    /**
     * Shared by getList and closeCursor: each query overwrites it, and getSongsFromCursor closes
     * it through closeCursor once the rows are read.
     */
    private Cursor cursor = null;

    private SongsListAdapter songsListAdapter;
    /**
     * getSongsFromCursor looks these columns up by their stored names (_id, artist, title, _data,
     * _display_name, duration, album_id), so each one read there must stay in this projection.
     */
    private final String[] projectionSongs = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID
    };


    IntentFilter intentFilter;
    FFMPEGBroadcast audioBroadcast;
    /**
     * Set in setSelectedURI just before getAudioPath, which appends it to the output file name.
     */
    public String extension;
    public String songName;
    /**
     * Output path of the cut preview; empty until a song is chosen and reset to empty after a
     * failed cut.
     */
    private String audioPreviewUri;
    ProgressDialog progressDialog;
    /**
     * The "single" default is replaced in onCreate by the "flag" extra, which is null when the
     * launching intent lacks it; the value is handed back unchanged as "operation".
     */
    String operation = "single";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_allsongs);
        audioPreviewUri = "";
        recyclerView = (RecyclerView) findViewById(R.id.recycler_allSongs);
        editTextQuery = (EditText) findViewById(R.id.edit_query);
        relative_layout_error = (RelativeLayout) findViewById(R.id.relative_layout_error);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AudioActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        Display display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        videoUri = getIntent().getStringExtra("videoUri");
        operation = getIntent().getStringExtra("flag");
        setSupportedToolBar();

        // With no music rows the error layout is shown and no adapter is created, so
        // songsListAdapter stays null.
        songDetailsList = getList(this, -1, MediaControl.SonLoadFor.All, "");
        if (songDetailsList.size() <= 0) {
            relative_layout_error.setVisibility(View.VISIBLE);
        } else {
            // On a new instance the field is still null here, so the else branch builds the
            // adapter.
            if (songsListAdapter != null) {
                recyclerView.setAdapter(songsListAdapter);
            } else {
                songsListAdapter = new SongsListAdapter(AudioActivity.this, songDetailsList);
                recyclerView.setAdapter(songsListAdapter);
            }
        }
        editTextQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the list was empty there is no adapter; the exception from the null reference
                // is caught and typing does nothing.
                try {
                    songsListAdapter.getFilter().filter(s.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        AdCode.ShowingAd(AudioActivity.this, 148, true, "Audio_Activity");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The player is stopped if it is still playing, and released in any case, when the
            // screen is destroyed.
            if (songsListAdapter.mediaPlayer != null) {
                if (songsListAdapter.mediaPlayer.isPlaying()) {
                    songsListAdapter.mediaPlayer.stop();
                }
                songsListAdapter.mediaPlayer.release();
            }
            // Only set once setSelectedURI has run, so a screen closed without a selection has
            // nothing to unregister.
            if (audioBroadcast != null) {
                unregisterReceiver(audioBroadcast);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AdCode.setQueryFire(AudioActivity.this, AdCode.activity_name);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is only paused here; the player is stopped and released in onDestroy. The try
        // also covers a null adapter.
        try {
            if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
                songsListAdapter.mediaPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the cut for a chosen song. Any preview playing is paused and a progress dialog stays
     * up until the receiver dismisses it.
     */
    public void setSelectedURI(String songName, String audioPath, String startTime, String endtime) {
        this.audioUri = audioPath;
        this.songName = songName;
        if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
            songsListAdapter.mediaPlayer.pause();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Audio Processing...");
        progressDialog.show();
        // A fresh receiver per selection resets its once-only counter. The previous one is
        // unregistered first, so onDestroy has only the last one left to unregister.
        if (audioBroadcast != null) {
            unregisterReceiver(audioBroadcast);
        }
        audioBroadcast = new FFMPEGBroadcast();
        intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");
        registerReceiver(audioBroadcast, intentFilter);
        // Empties the temp text file before the service starts, so the service never sees content
        // left from an earlier run.
        freeFile();
        Intent intent = new Intent(AudioActivity.this, CutSongForPreview.class);
        intent.putExtra("audioUri", audioPath);
        intent.putExtra("videoUri", videoUri);
        // Takes the text after the last dot, e.g. "/music/song.mp3" gives "mp3". It must be set
        // before getAudioPath on the next line reads it.
        extension = audioPath.trim().substring(audioPath.trim().lastIndexOf(".") + 1, audioPath.trim().length());
        audioPreviewUri = getAudioPath();
        intent.putExtra("startTime", startTime);
        intent.putExtra("outputPath", audioPreviewUri);
        intent.putExtra("endTime", endtime);
        startService(intent);
    }

    /**
     * Chooses the query by load type: All selects every music row sorted by title_key. Gener uses
     * the genre-members URI for id with no filter. Artis and Album filter on artist_id or album_id
     * equal to id, with is_music=1. A value outside these four cases returns an empty list.
     */
    public ArrayList<SongDetail> getList(Context context, long id, MediaControl.SonLoadFor sonLoadFor, String string_descr) {
        ArrayList<SongDetail> arrayList = new ArrayList<>();
        // From Android Q the external volume URI is built by name; earlier versions use the fixed
        // constant.
        Uri mediaStoreAudioPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Audio.Media.getContentUri("external") : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        switch (sonLoadFor) {
            case All:
                cursor = context.getContentResolver().query(mediaStoreAudioPath, this.projectionSongs, "is_music != 0", null, "title_key");

                arrayList = getSongsFromCursor(cursor);
                break;
            case Gener:
                mediaStoreAudioPath = MediaStore.Audio.Genres.Members.getContentUri("external", id);
                cursor = context.getContentResolver().query(mediaStoreAudioPath, this.projectionSongs, null, null, null);
                arrayList = getSongsFromCursor(cursor);
                break;
            case Artis:
                // The id is a long, so it is inserted as a plain number.
                String artistSelection = "artist_id=" + id + " AND " + "is_music" + "=1";
                cursor = context.getContentResolver().query(mediaStoreAudioPath, this.projectionSongs, artistSelection, null, "title_key");
                arrayList = getSongsFromCursor(cursor);

                break;
            case Album:
                String albumSelection = "album_id=" + id + " AND " + "is_music" + "=1";
                cursor = context.getContentResolver().query(mediaStoreAudioPath, this.projectionSongs, albumSelection, null, "title_key");
                arrayList = getSongsFromCursor(cursor);

                break;
        }
        return arrayList;
    }

    /**
     * From Q the app-specific external files directory is used, otherwise the shared storage root;
     * the directory is created if missing, but the file itself is not.
     */
    public String getAudioTextFilePath() {
        String dirPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getExternalFilesDir(null).getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath())
                + "/Video Sound Editor/AddAudioToVideo/.temp";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/textFile.txt";
    }

    public void freeFile() {
        try {
            // PrintWriter on a File creates it or cuts it to zero length, so printing nothing
            // leaves it empty; any I/O failure is ignored.
            PrintWriter pw = new PrintWriter(new File(getAudioTextFilePath()));
            pw.print("");
            pw.close();
        } catch (Exception exception) {
        }
    }

    private ArrayList<SongDetail> getSongsFromCursor(Cursor cursor) {
        ArrayList<SongDetail> arrayList = new ArrayList<>();
        try {
            // A null cursor or zero rows yields an empty list, yet closeCursor still runs.
            if (cursor != null && cursor.getCount() >= 1) {

                // getColumnIndex gives -1 for a missing column, and the read then throws; the
                // catch closes the cursor and returns the rows built so far.
                int colId = cursor.getColumnIndex("_id");
                int colArtist = cursor.getColumnIndex("artist");
                int colAlbumId = cursor.getColumnIndex("album_id");
                int colTitle = cursor.getColumnIndex("title");
                int colpath = cursor.getColumnIndex("_data");
                int colName = cursor.getColumnIndex("_display_name");
                int colduration = cursor.getColumnIndex("duration");

                while (cursor.moveToNext()) {

                    int id = cursor.getInt(colId);
                    String artistName = cursor.getString(colArtist);
                    String titleName = cursor.getString(colTitle);
                    String nameWithExt = cursor.getString(colName);
                    String duration = cursor.getString(colduration);
                     String path = cursor.getString(colpath);

                    // artistName is passed twice, in the fourth and last argument positions.
                    SongDetail songDetail = new SongDetail(false, id, cursor.getInt(colAlbumId), artistName, titleName, path, nameWithExt, duration, artistName);
                    arrayList.add(songDetail);
                }
            }
            closeCursor();
        } catch (Exception exception) {
            closeCursor();

            exception.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Closes the cursor field, not the parameter of getSongsFromCursor; both refer to the same
     * cursor because getList assigns the field before the call.
     */
    private void closeCursor() {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Log.e("tmessages", ex.toString());
            }
        }
    }

    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Music");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void deleteMediaFile(String path) {
        // Deletes the file on disk and then any MediaStore audio row whose _data equals this path.
        Uri mediaStoreAudioPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Audio.Media.getContentUri("external") : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The file is removed before the MediaStore row, and neither result is checked.
        new File(path).delete();
        getContentResolver().delete(mediaStoreAudioPath, "_data=?", new String[]{path});
    }

    private void setResultForAudio() {
        finishWithAudioResult(songName);
    }

    /**
     * Reuses the launching intent as the result, so its original extras travel back with the
     * preview path, video path and operation. The songName parameter is not read.
     */
    public void finishWithAudioResult(String songName) {
        Intent intent = getIntent();
        intent.putExtra("audioUri", audioPreviewUri);
        intent.putExtra("videoUri", videoUri);
        intent.putExtra("operation", operation);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Uses the same .temp directory as the text file. The name is fixed as "AdToV." plus the
     * extension, e.g. ".../.temp/AdToV.mp3", so each selection with the same extension overwrites
     * the last output.
     */
    public String getAudioPath() {
        String dirPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getExternalFilesDir(null).getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath())
                + "/Video Sound Editor/AddAudioToVideo/.temp";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + "AdToV." + extension;
    }

    /**
     * Handles the service's broadcast on the "com.elvania.ffmpeg.FFMPEGBroadcast" action. A new
     * instance is made for each selection.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {
        Settings settings;
        /**
         * Gate so only the first broadcast a receiver gets has any effect; later ones only set the
         * settings flag.
         */
        public int only_once = 0;

        public FFMPEGBroadcast() {
            only_once = 0;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast sets the flag to 100. The first one then sets it to 1 after a
            // successful return or to 0 on failure.
            settings = Settings.getSettings(context);
            settings.SetSuccessFlagVideo(100);
            if (only_once == 0) {
                only_once++;
                // Success dismisses the dialog and finishes with RESULT_OK through
                // setResultForAudio. An exception there is swallowed, so the flag then stays at
                // 100.
                if (intent.getStringExtra("status").equals("success")) {
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        setResultForAudio();
                        settings.SetSuccessFlagVideo(1);
                    } catch (Exception e) {
                    }
                } else {
                    // Failure removes the partial output and clears the path, then shows a toast
                    // and finishes with RESULT_CANCELED.
                    deleteMediaFile(audioPreviewUri);
                    audioPreviewUri = "";
                    settings.SetSuccessFlagVideo(0);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                    AudioActivity.this.setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }
    }


}
