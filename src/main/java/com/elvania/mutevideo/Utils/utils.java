/*
 * Formats byte counts as readable sizes and tests whether external storage has room for more
 * output, using Android StatFs and the legacy secondary-storage variable.
 */
package com.elvania.mutevideo.Utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class utils {

    public String formatBytes(long bytes) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Negative counts also land here, so -3 gives "-3 Byte".
        if (bytes < 1024) {
            return bytes + " Byte";
        } else if (bytes >= 1024 && bytes < 1048576) {
            if (bytes == 1024) {
                return "1 KB";
            }
            // Values are divided as doubles and shown with two decimals, so 1536 gives "1.50 KB".
            return decimalFormat.format((float) (bytes / 1024.0)) + " KB";
        } else if (bytes < 1048576 || bytes >= 1073741824) {
            if (bytes == 1073741824) {
                return "1 GB";
            }
            return decimalFormat.format((float) (bytes / 1073741824.0)) + " GB";
        } else if (bytes == 1048576) {
            return "1 MB";
        } else {
            return decimalFormat.format((float) (bytes / 1048576.0)) + " MB";
        }
    }

    // Returns true when more than about 200 MB of storage is available
    public boolean checkMemory(Context context) {
        StatFs statFs;
        long availableBytes;
        // Before KitKat the secondary storage volume is checked first and, if its variable is
        // unset, the method gives false without looking at primary storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") == null) {
                return false;
            }
            new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors");
            if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > 200000000) {
                return true;
            }
            try {
                statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                availableBytes = ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
                // Integer division truncates, so 210000000 available bytes become 200 MB and fail
                // the strictly-greater test; at least 201 MB (210763776 bytes) is needed.
                if (availableBytes / 1048576 > 200) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                // Any exception while reading storage statistics counts as not enough space.
                return false;
            }
        }
        try {
            statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            availableBytes = ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
            if (availableBytes / 1048576 > 200) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
