/*
 * Tests the mixing flow through AddAudioTest's helpers, entered by the Mixing button. The clip
 * carries a 1000 Hz tone and the song a 440 Hz one, so the tone that leads in the output shows how
 * the slider split them. The preview helper moves the slider from its 50% start, calling the
 * start- and stop-tracking callbacks around setProgress the way a drag would. The tests check the
 * percentage labels, the value extra sent to the service, the player's song volume and the
 * output's loudness.
 */
package com.elvania.mutevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.elvania.mutevideo.Activity.AudioActivity;
import com.elvania.mutevideo.Activity.PreviewOriginalPlusSelectedAudioActivity;
import com.elvania.mutevideo.Fragments.FragmentMixing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import mediahost.MediaHost;

/** Mixing a song into a clip's own sound, at the share the slider gives. */
@RunWith(RobolectricTestRunner.class)
public class MixingTest {

    @Before
    public void setUp() throws Exception {
        MediaHost.install();
        File camera = Phone.folder("Camera");
        File music = Phone.folder("Music");
        // 6-second clip with the 1000 Hz tone, and a 3-second song with a 440 Hz tone.
        Phone.clip(camera, "walk.mp4", 6, 1000);
        Phone.song(music, "Sunny.mp3", 3, 440);
        Phone.scan(camera);
        Phone.scan(music);
    }

    /** From MainActivity's Mixing button to the preview, the slider moved to videoShare. */
    private PreviewOriginalPlusSelectedAudioActivity preview(int videoShare) throws Exception {
        PreviewOriginalPlusSelectedAudioActivity preview = AddAudioTest.preview(R.id.btn_mixing, "walk.mp4", "Sunny", PreviewOriginalPlusSelectedAudioActivity.class);
        SeekBar slider = preview.findViewById(R.id.volume_seek);
        // Slider and both labels start at an even 50/50 split.
        assertEquals(50, slider.getProgress());
        assertEquals("50%", Phone.text(preview, R.id.video_volume));
        assertEquals("50%", Phone.text(preview, R.id.audio_volume));

        // The listener is taken from the shadow so that a drag's start and stop callbacks can be
        // fired around setProgress.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(slider);
        slider.setProgress(videoShare);
        drag.onStopTrackingTouch(slider);
        return preview;
    }

    @Test
    public void theSongIsMixedIntoTheClipsSound() throws Exception {
        PreviewOriginalPlusSelectedAudioActivity preview = preview(80);
        assertEquals("80%", Phone.text(preview, R.id.video_volume));
        assertEquals("20%", Phone.text(preview, R.id.audio_volume));

        Phone.click(preview, R.id.btn_done);
        // The service gets the video's share as a fraction: 80 on the slider becomes "0.8".
        assertEquals("0.8", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("value"));
        File output = AddAudioTest.result(preview);
        assertTrue(output.getPath(), output.getPath().contains("Video Sound Editor/MixAudioToVideo/mixing"));
        assertEquals(6.0, Double.parseDouble(Phone.ffprobe(output, "format=duration")), 0.2);
        assertEquals("h264\n160\naac", Phone.ffprobe(output, "stream=codec_name,width"));
        double louder = AddAudioTest.louderAt(output, 1000, 440);
        // Between 6 and 20 dB shows a real mix; the replace test in AddAudioTest requires more
        // than 20.
        assertTrue("1000 Hz over 440 Hz: " + louder, louder > 6 && louder < 20);
        assertEquals(output.getName(), MyStudioTest.firstListed(2, FragmentMixing.class));
    }

    @Test
    public void theSlidersShareReachesTheOutput() throws Exception {
        // At 20 the song takes the larger share, so the 440 Hz tone should lead by the same
        // margin.
        File output = AddAudioTest.done(preview(20));
        double louder = AddAudioTest.louderAt(output, 440, 1000);
        assertTrue("440 Hz over 1000 Hz: " + louder, louder > 6 && louder < 20);
    }

    @Test
    public void theSongsVolumeFollowsItsShareAndANewSongStartsAtHalf() throws Exception {
        PreviewOriginalPlusSelectedAudioActivity preview = preview(100);
        SeekBar slider = preview.findViewById(R.id.volume_seek);
        // The song player is a private field, so it is read through reflection.
        MediaPlayer song = ReflectionHelpers.getField(preview, "mediaPlayer");
        assertEquals("0%", Phone.text(preview, R.id.audio_volume));
        // With the video at 100% the song is silent.
        assertEquals(0f, shadowOf(song).getLeftVolume(), 0.001f);
        slider.setProgress(0);
        // setProgress alone, without the tracking callbacks, already changes the song's volume:
        // full at 0.
        assertEquals(1f, shadowOf(song).getLeftVolume(), 0.001f);
        slider.setProgress(80);
        // A song share of 20% gives a volume below 0.15, not a linear 0.2.
        assertTrue(shadowOf(song).getLeftVolume() > 0 && shadowOf(song).getLeftVolume() < 0.15f);

        Phone.click(preview, R.id.btn_edit);
        AudioActivity songs = Phone.nextForResult(preview, AudioActivity.class);
        AddAudioTest.select(songs, "Sunny");
        Phone.deliver(preview, songs);
        // Picking a song again resets the slider to 50.
        assertEquals(50, slider.getProgress());
        Phone.click(preview, R.id.btn_done);
        assertEquals("0.5", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("value"));
        // Lets the started job finish, so the test leaves no job running.
        AddAudioTest.result(preview);
    }
}
