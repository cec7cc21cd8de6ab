package com.elvania.mutevideo.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the last finished job's output path in statics that ProgressActivity polls.
 */
public class FFmpegBrocastReceiver extends BroadcastReceiver {
    public static boolean flagComplete;
    public static String output_path;

    @Override
    public void onReceive(Context context, Intent intent) {
        output_path = intent.getStringExtra("outputpath");
        flagComplete = true;
    }
}
