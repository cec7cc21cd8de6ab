/*
 * Formats millisecond durations as clock text, and moves a finished video into a named folder
 * under the public Movies directory.
 */
package com.elvania.mutevideo.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class Utilities {

    /**
     * 65000 gives "1:05", 3725000 gives "1:02:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        // Integer division drops the leftover milliseconds, so 65999 ms still counts as 65
        // seconds.
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        // Minutes come from what is left after whole hours: 3725 s leaves 125 s, which gives 2
        // minutes.
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        // Hours appear only when nonzero, so times under an hour keep the short m:ss form with
        // unpadded minutes.
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Moves the file into Movies/<folder>/ under its own name and returns the new path, or the old
     * path when the move fails.
     */
    public String saveVideoinGallery(String path, Context context, String folder) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), folder);
        // The result of mkdirs is not checked; if the folder can't be made, the move below throws
        // and the old path comes back.
        dir.mkdirs();
        try {
            // REPLACE_EXISTING overwrites a file of the same name already in the folder instead of
            // failing the move.
            return Files.move(Paths.get(path), new File(dir, new File(path).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }
}
