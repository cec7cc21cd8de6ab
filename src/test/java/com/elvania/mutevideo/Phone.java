package com.elvania.mutevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.mutevideo.Activity.BucketActivity;
import com.elvania.mutevideo.Activity.MainActivity;
import com.elvania.mutevideo.Activity.VideoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediahost.MediaHost;

/**
 * Test helper: what the phone's system does between the app's screens and services, which
 * Robolectric leaves to the test, and ffmpeg for making and measuring media.
 */
public class Phone {

    /** Opens the screen the given one started last, checking it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen started for a result; deliver() hands its result back. */
    public static <T extends Activity> T nextForResult(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertNotNull("no screen started for a result", started);
        return next(from, screen);
    }

    /** Hands a finished screen's result back to the screen that asked for it. */
    public static void deliver(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        if (request == null) {
            fail("no pending request");
        }
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Starts, as the system does, every service the app asked for. */
    public static void runServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run while background work (ffmpeg) goes on, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The row at the position, after laying the list out as the screen would. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    public static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * From MainActivity: taps the operation's button, the folder and the clip of that name, as a
     * user does, and returns the intent of the screen the clip opens.
     */
    public static Intent pick(int operationButton, String folder, String clip) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, operationButton);
        BucketActivity buckets = next(main, BucketActivity.class);
        RecyclerView folders = buckets.findViewById(R.id.rv_bucket);
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            if (text(row(folders, i), R.id.title).equals(folder)) {
                row(folders, i).itemView.performClick();
            }
        }
        VideoActivity videos = next(buckets, VideoActivity.class);
        RecyclerView clips = videos.findViewById(R.id.rv_video);
        for (int i = 0; i < clips.getAdapter().getItemCount(); i++) {
            if (text(row(clips, i), R.id.title).equals(clip)) {
                row(clips, i).itemView.performClick();
            }
        }
        Intent intent = shadowOf(videos).getNextStartedActivity();
        assertNotNull("the clip opened nothing", intent);
        return intent;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** Runs ffmpeg with the given arguments, writing the file named last. */
    public static File ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin", "-loglevel", "error", "-y"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertEquals("ffmpeg " + command, 0, process.waitFor());
        return new File(args[args.length - 1]);
    }

    /** The level in dB that ffmpeg's volumedetect reports as key ("max_volume", "mean_volume"). */
    public static double volume(String key, String... inputAndFilter) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin"));
        command.addAll(Arrays.asList(inputAndFilter));
        command.addAll(Arrays.asList("-f", "null", "-"));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        String level = out.substring(out.indexOf(key + ": ") + key.length() + 2);
        return Double.parseDouble(level.substring(0, level.indexOf(" dB")));
    }

    /** What ffprobe prints for the given -show_entries, e.g. "format=duration". */
    public static String ffprobe(File file, String entries) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }

    /** A folder of its own under a fresh temporary directory, like a phone's camera folder. */
    public static File folder(String name) throws IOException {
        File folder = new File(Files.createTempDirectory("media").toFile(), name);
        folder.mkdirs();
        return folder;
    }

    /** A clip with a test picture and a sine tone at the given frequency. */
    public static File clip(File folder, String name, double seconds, int toneHz) throws Exception {
        return ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi", "-i", "sine=frequency=" + toneHz,
                "-t", String.valueOf(seconds), "-c:v", "libx264", "-g", "25", "-pix_fmt", "yuv420p", "-c:a", "aac",
                new File(folder, name).getPath());
    }

    /** A song: a sine tone at the given frequency. */
    public static File song(File folder, String name, double seconds, int toneHz) throws Exception {
        return ffmpeg("-f", "lavfi", "-i", "sine=frequency=" + toneHz, "-t", String.valueOf(seconds),
                "-metadata", "artist=Tester", new File(folder, name).getPath());
    }

    public static void scan(File folder) {
        MediaHost.scanFolder(folder);
    }
}
