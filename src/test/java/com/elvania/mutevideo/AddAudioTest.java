/*
 * Runs the add-audio flow end to end under Robolectric. songList goes from a MainActivity button
 * to the song list, select taps a song and waits for its cut, and preview delivers the list's
 * result to the player screen and returns the preview screen it then opens. done and result let
 * the encoding job run and return the file the viewer is asked to open. MixingTest reuses these
 * static helpers with its own button and preview class. Outputs are checked by ffprobe duration
 * and codecs and by band-limited loudness.
 */
package com.elvania.mutevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.mutevideo.Activity.AudioActivity;
import com.elvania.mutevideo.Activity.PlayerSingleAudioActivity;
import com.elvania.mutevideo.Activity.PreviewAddSelectedAudioActivity;
import com.elvania.mutevideo.Activity.ViewVideoActivity;
import com.elvania.ffmpeg.Settings;
import com.elvania.mutevideo.Adapter.SongsListAdapter;
import com.elvania.mutevideo.Fragments.FragmentAddAudioToVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import mediahost.MediaHost;

/** Putting a song in place of a clip's sound, from the song list to the output. */
@RunWith(RobolectricTestRunner.class)
public class AddAudioTest {
    /**
     * Folders come from Phone.folder in setUp before each test; clips go in camera and songs in
     * music.
     */
    File camera;
    File music;

    /**
     * Each test starts with only the 6-second clip walk.mp4 scanned. Songs are added per test, so
     * the song-list test can first see the empty state.
     */
    @Before
    public void setUp() throws Exception {
        MediaHost.install();
        camera = Phone.folder("Camera");
        music = Phone.folder("Music");
        Phone.clip(camera, "walk.mp4", 6, 1000);
        Phone.scan(camera);
    }

    /** From MainActivity's operation button to the song list opened for the clip. */
    static AudioActivity songList(int operationButton, String clip, PlayerSingleAudioActivity[] player) throws Exception {
        // The target class of the returned intent decides which player screen is built, so the
        // same helper serves both add-audio and mixing.
        Intent intent = Phone.pick(operationButton, "Camera", clip);
        // asSubclass throws if the picked screen is not a PlayerSingleAudioActivity, which fails
        // the test at once.
        Class<? extends PlayerSingleAudioActivity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(PlayerSingleAudioActivity.class);
        // The player goes back through the one-element array because the method already returns
        // the song list.
        player[0] = Robolectric.buildActivity(screen, intent).setup().get();
        // The song list is taken as the screen the player started for a result, so its result can
        // later be delivered back with Phone.deliver.
        return Phone.nextForResult(player[0], AudioActivity.class);
    }

