package com.elvania.mutevideo.Utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class utils {

    /**
     * Units step at powers of 1024 with two decimals, e.g. 1536 gives "1.50 KB" and 2048 "2.00
     * KB"; only exactly 1024, 1048576 and 1073741824 print without decimals.
     */
    public String setBytes(long j) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        double d;
        if (j < 1024) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(j);
            stringBuilder.append(" Byte");
            return stringBuilder.toString();
        } else if (j >= 1024 && j < 1048576) {
            if (j == 1024) {
                return "1 KB";
            }
            StringBuilder stringBuilder2 = new StringBuilder();
            double d2 = (double) j;
            stringBuilder2.append(decimalFormat.format((float) (d2 / 1024.0)));
            stringBuilder2.append(" KB");
            return stringBuilder2.toString();
        } else if (j < 1048576 || j >= 1073741824) {
            if (j == 1073741824) {
                return "1 GB";
            }
            StringBuilder stringBuilder3 = new StringBuilder();
            d = (double) j;
            stringBuilder3.append(decimalFormat.format((float) (d / 1073741824.0)));
            stringBuilder3.append(" GB");
            return stringBuilder3.toString();
        } else if (j == 1048576) {
            return "1 MB";
        } else {
            StringBuilder stringBuilder4 = new StringBuilder();
            d = (double) j;
            stringBuilder4.append(decimalFormat.format((float) (d / 1048576.0)));
            stringBuilder4.append(" MB");
            return stringBuilder4.toString();
        }
    }

    // Returns true when more than about 200 MB of storage is available
    public boolean checkMemory(Context context) {
        StatFs statFs;
        long availableBlocks;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 the result is false whenever SECONDARY_STORAGE is unset, even if
            // primary storage has room.
            if (System.getenv("SECONDARY_STORAGE") == null) {
                return false;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(System.getenv("SECONDARY_STORAGE"));
            stringBuilder.append("/VideoEditors");
            new File(stringBuilder.toString());
            // This limit is 200,000,000 bytes, but the primary-storage check needs at least 201
            // MiB, because the integer division truncates 200.9 to 200.
            if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > 200000000) {
                return true;
            }
            try {
                statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Both ints are widened before multiplying so large volumes cannot overflow, e.g.
                // 4096-byte blocks times 600,000.
                availableBlocks = ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
                if (availableBlocks / 1048576 > 200) {
                    return true;
                }
                return false;
            } catch (Exception unused) {
                return false;
            }
        }
        try {
            statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            availableBlocks = ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
            if (availableBlocks / 1048576 > 200) {
                return true;
            }
            return false;
        } catch (Exception unused2) {
            return false;
        }
    }
}
