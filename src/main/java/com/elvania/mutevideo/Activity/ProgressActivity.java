/*
 * Shows the progress of a running conversion by polling a progress text file, and when the run
 * ends it swaps the progress view for play and studio buttons. onCreate registers an
 * FFmpegBrocastReceiver and starts showProgress. Its worker thread calls readFile about every 100
 * ms, which stores the last out_time_ms value in lastOutTime and then empties the file. A task
 * posted to the UI thread turns that value into a percentage with progresscal, measured against
 * the totalTime extra. The loop stops when flag_complete or the receiver's static flagComplete
 * becomes true, and exitDialog sets both on cancel.
 */
package com.elvania.mutevideo.Activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.elvania.MyAds.AdCode;
import com.elvania.MyAds.StaticFlagsForAds;
import com.elvania.mutevideo.R;
import com.elvania.mutevideo.Service.VideoToMp3Service;
import com.elvania.mutevideo.Utils.FFmpegBrocastReceiver;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;

public class ProgressActivity extends AppCompatActivity{
    public ProgressBar progBar;
    private Handler progressHandler = new Handler();
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static ProgressActivity context;
    /**
     * Set by readFile when the last line read contains progress=end, and by exitDialog on cancel.
     * The polling loop reads it from the worker thread.
     */
    boolean flag_complete;
    public static boolean flag;
    public boolean inappandratingcounter = true;
    /**
     * Created while the activity is constructed on the UI thread. Runnables posted to it from the
     * worker thread therefore run on the UI thread, where the bar and text may be changed.
     */
    private Handler mHandler = new Handler();
    private TextView text;
    /**
     * Mirrors the bar's value after each UI update. exitDialog resets it to 0.
     */
    public int mProgressStatus = 0;
    private RelativeLayout progreess_parent;
    private LinearLayout adView,nativeAdContainer;
    FFmpegBrocastReceiver fFmpegBrocastReceiver;
    /**
     * Latest percentage from progresscal, truncated to an int.
     */
    int p = 0;
    /**
     * Taken from the launching intent's totalTime extra. progresscal parses it as a long, and a
     * parse failure leaves progress at 0.
     */
    String totalTime = "";
    /**
     * Stays false until the worker finishes. While it is false, back and the toolbar arrow open
     * exitDialog instead of closing.
     */
    boolean backpressafter;
    LinearLayout btn_play,btn_studio;
    private LinearLayout play_studio_layout;
    public static boolean buttonshowonoff;
    private Toolbar toolbar;

    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Progress");
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: close at once after completion, otherwise ask before
                // cancelling.
                if (backpressafter) {
                    finish();
                } else {
                    exitDialog();
                }
            }
        });
    }

    /**
     * Deletes the file, then removes any audio MediaStore row whose DATA column equals the same
     * path so the media index stops listing it. The result of File.delete is not checked.
     */
    public void deleteMediaFile(String path) {
        File fdelete = new File(path);
        fdelete.delete();
        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }
    /**
     * Builds a cancelable confirm dialog, so tapping outside also dismisses it. No only closes the
     * dialog, while Yes tears the run down and closes the activity.
     */
    public void exitDialog() {

        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(ProgressActivity.this);
        alertDialogBuilder1.setTitle("Confirm");
        alertDialogBuilder1.setMessage("Are you sure you want to cancel current operation?");
        alertDialogBuilder1.setCancelable(true);

        alertDialogBuilder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // Empties the progress file first so its lines are not read again.
                    freeFile();
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> services =
                            activityManager.getRunningServices(1000);
                    // Nothing is killed when the conversion service process is not found
                    int pid = 0;
                    // If several running services match, the pid of the last one in the list is
                    // kept.
                    for (int i = 0; i < services.size(); i++) {
                        if (services.get(i).process.contains("videotomp3service3"))
                            pid = services.get(i).pid;
                    }
                    if (pid != 0)
                        android.os.Process.killProcess(pid);
                    Intent i = new Intent(ProgressActivity.this, VideoToMp3Service.class);
                    // Stops the service through the framework as well, which also covers the case
                    // where no process matched above.
                    stopService(i);
                    mHandler.removeCallbacks(null);
                    // Both flags are checked by the loop in showProgress; setting only one of them
                    // is also enough to end it.
                    flag_complete = true;
                    FFmpegBrocastReceiver.flagComplete = true;
                    mProgressStatus = 0;
                    finish();
                } catch (Exception e) {
                }
                // Reached even when a step above threw, so the activity still closes after Yes.
                finish();
                dialog.cancel();
            }
        });
        alertDialogBuilder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder1.create();
        alert.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on while this window is shown, so the device does not sleep during a
        // long run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_progress_show);
        setSupportedToolBar();
        context = this;
        // Starting at "00" makes progresscal give 0 until the file yields a reading.
        lastOutTime = "00";
        flag_complete = false;
        progBar = (ProgressBar) findViewById(R.id.progressBar);
        text = (TextView) findViewById(R.id.textView1);
        progreess_parent = findViewById(R.id.progreess_parent);
        btn_play = findViewById(R.id.playBtn);
        btn_studio = findViewById(R.id.ListBtn);
        // The native ad is shown only when no purchase is recorded, a network is connected, the
        // gallery ad preference is on, and MainActivity already holds an ad object.
        if (AdCode.toBoolean(AdCode.getPreferencesCustom(ProgressActivity.this,StaticFlagsForAds.purchaseFlag,"InApp"))==false && isOnline()) {
            if (AdCode.toBoolean(AdCode.getPreferencesCustom(ProgressActivity.this,StaticFlagsForAds.FaceboookInputGallery,"FaceboookInputGallery"))==true) {
                if (MainActivity.progress_ads_obj != null)
                    inflateAd(MainActivity.progress_ads_obj);
            }
        }
        fFmpegBrocastReceiver = new FFmpegBrocastReceiver();
        // May be null when the extra is missing. progresscal then catches the parse error and
        // reports 0.
        totalTime = getIntent().getStringExtra("totalTime");

        // The receiver gets only this action and is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.elvania.videotomp3.videoeditorvideotomp3");
        registerReceiver(fFmpegBrocastReceiver, filter);
        AdCode.ShowingAd(this,106,false,"Progress_Activity");
        backpressafter = false;
        play_studio_layout = findViewById(R.id.allviews);
        // Started last, after every view and the receiver it relies on are set up.
        showProgress();
    }

    /**
     * Each pass reads the file, posts one UI update and sleeps 100 ms. When either completion flag
     * is set, it posts the finishing UI changes.
     */
    public void showProgress() {
        new Thread(new Runnable() {
            public void run() {

                while (!flag_complete && !FFmpegBrocastReceiver.flagComplete) {
                    try {
                        // getVideoTextFilePath runs here, outside readFile's own catch, so its
                        // failures land in this catch and the loop keeps going.
                        readFile(getVideoTextFilePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mHandler.post(new Runnable() {

                        public void run() {

                            // Example: totalTime "10000" and lastOutTime "5000000" give 5000000 /
                            // 10000 * 100 / 1000 = 50, which is shown as 50%.
                            p = (int) progresscal();
                            // The bar is never set above 99 here. A value over 99 skips the update
                            // and leaves the bar at its last shown value.
                            if (progBar.getProgress() <= 99 && p <= 99) {
                                progBar.setProgress(p);
                                mProgressStatus = progBar.getProgress();
                                text.setText("" + progBar.getProgress() + "%");
                            }
                        }
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Runs on the UI thread once the loop ends, whether by completion or by
                    // cancel.
                    progressHandler.post(new Runnable() {
                        public void run() {
                            // Clears the progress file so a later run does not read this run's
                            // lines.
                            freeFile();
                            // Registers the output file with the media scanner so it appears in
                            // the media index.
                            scanMediaCard(FFmpegBrocastReceiver.output_path);
                            progreess_parent.setVisibility(View.GONE);
                            play_studio_layout.setVisibility(View.VISIBLE);
                            backpressafter = true;
                        }
                    });
                } catch (Exception e) {
                }

                // Also set on the worker thread right away, so back can close the activity before
                // the posted UI task has run.
                backpressafter = true;
            }
        }).start();
    }

    /**
     * Deletes depth first, children before their directory, because File.delete does not remove a
     * non-empty directory.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }


    /**
     * Opening a PrintWriter on the path truncates the file to zero length, or creates it if it is
     * absent. Any failure is ignored.
     */
    public void freeFile() {
        try {
            PrintWriter pw = new PrintWriter(new File(getVideoTextFilePath()));
            pw.print("");
            pw.close();
        } catch (Exception e) {
        }
    }

    /**
     * Passes no MIME type, so the scanner infers it from the file. The completion callback does
     * nothing.
     */
    private void scanMediaCard(final String path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which gives false here.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (backpressafter) {
            super.onBackPressed();
        } else {
            exitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, and the catch lets teardown
        // continue.
        try {
            unregisterReceiver(fFmpegBrocastReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdCode.setQueryFire(this, AdCode.activity_name);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Last out_time_ms value read, kept as text. readFile writes it on the worker thread, and
     * progresscal reads it on the UI thread.
     */
    public String lastOutTime;
    /**
     * Keeps the value of the last out_time_ms line and checks only the final line for
     * progress=end. If no out_time_ms line is present, values has one element, so [1] throws.
     * The catch then skips the truncation and the end check, and lastOutTime keeps its previous
     * value.
     */
    public void readFile(String file) {

        String strLine = "";
        try {
            String[] values = {""};
            Scanner s = new Scanner(new File(file));
            while (s.hasNextLine()) {
                strLine = s.nextLine();
                // Each matching line overwrites values, so only the latest reading survives. For
                // example, the lines out_time_ms=100000 and then out_time_ms=200000 leave values
                // as [out_time_ms, 200000].
                if (strLine.contains("out_time_ms")) {
                    values = strLine.split("=");
                }
            }
            s.close();
            lastOutTime = values[1];
            Progressing(lastOutTime);

            // Emptying the file after each successful read means the next poll sees only lines
            // written after this point.
            freeFile();
            if (strLine.contains("progress=end")) {
                flag_complete = true;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Ignores its argument and returns lastOutTime.
     */
    public String Progressing(String frameno) {
        return lastOutTime;
    }

    /**
     * Returns 0 on any parse failure, including a null or non-numeric totalTime or reading. With
     * totalTime "0", a positive reading gives infinity and a zero reading gives NaN; the int cast
     * in showProgress turns these into Integer.MAX_VALUE and 0.
     */
    public double progresscal() {
        double progress = 0;
        try {
            String sequence = Progressing("return");
            long total = Long.parseLong(totalTime);
            progress = Double.parseDouble(sequence);
            progress = progress / total * 100;
            // The net formula is reading * 100 / (totalTime * 1000), so a reading equal to 1000
            // times totalTime gives 100.
            progress = progress / 1000;
        } catch (Exception ex) {
        }
        return progress;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * On Android Q and later the folder sits under the app's external files directory, and on
     * older versions under the external storage root. The folder is created if missing on each
     * call, and the mkdirs result is not checked.
     */
    public String getVideoTextFilePath() {


        // Folder Named Video Sound Editor if its not exists in root folder

        String folderpath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getExternalFilesDir(null).getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
        folderpath += "/Video Sound Editor";

        File f = new File(folderpath);
        if (!f.exists()) {
            f.mkdirs();
        }

        return f.getAbsolutePath() + "/MuteVideo.txt";
    }

    public void playOutputSongAndVideo(View v){

        // Audio results open in an external player through the app's FileProvider, with read
        // access granted; anything else opens in ViewVideoActivity.
        if(MainActivity.OPERATION_FLAG.equalsIgnoreCase("mp3")){
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File file=new File(FFmpegBrocastReceiver.output_path);
            // The authority is the package name plus .fileprovider. It must match a FileProvider
            // declared for this app, and the file must lie in one of that provider's paths, or
            // getUriForFile throws IllegalArgumentException.
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),"audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }else{
            Intent intent1=new Intent(ProgressActivity.this,ViewVideoActivity.class);
            intent1.putExtra("path",FFmpegBrocastReceiver.output_path);
            startActivity(intent1);
        }
    }

    /**
     * Opens OutputActivity without extras. This activity stays on the back stack.
     */
    public void openMyStudio(View view){
        startActivity(new Intent(ProgressActivity.this,OutputActivity.class));
    }

    /**
     * Renders the ad with a black background and light text, then replaces whatever the container
     * held with it.
     */
    private void inflateAd(NativeAd nativeAd) {
        View adView = NativeAdView.render(this, nativeAd, new NativeAdViewAttributes(this)
                .setBackgroundColor(Color.BLACK)
                .setTitleTextColor(Color.WHITE)
                .setDescriptionTextColor(Color.LTGRAY)
                .setButtonColor(Color.WHITE)
                .setButtonTextColor(Color.BLACK));
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255,
                getResources().getDisplayMetrics());
        nativeAdContainer = findViewById(R.id.native_ad_container);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);
    }

    /**
     * Tries the store app's market link first, and falls back to the store web page when no app
     * handles market links.
     */
    public void onRateUs(View view) {
        final Uri uri = Uri.parse("market://details?id=com.elvania.mutevideo");
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.elvania.mutevideo")));
        }
    }

    /**
     * Sends a mailto intent with a preset subject through a chooser, so the user picks the mail
     * app.
     */
    public void onFeedBack(View view) {
        String email = "feedback@mail.example";
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Mute Video Feedback");

        startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
    }

}
