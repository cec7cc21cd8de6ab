package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

/**
 * Cuts startTime..endTime of the song at "audioUri" into "outputPath" for AudioActivity, then
 * reports the outcome with the "com.elvania.ffmpeg.FFMPEGBroadcast" action, carrying "status"
 * and "outputpath" extras. AddExternalAudio runs its jobs through the same helpers.
 */
public class CutSongForPreview extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String outputPath = intent.getStringExtra("outputPath");
        runFFmpeg(new String[]{"-progress", getTempFilePath("textFile.txt"), "-i", intent.getStringExtra("audioUri"), "-ss", intent.getStringExtra("startTime"), "-to", intent.getStringExtra("endTime"), "-vn", "-y", outputPath}, outputPath);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A file of the temp folder that AudioActivity and the preview screens create and read.
     */
    String getTempFilePath(String name) {
        String root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getExternalFilesDir(null).getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
        return root + "/Video Sound Editor/AddAudioToVideo/.temp/" + name;
    }

    /**
     * Runs ffmpeg on a worker thread, then broadcasts the outcome and stops the service.
     */
    void runFFmpeg(final String[] args, final String outputPath) {
        new Thread(new Runnable() {
            public void run() {
                if (NativeKit.getInstance().process(args)) {
                    sendBroadcast("success", outputPath);
                } else {
                    sendBroadcast("fail", outputPath);
                }
            }
        }).start();
    }

    private void sendBroadcast(String status, String outputPath) {
        Intent intent = new Intent();
        intent.setAction("com.elvania.ffmpeg.FFMPEGBroadcast");
        intent.putExtra("status", status);
        intent.putExtra("outputpath", outputPath);
        sendBroadcast(intent);
        stopSelf();
    }
}