    /** Taps Select on the song's row and lets the cut run. */
    static void select(AudioActivity songs, String title) throws Exception {
        RecyclerView list = songs.findViewById(R.id.recycler_allSongs);
        // Rows are matched by title text and only the first match is clicked; if none matches, the
        // dialog check below fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (Phone.text(Phone.row(list, i), R.id.title).equals(title)) {
                Phone.row(list, i).itemView.findViewById(R.id.btn_select).performClick();
                break;
            }
        }
        // The processing dialog must be showing right after the tap, before any service has run.
        assertEquals("Audio Processing...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        Phone.runServices();
        // Polls until the list screen finishes, which it also does when the song is refused and no
        // cut runs.
        Phone.waitUntil("the song cut", songs::isFinishing);
    }

    /** From MainActivity's operation button, through the song list with the song picked, to the preview. */
    static <T extends Activity> T preview(int operationButton, String clip, String song, Class<T> screen) throws Exception {
        PlayerSingleAudioActivity[] player = new PlayerSingleAudioActivity[1];
        AudioActivity songs = songList(operationButton, clip, player);
        select(songs, song);
        // Delivering the list's result makes the player start the preview, which Phone.next then
        // builds as the requested class.
        Phone.deliver(player[0], songs);
        return Phone.next(player[0], screen);
    }

    /** Done on the preview; returns the viewer's file, or null when none opened. */
    static File done(Activity preview) throws Exception {
        Phone.click(preview, R.id.btn_done);
        return result(preview);
    }

    /** Lets the job that Done started run; returns the viewer's file, or null when none opened. */
    static File result(Activity preview) throws Exception {
        // Done must already have put up a progress dialog before the job is run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Phone.runServices();
        Settings settings = Settings.getSettings(preview);
        // Waiting ends when a viewer start is queued or when the success flag read from Settings
        // is 0, the way out for a job that ends without a viewer.
        Phone.waitUntil("the job", () -> shadowOf(preview).peekNextStartedActivity() != null || settings.getSuccessFlagVideo() == 0);
        // The progress thread's last step, which opens no viewer after a failure.
        Thread.sleep(300);
        // Runs what the progress thread posted, so the finish and any viewer start are queued
        // before they are checked.
        Phone.idle();
        // The preview finishes in both outcomes; only the viewer intent tells them apart.
        assertTrue(preview.isFinishing());
        Intent viewer = shadowOf(preview).getNextStartedActivity();
        // A null result is what aFailedJobDeletesItsPartialOutput expects.
        if (viewer == null) {
            return null;
        }
        assertEquals(ViewVideoActivity.class.getName(), viewer.getComponent().getClassName());
        return new File(viewer.getStringExtra("path"));
    }

    /** How much louder, in dB, the sound is around the first frequency than around the second. */
    static double louderAt(File file, int hz, int otherHz) throws Exception {
        // A difference of two mean levels: for example, -10 dB at 440 Hz and -35 dB at 1000 Hz
        // gives 25.
        return level(file, hz) - level(file, otherHz);
    }

    private static double level(File file, int hz) throws Exception {
        // The bandpass with q 8 keeps a narrow band around hz, volumedetect reports its mean
        // volume, and -vn leaves the video out.
        return Phone.volume("mean_volume", "-i", file.getPath(), "-af", "bandpass=f=" + hz + ":width_type=q:w=8,volumedetect", "-vn");
    }

    @Test
    public void theSongReplacesTheClipsSound() throws Exception {
        Phone.song(music, "Sunny.mp3", 3, 440);
        Phone.scan(music);
        // The preview's intent carries the cut song's path in its audioUri extra.
        PreviewAddSelectedAudioActivity preview = preview(R.id.btn_add_audio, "walk.mp4", "Sunny", PreviewAddSelectedAudioActivity.class);
        String previewSong = preview.getIntent().getStringExtra("audioUri");
        // The preview plays a cut copy of the song kept in a .temp folder; its 3 s length ties it
        // to the picked song.
        assertTrue(previewSong, previewSong.endsWith("Video Sound Editor/AddAudioToVideo/.temp/AdToV.mp3"));
        assertEquals(3.0, Double.parseDouble(Phone.ffprobe(new File(previewSong), "format=duration")), 0.1);

        File output = done(preview);
        assertTrue(output.getPath(), output.getPath().contains("Video Sound Editor/AddAudioToVideo/addAduiotoVideo"));
        // The output keeps the clip's 6 s even though the song lasts only 3.
        assertEquals(6.0, Double.parseDouble(Phone.ffprobe(output, "format=duration")), 0.2);
        // ffprobe prints one line per value: h264 video 160 wide, then aac audio with no width.
        assertEquals("h264\n160\naac", Phone.ffprobe(output, "stream=codec_name,width"));
        // The 440 Hz song standing more than 20 dB above the clip's 1000 Hz tone shows the clip's
        // sound was replaced, not mixed.
        assertTrue(louderAt(output, 440, 1000) > 20);
        // My Studio must list the new output first on its add-audio page.
        assertEquals(output.getName(), MyStudioTest.firstListed(1, FragmentAddAudioToVideo.class));
    }

    @Test
    public void changeAudioOpensTheSongListAndBackingOutClosesThePreview() throws Exception {
        Phone.song(music, "Sunny.mp3", 3, 440);
        Phone.scan(music);
        PreviewAddSelectedAudioActivity preview = preview(R.id.btn_add_audio, "walk.mp4", "Sunny", PreviewAddSelectedAudioActivity.class);
        Phone.click(preview, R.id.btn_edit);
        AudioActivity songs = Phone.nextForResult(preview, AudioActivity.class);
        // The list opened from Change Audio is marked with the flag extra "single".
        assertEquals("single", songs.getIntent().getStringExtra("flag"));
        // Backing out of the list without choosing a song makes the preview close once that result
        // arrives.
        songs.onBackPressed();
        Phone.deliver(preview, songs);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void songListFiltersShowsItsEmptyStateAndRefusesAGoneSong() throws Exception {
        PlayerSingleAudioActivity[] player = new PlayerSingleAudioActivity[1];
        // No songs are scanned yet, so the list shows its error layout.
        AudioActivity empty = songList(R.id.btn_add_audio, "walk.mp4", player);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.relative_layout_error).getVisibility());

        Phone.song(music, "Rain.mp3", 2, 440);
        // Sunny's file is kept so it can be deleted after the scan, while the list still shows it.
        File sunny = Phone.song(music, "Sunny.mp3", 2, 660);
        Phone.scan(music);
        AudioActivity songs = songList(R.id.btn_add_audio, "walk.mp4", player);
        assertEquals("My Music", songs.getSupportActionBar().getTitle());
        RecyclerView list = songs.findViewById(R.id.recycler_allSongs);
        assertEquals(View.GONE, songs.findViewById(R.id.relative_layout_error).getVisibility());
        assertEquals("Rain", Phone.text(Phone.row(list, 0), R.id.title));
        assertEquals("Tester", Phone.text(Phone.row(list, 0), R.id.artist));
        assertEquals("0:02", Phone.text(Phone.row(list, 0), R.id.duration));

        // Tapping the row starts playback in the adapter's MediaPlayer, and a second tap on the
        // same row stops it.
        Phone.row(list, 1).itemView.performClick();
        SongsListAdapter adapter = (SongsListAdapter) list.getAdapter();
        assertTrue(adapter.mediaPlayer.isPlaying());
        Phone.row(list, 1).itemView.performClick();
        assertFalse(adapter.mediaPlayer.isPlaying());

        EditText query = songs.findViewById(R.id.edit_query);
        // The lowercase "sun" matches "Sunny", so the filter ignores case.
        query.setText("sun");
        Phone.idle();
        assertEquals(1, adapter.getItemCount());
        assertEquals("Sunny", Phone.text(Phone.row(list, 0), R.id.title));
        // Clearing the query brings back both songs.
        query.setText("");
        Phone.idle();
        assertEquals(2, adapter.getItemCount());

        sunny.delete();
        // The gone song is refused: a toast, no dialog left showing, a canceled result, and no
        // screen started by the player.
        select(songs, "Sunny");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There appears to be some issue with this file."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(songs).getResultCode());
        Phone.deliver(player[0], songs);
        assertNull(shadowOf(player[0]).getNextStartedActivity());
    }

    @Test
    public void theEndMarkerBeforeTheResultStillSavesTheOutput() throws Exception {
        Phone.song(music, "Sunny.mp3", 3, 440);
        Phone.scan(music);
        PreviewAddSelectedAudioActivity preview = preview(R.id.btn_add_audio, "walk.mp4", "Sunny", PreviewAddSelectedAudioActivity.class);
        Phone.click(preview, R.id.btn_done);
        // ffmpeg writes progress=end to the progress file before it exits and the result is sent.
        File progress = new File(preview.getAudioProgressTextPath());
        // 6000000 matches the 6 s clip, since ffmpeg's out_time_ms counts microseconds.
        Files.writeString(progress.toPath(), "out_time_ms=6000000\nprogress=end\n");
        // The screen empties the file once it has read it; waiting for that makes the end marker
        // arrive ahead of the job's result.
        Phone.waitUntil("the progress read", () -> progress.length() == 0);
        File output = result(preview);
        // The finished output is moved under the public Movies directory.
        assertTrue(output.getPath(), output.getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath()));
        assertTrue(output.exists());
    }

    @Test
    public void aFailedJobDeletesItsPartialOutput() throws Exception {
        // MP4 can't hold FFV1 video, so ffmpeg fails after creating the output file.
        Phone.ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi", "-i", "sine=frequency=1000",
                "-t", "2", "-c:v", "ffv1", "-c:a", "aac", new File(camera, "odd.mkv").getPath());
        Phone.song(music, "Sunny.mp3", 3, 440);
        Phone.scan(camera);
        Phone.scan(music);
        PreviewAddSelectedAudioActivity preview = preview(R.id.btn_add_audio, "odd.mkv", "Sunny", PreviewAddSelectedAudioActivity.class);

        // A null result means no viewer was opened after the failure.
        assertNull(done(preview));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There appears to be some issue with this file."));
        File outputs = new File(preview.getExternalFilesDir(null), "Video Sound Editor/AddAudioToVideo");
        // listFiles(File::isFile) skips subfolders such as .temp, so only a leftover output file
        // would be counted.
        assertEquals(0, outputs.listFiles(File::isFile).length);
    }
}
