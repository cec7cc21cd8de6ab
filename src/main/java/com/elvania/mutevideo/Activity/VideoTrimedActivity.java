/*
 * Lets the user choose a segment of a video with a pair of range bars, then hands that segment to
 * VideoToMp3Service either to mute it or to extract its audio. onCreate reads the video path and
 * audio codec from the intent, and VideoSeekBar loads the video. Once the player is prepared,
 * seekLayout builds the bars, whose listener keeps the selection in milliseconds in Start_TIME and
 * END_TIME; accurateTrim can also set these from typed times. The done button goes to
 * videoMakerProcessCalling. The mute path starts the service, registers FFMPEGBroadcast and polls
 * a shared progress text file in showProgress until the receiver writes a final success flag into
 * Settings. The other path collects format and tag choices in videoToMp3 and passes progress
 * display to ProgressActivity.
 */
package com.elvania.mutevideo.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elvania.MyAds.AdCode;
import com.elvania.ffmpeg.Settings;
import com.elvania.mutevideo.R;
import com.elvania.mutevideo.Service.VideoToMp3Service;
import com.elvania.mutevideo.Utils.CusAdapSpinerUseAs;
import com.elvania.mutevideo.Utils.CusAdapterSpinerAudioCodec;
import com.elvania.mutevideo.Utils.CusAdapterVBRCBR;
import com.elvania.mutevideo.Utils.InputFilterMinMax;
import com.elvania.mutevideo.Utils.Utilities;
import com.elvania.mutevideo.Utils.utils;
import com.elvania.mutevideo.seekbar.MyVideoView;
import com.elvania.mutevideo.seekbar.SeekBarBottom;
import com.elvania.mutevideo.seekbar.SeekBarTop;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class VideoTrimedActivity extends AppCompatActivity {

    Button videoPlayBtn;
    private String videoExtension;
    SeekBarBottom<Integer> rb;               //bottombar
    TextView textViewProgress;
    private boolean flag_complete;
    private String videoOutputUri;

    private Handler handler;
    static boolean flag = true;
    long second;
    /**
     * Position in sample_rate_list picked in the quality spinner. The default 3 is "128k(vbr)",
     * which getSelectedQuality turns into "4_VBR".
     */
    public static short selected_CBRVBR_list = 3;
    /**
     * Position picked in the format spinner. When audio_formate has two entries, 0 is the copy
     * entry and greys out the quality spinner.
     */
    public static short selected_AudioCodec_list;
    private int progress;
    private int mProgressStatus;
    /**
     * Last out_time_ms value read from the progress file, kept as text. progresscal parses it on
     * each UI update.
     */
    private String lastOutTime = "0";
    /**
     * Counts onItemSelected calls on the quality spinner. The first call comes from the spinner's
     * own initial selection, and skipping it keeps the default of 3.
     */
    private short check_first_time = 0;
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to this screen only while it exists.
     */
    public static VideoTrimedActivity context = null;
    private short selected_use_as_list;

    //edit text
    EditText endTime4;
    EditText endTime3;
    EditText endTime2;
    EditText endTime1;
    EditText sMiliSecond;
    EditText sSecond;
    EditText sMinut;
    EditText sHours;
    //button
    Button ok;
    Button btnResetEndTime;   //reset end time to the selected end time
    Button btnResetStartTime; //reset start time to the selected start time
    Button btnCancel;
    Button accurateButton;   //start end time
    //
    TextView txtStartTime;
    TextView txtMidTime;  //showing  length of video
    TextView txtEndTime;
    // parameter for accurate time hh:mm:ss
    long hours;
    long minut;
    long hoursEnd;
    long minutEnd;
    long secondEnd;

    /**
     * Main-thread handler that moves the playhead bar and stops playback at the selection end.
     */
    private StateObserver videoStateObserver = new StateObserver();
    int displayWidth;
    int displayHeight;
    SeekBarTop<Integer> rbs;  // Top bar
    /**
     * Selected start and end in milliseconds. The bottom bar's listener, onPrepared and
     * accurateTrim write them, and both job paths read them.
     */
    long Start_TIME;
    long END_TIME;
    FrameLayout frmLayout;
    MyVideoView mvideoView;
    ProgressBar progressBar;
    Toolbar toolbar;
    private Settings settings;
    private Dialog progressDialog;
    private Handler progressHandler;
    Uri myUri;
    // layout for video player
    ViewGroup layout;

    // Set top and bottom bar postion limit
    int mintime;
    int maxtime;

    /**
     * Chooses the onPrepared branch: while true, each prepare resets the selection to the whole
     * clip; otherwise the bars are rebuilt from mintime and maxtime.
     */
    boolean activityStarted = false;
    List<String> audio_formate = new ArrayList<>();
    List<String> sample_rate_list = new ArrayList<>();
    List<String> use_as_list = new ArrayList<>();
    TextView spinner_text_quality = null;
    String textview = "";
    String audioformate = "";
    String audiocodec;
    String samplerate = "";
    String videoSource;
    String videohave_audio = "";
    int val = 1;
    /**
     * Clip length in milliseconds from MediaPlayer. It stays 0 until onPrepared, and it bounds
     * both bars and the end time typed in accurateTrim.
     */
    public int MP_DURATION;
    private FFMPEGBroadcast videoBroadcast;
    private IntentFilter intentFilter;

    public static String getTimeForTrackFormat(long timeInMs)
    {
        // Splits milliseconds into hours, minutes and seconds and drops the remainder. Example:
        // 3725400 ms gives 1 hour, 62 - 60 = 2 minutes, 3725 - 3720 = 5 seconds, so "01:02:05".
        String time =
                String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(timeInMs),
                        TimeUnit.MILLISECONDS.toMinutes(timeInMs) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMs)),
                        TimeUnit.MILLISECONDS.toSeconds(timeInMs) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMs))
                );
        return time;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title follows the operation flag, compared without regard to case. An unknown flag
        // gives an empty title.
        if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mp3")) {
            getSupportActionBar().setTitle("Video To Mp3");
        } else if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mute")) {
            getSupportActionBar().setTitle("Mute Video");
        } else if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("trim")) {
            getSupportActionBar().setTitle("Trim Video");
        } else
            getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    ImageView trimbtndone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so this call must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trim);
        context = this;
        setSupportedToolBar();
        AdCode.ShowingAd(this, 118, true, "TrimVideo_Activity");
        lastOutTime = "0";
        settings = Settings.getSettings(this);
        progressHandler = new Handler();
        flag_complete = false;
        // Order matters: getSelectedQuality maps these positions to quality codes. Positions 0 and
        // 7 are the "VBR" and "CBR" header rows, and the OK handler in videoToMp3 replaces them
        // with 3.
        sample_rate_list.add("VBR");
        sample_rate_list.add("32k(vbr)");
        sample_rate_list.add("64k(vbr)");
        sample_rate_list.add("128k(vbr)");
        sample_rate_list.add("192k(vbr)");
        sample_rate_list.add("256k(vbr)");
        sample_rate_list.add("320k(vbr)");
        sample_rate_list.add("CBR");
        sample_rate_list.add("32k(cbr)");
        sample_rate_list.add("64k(cbr)");
        sample_rate_list.add("128k(cbr)");
        sample_rate_list.add("192k(cbr)");
        sample_rate_list.add("256k(cbr)");
        sample_rate_list.add("320k(cbr)");

        // initialization of Videoview and text view for use in the activity
        mvideoView = (MyVideoView) findViewById(R.id.video_view);
        videoPlayBtn = findViewById(R.id.videoplaybtn);
        txtStartTime = (TextView) findViewById(R.id.left_pointer);
        txtMidTime = (TextView) findViewById(R.id.mid_pointer);
        txtEndTime = (TextView) findViewById(R.id.right_pointer);

        activityStarted = true;

        //intnet data reciving
        videoSource = getIntent().getStringExtra("videouri");
        audiocodec = getIntent().getStringExtra("audiocodec");
        //display pexcel
        Display display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        // video source not found
        if (videoSource == null) {
            // Finishing and returning here stops the rest of setup from parsing a null path.
            Toast.makeText(this, "Something went worng, Please try again later!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        myUri = Uri.parse(videoSource);

        frmLayout = (FrameLayout) findViewById(R.id.frmLayout);
        //hight and weidth of the videoplayer
        RelativeLayout videoViewLayout = (RelativeLayout) findViewById(R.id.vidViewll);
        // Makes the player area a square as wide as the display. The cast requires the parent of
        // vidViewll to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoViewLayout.getLayoutParams();
        params.width = displayWidth;
        params.height = displayWidth;
        videoViewLayout.setLayoutParams(params);

        // sheek bar for polling

        VideoSeekBar();

        // accurate Trim button
        accurateButton = (Button) findViewById(R.id.accurateBtn);
        accurateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses playback first, so the observer does not keep moving the bars while exact
                // times are being typed.
                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                }
                accurateTrim();
            }
        });

        trimbtndone = findViewById(R.id.trim_button);
        trimbtndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new utils().checkMemory(VideoTrimedActivity.this);
                videoMakerProcessCalling(videoSource);

            }

        });

        //frame layout
        frmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performVideoViewClick uses rb and rbs, which stay null until onPrepared has run
                // seekLayout. Any exception from a tap is dropped here.
                try {
                    performVideoViewClick();
                } catch (Exception e) {

                }
            }
        });
    }

    //video player button
    private void performVideoViewClick() {

        // Both branches seek to the selection start. Pausing rewinds, and playing always starts
        // from the start rather than resuming.
        if (mvideoView.isPlaying()) {
            mvideoView.pause();
            mvideoView.seekTo((rb.getSelectedMinValue()));
            videoPlayBtn.setBackgroundResource(R.drawable.play);
            rbs.setVisibility(View.INVISIBLE);
            txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));

        } else {

            mvideoView.seekTo((rb.getSelectedMinValue()));
            mvideoView.start();
            // The top bar's max thumb serves as the playhead. It starts at the current position
            // and the observer advances it.
            rbs.setSelectedMaxValue(mvideoView.getCurrentPosition());
            // Starts the 50 ms polling loop that ends playback at the selection end.
            videoStateObserver.startVideoProgressObserving();
            videoPlayBtn.setBackgroundResource(R.drawable.pause);
            rbs.setVisibility(View.VISIBLE);
            txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));


        }
    }

    //layout intialization
    public void seekLayout(int starttime, int endtime) {

        // Labels show the start, the end and the length of the selection, all without
        // milliseconds.
        txtStartTime.setText("" + getTimeForTrackFormat(starttime));
        txtEndTime.setText("" + getTimeForTrackFormat(endtime));
        txtMidTime.setText("" + getTimeForTrackFormat(endtime - starttime));
        // onPrepared can run more than once, so old bars are removed first so that repeated calls
        // do not stack views.
        if (layout != null) {
            layout.removeAllViews();
            layout = null;
            rb = null;
            rbs = null;
        }


// creating bottom view
        layout = (ViewGroup) findViewById(R.id.seekLayout);
        // Both bars span 0 to MP_DURATION, so this must run only after onPrepared has set it.
        rb = new SeekBarBottom<Integer>(0, MP_DURATION, VideoTrimedActivity.this);
// creating top view
        rbs = new SeekBarTop<Integer>(0, MP_DURATION, VideoTrimedActivity.this);

//on change listener for bottom view
        rb.setOnRangeSeekBarChangeListener(new SeekBarBottom.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(SeekBarBottom<?> bar, Integer minValue, Integer maxValue, boolean islimit) {
                //pausing video if its playing

                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                }
                // keep the trimmed part at least 1 s long
                if (maxtime == maxValue) {
                    if ((maxValue - minValue) <= 1 * 1000) {
                        minValue = (maxValue - 1 * 1000);
                    }

                    mvideoView.seekTo(minValue);
                } else if (mintime == minValue) {
                    if ((maxValue - minValue) <= 1 * 1000) {
                        maxValue = minValue + 1 * 1000;
                    }
                    mvideoView.seekTo(maxValue);
                }
                // The clamped values are written back to both bars so the thumbs show the enforced
                // gap.
                rb.setSelectedMaxValue(maxValue);
                rb.setSelectedMinValue(minValue);
                txtStartTime.setText(getTimeForTrackFormat(minValue));
                txtEndTime.setText(getTimeForTrackFormat(maxValue));
                txtMidTime.setText(getTimeForTrackFormat(maxValue - minValue));
                rbs.setSelectedMinValue(minValue);
                rbs.setSelectedMaxValue(maxValue);

                // storing min and max time
                mintime = minValue;
                maxtime = maxValue;

                Start_TIME = mintime;
                END_TIME = maxtime;
            }
        });
        rb.setSelectedMinValue(starttime);
        rb.setSelectedMaxValue(endtime);

        rbs.setSelectedMinValue(starttime);
        rbs.setSelectedMaxValue(endtime);

        layout.addView(rb);
        layout.addView(rbs);
        // The top bar is display only. It is disabled and stays hidden until playback starts.
        rbs.setEnabled(false);
        rbs.setVisibility(View.INVISIBLE);


    }

    //layout createted  fot video player
    public void VideoSeekBar() {

        mvideoView.setVideoURI(myUri);
        mvideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // First prepare: the selection becomes the whole clip. Example: a 60400 ms clip
                // gives mintime 0, maxtime 60400 and END_TIME 60400.
                if (activityStarted) {
                    mintime = 0;
                    Start_TIME = 0;

                    maxtime = mp.getDuration();
                    MP_DURATION = mp.getDuration();
                    END_TIME = MP_DURATION;

                    seekLayout(0, MP_DURATION);

                    // Preview volume is zero for both branches.
                    mp.setVolume(0, 0);

                    // Starting and at once pausing leaves the player paused. The seek then places
                    // the preview 300 ms into the clip.
                    mvideoView.start();
                    mvideoView.pause();
                    mvideoView.seekTo(300);

                } else {
                    // Rebuilds the bars from the stored selection and shows its start frame.
                    seekLayout(mintime, maxtime);
                    mp.setVolume(0, 0);
                    mvideoView.start();
                    mvideoView.pause();
                    mvideoView.seekTo(mintime);
                }
            }
        });

        mvideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            // Returning false leaves the error unhandled here, so the player's default error
            // handling still runs.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    performVideoViewClick();

                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared so it does not outlive this screen.
        context = null;
        // The receiver is registered only on the mute path, so it may be null. Any failure while
        // unregistering is dropped.
        try {
            if (videoBroadcast != null) {
                unregisterReceiver(videoBroadcast);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Polls playback on the main thread every 50 ms while the video plays inside the selection.
     * startVideoProgressObserving sends a message only when none is pending, handleMessage clears
     * that mark, and observerWork asks again after the delay, so at most one poll is queued at a
     * time.
     */
    public class StateObserver extends Handler {
        private Runnable observerWork = new Runnable() {

            @Override
            public void run() {
                startVideoProgressObserving();
            }

        };

        private boolean alreadyStarted = false;

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;

            // Keeps the playhead thumb on the current playback position.
            rbs.setSelectedMaxValue(mvideoView.getCurrentPosition());

            // Keeps polling while the position is still before the selection end. Example: with a
            // selection of 2000 to 8000, a reading of 8020 fails this test, and playback pauses
            // and returns to 2000.
            if (mvideoView.isPlaying() && mvideoView.getCurrentPosition() < rb.getSelectedMaxValue()) {
                txtStartTime.setText(getTimeForTrackFormat(mvideoView.getCurrentPosition()));
                rbs.setVisibility(View.VISIBLE);
                postDelayed(observerWork, 50);
            } else {
                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                    mvideoView.seekTo(rb.getSelectedMinValue());
                    rbs.setSelectedMinValue(rb.getSelectedMinValue());
                    txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
                    rbs.setVisibility(View.INVISIBLE);

                }

                // Runs after the pause above as well as when playback stopped some other way, so
                // the play icon and hidden playhead are set in both cases.
                if (!mvideoView.isPlaying()) {

                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                    rbs.setVisibility(View.INVISIBLE);

                    txtStartTime.setText(getTimeForTrackFormat( rb.getSelectedMinValue()));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void videoMakerProcessCalling(String videoPath) {


        // Without a codec from the intent, neither job starts.
        if (audiocodec != null) {

            if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mute")) {

                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_mute_video);
                // The dialog stays open until Cancel or OK. OK acts on muteOperation, which
                // persists across openings and starts as "muteTrim" until a radio button changes
                // it.
                dialog.setCancelable(false);
                RadioGroup radioGroup = dialog.findViewById(R.id.rbGroup);
                Button btnCancel = dialog.findViewById(R.id.btnCancel);
                Button btnOk = dialog.findViewById(R.id.btnOk);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (muteOperation.equalsIgnoreCase("muteTrim")) {
                            // Sends the start and the segment length, not the end, both as
                            // hh:mm:ss without milliseconds. Example: Start_TIME 12500 and
                            // END_TIME 42800 give "00:00:12" and a length of 30300 ms sent as
                            // "00:00:30".
                            long startTime = Start_TIME;
                            long segmaxtime = END_TIME - startTime;

                            String time = getTimeForTrackFormat(startTime);

                            String segtime = getTimeForTrackFormat(segmaxtime);
                            Log.d("mintime=", "time+" + time);
                            Log.d("segmaxtime=", "time+" + segtime);
                            Log.d("totalTimeSegVise=", "time+" + segmaxtime);

                            Intent intent = new Intent(VideoTrimedActivity.this, VideoToMp3Service.class);
                            intent.putExtra("startTime", time);
                            intent.putExtra("videoUri", videoSource);
                            intent.putExtra("endTime", segtime);
                            intent.putExtra("isFrom", MainActivity.OPERATION_FLAG);
                            intent.putExtra("audioCodec", audiocodec);

                            //Provide file path of a text file to store progress of output video.
                            intent.putExtra("inputPath", getVideoTextFilePath());
                            // From Android O on, a service started this way must move itself to
                            // the foreground soon after it starts.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                            dialog.dismiss();
                            /*********   Progress Dialog   ************/

                            // The output covers only the segment, so progress is measured against it.
                            totalTime = (int) segmaxtime;
                            progressDialog = new Dialog(VideoTrimedActivity.this);
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            progressDialog.setContentView(R.layout.dialog_progress);
                            progressDialog.setCancelable(false);
                            textViewProgress = (TextView) progressDialog.findViewById(R.id.textprogress);
                            progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
                            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            progressDialog.show();

                            // A new receiver is registered for each job. RECEIVER_NOT_EXPORTED
                            // limits it to broadcasts from this app.
                            videoBroadcast = new FFMPEGBroadcast();
                            intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");

                            ContextCompat.registerReceiver(VideoTrimedActivity.this, videoBroadcast, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
                            // Puts the success flag in the running state that keeps showProgress
                            // polling, before the polling thread starts.
                            settings.SetSuccessFlagVideo(400);
                            // Empties the progress file so that lines from an earlier job are not
                            // read as this job's progress.
                            freeFile();
                            // Created on the main thread, so the progress updates posted to it
                            // from the polling thread change views there.
                            handler = new Handler();
                            showProgress();
                        } else if (muteOperation.equalsIgnoreCase("mute")) {
                            // Sends whole seconds as plain numbers, not hh:mm:ss, together with
                            // the muteSelectedPartOnly extra. Example: 12500 ms becomes "12".
                            long startTime = Start_TIME;
                            long endTime = END_TIME;

                            endTime = (endTime/1000);
                            startTime = (startTime/1000);
                            Intent intent = new Intent(VideoTrimedActivity.this, VideoToMp3Service.class);
                            intent.putExtra("startTime", ""+startTime);
                            intent.putExtra("videoUri", videoSource);
                            intent.putExtra("endTime", ""+endTime);
                            intent.putExtra("isFrom", MainActivity.OPERATION_FLAG);
                            intent.putExtra("audioCodec", audiocodec);
                            intent.putExtra("muteSelectedPartOnly", true);

                            //Provide file path of a text file to store progress of output video.
                            intent.putExtra("inputPath", getVideoTextFilePath());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                            dialog.dismiss();
                            /*********   Progress Dialog   ************/

                            totalTime = MP_DURATION;
                            progressDialog = new Dialog(VideoTrimedActivity.this);
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            progressDialog.setContentView(R.layout.dialog_progress);
                            progressDialog.setCancelable(false);
                            textViewProgress = (TextView) progressDialog.findViewById(R.id.textprogress);
                            progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
                            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            progressDialog.show();

                            videoBroadcast = new FFMPEGBroadcast();
                            intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");

                            ContextCompat.registerReceiver(VideoTrimedActivity.this, videoBroadcast, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
                            settings.SetSuccessFlagVideo(400);
                            freeFile();
                            handler = new Handler();
                            showProgress();
                        }
                    }
                });

                // Keeps the chosen operation in the field that the OK handler reads.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (R.id.radioTrim == checkedId) {
                            muteOperation = "muteTrim";
                        } else if (R.id.radiowithoutTrim == checkedId) {
                            muteOperation = "mute";
                        }
                    }
                });

                dialog.show();

            } else {
                // Any operation other than mute goes to the format dialog, with the current
                // selection.
                videoToMp3(videoSource, Start_TIME, END_TIME);
            }
        } else {
            Toast.makeText(this, "No Audio found in this Video.", Toast.LENGTH_SHORT).show();
        }

    }

    public String getVideoTextFilePath() {

        // On Q and later, the file is placed in the app's own external files folder; before Q, it
        // goes under the root of external storage.
        String folder = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folder = getExternalFilesDir(null).getAbsolutePath();
        } else {
            folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        }


        File sdOrginalPath = new File(folder + "/Video Sound Editor");
        // This is called on every poll, but the folder is created only when it is absent.
        if (!sdOrginalPath.exists()) {
            sdOrginalPath.mkdirs();
        }

        // The service writes progress lines to this file, and readFile and freeFile read and empty
        // it. Every caller gets the same path.
        return sdOrginalPath.getAbsolutePath() + "/MuteVideo.txt";
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdCode.setQueryFire(this, AdCode.activity_name);
    }

    private String muteOperation = "muteTrim";

    public void accurateTrim() {

        // Dialog for typing exact start and end times. It opens full width at the bottom, and
        // neither back nor an outside touch closes it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_accuratetime);
        WindowManager.LayoutParams dialogParameters = new WindowManager.LayoutParams();
        dialogParameters.copyFrom(dialog.getWindow().getAttributes());
        dialogParameters.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParameters.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParameters.gravity = Gravity.BOTTOM;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Attributes are applied after show, so the full-width, bottom-gravity layout takes effect
        // on the visible window.
        dialog.getWindow().setAttributes(dialogParameters);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // time pick  for setting accurate time
        sHours = (EditText) dialog.findViewById(R.id.start_time_hh);
        // Hours, minutes and seconds fields take at most 2 characters, and the millisecond fields
        // at most 3.
        sHours.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23), new InputFilter.LengthFilter(2)});

        sMinut = (EditText) dialog.findViewById(R.id.start_time_mm);
        sMinut.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59), new InputFilter.LengthFilter(2)});

        sSecond = (EditText) dialog.findViewById(R.id.start_time_ss);
        sSecond.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59), new InputFilter.LengthFilter(2)});

        sMiliSecond = (EditText) dialog.findViewById(R.id.start_time_ms);
        sMiliSecond.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999), new InputFilter.LengthFilter(3)});

        endTime1 = (EditText) dialog.findViewById(R.id.end_time1);
        endTime1.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23), new InputFilter.LengthFilter(2)});

        endTime2 = (EditText) dialog.findViewById(R.id.end_time2);
        endTime2.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59), new InputFilter.LengthFilter(2)});

        endTime3 = (EditText) dialog.findViewById(R.id.end_time3);
        endTime3.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59), new InputFilter.LengthFilter(2)});

        endTime4 = (EditText) dialog.findViewById(R.id.end_time4);
        endTime4.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999), new InputFilter.LengthFilter(3)});

        // Prefills from the current selection. Since getTimeForTrackFormat drops milliseconds, the
        // millisecond fields always start at "000".
        String time = getTimeForTrackFormat(Start_TIME);
        String endTime = getTimeForTrackFormat(END_TIME);
        String[] startTimeParts = time.split(":");
        String[] endTimeParts = endTime.split(":");

        sHours.setText(startTimeParts[0]);
        sMinut.setText(startTimeParts[1]);
        sSecond.setText(startTimeParts[2]);
        sMiliSecond.setText("000");

        endTime1.setText(endTimeParts[0]);
        endTime2.setText(endTimeParts[1]);
        endTime3.setText(endTimeParts[2]);
        endTime4.setText("000");
        flag = false;
        btnResetStartTime = (Button) dialog.findViewById(R.id.btnRefresh1);
        btnResetEndTime = (Button) dialog.findViewById(R.id.btnRefresh2);

        // Both reset buttons restore the fields from the stored selection, not from what the bars
        // show.
        btnResetStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = getTimeForTrackFormat(Start_TIME);
                String[] startTimeParts = time.split(":");
                sHours.setText(startTimeParts[0]);
                sMinut.setText(startTimeParts[1]);
                sSecond.setText(startTimeParts[2]);
                sMiliSecond.setText("000");
            }
        });
        btnResetEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String endTime = getTimeForTrackFormat(END_TIME);
                final String[] endTimeParts = endTime.split(":");
                endTime1.setText(endTimeParts[0]);
                endTime2.setText(endTimeParts[1]);
                endTime3.setText(endTimeParts[2]);
                endTime4.setText("000");
            }
        });
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok = (Button) dialog.findViewById(R.id.pick_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-numeric field counts as 0. The millisecond fields are never
                // read, so typed times resolve to whole seconds.
                try {
                    hours = Long.parseLong(sHours.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    hours = 0;
                }

                try {
                    minut = Long.parseLong(sMinut.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    minut = 0;
                }


                try {
                    second = Long.parseLong(sSecond.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    second = 0;
                }


                try {
                    hoursEnd = Long.parseLong(endTime1.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    hoursEnd = 0;
                }


                try {
                    minutEnd = Long.parseLong(endTime2.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    minutEnd = 0;
                }


                try {
                    secondEnd = Long.parseLong(endTime3.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    secondEnd = 0;
                }


                // Converts to whole seconds. Example: 0:01:30 gives 90 and 0:02:05 gives 125.
                second = (hours * 3600) + (minut * 60) + second;
                secondEnd = (hoursEnd * 3600) + (minutEnd * 60) + secondEnd;

                // The start must come before the end, and the end may not pass the clip. Example:
                // with a duration of 60400 ms, an end of 61 s gives 61000 > 60400 and is rejected.
                if (second >= secondEnd) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.trimStartTimeSet_toast), Toast.LENGTH_SHORT).show();
                } else if (secondEnd * 1000 > MP_DURATION) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.trimEndTimeSet_toast), Toast.LENGTH_SHORT).show();
                } else {
                    Start_TIME = second * 1000;
                    // END_TIME takes the typed end when more than 950 ms of clip remains after it.
                    // Otherwise it takes the clip's end. Example: duration 60400 ms with end 60 s
                    // leaves 400 ms, so END_TIME is 60400.
                    if (MP_DURATION - secondEnd * 1000 > 950) {
                        END_TIME = secondEnd * 1000;
                    } else {
                        END_TIME = MP_DURATION;
                    }
                    rb.setSelectedMinValue((int) second * 1000);
                    rb.setSelectedMaxValue((int) (secondEnd * 1000));
                    rbs.setSelectedMaxValue((int) (secondEnd * 1000));
                    // The second seek replaces the first, so the preview ends on the end point.
                    mvideoView.seekTo((int) (second * 1000));
                    mvideoView.seekTo((int) (secondEnd * 1000));
                    txtStartTime.setText("" + getTimeForTrackFormat((int) second * 1000));
                    txtEndTime.setText("" + getTimeForTrackFormat((int) secondEnd * 1000));
                    txtMidTime.setText("" + getTimeForTrackFormat((int) ((secondEnd - second) * 1000)));
                    dialog.dismiss();
                }
            }
        });
    }

    private int totalTime;

    void videoToMp3(String audio, final long startTime, final long endTime) {
        View view = getLayoutInflater().inflate(R.layout.convert_formate_dialog, null);
        final EditText fileName = (EditText) view.findViewById(R.id.cf_filename);
        final EditText tittle = (EditText) view.findViewById(R.id.title);
        final EditText artist = (EditText) view.findViewById(R.id.artist);
        final EditText album = (EditText) view.findViewById(R.id.album);
        final TextView current_format = (TextView) view.findViewById(R.id.current_ext);
        // Each opening resets the first-call counter and the default quality index.
        check_first_time = 0;
        selected_CBRVBR_list = 3;

        try {

            // Takes the text after the last dot of the path. Example: ".../clip.mp4" shows
            // "Current Video format : mp4"; an extension of 5 or more characters shows only its
            // first 3. Any failure leaves the label unchanged.
            String ext = audio.trim().substring(audio.trim().lastIndexOf(".") + 1, audio.trim().length());

            if (ext.length() < 5) {

                current_format.setText("Current Video format : " + ext);
            } else {
                current_format.setText(ext.substring(0, 3));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Not null here, since videoMakerProcessCalling checks the codec before calling this.
        String av = audiocodec;

        //Predefined list of audio formats
        if (av.contains("mp3") || av.contains("m4a") || av.contains("aac")
                || av.contains("wav") || av.contains("3gp") || av.contains("amr")) {
            if (av.contains("mp3")) {
                av = "mp3";
            }
            if (av.contains("m4a")) {
                av = "m4a";
            }
            if (av.contains("aac")) {
                av = "m4a";
            }
            if (av.contains("wav")) {
                av = "wav";
            }
            if (av.contains("3gp")) {
                av = "3gp";
            }
            if (av.contains("amr")) {
                av = "amr";
            }
        }


        /**************** offer copying the video's own audio codec, with mp3 as the alternative *****/
        audio_formate.clear();
        // A non-empty codec gives two entries, such as " Copy  (m4a)" and "mp3". An empty one
        // gives just "mp3".
        if (!av.isEmpty() && av != null) {
            audio_formate.add(0, " Copy  (" + av + ")");
            audio_formate.add(1, "mp3");
        } else {
            audio_formate.add(0, "mp3");
        }

        final Spinner spinner = (Spinner) view.findViewById(R.id.spinner1);
        final Spinner sample_spin = (Spinner) view.findViewById(R.id.spinner2);

        //Making sample and quality spinner unclickable for when audio_format is ClipCopy
        if (audio_formate.size() > 1) {
            sample_spin.setClickable(false);
        }

        CusAdapterSpinerAudioCodec list_adab = new CusAdapterSpinerAudioCodec(this, R.layout.spinner_formate_list, audio_formate);
        spinner.setAdapter(list_adab);
        CusAdapterVBRCBR sample = new CusAdapterVBRCBR(this, R.layout.spinner_sample_list, sample_rate_list);
        sample_spin.setAdapter(sample);
        Spinner use = (Spinner) view.findViewById(R.id.select_type);
        CusAdapSpinerUseAs list_x = new CusAdapSpinerUseAs(this, R.layout.spinner_rows, use_as_list);
        use.setAdapter(list_x);

        sample_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Spinners report their initial selection once on their own. Counting calls
                // ignores that one, so a header row at position 0 does not replace the default of
                // 3.
                if (check_first_time > 0) {
                    selected_CBRVBR_list = (short) position;
                }
                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                if (audio_formate.size() > 1) {
                    // Quality text is greyed while the copy entry is chosen, since quality has no
                    // effect on copy.
                    if (selected_AudioCodec_list == 0) {
                        spinner_text_quality = (TextView) view.findViewById(R.id.spiner_text);
                        spinner_text_quality.setTextColor(getResources().getColor(R.color.unselectable_color));
                    } else {
                        spinner_text_quality = (TextView) view.findViewById(R.id.spiner_text);
                        spinner_text_quality.setTextColor(getResources().getColor(R.color.black_color));
                    }
                }
                check_first_time++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Choosing the copy entry greys out and locks the quality spinner; choosing "mp3"
                // unlocks it.
                selected_AudioCodec_list = (short) position;
                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                if (audio_formate.size() > 1) {
                    if (selected_AudioCodec_list == 0) {
                        if (spinner_text_quality != null) {
                            spinner_text_quality.setTextColor(getResources().getColor(R.color.unselectable_color));
                            sample_spin.setClickable(false);
                        }

                    } else {
                        spinner_text_quality.setTextColor(getResources().getColor(R.color.black_color));
                        sample_spin.setClickable(true);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        use.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position picked in the use-as spinner.
                selected_use_as_list = (short) position;
                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                view.findViewById(R.id.icon).setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        fileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fileName, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The default name includes the current time in milliseconds, so a new default is offered
        // on each opening.
        fileName.setText("VideoToMp3" + System.currentTimeMillis());
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(view);
        builder1.setCancelable(false);
        builder1.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting the counter here makes the next opening ignore its first
                        // automatic selection as well.
                        check_first_time = 0;
                        dialog.dismiss();

                    }
                });
        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Same start and segment-length format as the mute-with-trim path.
                long startTime = Start_TIME;
                long segmaxtime = END_TIME - startTime;

                String time = getTimeForTrackFormat(startTime);

                String segtime = getTimeForTrackFormat(segmaxtime);
                Log.d("mintime=", "time+" + time);
                Log.d("segmaxtime=", "time+" + segtime);

                // Positions 0 and 7 are the "VBR" and "CBR" header rows, so they fall back to 3,
                // which maps to "4_VBR".
                if (selected_CBRVBR_list == 0 || selected_CBRVBR_list == 7) {
                    selected_CBRVBR_list = 3;
                }
                //Setting quality according to position of sample_spinner spinner values
                samplerate = getSelectedQuality(selected_CBRVBR_list);

                // Sends the displayed text of the chosen entry, such as " Copy  (mp3)" or "mp3".
                String selectedFormate = spinner.getSelectedItem().toString();

                Log.d("totalTimeSegVise=", "time+" + segmaxtime);

                String title = tittle.getText().toString();
                String artist1 = artist.getText().toString();
                String album1 = album.getText().toString();
                // Blank tag fields default to "VideoToMp3".
                if (title == null || title.equals("")) {
                    title = "VideoToMp3";
                }
                if (artist1 == null || artist1.equals("")) {
                    artist1 = "VideoToMp3";
                }
                if (album1 == null || album1.equals("")) {
                    album1 = "VideoToMp3";
                }

                Intent intent = new Intent(VideoTrimedActivity.this, VideoToMp3Service.class);
                intent.putExtra("startTime", time);
                intent.putExtra("videoUri", videoSource);
                intent.putExtra("endTime", segtime);
                intent.putExtra("isFrom", MainActivity.OPERATION_FLAG);
                intent.putExtra("audioCodec", audiocodec);
                intent.putExtra("quality", samplerate);
                intent.putExtra("title", title);
                intent.putExtra("artist", artist1);
                intent.putExtra("albume", album1);
                intent.putExtra("audioformate", selectedFormate);
                //Provide file path of a text file to store progress of output video.
                intent.putExtra("inputPath", getVideoTextFilePath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }

                // ProgressActivity gets the segment length in milliseconds as text. This screen
                // then closes, so the receiver and polling of the mute path are not used on this
                // path.
                startActivity(new Intent(VideoTrimedActivity.this, ProgressActivity.class).putExtra("totalTime", "" + segmaxtime));
                finish();
            }
        });
        AlertDialog alert1 = builder1.create();
        alert1.show();

    }

    public void deleteMediaFile(String filePath) {

        Uri videoContent = null;
        // On Q and later, the external volume's video table is named explicitly; before Q, the
        // fixed external URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoContent = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            videoContent = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // Removes the file from storage and then any MediaStore row whose data column equals the
        // same path.
        new File(filePath).delete();
        getContentResolver().delete(videoContent, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});

    }

    private void saveVideo() {
        // Replaces the output path with the value returned by saveVideoinGallery. Later scans and
        // the result screen use that value.
        videoOutputUri = new Utilities().saveVideoinGallery(videoOutputUri, this, "Video Sound Editor/MuteVideos");

        freeFile();

        // Asks the media scanner about the new file four times in a row, then closes this screen.
        for (int i = 0; i < 4; i++) {
            scanMediaCard(videoOutputUri);
        }


        finish();

    }

    public void showProgress() {

        if (handler != null) {
            Log.e("progressActivity", "progressshowActivity mhandler is not null");
        }
        // Polling runs on a background thread. Each pass reads the progress file, posts a UI
        // update to the main-thread handler and sleeps 100 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This loop only runs because the caller first sets the success flag to 400. The
                // broadcast receiver later sets it to 1 (success) or 0 (failure), and either stops
                // polling. A "progress=end" line (flag_complete) does not: the result screen needs
                // the saved output that only the broadcast brings. Without the reset, a 1 or 0
                // left over from an earlier job would end the loop at once.
                while (settings.getSuccessFlagVideo() != 1 && settings.getSuccessFlagVideo() != 0) {
                    Log.e("progressActivity", "progressshowActivity thread is running");

                    try {
                        readFile(getVideoTextFilePath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Update the progress bar
                    handler.post(new Runnable() {
                        @Override
                        public void run() {


                            // progresscal turns the latest out_time_ms into a percentage against
                            // totalTime.
                            progress = (int) progresscal();

                            // The bar's progress is read back, so the text shows the value the
                            // ProgressBar actually holds.
                            progressBar.setProgress(progress);
                            mProgressStatus = progressBar.getProgress();
                            textViewProgress.setText(progressBar.getProgress() + " %");

                        }
                    });
                    try {
                        // Sleep for 100 milliseconds between progress updates.
                        Thread.sleep(100);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Runs after polling ends. A flag other than 0 (success) opens the result
                    // screen. Both outcomes clear the progress file and close this screen.
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (settings.getSuccessFlagVideo() != 0) {
                                for (int i = 0; i < 4; i++) {
                                    scanMediaCard(videoOutputUri);
                                }
                                handler.removeCallbacks(null);
                                progressHandler.removeCallbacks(null);
                                Intent intent = new Intent(VideoTrimedActivity.this, ViewVideoActivity.class);
                                intent.putExtra("path", videoOutputUri);
                                startActivity(intent);
                            }
                            // Both outcomes empty the progress file, so the next job starts from a
                            // blank file.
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
     * Deletes children before their directory, because File.delete cannot remove a directory that
     * still has entries.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    public void freeFile() {
        try {
            // Opening a PrintWriter on the file truncates it to zero length, or creates it if
            // absent. Any failure is dropped.
            PrintWriter writer = new PrintWriter(new File(getVideoTextFilePath()));
            writer.print("");
            writer.close();
        } catch (Exception ex) {

        }
    }

    private void scanMediaCard(String path) {
        try {
            // Asks the media scanner to index the path. A null MIME type lets the scanner infer
            // the type from the file name. The completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the progress file and keeps only the last out_time_ms value. If no such line is
     * present, index 1 does not exist and the exception is swallowed. lastOutTime then keeps its
     * previous value and the file is not truncated on that pass.
     */
    public void readFile(String fname) {
        // Starts with one element, so values[1] exists only once an out_time_ms line has been
        // split.
        String[] values = {""};
        String line = "";
        try {
            File file = new File(fname);
            Scanner in = new Scanner(file);
            // After the loop, line holds the file's last line. That means "progress=end" is
            // noticed only when it is the final line.
            while (in.hasNextLine()) {
                line = in.nextLine();
                Log.d("string ==", line);
                if (line.contains("out_time_ms")) {
                    values = line.split("=");
                }
            }
            in.close();

            lastOutTime = values[1];
            Progressing(lastOutTime);
            // Emptying the file after each read means the next poll sees only lines written since
            // this one.
            freeFile();
            if (line.contains("progress=end")) {
                flag_complete = true;
            }

        } catch (Exception ex) {
        }
    }


    /**
     * Ignores its argument and returns the last stored out_time_ms text.
     */
    public String Progressing(String substring1) {

        return lastOutTime;
    }

    // calculate progress for update
    public double progresscal() {

        // The division by 1000 means out_time_ms is taken as 1000 times finer than totalTime in
        // milliseconds. Example: 15000000 / 30300 = 495.05, times 100 = 49504.95, divided by 1000
        // = 49.5, so the bar shows 49 %. A parse failure returns 0.
        double progress = 0;
        double outTime = 0;

        try {
            outTime = Double.parseDouble(Progressing("return"));

            progress = outTime / totalTime;
            progress = progress * 100;
            progress = (progress / 1000);


        } catch (Exception e) {

        }

        return progress;

    }


    String getSelectedQuality(short _selectedQuality) {
        String result = "";

        // Maps sample_rate_list positions to quality codes. Header rows 0 and 7 get the first
        // entry of their group, and any position outside 0 to 13 gets "8_VBR". Example: 3
        // ("128k(vbr)") gives "4_VBR".
        if (_selectedQuality == 0) {
            return "8_VBR";
        }
        if (_selectedQuality == 1) {
            result = "8_VBR";
        } else if (_selectedQuality == 2) {
            result = "6_VBR";
        } else if (_selectedQuality == 3) {
            result = "4_VBR";
        } else if (_selectedQuality == 4) {
            result = "3_VBR";
        } else if (_selectedQuality == 5) {
            result = "2_VBR";
        } else if (_selectedQuality == 6) {
            result = "1_VBR";
        } else if (_selectedQuality == 7) {
            result = "32k_CBR";
        } else if (_selectedQuality == 8) {
            result = "32k_CBR";
        } else if (_selectedQuality == 9) {
            result = "64k_CBR";
        } else if (_selectedQuality == 10) {
            result = "128k_CBR";
        } else if (_selectedQuality == 11) {
            result = "192k_CBR";
        } else if (_selectedQuality == 12) {
            result = "256k_CBR";
        } else if (_selectedQuality == 13) {
            result = "320k_CBR";
        } else {
            //DEFAULT VALUE
            result = "8_VBR";
        }

        return result;
    }


    /**
     * Receives the service's final status for the mute path. The success flag it writes ends the
     * polling loop in showProgress.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {
        Settings settings;
        public int only_once = 0;

        public FFMPEGBroadcast() {
            only_once = 0;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            settings = Settings.getSettings(context);
            // Only the first broadcast this receiver gets is acted on; any later ones are ignored.
            if (only_once == 0) {  // handle the result broadcast only once
                only_once += 1;

                // Success: the output is saved to the gallery and the dialog closed, and flag 1
                // lets the polling thread open the result screen.
                if (intent.getStringExtra("status").equals("success")) {
                    try {
                        videoOutputUri = intent.getStringExtra("outputpath");
                        saveVideo();

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        settings.SetSuccessFlagVideo(1);
                    } catch (Exception e) {
                    }

                } else {
                    // Failure: the partial output is deleted from storage and MediaStore, and flag
                    // 0 makes the polling thread close this screen without opening a result.
                    videoOutputUri = intent.getStringExtra("outputpath");
                    deleteMediaFile(videoOutputUri);
                    settings.SetSuccessFlagVideo(0);
                    Toast.makeText(context, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                }
            }
        }

    }


}
