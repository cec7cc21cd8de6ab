/*
 * Turns each start intent into one ffmpeg run. It reads the job type and its settings from the
 * extras, builds a per-type output path stamped with the current time, then starts a worker thread
 * that passes an argument array to NativeKit. Job types are "mp3" (copy the audio stream, or
 * re-encode to MP3 at a fixed bitrate or variable quality), "mute" and "trim". Each worker reports
 * through sendBroadcast, which decrements the shared job count. The last job to finish stops the
 * service and kills the process whose pid onStartCommand found.
 */
package com.elvania.mutevideo.Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elvania.ffmpeg.NativeKit;
import com.elvania.mutevideo.Activity.VideoTrimedActivity;
import com.elvania.mutevideo.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Foreground service that runs one ffmpeg job per start command on a worker thread. It reports the
 * outcome with the "com.elvania.ffmpeg.FFMPEGBroadcast" action, carrying "status" and
 * "outputpath" extras.
 */
public class VideoToMp3Service extends Service {


    /**
     * These are static, so they are shared by every instance. sendBroadcast reads processid from
     * here.
     */
    static String extension;
    /**
     * Output path of the latest start command, set before its job begins. Jobs pass their own path
     * along, so this field only reflects the most recent one.
     */
    public static String outputPath = "";
    /**
     * Pid of the last running service whose process name contains "videotomp3service3". When
     * nothing matches it keeps its earlier value, which starts at 0.
     */
    private static int processid;

    /**
     * Target of ffmpeg's -progress option, read from the "inputPath" extra; the media input itself
     * comes from "videoUri".
     */
    String Progpath = "";
    String audiocodec = "";
    private String title, artist, album, quality, audioformate;
    Notification myNotification;
    /**
     * Set only for mute commands; muteVideo copies it before starting its thread.
     */
    boolean muteSelectedPartOnly = false;
    NotificationManager notificationManager;
    static String outputPathString;
    // Jobs started and not yet reported; the service stops when the last one reports.
    private final AtomicInteger runningJobs = new AtomicInteger();
    /**
     * Channel used for the foreground notification on API 26 and later.
     */
    String CHANNEL_ID = "my_channel_02";

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens VideoTrimedActivity in a new task.
        Intent intent1 = new Intent(this, VideoTrimedActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0, intent1, 0);

