package mediahost;

import android.media.MediaScannerConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Robolectric host stand-in for the phone's media library. install() is the one call that puts
 * the media provider in place for a run (the shadows are registered in robolectric.properties).
 */
public class MediaHost {

    public static void install() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Scans the files of a folder, oldest first, as the phone's scanner finds them. */
    public static void scanFolder(File folder) {
        File[] files = folder.listFiles(File::isFile);
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        String[] paths = Arrays.stream(files).map(File::getAbsolutePath).toArray(String[]::new);
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), paths, null, null);
    }
}
