package mediahost;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Robolectric host stand-in for the media framework's metadata: a file's duration, read with
 * ffprobe, handed on to Robolectric's own metadata retriever. A file ffprobe can't read has none.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowFfprobeMetadataRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        long duration = Ffprobe.of(path).durationMs;
        if (duration >= 0) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        }
        super.setDataSource(path);
    }
}
