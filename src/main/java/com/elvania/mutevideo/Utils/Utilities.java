package com.elvania.mutevideo.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utilities {

    /**
     * 65000 gives "1:05", 3725000 gives "1:02:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Moves the file into Movies/<folder>/ under its own name and returns the new path, or the old
     * path when the move fails. A failed rename (another volume) falls back to copy and delete.
     */
    public String saveVideoinGallery(String path, Context context, String folder) {
        File source = new File(path);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, source.getName());
        if (source.renameTo(target)) {
            return target.getAbsolutePath();
        }
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            source.delete();
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return path;
        }
    }
}
