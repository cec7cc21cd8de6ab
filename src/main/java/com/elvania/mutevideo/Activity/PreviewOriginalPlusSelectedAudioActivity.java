/*
 * Plays a video together with a separately chosen audio track, lets the user balance the two
 * volumes, then hands the mix to a background service and waits for its result. onCreate wires a
 * VideoView and a looping MediaPlayer so that play, pause, seek and completion act on both
 * together, while one slider cross-fades their volumes on a log curve. Pressing Done starts the
 * AddExternalAudio service; a worker thread then polls a progress text file and the Settings
 * success flag, which this activity sets to 200 before starting and the receiver sets to 1 or 0.
 * On success the output is copied to the gallery, scanned and opened in ViewVideoActivity; on
 * failure the output file is deleted and the activity closes.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * The activity itself listens to the position seekbar; its onPrepared callback is empty because
 * the VideoView gets its own prepared listener inside onCreate.
 */
public class PreviewOriginalPlusSelectedAudioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener
{

    public static Context context;
    VideoView videoview;
    Button Play_pause, btnDone;
    SeekBar volumeSeekBar;
    MediaPlayer mediaPlayer;
    long duration;
    SeekBar seekbar;
    Utilities utils;
    TextView curpos, maxpos, textViewVideoVolume, textViewAudioVolume,textViewProgress;
    /**
     * The VideoView's internal player, captured in its prepared callback so the video's sound
     * level can be set; it is null until the video is prepared, and slider moves before then
     * change only the audio track.
     */
    private MediaPlayer videoViewAudioplayer;
    private int position = 0;
    /**
     * Drives updateSeekBar on the main thread every 100 ms until onDestroy removes it.
     */
    private  Handler mHandler = new Handler();
    private Handler handler;
    String videoUri, audioUri;
    ProgressBar progressBar;
    Toolbar toolbar;
    Button btnAudio;
    /**
     * Request code that ties the AudioActivity result back to onActivityResult.
     */
    private static final int AudioSelected = 627;
    public String extension;
    /**
     * Empty until Done is pressed; it then holds the service's output path and, after a successful
     * save, the path returned by the gallery copy.
     */
    private String audioOutputUri;
    private FFMPEGBroadcast audioBroadcast;
    private IntentFilter intentFilter;
    private Dialog progressDialog;
    private  Handler progressHandler;
    /**
     * Video length in milliseconds, read from metadata when Done is pressed and used as the
     * denominator in progresscal.
     */
    private int totalTime;
    private int progress;
    private int mProgressStatus ;
    private boolean flag_complete;
    private boolean isMemoryAvailable = false;
    /**
     * Slider position as a fraction from 0 to 1, sent to the service as the "value" extra; it
     * changes only when the user lifts a finger from the slider, or on reset after a new audio
     * pick.
     */
    private float volume = 0.5f;
    /**
     * Starts at "0" so that progresscal reports 0 before any progress line has been read.
     */
    private String lastOutTime = "0";
    private Settings settings;
    /**
     * Reads the two paths from the launching intent, starts the video and the audio track side by
     * side, and registers every button, player and slider callback; the Done handler and the
     * receiver below depend on the fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_multivolume);
        utils = new Utilities();
        settings = Settings.getSettings(PreviewOriginalPlusSelectedAudioActivity.this);
        progressHandler = new  Handler ();
        audioOutputUri = "";
        // The extension is the text after the last dot, so "clip.mp4" gives "mp4"; with no dot,
        // lastIndexOf gives -1 and the whole path is used. A missing extra throws here and is
        // swallowed, leaving extension null.
        try{
            videoUri = getIntent().getStringExtra("videoUri");
            audioUri = getIntent().getStringExtra("audioUri");
            int length = videoUri.trim().length();
            extension = videoUri.trim().substring(videoUri.trim().lastIndexOf(".") + 1, length);

        }catch (Exception e){

        }
        setSupportedToolBar();

        videoview = (VideoView) findViewById(R.id.videoView1);
        if (videoUri == null) {
            Toast.makeText(PreviewOriginalPlusSelectedAudioActivity.this, "Something went wrong, Please try again later!", Toast.LENGTH_SHORT).show();
            finish();
        }
        videoview.setVideoPath(videoUri);
        Play_pause = (Button) findViewById(R.id.play_pause);
        seekbar = (SeekBar) findViewById(R.id.mplayer_seekbar);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seek);
        btnAudio = (Button) findViewById(R.id.btn_edit);
        curpos = (TextView) findViewById(R.id.mplayer_curpos);
        maxpos = (TextView) findViewById(R.id.mplayer_maxpos);
        textViewAudioVolume = (TextView) findViewById(R.id.audio_volume);
        textViewVideoVolume = (TextView) findViewById(R.id.video_volume);

        seekbar.setOnSeekBarChangeListener(this);

        // Separate player for the chosen audio, prepared synchronously and looped so it keeps
        // playing for as long as the video plays.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioUri);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
            // 1 - log(50)/log(100) is about 0.15, close to the level the slider listener gives
            // both players when the slider sits at 50.
            final float audioVolume = (float) (1 - Math.log(50) / Math.log(100));
            mediaPlayer.setVolume(audioVolume, audioVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnDone = (Button) findViewById(R.id.btn_done);
        // Pauses both players, shows a non-cancelable progress dialog and starts the mixing
        // service; the dialog stays up until the receiver dismisses it or the activity finishes.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Play_pause.setBackgroundResource(R.drawable.play);
                videoview.pause();
                if(mediaPlayer != null){
                    mediaPlayer.pause();
                }
                progressDialog = new Dialog(PreviewOriginalPlusSelectedAudioActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.setCancelable(false);
                textViewProgress = progressDialog.findViewById(R.id.textprogress);
                progressBar = progressDialog.findViewById(R.id.progressBar);
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressDialog.show();


                try {

                    // If the duration cannot be read, totalTime keeps its previous value, which is
                    // 0 on first use. progresscal then gives 0.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(videoUri);
                    String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    mediaMetadataRetriever.release();
                    totalTime = Integer.parseInt(time);
                } catch (Exception e) {

                }
                // The receiver is registered before the service starts, so a result broadcast
                // cannot arrive before anything is listening.
                audioBroadcast = new FFMPEGBroadcast();
                intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");
                registerReceiver(audioBroadcast, intentFilter);
                // 200 marks the job as running; the polling loop in showProgress keeps going until
                // the flag becomes 1 or 0.
                settings.SetSuccessFlagVideo(200);
                // Empties the progress file first so that a value left over from an earlier job is
                // not read as this job's progress.
                freeFile();
                Intent intent = new Intent(PreviewOriginalPlusSelectedAudioActivity.this, AddExternalAudio.class);
                intent.putExtra("videoUri", videoUri);
                intent.putExtra("audioUri", audioUri);
                intent.putExtra("extension", extension);
                intent.putExtra("openActivityFlag", "multiAudio");
                audioOutputUri = getAudioPath();
                // The key is spelled "ouputPath" and has to stay that way to match what the
                // service reads.
                intent.putExtra("ouputPath", audioOutputUri);
                intent.putExtra("flag", "multiple");
                // Sent as text, so a slider left at 30 arrives as "0.3".
                intent.putExtra("value", "" + volume);
                // From Android O onward a service started from the app has to be a foreground
                // service, hence the split by API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }

                // Created on the main thread so the worker thread in showProgress can post UI
                // updates through it.
                handler = new Handler();
                showProgress();
            }
        });
        // Keeps a reference to the VideoView's player for volume control and shows the real
        // duration once it is known.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoViewAudioplayer = mediaPlayer;
                if (videoViewAudioplayer != null) {
                    final float videoVolume = (float) (1 - Math.log(50) / Math.log(100));
                    videoViewAudioplayer.setVolume(videoVolume, videoVolume);
                }
                // Get duration of videoview
                duration = mediaPlayer.getDuration();
                maxpos.setText("" + utils.milliSecondsToTimer(duration));
            }
        });

        // Starting videoview
        videoview.start();

        // Stops the video and pauses the audio track; returning true marks the error as handled,
        // so no completion callback follows.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoview.pause();
                videoview.stopPlayback();

                if(mediaPlayer != null){
                    mediaPlayer.pause();
                }
                return true;
            }
        });
        // Getting videoview total duration
        long totalDuration = videoview.getDuration();

        // Getting videoview current position
        long currentPosition = videoview.getCurrentPosition();

        // Displaying Total Duration time
        maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
        // Displaying time completed every second
        curpos.setText("" + utils.milliSecondsToTimer(currentPosition));

        // Update progress bar of videoview - see below
        updateProgressBar();
        /*Play Video*/
        Play_pause.setOnClickListener(new View.OnClickListener() {
            // Toggles both players together and swaps the button icon, so the video and the audio
            // stay in the same play state.
            @Override
            public void onClick(View v) {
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
        // Resets the audio player and prepares it again without starting it, so it sits paused at
        // its start, ready for the next play press together with the video.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Play_pause.setBackgroundResource(R.drawable.play);
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(audioUri);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(true);
                        final float audioVolume = (float) (1 - Math.log(50) / Math.log(100));
                        mediaPlayer.setVolume(audioVolume, audioVolume);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Pauses playback and opens AudioActivity to pick another track; the result is handled in
        // onActivityResult under the AudioSelected code.
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    videoview.pause();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    Play_pause.setBackgroundResource(R.drawable.play);
                    videoview.pause();
                    Intent intent = new Intent(PreviewOriginalPlusSelectedAudioActivity.this, AudioActivity.class);
                    intent.putExtra("videoUri", videoUri);
                    intent.putExtra("flag", "multi");
                    startActivityForResult(intent, AudioSelected);

                } catch (Exception ignore) {

                }

            }
        });


        // A range of 0 to 100 lets the slider value be read directly as a percentage.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // leftvalue is the audio share and rightvalue works out equal to i, the video
                // share; the two labels always add up to 100%, so at i = 30 audio shows 70% and
                // video 30%.
                final int leftvalue = 100 - i;
                int rightvalue = 100 - leftvalue;
                textViewAudioVolume.setText(leftvalue + "%");
                textViewVideoVolume.setText(i + "%");

                // Each player's volume rises with its shown share on a log curve: at i = 50 both
                // sides get 1 - log(51)/log(101), about 0.15; a share of 100 gives 1 and 0 gives 0.
                final float audioVolume = (float) (1 - Math.log(101 - leftvalue) / Math.log(101));
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.setVolume(audioVolume, audioVolume);
                    } catch (Exception ignore) {
                    }

                }
                final float videoVolume = (float) (1 - Math.log(101 - rightvalue) / Math.log(101));
                if (videoViewAudioplayer != null) {
                    try {

                        videoViewAudioplayer.setVolume(videoVolume, videoVolume);
                    } catch (Exception ignore) {
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is stored, for example 75 becomes 0.75 for the service.
                volume = seekBar.getProgress() / 100.0f;
            }
        });
        AdCode.ShowingAd(PreviewOriginalPlusSelectedAudioActivity.this, 132, true, "PreviewOriginalPlusSelectedAudio_Activity");
    }

    /**
     * Installs the toolbar as the action bar, with a back arrow that simply finishes the activity.
     */
    private void setSupportedToolBar() {

        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Pauses both players and resets the icon so they resume together; the current video position
     * is stored in position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (videoview != null) {
                Play_pause.setBackgroundResource(R.drawable.play);
                position = videoview.getCurrentPosition();
                videoview.pause();
                if(mediaPlayer != null){
                    mediaPlayer.pause();
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * When user starts moving the progress handler
     */

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    /**
     * When user stops moving the progress hanlder
     */

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Acts only on user drags, because updateSeekBar also sets the progress every 100 ms; the max
     * is refreshed to the video duration so the progress reads as milliseconds for both seekTo
     * calls.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            seekbar.setMax(videoview.getDuration());
            videoview.seekTo(seekbar.getProgress());
            if(mediaPlayer != null){
                mediaPlayer.seekTo(seekbar.getProgress());
            }


        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the seekbar updates and releases the audio player; unregisterReceiver throws when the
     * receiver was never registered, and that exception is caught here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(updateSeekBar);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        try{
            if(audioBroadcast!=null){
                unregisterReceiver(audioBroadcast);
            }
        }
        catch (Exception e){

        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdCode.setQueryFire(PreviewOriginalPlusSelectedAudioActivity.this, AdCode.activity_name);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Starts the 100 ms refresh cycle; updateSeekBar then reposts itself on every run.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(updateSeekBar, 100);
    }

    /**
     * Copies the VideoView's position and duration into the seekbar and the time labels, then
     * schedules itself again 100 ms later.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            seekbar.setMax(videoview.getDuration());
            long currentPosition = videoview.getCurrentPosition();

            seekbar.setProgress((int) currentPosition);
            long totalDuration = videoview.getDuration();
            long currentDuration = videoview.getCurrentPosition();

            // Displaying Total Duration time
            maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed every second
            curpos.setText("" + utils.milliSecondsToTimer(currentDuration));

            mHandler.postDelayed(this, 100);

        }
    };

    /**
     * On OK, switches to the newly picked audio track, restarts the video from zero and starts the
     * new track looping with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AudioSelected) {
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
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                    final float audioVolume = (float) (1 - Math.log(50) / Math.log(100));
                    mediaPlayer.setVolume(audioVolume, audioVolume);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Moving the slider to 50 runs its listener, which sets the volumes of both
                // players to match; the mix volume sent to the service goes back to 50 too.
                volumeSeekBar.setProgress(50);
                volume = 0.5f;
                updateProgressBar();
            }
            // Leaving the audio picker without a choice closes this screen as well.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }

        }
    }
    /**
     * Builds a new output path on each call; on Android Q and later it sits in the app's external
     * files directory, below that at the root of external storage, and the folders are created
     * when missing.
     */
    public String getAudioPath() {

        String path;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            path = getExternalFilesDir(null).getAbsolutePath();
        } else {
            path=Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        String Final_Path = path + "/Video Sound Editor/" + "MixAudioToVideo";
        File f = new File(Final_Path);
        if (!f.exists()) {
            f.mkdirs();

        }
        // The current time in milliseconds makes each name distinct, for example
        // "mixing1700000000000.mp4".
        File file = new File(f.getAbsolutePath() + "/" + "mixing" + System.currentTimeMillis() + ".mp4");
        return file.getAbsolutePath();
    }
    /**
     * Removes the file and any MediaStore video row whose DATA column matches the same path.
     */
    public void deleteMediaFile(String path) {
        Uri uri;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        File file = new File(path);
        file.delete();
        getContentResolver().delete(uri,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    /**
     * Handles the service's result broadcast: on success it saves to the gallery and sets the flag
     * to 1, otherwise it deletes the output, sets the flag to 0 and closes the activity.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {

        Settings settings;
        /**
         * Each receiver instance acts only on the first broadcast it gets; later broadcasts are
         * ignored.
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
                // Any status other than "success" is treated as a failure.
                if (status.equals("success")) {
                    try {
                        saveVideo();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        settings.SetSuccessFlagVideo(1);

                    } catch (Exception ignore) {

                    }


                } else {
                    // Setting the flag to 0 ends the polling loop, which then skips opening the
                    // viewer.
                    deleteMediaFile(audioOutputUri);
                    audioOutputUri = "";
                    settings.SetSuccessFlagVideo(0);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }
    /**
     * Copies the output into the gallery folder, empties the progress file, asks the media scanner
     * to index the copy and closes the activity.
     */
    private void saveVideo() {
        Utilities utilities = new Utilities();
        // From here on audioOutputUri holds the gallery copy's path, which the polling thread
        // passes to ViewVideoActivity.
        audioOutputUri = utilities.saveVideoinGallery(audioOutputUri, PreviewOriginalPlusSelectedAudioActivity.this, "Video Sound Editor/MixAudioToVideo");
        freeFile();
        for(int i=0; i<4; i++) {
            scanMediaCard(audioOutputUri);
        }
        finish();
    }
    /**
     * This polls the progress file every 100 ms on a background thread. The loop stops when the
     * flag becomes 1 or 0, not on "progress=end", which may come before the result.
     */
    public void showProgress() {
        if (handler != null)
            Log.e("progressActivity", "progressshowActivity mhandler is not null");
        new Thread(new Runnable() {
            public void run() {
                // The flag is the only exit condition; if it never becomes 1 or 0 the thread keeps
                // polling.
                while (settings.getSuccessFlagVideo()!=1 && settings.getSuccessFlagVideo()!=0) {
                    Log.e("progressActivity", "progressshowActivity thread is running");
                    try {
                        readFile(getAudioProgressTextPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Progress widgets may be touched only on the main thread, so each update is
                    // posted to handler.
                    handler.post(new Runnable() {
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
                    // progressHandler was created in onCreate on the main thread, so the ending
                    // steps below run there.
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A flag of 1 means success, so the saved file is scanned and shown in
                            // ViewVideoActivity; on 0 the activity just empties the progress file
                            // and closes.
                            if(settings.getSuccessFlagVideo() != 0) {


                                for(int i=0; i<4; i++) {
                                    scanMediaCard(audioOutputUri);
                                }
                                handler.removeCallbacks(null);

                                progressHandler.removeCallbacks(null);
                                Intent intent = new Intent(PreviewOriginalPlusSelectedAudioActivity.this, ViewVideoActivity.class);
                                intent.putExtra("path", audioOutputUri);
                                startActivity(intent);
                            }
                            freeFile();
                            finish();

                        }
                    });
                }catch (Exception ignore){
                }
            }
        }).start();


    }
    /**
     * Fixed path of the progress text file polled by readFile and emptied by freeFile; the folders
     * are created when missing.
     */
    public String getAudioProgressTextPath() {

        String path;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            path = getExternalFilesDir(null).getAbsolutePath();
        } else {
            path=Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        String Final_Path = path + "/Video Sound Editor/" + "AddAudioToVideo/" + ".temp/";
        File f = new File(Final_Path);
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(f.getAbsolutePath() + "/" + "progress.txt");
        return file.getAbsolutePath();
    }


    /**
     * Deletes children before their directory, because File.delete fails on a directory that is
     * not empty.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();

    }
    /**
     * Opening a PrintWriter truncates the file, or creates it, so it ends up empty.
     */
    public void freeFile() {
        try {
            PrintWriter writer = new PrintWriter(new File(getAudioProgressTextPath()));
            writer.print("");
            writer.close();
        } catch (Exception ignore) {
        }
    }

    /**
     * Asks the system media scanner to index the path; the completion callback does nothing.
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
     * Only the last "out_time_ms" line is kept. If no such line exists, values[1] throws and the
     * exception is ignored. In that case lastOutTime keeps its previous value, the file is not
     * emptied and completion is not detected.
     */
    public void readFile(String path) {
        try {
            String line = "";
            String[] values = {""};
            File file = new File(path);
            Scanner scan = new Scanner(file);
            while (scan.hasNextLine()) {
                line = scan.nextLine();
                Log.d("string ==", line);
                if (line.contains("out_time_ms")) {
                    // A line like "out_time_ms=5000000" splits into "out_time_ms" and "5000000".
                    values = line.split("=");
                }
            }
            scan.close();
            lastOutTime = values[1];
            Progressing(lastOutTime);
            // Emptying the file after each read means the next poll sees only lines written since
            // then.
            freeFile();
            // line holds the last line read. "progress=end" is detected only when it is the final
            // line.
            if (line.contains("progress=end")) {
                flag_complete = true;
            }
        } catch (Exception ignore) {
        }


    }

    /**
     * Ignores its argument and always returns the last stored out-time text.
     */
    public String Progressing(String progressStr) {
        return lastOutTime;


    }

    /**
     * Turns the last out-time into a percentage of the video length; a value that does not parse
     * leaves the result at 0.
     */
    public double progresscal() {
        double progressPercentage = 0.0;
        // With no duration read, there is nothing to measure against.
        if (totalTime == 0) {
            return progressPercentage;
        }
        try {
            double outTime = Double.parseDouble(Progressing("return"));
            // The extra division by 1000 means out-time is counted in units 1000 times finer than
            // totalTime's milliseconds: totalTime 10000 and outTime 5000000 give 5000000 / 10000 *
            // 100 / 1000 = 50.
            progressPercentage = (outTime / totalTime) * 100 / 1000;
        } catch (Exception ignore) {
        }
        return progressPercentage;
    }
}
