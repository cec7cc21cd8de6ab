package mediahost;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Robolectric host stand-in for the phone's media scanner: each scanned file gets a row in the
 * media provider, as a video or a song by what ffprobe finds in it, and the listener is called
 * back with the row's URI (null for a file that is not media). A file already listed keeps its row.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = scan(context.getContentResolver(), path);
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }

    static Uri scan(ContentResolver resolver, String path) {
        Ffprobe probe = Ffprobe.of(path);
        Uri table;
        if (probe.hasVideo) {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (probe.hasAudio) {
            table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            return null;
        }
        try (Cursor listed = resolver.query(table, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
            if (listed.moveToFirst()) {
                return Uri.withAppendedPath(table, listed.getString(0));
            }
        }
        File file = new File(path);
        String name = file.getName();
        String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String folder = file.getParentFile().getName();
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", title);
        values.put("title_key", title.toLowerCase());
        values.put("_size", file.length());
        values.put("duration", probe.durationMs);
        values.put("date_added", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        values.put("bucket_display_name", folder);
        values.put("mime_type", (probe.hasVideo ? "video/" : "audio/") + name.substring(name.lastIndexOf('.') + 1));
        values.put("artist", probe.artist == null ? "<unknown>" : probe.artist);
        values.put("album_id", 0);
        values.put("is_music", probe.hasVideo ? 0 : 1);
        return resolver.insert(table, values);
    }
}
