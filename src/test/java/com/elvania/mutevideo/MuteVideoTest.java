/*
 * Drives the trim screen used for muting: the range bar and its time labels, the accurate-time
 * dialog with its checks and refresh buttons, and both mute choices run to an output file. It also
 * covers an input ffmpeg fails on, an end marker read before the result, and two jobs sent to
 * VideoToMp3Service at once. Each test opens VideoTrimedActivity on a 10 s clip picked through the
 * Mute button. mute and result run the started service and return the file the viewer is asked to
 * open, which ffprobe and volumedetect then check.
 */
package com.elvania.mutevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elvania.mutevideo.Activity.ViewVideoActivity;
import com.elvania.mutevideo.Activity.VideoTrimedActivity;
import com.elvania.mutevideo.Fragments.FragmentMuteVideo;
import com.elvania.mutevideo.Service.VideoToMp3Service;
import com.elvania.mutevideo.seekbar.SeekBarBottom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mediahost.MediaHost;

/** Muting a clip: the range, the accurate-time dialog, and both mute modes through ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class MuteVideoTest {
    /**
     * Rebuilt in setUp for every test.
     */
    File clip;
    VideoTrimedActivity trim;

    @Before
    public void setUp() throws Exception {
        MediaHost.install();
        File camera = Phone.folder("Camera");
        clip = Phone.clip(camera, "walk.mp4", 10, 1000);
        Phone.scan(camera);
        Intent intent = Phone.pick(R.id.btn_mute_video, "Camera", "walk.mp4");
        trim = Robolectric.buildActivity(VideoTrimedActivity.class, intent).setup().get();
        // Runs posted work so the range labels are filled in before the tests read them.
        Phone.idle();
    }

    /**
     * Start, end and length labels in hh:mm:ss form.
     */
    private void assertRange(String start, String end, String length) {
        assertEquals(start, Phone.text(trim, R.id.left_pointer));
        assertEquals(end, Phone.text(trim, R.id.right_pointer));
        assertEquals(length, Phone.text(trim, R.id.mid_pointer));
    }

    private SeekBarBottom<Integer> bar() {
        // The range bar is the first child of seekLayout; the cast is unchecked because the bar's
        // number type is erased at runtime.
        return (SeekBarBottom<Integer>) ((ViewGroup) trim.findViewById(R.id.seekLayout)).getChildAt(0);
    }

    /**
     * Only the seconds fields are filled in, then OK is pressed; the dialog is returned so its
     * state can be checked.
     */
    private Dialog accurateTime(String startSeconds, String endSeconds) {
        Phone.click(trim, R.id.accurateBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.start_time_ss)).setText(startSeconds);
        ((EditText) dialog.findViewById(R.id.end_time3)).setText(endSeconds);
        dialog.findViewById(R.id.pick_ok).performClick();
        return dialog;
    }

    /** Runs the mute dialog with the given choice and waits for the screen to finish. */
    private File mute(int choice) throws Exception {
        Phone.click(trim, R.id.trim_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(choice)).setChecked(true);
        dialog.findViewById(R.id.btnOk).performClick();
        // After OK the processing dialog must be the one showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return result();
    }

    /** Lets the job started by the mute dialog run and returns the file the viewer opens. */
    private File result() throws Exception {
        Phone.runServices();
        // Waits until a viewer start is queued; a failed job would make this wait run out.
        Phone.waitUntil("the viewer", () -> shadowOf(trim).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(trim).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), viewer.getComponent().getClassName());
        File output = new File(viewer.getStringExtra("path"));
        // Mute outputs are expected under the MuteVideos folder.
        assertTrue(output.getPath(), output.getPath().contains("Video Sound Editor/MuteVideos/"));
        return output;
    }

    /** The loudest level, in dB, of the output's sound from start for length seconds. */
    private static double loudness(File file, double start, double length) throws Exception {
        // -ss placed before -i seeks the input, so max_volume covers only that window.
        return Phone.volume("max_volume", "-ss", String.valueOf(start), "-t", String.valueOf(length), "-i", file.getPath(), "-af", "volumedetect");
    }

    @Test
    public void rangeStartsAtTheWholeClipAndDragsKeepOneSecond() {
        assertEquals("Mute Video", trim.getSupportActionBar().getTitle());
        // A fresh screen selects the whole 10 s clip.
        assertRange("00:00:00", "00:00:10", "00:00:10");
        SeekBarBottom<Integer> bar = bar();
        // Bar values are in milliseconds.
        assertEquals(10000, (int) bar.getSelectedMaxValue());

        // A width of 1000 gives the bar's value-to-x mapping room to work; unlaid, its width is 0.
        bar.layout(0, 0, 1000, 80);
        long now = SystemClock.uptimeMillis();
        // A touch at the right edge is nearer the max thumb, so the drag moves the end.
        float endX = bar.getWidth() - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, endX, 40, 0));
        // The bar's own mapping, padding + 0.4 × (width − 2 × padding), points at 40% of 10000 ms;
        // at density 1 that is 16 + 0.4 × 968 = 403.2.
        float fourSeconds = 16 * bar.getResources().getDisplayMetrics().density + 0.4f * (bar.getWidth() - 32 * bar.getResources().getDisplayMetrics().density);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, fourSeconds, 40, 0));
        assertRange("00:00:00", "00:00:04", "00:00:04");
        // The 20 ms tolerance allows for rounding in the x-to-value conversion.
        assertEquals(4000, (int) bar.getSelectedMaxValue(), 20);

        // The start thumb dragged onto the end stops a second short of it.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 40, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, fourSeconds, 40, 0));
        // The bar alone would let the start reach the end, so the one-second gap comes from the
        // trim screen's listener setting the values.
        assertEquals(1000, bar.getSelectedMaxValue() - bar.getSelectedMinValue());
    }

    @Test
    public void accurateTimeSetsTheRangeAndRefusesBadTimes() {
        // A start after the end is refused with the start-time toast.
        accurateTime("06", "02");
        assertEquals(trim.getString(R.string.trimStartTimeSet_toast), ShadowToast.getTextOfLatestToast());
        // An end past the 10 s clip is refused with the end-time toast, and the range stays whole.
        accurateTime("02", "11");
        assertEquals(trim.getString(R.string.trimEndTimeSet_toast), ShadowToast.getTextOfLatestToast());
        assertRange("00:00:00", "00:00:10", "00:00:10");
        assertEquals(0, (int) bar().getSelectedMinValue());

        // Valid times close the dialog and move both labels and both thumbs.
        Dialog dialog = accurateTime("02", "06");
        assertFalse(dialog.isShowing());
        assertRange("00:00:02", "00:00:06", "00:00:04");
        assertEquals(2000, (int) bar().getSelectedMinValue());
        assertEquals(6000, (int) bar().getSelectedMaxValue());

        Phone.click(trim, R.id.accurateBtn);
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.start_time_ss)).setText("09");
        ((EditText) again.findViewById(R.id.end_time3)).setText("01");
        // The refresh buttons put back the last accepted times, 02 and 06, over the typed ones.
        again.findViewById(R.id.btnRefresh1).performClick();
        again.findViewById(R.id.btnRefresh2).performClick();
        assertEquals("02", ((EditText) again.findViewById(R.id.start_time_ss)).getText().toString());
        assertEquals("06", ((EditText) again.findViewById(R.id.end_time3)).getText().toString());
    }

    @Test
    public void trimAndMuteKeepsTheStretchWithoutSound() throws Exception {
        accurateTime("02", "06");
        File output = mute(R.id.radioTrim);
        // Trim mode keeps only the 2–6 s stretch, 4 s long, with no audio stream left.
        assertEquals(4.0, Double.parseDouble(Phone.ffprobe(output, "format=duration")), 0.2);
        assertEquals("video", Phone.ffprobe(output, "stream=codec_type"));
        assertEquals(output.getName(), MyStudioTest.firstListed(0, FragmentMuteVideo.class));
    }

    @Test
    public void muteOnlyThePartSilencesTheStretch() throws Exception {
        accurateTime("02", "06");
        File output = mute(R.id.radiowithoutTrim);
        // Mute-without-trim keeps all 10 s and the audio stream, but silences the selected
        // stretch.
        assertEquals(10.0, Double.parseDouble(Phone.ffprobe(output, "format=duration")), 0.2);
        assertEquals("video\naudio", Phone.ffprobe(output, "stream=codec_type"));
        assertTrue(loudness(output, 0.5, 1) > -40);
        // The 2.5–5.5 s window lies inside the muted 2–6 s stretch; the windows before and after
        // keep the tone.
        assertTrue(loudness(output, 2.5, 3) < -80);
        assertTrue(loudness(output, 7, 2) > -40);
    }

    @Test
    public void aClipFfmpegFailsOnShowsTheErrorAndNoViewer() throws Exception {
        // The clip is deleted after the scan, so the screen still opens it but ffmpeg has no
        // input.
        clip.delete();
        Phone.click(trim, R.id.trim_button);
        // OK is pressed with the dialog's default choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Phone.runServices();
        Phone.waitUntil("the failure", () -> trim.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There appears to be some issue with this file."));
        // After the failure, only a toast appears and no viewer is started.
        assertNull(shadowOf(trim).getNextStartedActivity());
    }

    @Test
    public void anEndTypedAtTheClipsEndTakesTheRestOfTheClip() throws Exception {
        accurateTime("02", "06");
        // An end of 10, equal to the clip's length, passes the check that refused 11 earlier.
        accurateTime("02", "10");
        assertRange("00:00:02", "00:00:10", "00:00:08");
        File output = mute(R.id.radioTrim);
        // The output runs from 2 s to the clip's end, 8 s.
        assertEquals(8.0, Double.parseDouble(Phone.ffprobe(output, "format=duration")), 0.2);
    }

    @Test
    public void theEndMarkerBeforeTheResultStillSavesTheOutput() throws Exception {
        Phone.click(trim, R.id.trim_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // ffmpeg writes progress=end to the progress file before it exits and the result is sent.
        File progress = new File(trim.getVideoTextFilePath());
        // 10000000 matches the 10 s clip, since ffmpeg's out_time_ms counts microseconds.
        Files.writeString(progress.toPath(), "out_time_ms=10000000\nprogress=end\n");
        Phone.waitUntil("the progress read", () -> progress.length() == 0);
        File output = result();
        assertTrue(output.getPath(), output.getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath()));
        assertTrue(output.exists());
    }

    /**
     * Starts the service directly with the extras the mute screen would send; the progress file's
     * path goes in the inputPath extra.
     */
    private static Intent muteJob(File input, File progress) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoToMp3Service.class).putExtra("videoUri", input.getPath())
                .putExtra("isFrom", "mute").putExtra("startTime", "00:00:00").putExtra("endTime", "00:00:10")
                .putExtra("inputPath", progress.getPath());
    }

    @Test
    public void twoJobsAtOnceEachReportTheirOwnOutputAndTheServiceWaitsForBoth() throws Exception {
        List<String> reported = new ArrayList<>();
        // Collects each job's outputpath from the broadcast, in the order the jobs finish.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reported.add(intent.getStringExtra("outputpath"));
            }
        }, new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast"));
        // The second clip comes through a pipe, so its job runs until the test feeds it.
        File source = Phone.clip(clip.getParentFile(), "source.ts", 3, 1000);
        File live = new File(clip.getParentFile(), "live.ts");
        // mkfifo needs a POSIX host, and the test fails if it cannot make the pipe.
        assertEquals(0, new ProcessBuilder("mkfifo", live.getPath()).start().waitFor());
        // Both jobs share this one progress file.
        File progress = File.createTempFile("progress", ".txt");

        ServiceController<VideoToMp3Service> service = Robolectric.buildService(VideoToMp3Service.class).create();
        // The start ids 1 and 2 let the service tell its two starts apart when it decides to stop.
        service.withIntent(muteJob(clip, progress)).startCommand(0, 1);
        service.withIntent(muteJob(live, progress)).startCommand(0, 2);
        boolean stoppedWhileTheSecondRan;
        try {
            Phone.waitUntil("the first result", () -> reported.size() == 1);
            // The service's stop state is recorded while the second job is still waiting on the
            // pipe.
            stoppedWhileTheSecondRan = shadowOf(service.get()).isStoppedBySelf();
        } finally {
            // Feeding the pipe in finally keeps the second job from waiting forever if the first
            // wait fails.
            try (OutputStream pipe = new FileOutputStream(live)) {
                Files.copy(source.toPath(), pipe);
            }
        }
        Phone.waitUntil("the second result", () -> reported.size() == 2);
        assertFalse(stoppedWhileTheSecondRan);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The first report is the 10 s clip, since the piped job cannot finish before it is fed.
        assertEquals(10.0, Double.parseDouble(Phone.ffprobe(new File(reported.get(0)), "format=duration")), 0.2);
        // The second output keeps the .ts extension of its piped input.
        assertTrue(reported.get(1), reported.get(1).endsWith(".ts"));
        assertEquals(3.0, Double.parseDouble(Phone.ffprobe(new File(reported.get(1)), "format=duration")), 0.2);
    }
}
