package mediahost;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * Robolectric host stand-in for the media framework's player: a file it is given plays for its
 * real duration, read with ffprobe and handed on to Robolectric's own player. A file ffprobe
 * can't read fails as on a phone, with an IOException.
 */
@Implements(MediaPlayer.class)
public class ShadowFfprobeMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        long duration = Ffprobe.of(path).durationMs;
        if (duration < 0) {
            throw new IOException("setDataSource failed: " + path);
        }
        addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) duration, 0));
        super.setDataSource(path);
    }
}