        // Notification channels exist only from API 26, so older versions build the same
        // notification without one. Both branches call startForeground with id 2291.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    this.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);

            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle(this.getResources().getString(R.string.app_name))
                    .setContentText("Creating Output...")
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingNotificationIntent)
                    .setOngoing(true).setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId(CHANNEL_ID).build();

            // This runs in onCreate, so the service is in the foreground before its first start
            // command is handled.
            startForeground(2291, myNotification);
        } else {
            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle(this.getResources().getString(R.string.app_name))
                    .setContentText("Creating Output...")
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingNotificationIntent)
                    .setOngoing(true).setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher).build();

            startForeground(2291, myNotification);
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Missing extras come back null. "videoUri" and "isFrom" are dereferenced below for every
        // job, and "audioformate" and "quality" for mp3 jobs, so callers must send them.
        String inputPath = intent.getStringExtra("videoUri");
        String startTime = intent.getStringExtra("startTime");
        String endTime = intent.getStringExtra("endTime");
        String fromCall = intent.getStringExtra("isFrom");
        audiocodec = intent.getStringExtra("audioCodec");
        title = intent.getStringExtra("title");
        artist = intent.getStringExtra("artist");
        album = intent.getStringExtra("albume");
        quality = intent.getStringExtra("quality");
        audioformate = intent.getStringExtra("audioformate");

        // Text after the last dot, e.g. "/v/clip.mkv" gives "mkv". A file name with no dot gives
        // null, and the output path then falls back to "mp4".
        extension = inputPath.trim().lastIndexOf(".") > inputPath.trim().lastIndexOf("/") ? inputPath.trim().substring(inputPath.trim().lastIndexOf(".") + 1, inputPath.trim().length()) : null;

        // Picks the output path by job type. An audio copy uses the "audioCodec" extra as the
        // extension, e.g. "aac" gives ".aac"; any other audio format gives ".mp3". An "isFrom"
        // value other than the three leaves outputPath unchanged and starts no job.
        if (fromCall.equalsIgnoreCase("mp3")) {
            if (audioformate.contains("Copy")) {
                outputPath = getAudioOutputPath(audiocodec);
            } else {
                outputPath = getAudioOutputPath("mp3");
            }
        } else if (fromCall.equalsIgnoreCase("mute")) {
            outputPath = getMuteVideoOutputPath(extension);
        } else if (fromCall.equalsIgnoreCase("trim")) {
            outputPath = getTrimVideoOutputPath(extension);
        }

        Progpath = intent.getStringExtra("inputPath");

        // Checks at most 1000 running services; when several match, the last one in the list wins.
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(1000);

        for (int i = 0; i < services.size(); i++) {

            if (services.get(i).process.contains("videotomp3service3")) {
                processid = (services.get(i).pid);
            }
        }

        // Each branch increments runningJobs before starting its worker thread, so the count
        // already includes this job when that thread reports.
        if (fromCall.equalsIgnoreCase("mp3")) {
            runningJobs.incrementAndGet();
            Log.e("outputPath=", "" + outputPath);
            if (audioformate.contains("Copy")) {
                copyVideoToMp3(this, inputPath, startTime, endTime, outputPath, Progpath, title, artist, album);
            } else {
                // quality has the form value_mode. "192k_CBR" splits into ["192k", "CBR"] and sets
                // a fixed bitrate, while any other mode, e.g. "4_VBR", passes "4" as a quality
                // level. A value with no underscore has no setting[1] and throws
                // ArrayIndexOutOfBoundsException.
                String[] setting = quality.split("_");
                if (setting[1].equals("CBR")) {
                    convertVideoToMp3WithCBR(this, inputPath, startTime, endTime, outputPath, Progpath, setting[0], title, artist, album);
                } else {
                    convertVideoToMp3WithVBR(this, inputPath, startTime, endTime, outputPath, Progpath, setting[0], title, artist, album);
                }
            }
        } else if (fromCall.equalsIgnoreCase("mute")) {
            runningJobs.incrementAndGet();
            // Defaults to false, which selects the cut-without-audio path in muteVideo.
            muteSelectedPartOnly = intent.getBooleanExtra("muteSelectedPartOnly", false);
            muteVideo(inputPath, startTime, endTime, outputPath, this);
        } else if (fromCall.equalsIgnoreCase("trim")) {
            runningJobs.incrementAndGet();
            Log.e("", "trim" + outputPath + "=" + inputPath);
            trimVideo(inputPath, startTime, endTime, outputPath, this);
        }

        // The system will not restart the service with a null intent after killing it, which
        // matters because this method dereferences the intent unconditionally.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Seeks on the input (-ss before -i), keeps outCutTime seconds and drops the video. Extension
     * "mp3" re-encodes at -q:a 9, and anything else copies the audio stream. Progpath is read when
     * the thread runs, so a later start command can change it first.
     */
    public void videoToMp3(final String videopath, final String incutTime, final String outCutTime, final String audiopath, final Context c, final String extension) {

        new Thread(new Runnable() {
            public void run() {

                if (extension.equals("mp3")) {

                    if (NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-ss", incutTime, "-i", videopath, "-t", outCutTime, "-vn", "-acodec", "mp3", "-q:a", "9", "-y", audiopath})) {
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", c, audiopath);
                    } else {
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", c, audiopath);
                    }

                } else {

                    if (NativeKit.getInstance().process(new String[]{"-progress", Progpath, "-ss", incutTime, "-i", videopath, "-t", outCutTime, "-vn", "-acodec", "copy", "-y", audiopath})) {
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", c, audiopath);
                    } else {
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", c, audiopath);

                    }

                }
            }
        }).start();
    }

    public void convertVideoToMp3WithCBR(final Context c, final String input_path, final String start_time, final String end_time, final String outputPath, final String pro_path, final String quality, final String song_title, final String artist, final String album) {
        // input_path = video path
        // start_time = start time to cut video
        // end_time = duration of the cut
        // outputPath = path of converted file
        // song_title ,artist,album = audio metadata
        // quality = constant audio bitrate (-b:a)


        new Thread(new Runnable() {
            // process returning true selects the "success" status; outputPath here is this call's
            // parameter, not the static field.
            public void run() {

                // Because -ss and -t come after -i, ffmpeg seeks in the output: it reads from the
                // start and discards audio before start_time. -vn drops video, -b:a fixes the
                // bitrate and -y overwrites an existing file.
                if (NativeKit.getInstance().process(new String[]{"-progress", pro_path, "-i", input_path, "-metadata", "title=" + song_title, "-metadata", "artist=" + artist, "-metadata", "album=" + album, "-ss", start_time, "-t", end_time, "-vn", "-acodec", "mp3", "-b:a", quality, "-y", outputPath})) {
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", c, outputPath);
                } else {
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", c, outputPath);
                }
            }

        }).start();
    }

    public void convertVideoToMp3WithVBR(final Context c, final String input_path, final String start_time, final String end_time, final String outputPath, final String pro_path, final String quality, final String song_title, final String artist, final String album) {
        // input_path = video path
        // start_time = start time to cut video
        // end_time = duration of the cut
        // outputPath = path of converted file
        // song_title ,artist,album = audio metadata
        // quality = variable quality level (-q:a)


        new Thread(new Runnable() {
            public void run() {

                // Same as the CBR command except -q:a, which sets a variable-quality level instead
                // of a bitrate.
                if (NativeKit.getInstance().process(new String[]{"-progress", pro_path, "-i", input_path, "-metadata", "title=" + song_title, "-metadata", "artist=" + artist, "-metadata", "album=" + album, "-ss", start_time, "-t", end_time, "-vn", "-acodec", "mp3", "-q:a", quality, "-y", outputPath})) {
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", c, outputPath);
                } else {
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", c, outputPath);
                }
            }
        }).start();
    }

    public void copyVideoToMp3(final Context c, final String input_path, final String start_time, final String end_time, final String outputPath, final String pro_path, final String song_title, final String artist, final String album) {
        // input_path = video path
        // start_time = start time to cut video
        // end_time = duration of the cut
        // outputPath = path of converted file
        // song_title ,artist,album = audio metadata


        new Thread(new Runnable() {
            public void run() {

                // -acodec copy keeps the source audio stream without re-encoding, so the extension
                // taken from the "audioCodec" extra decides which container it is written into.
                if (NativeKit.getInstance().process(new String[]{"-progress", pro_path, "-i", input_path, "-metadata", "title=" + song_title, "-metadata", "artist=" + artist, "-metadata", "album=" + album, "-ss", start_time, "-t", end_time, "-vn", "-acodec", "copy", "-y", outputPath})) {
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", c, outputPath);
                } else {
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", c, outputPath);
                }
            }
        }).start();

    }

    /**
     * Both branches differ only in the status extra. outputPath is the job's own output, as a
     * later start command replaces the field. The broadcast is sent before stopSelf and
     * killProcess, because nothing after the kill runs if processid is this process; both wait
     * for the last running job.
     */
    private void sendBroadcast(String action, String status, Context c, String outputPath) {

        if (status.equals("success")) {


            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            intent.putExtra("outputpath", outputPath);

            c.sendBroadcast(intent);
            // decrementAndGet is atomic, so when two workers finish together only one of them sees
            // zero and stops the service.
            if (runningJobs.decrementAndGet() == 0) {
                stopSelf();
                android.os.Process.killProcess(processid);
            }

        } else {

            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            intent.putExtra("outputpath", outputPath);

            c.sendBroadcast(intent);
            if (runningJobs.decrementAndGet() == 0) {
                stopSelf();
                android.os.Process.killProcess(processid);
            }
        }
    }

    // mute the selected part only, or cut the video and drop its audio track
    public void muteVideo(final String inputpath, final String starttime, final String trim_duration, final String outputpath, final Context c) {
        // Read now: a later start command replaces these fields while this job runs.
        final boolean partOnly = muteSelectedPartOnly;
        final String progressPath = Progpath;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Mutes only a span. The volume filter is enabled while t lies between starttime
                // and trim_duration, so trim_duration acts as an end time here: 5 and 12 silence 5
                // s to 12 s and keep the rest. The filter makes ffmpeg re-encode the audio, while
                // -c:v copy leaves the video untouched.
                if (partOnly) {
                    if (NativeKit.getInstance().process(new String[]{"-progress", progressPath, "-i", inputpath, "-af", "volume=enable='between(t," + starttime + "," + trim_duration + ")':volume=0", "-strict", "experimental", "-c:v", "copy", "-y", outputpath})) {
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", c, outputpath);

                    } else {
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", c, outputpath);
                    }
                } else {
                    // Cuts instead. -ss before -i seeks the input, -t keeps trim_duration seconds,
                    // -an drops audio and -c copy copies the remaining streams: 5 and 10 give 5 s
                    // to 15 s with no sound.
                    if (NativeKit.getInstance().process(new String[]{"-progress", progressPath, "-ss", starttime, "-i", inputpath, "-t", trim_duration, "-an", "-c", "copy", "-y", outputpath})) {
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", c, outputpath);

                    } else {
                        sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", c, outputpath);
                    }


                }
            }
        }).start();
    }

    public void trimVideo(final String inputpath, final String starttime, final String trim_duration, final String outputpath, final Context c) {
        // Read now: a later start command replaces the field while this job runs.
        final String progressPath = Progpath;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Same input seek and stream copy as the mute cut, but the audio track is kept.
                if (NativeKit.getInstance().process(new String[]{"-progress", progressPath, "-ss", starttime, "-i", inputpath, "-t", trim_duration, "-c", "copy", "-y", outputpath})) {
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", c, outputpath);

                } else {
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", c, outputpath);
                }
            }
        }).start();
    }

    /**
     * Builds <folder>/MuteVideo<millis>.<extension>. Two calls in the same millisecond produce the
     * same name, and -y then makes the later job overwrite the earlier file.
     */
    public String getAudioOutputPath(String extension) {

        String outputPath;


        // From API 29 the folder sits under the app's own external files directory; older versions
        // use the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outputPath = this.getExternalFilesDir(null).getAbsolutePath() + "/Video Sound Editor/VideoTomp3";
        } else {
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Sound Editor/VideoTomp3";
        }

        File folder = new File(outputPath);

        // mkdirs also creates missing parent folders such as "Video Sound Editor".
        if (!folder.exists()) {
            folder.mkdirs();
        }


        return folder.getAbsolutePath() + "/MuteVideo" + System.currentTimeMillis() + "." + extension;
    }

    /**
     * Same layout as the audio path, but in MuteVideos and with the input's extension kept.
     */
    public String getMuteVideoOutputPath(String extension) {

        // onStartCommand passes null for an input whose file name has no dot.
        if (extension == null) {
            extension = "mp4";
        }

        String outputPath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outputPath = this.getExternalFilesDir(null).getAbsolutePath() + "/Video Sound Editor/MuteVideos";
        } else {
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Sound Editor/MuteVideos";
        }

        File folder = new File(outputPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }


        return folder.getAbsolutePath() + "/MuteVideo" + System.currentTimeMillis() + "." + extension;
    }

    public String getTrimVideoOutputPath(String extension) {

        // Same fallback as the mute path.
        if (extension == null) {

            extension = "mp4";
        }

        String outputPath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outputPath = this.getExternalFilesDir(null).getAbsolutePath() + "/Video Sound Editor/TrimVideos";

        } else {

            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Sound Editor/TrimVideos";
        }

        File folder = new File(outputPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }


        // Trim outputs also use the "MuteVideo" prefix; only the TrimVideos folder tells them
        // apart from mute outputs.
        return folder.getAbsolutePath() + "/MuteVideo" + System.currentTimeMillis() + "." + extension;
    }

}
