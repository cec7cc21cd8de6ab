/*
 * Previews a video with its own sound muted while a separately chosen audio file loops in a
 * MediaPlayer, and keeps both in step through shared play, pause, seek and seekbar controls
 * refreshed every 100 ms. Pressing Done starts an external service with the video, audio,
 * extension and a new output path, then a background thread polls a progress file and turns its
 * last out_time_ms value into a percentage of the video's duration, shown in a dialog. A broadcast
 * receiver stores 1 for success or 0 for failure in the shared Settings flag, and that flag ends
 * the polling loop. The flag must hold a different value, 200, before the service starts. After
 * the loop, a final step on the main thread opens ViewVideoActivity on success and finishes.
 */
package com.elvania.mutevideo.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvania.MyAds.AdCode;
import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.Settings;
import com.elvania.mutevideo.R;
import com.elvania.mutevideo.Utils.Utilities;

import java.io.File;
import java.io.PrintWriter;
import java.util.Scanner;

public class PreviewAddSelectedAudioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
    Toolbar toolbar;
    public String extension;
    TextView curpos, maxpos;
    MediaPlayer mediaPlayer;
    private FFMPEGBroadcast audioBroadcast;
    private IntentFilter intentFilter;
    private Settings settings;
    private boolean flag_complete;
    private int progress;
    /**
     * Request code for the AudioActivity launch; onActivityResult reacts only to this code.
     */
    private static final int AudioSelected = 627;
    /**
     * Playback position in ms, saved in onPause and used in onResume to seek both the video and
     * the audio player back to the same point.
     */
    private int position = 0;
    /**
     * Created during field initialisation on the main thread, so updateSeekBar runs there and may
     * touch views.
     */
    private Handler mHandler = new Handler();
    private boolean isMemoryAvailable = false;
    Utilities utils;
    private int mProgressStatus;
    long duration;
    String videoUri, audioUri;
    Button Play_pause, btnDone, btnAudio;
    private SeekBar seekbar;
    VideoView videoview;
    ProgressBar progressBar;
    TextView textViewProgress;
    private Dialog progressDialog;
    /**
     * Video length in ms, read when Done is pressed; it is the divisor in progresscal.
     */
    private int totalTime;
    private Handler handler;
    /**
     * Output file path. It is replaced by the gallery path on success and emptied on failure, and
     * the final step of showProgress passes its current value to ViewVideoActivity.
     */
    private String audioOutputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_selected_audio_only);
        utils = new Utilities();
        // Starts at "0" so progresscal parses a number before any progress line has been read.
        lastOutTime = "0";
        settings = Settings.getSettings(PreviewAddSelectedAudioActivity.this);
        // Created on the main thread so the closing step posted from the polling thread runs
        // there.
        progressHandler = new Handler();
        flag_complete = false;
        try {
            Intent i = getIntent();
            // Receiving the Data
            videoUri = i.getStringExtra("videoUri");
            audioUri = i.getStringExtra("audioUri");
            // The extension is everything after the last dot, so "/a/clip.mp4" gives "mp4".
            // Without a dot, lastIndexOf gives -1 and the whole path is kept; a missing extra
            // throws, and the catch leaves extension null.
            int length = videoUri.trim().length();
            extension = videoUri.trim().substring(videoUri.trim().lastIndexOf(".") + 1, length);
        } catch (Exception e) {
        }
        setSupportedToolBar();

        videoview = findViewById(R.id.videoView1);
        videoview.setVideoPath(videoUri);

        Play_pause = findViewById(R.id.play_pause);
        seekbar = findViewById(R.id.mplayer_seekbar);
        btnAudio = findViewById(R.id.btn_edit);
        btnDone = findViewById(R.id.btn_done);
        curpos = findViewById(R.id.mplayer_curpos);
        maxpos = findViewById(R.id.mplayer_maxpos);
        seekbar.setOnSeekBarChangeListener(this);
        // The audio player is separate from the VideoView. It is prepared synchronously and set to
        // loop, so a track shorter than the video repeats. Failures are only printed, which leaves
        // the player unprepared.
        mediaPlayer = new MediaPlayer();
        audioOutputUri = "";
        try {
            mediaPlayer.setDataSource(audioUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // video sound is muted, the selected audio plays instead
                mp.setVolume(0, 0);
                // The duration is only reliable once the video is prepared, so the max label is
                // set again here.
                duration = mp.getDuration();
                maxpos.setText("" + utils.milliSecondsToTimer(duration));
            }
        });

        videoview.start();

        // Returning true marks the error as handled, so the VideoView does not treat it as
        // playback completion. Both players are stopped, and the audio player is reset to its idle
        // state.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoview.pause();
                videoview.stopPlayback();

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                return true;
            }
        });

        // These values are read before preparation has finished, so they are only placeholders
        // until onPrepared and updateSeekBar replace them.
        long totalDuration = videoview.getDuration();
        long currentDuration = videoview.getCurrentPosition();
        maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
        curpos.setText("" + utils.milliSecondsToTimer(currentDuration));

        // Starts the self-reposting 100 ms refresh of the seekbar and time labels.
        updateProgressBar();
        Play_pause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The video's playing state decides the toggle, and the audio player simply
                // follows it, so the two stay paused or running together.
                if (videoview.isPlaying()) {
                    Play_pause.setBackgroundResource(R.drawable.play);
                    videoview.pause();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }

                } else {
                    Play_pause.setBackgroundResource(R.drawable.pause);
                    videoview.start();
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }

                }

            }
        });

        btnDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The preview is paused so it does not keep playing while the job runs.
                Play_pause.setBackgroundResource(R.drawable.play);
                videoview.pause();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }


                // The dialog cannot be cancelled. Its progressBar and textViewProgress must be
                // assigned before showProgress, because the polling thread's UI updates write to
                // them.
                progressDialog = new Dialog(PreviewAddSelectedAudioActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.setCancelable(false);
                textViewProgress = progressDialog.findViewById(R.id.textprogress);
                progressBar = progressDialog.findViewById(R.id.progressBar);
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressDialog.show();
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoUri);
                    // The duration metadata is a string of milliseconds; parsing it gives the
                    // divisor used in progresscal.
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    retriever.release();
                    // totalTime is the video length in milliseconds and is the divisor in
                    // progresscal. If reading it fails, the earlier value stays, which is 0 on the
                    // first run, and progresscal then gives 0.
                    totalTime = Integer.parseInt(time);
                } catch (Exception e) {

                }
                // The receiver is registered before the service starts, so the result broadcast
                // cannot arrive unheard. Each press creates a new receiver whose only_once starts
                // at 0.
                audioBroadcast = new FFMPEGBroadcast();
                intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");
                registerReceiver(audioBroadcast, intentFilter);
                // 200 is neither 1 nor 0, so the polling loop in showProgress keeps running until
                // the receiver stores a result.
                settings.SetSuccessFlagVideo(200);
                // Empties the progress file so lines from an earlier run are not read as progress
                // for this one.
                freeFile();
                Intent i = new Intent(PreviewAddSelectedAudioActivity.this, AddExternalAudio.class);
                i.putExtra("videoUri", videoUri);
                i.putExtra("audioUri", audioUri);
                i.putExtra("extension", extension);
                i.putExtra("openActivityFlag", "singleAudio");
                // Each press gets a fresh timestamped path. The same value goes to the service and
                // stays in the field, so it can later be saved or deleted.
                audioOutputUri = getAudioPath();
                i.putExtra("ouputPath", audioOutputUri);
                i.putExtra("flag", "single");
                // From Android 8 on, startForegroundService is used, and the started service must
                // then call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(i);
                } else {
                    startService(i);
                }

                // showing progress
                handler = new Handler();
                showProgress();
            }
        });


        // When the video ends, the audio player is reset and prepared again from its start but not
        // started, so the next Play press runs both from the beginning.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Play_pause.setBackgroundResource(R.drawable.play);
                if (PreviewAddSelectedAudioActivity.this.mediaPlayer != null) {
                    PreviewAddSelectedAudioActivity.this.mediaPlayer.reset();
                    try {
                        PreviewAddSelectedAudioActivity.this.mediaPlayer.setDataSource(audioUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        PreviewAddSelectedAudioActivity.this.mediaPlayer.prepare();
                        PreviewAddSelectedAudioActivity.this.mediaPlayer.setLooping(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        // Pauses both players and opens AudioActivity to pick another track; the choice comes back
        // through onActivityResult.
        btnAudio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    videoview.pause();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    Play_pause.setBackgroundResource(R.drawable.play);
                    videoview.pause();
                    Intent intent = new Intent(PreviewAddSelectedAudioActivity.this, AudioActivity.class);
                    intent.putExtra("videoUri", videoUri);
                    intent.putExtra("flag", "single");
                    startActivityForResult(intent, AudioSelected);
                } catch (Exception e) {
                }
            }
        });


        AdCode.ShowingAd(this, 132, true, "PreviewAddSelectedAudio_Activity");
    }

    private void setSupportedToolBar() {
        // Set the action bar
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the video position and pauses both players; any exception, such as one from an
        // unprepared player, is swallowed.
        try {
            if (videoview != null) {
                Play_pause.setBackgroundResource(R.drawable.play);

                position = videoview.getCurrentPosition();
                videoview.pause();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags seek. The setProgress calls in updateSeekBar report fromUser as false,
        // so they do not seek again. Both players jump to the same millisecond.
        if (fromUser) {
            seekbar.setMax(videoview.getDuration());
            videoview.seekTo(seekbar.getProgress());
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seekbar.getProgress());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (videoview != null) {
                // Restores the saved position without starting playback.
                videoview.seekTo(position);
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(position);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 100 ms refresh loop before releasing the audio player. The receiver exists
        // only if Done was pressed, and an exception from unregistering is ignored.
        mHandler.removeCallbacks(updateSeekBar);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        try {
            if (audioBroadcast != null)
                unregisterReceiver(audioBroadcast);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns true only when there is an active network and it reports itself connected.
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    protected void onStart() {

        super.onStart();
        AdCode.setQueryFire(this, AdCode.activity_name);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }

    public void updateProgressBar() {
        // Each run of updateSeekBar reposts itself, so one call here keeps the refresh going until
        // the callbacks are removed.
        mHandler.postDelayed(updateSeekBar, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AudioSelected) {
            // On RESULT_OK, the new audio path replaces the old one. The video restarts from 0 and
            // the audio player is reset, loaded with the new file and started in a loop.
            if (resultCode == RESULT_OK) {
                data.getStringExtra("videoUri");
                audioUri = data.getStringExtra("audioUri");
                data.getStringExtra("operation");

                try {
                    if (videoview != null) {
                        videoview.seekTo(0);
                        videoview.start();
                        Play_pause.setBackgroundResource(R.drawable.pause);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    mediaPlayer.setDataSource(audioUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posts one more updateSeekBar chain after a new track is chosen.
                updateProgressBar(); // adding seekbar
            }
            // Cancelling the audio picker closes this screen as well.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }

    }

    /**
     * On Android 10 and later the app-specific external directory is used; below that, the shared
     * external storage root. The folder is created if missing, and the System.currentTimeMillis
     * suffix gives each call a new file name.
     */
    public String getAudioPath() {
        String folderPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folderPath = this.getExternalFilesDir(null).getAbsolutePath();
        } else {
            folderPath += Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        folderPath += "/Video Sound Editor/AddAudioToVideo";
        File folderThatContainsProjectFiles = new File(folderPath);
        if (!folderThatContainsProjectFiles.exists())
            folderThatContainsProjectFiles.mkdirs();

        return folderThatContainsProjectFiles.getAbsolutePath() + "/addAduiotoVideo" + System.currentTimeMillis() + ".mp4";
    }


    /**
     * Deletes the file itself and any MediaStore video row whose DATA column matches the path. On
     * Android 10 and later the external volume's content URI is used.
     */
    public void deleteMediaFile(String willBeDeletedFile) {

        Uri targetUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            targetUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            targetUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        File fdelete = new File(willBeDeletedFile);
        fdelete.delete();
        getContentResolver().delete(targetUri, MediaStore.Video.Media.DATA + "=?", new String[]{willBeDeletedFile});

    }

    /**
     * The path returned by saveVideoinGallery replaces audioOutputUri before the scans. Because
     * the receiver sets flag 1 only after this call, the final step of showProgress sees the
     * gallery path. The media scanner is then called four times for that path before the activity
     * finishes.
     */
    private void saveVideo() {
        Log.e("saveVideo", "audioOutputUri1: " + audioOutputUri);

        Utilities utilities = new Utilities();

        audioOutputUri = utilities.saveVideoinGallery(audioOutputUri, PreviewAddSelectedAudioActivity.this, "Video Sound Editor/AddAudioToVideo");

        Log.e("saveVideo", "audioOutputUri: " + audioOutputUri);
        freeFile();
        for (int i = 0; i < 4; i++) {
            scanMediaCard(audioOutputUri);
        }

        finish();
    }

    /**
     * Both the seekbar max and progress are in video milliseconds, and max is set on every tick,
     * so it tracks the duration once the video is prepared.
     */
    Runnable updateSeekBar = new Runnable() {

        @Override
        public void run() {
            seekbar.setMax(videoview.getDuration());
            long currentDuration = videoview.getCurrentPosition();
            seekbar.setProgress((int) currentDuration);
            // Updating progress bar
            long totaltime = videoview.getDuration();
            long currenttime = videoview.getCurrentPosition();
            maxpos.setText("" + utils.milliSecondsToTimer(totaltime));
            curpos.setText("" + utils.milliSecondsToTimer(currenttime));

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }

    };

    static public Context context;
    private Handler progressHandler;
    private String lastOutTime = "0";


    /**
     * A background thread polls the progress file every 100 ms. The loop keeps running while the
     * success flag is neither 1 nor 0, which is why 200 is stored before the service starts. It
     * stops when the receiver stores a result, not on progress=end, which may come first.
     */
    public void showProgress() {
        if (handler != null)
            Log.e("progressActivity", "progressshowActivity mhandler is not null");

        new Thread(new Runnable() {
            public void run() {

                // polls the FFmpeg progress file until the job completes or fails
                while (settings.getSuccessFlagVideo() != 1 && settings.getSuccessFlagVideo() != 0) {
                    Log.e("progressActivity", "progressshowActivity thread is running");


                    try {
                        // readFile updates lastOutTime from the newest out_time_ms line; a missing
                        // file or a file without such a line leaves it unchanged.
                        readFile(getAudioProgressTextPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Progress views belong to the main thread, so each update is posted through
                    // handler instead of being set from this thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress = (int) progresscal();
                            progressBar.setProgress(progress);
                            mProgressStatus = progressBar.getProgress();
                            textViewProgress.setText(progressBar.getProgress() + " %");
                        }
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                try {
                    // Runs once the flag is 1 or 0. With 1, it scans the output, opens
                    // ViewVideoActivity with its path and finishes. With 0, it skips the viewer,
                    // since the receiver has already cleaned up.
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (settings.getSuccessFlagVideo() != 0) {

                                for (int i = 0; i < 4; i++) {
                                    scanMediaCard(audioOutputUri);
                                }
                                handler.removeCallbacks(null);
                                progressHandler.removeCallbacks(null);

                                Intent intent = new Intent(PreviewAddSelectedAudioActivity.this, ViewVideoActivity.class);
                                intent.putExtra("path", audioOutputUri);
                                startActivity(intent);
                            }
                            freeFile();
                            finish();
                        }
                    });
                } catch (Exception e) {

                }

            }

        }).start();
    }

    /**
     * The progress file sits in a hidden .temp folder under the same output directory, using the
     * same storage choice as getAudioPath.
     */
    public String getAudioProgressTextPath() {

        String folderPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folderPath = this.getExternalFilesDir(null).getAbsolutePath();
        } else {
            folderPath += Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        folderPath += "/Video Sound Editor/AddAudioToVideo" + "/.temp";

        File folderThatContainsProjectFiles = new File(folderPath);
        if (!folderThatContainsProjectFiles.exists())
            folderThatContainsProjectFiles.mkdirs();

        return folderThatContainsProjectFiles.getAbsolutePath() + "/progress.txt";
    }

    /**
     * Children are deleted first, so each directory is empty by the time its own delete runs.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    /**
     * Truncates the progress file to zero length, creating it if it does not exist; errors are
     * ignored.
     */
    public void freeFile() {
        try {
            PrintWriter writer = new PrintWriter(new File(getAudioProgressTextPath()));
            writer.print("");
            writer.close();
        } catch (Exception e) {
        }
    }

    /**
     * Asks the media scanner to index the path; the completion callback does nothing.
     */
    private void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String scannedPath, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Broadcast receiver tracking the event of FFMPEG processing finished
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {

        /**
         * Each receive fills this field from the receiving context. It shadows the activity's own
         * settings field but refers to the same shared success flag.
         */
        Settings settings; // Settings class holds some settings

        /**
         * Only the first broadcast is handled; any later one for the same job is ignored.
         */
        public int only_once = 0;

        public FFMPEGBroadcast() {
            only_once = 0;
        }


        @Override
        public void onReceive(Context context, Intent intent) {

            settings = Settings.getSettings(context);
            if (only_once == 0) {
                only_once++;
                String status = intent.getStringExtra("status");

                // Success saves the video and then sets flag 1. Any other status deletes the
                // output, empties the path, sets flag 0, shows a toast and finishes. Either flag
                // ends the polling loop.
                if (status.equals("success")) {
                    // Calling method on success
                    try {
                        saveVideo();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        settings.SetSuccessFlagVideo(1);
                    } catch (Exception e) {
                    }
                } else {
                    deleteMediaFile(audioOutputUri);
                    audioOutputUri = "";
                    settings.SetSuccessFlagVideo(0);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                    PreviewAddSelectedAudioActivity.this.finish();
                }

            }
        }
    }

    /**
     * Only the last out_time_ms line in the file is kept. If the file has none, values stays one
     * element long, values[1] throws, and the catch leaves lastOutTime, the file and flag_complete
     * unchanged until the next poll.
     */
    public void readFile(String readfile) {

        // values starts with one element, so values[1] exists only after an out_time_ms line has
        // been split.
        String[] values = {""};

        String line = "";

        File file = new File(readfile);
        try {
            Scanner sc = new Scanner(file);
            while (sc.hasNextLine()) {
                line = sc.nextLine();
                Log.d("string ==", line);
                if (line.contains("out_time_ms")) {
                    // Splitting "out_time_ms=30000000" gives ["out_time_ms", "30000000"], and
                    // values[1] becomes the new lastOutTime.
                    values = line.split("=");
                }

            }
            sc.close();
            lastOutTime = values[1];
            Progressing(lastOutTime);
            // The file is emptied after every successful read, so the next poll sees only lines
            // written since then.
            freeFile();
            // line holds the last line read, so completion is noticed only when progress=end is
            // the final line of this batch.
            if (line.contains("progress=end")) {
                flag_complete = true;
            }
        } catch (Exception e) {

        }

    }

    /**
     * The argument is ignored; the method always returns lastOutTime.
     */
    public String Progressing(String progressStr) {
        return lastOutTime;
    }

    public double progresscal() {
        // With no duration read, there is nothing to measure against.
        if (totalTime == 0) {
            return 0;
        }
        try {
            // out_time_ms is in microseconds and totalTime in milliseconds, so dividing by 1000
            // lines up the units. Example: 30000000 / 60000 * 100 = 50000, and 50000 / 1000 = 50,
            // shown as "50 %". A non-numeric value lands in the catch and gives 0.
            double value1 = (Double.parseDouble((Progressing("return"))));
            value1 = (value1 / totalTime) * 100;
            value1 = (value1 / 1000);
            return value1;

        } catch (Exception e) {
            return 0;
        }
    }


}
