package mediahost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Robolectric host stand-in: what the phone's media framework reads from a file
 * (its length and stream kinds, and its artist tag), read here with Debian's ffprobe.
 */
public class Ffprobe {
    /** Milliseconds, or -1 when ffprobe can't read the file. */
    public final long durationMs;
    public final boolean hasVideo;
    public final boolean hasAudio;
    public final String artist;

    private Ffprobe(long durationMs, boolean hasVideo, boolean hasAudio, String artist) {
        this.durationMs = durationMs;
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
        this.artist = artist;
    }

    public static Ffprobe of(String path) {
        List<String> lines = new ArrayList<>();
        if (path != null && new File(path).isFile()) {
            try {
                Process process = new ProcessBuilder("ffprobe", "-v", "error",
                        "-show_entries", "format=duration:format_tags=artist:stream=codec_type:stream_disposition=attached_pic",
                        "-of", "default=noprint_wrappers=1", path).redirectErrorStream(true).start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        lines.add(line);
                    }
                }
                if (process.waitFor() != 0) {
                    lines.clear();
                }
            } catch (Exception e) {
                lines.clear();
            }
        }
        long duration = -1;
        boolean video = false, audio = false;
        String artist = null, streamType = "";
        for (String line : lines) {
            if (line.startsWith("duration=") && !line.endsWith("N/A")) {
                duration = Math.round(Double.parseDouble(line.substring(9)) * 1000);
            } else if (line.startsWith("TAG:artist=")) {
                artist = line.substring(11);
            } else if (line.startsWith("codec_type=")) {
                streamType = line.substring(11);
                audio |= streamType.equals("audio");
            } else if (line.equals("DISPOSITION:attached_pic=0") && streamType.equals("video")) {
                // A song's cover art is a video stream marked attached_pic=1, not a video.
                video = true;
            }
        }
        return new Ffprobe(duration, video, audio, artist);
    }
}
