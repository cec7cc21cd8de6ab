/*
 * Walks the video-picking screens: the launcher entry, the folder list, a folder's videos, search,
 * and the refusal of clips under one second. Each test starts from two scanned Camera clips with
 * set modification times. The MainActivity button that is pressed sets the static OPERATION_FLAG,
 * and the tests check which screen a picked clip then opens: the trim screen for mute, the
 * multi-audio player for mixing.
 */
package com.elvania.mutevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.MyAds.AdCode;
import com.elvania.mutevideo.Activity.BucketActivity;
import com.elvania.mutevideo.Activity.MainActivity;
import com.elvania.mutevideo.Activity.PlayerMultiAudioActivity;
import com.elvania.mutevideo.Activity.SearchVideoActivity;
import com.elvania.mutevideo.Activity.VideoActivity;
import com.elvania.mutevideo.Activity.VideoTrimedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import mediahost.MediaHost;

/** Picking a video: folders, the videos of a folder, search, and the 1 s rule. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Folder and clip made fresh in setUp before each test.
     */
    File camera;
    File beach;

    @Before
    public void setUp() throws Exception {
        MediaHost.install();
        camera = Phone.folder("Camera");
        beach = Phone.clip(camera, "beach.mp4", 3, 1000);
        File party = Phone.clip(camera, "party.mp4", 2, 1000);
        // party gets the later time, and the video list is expected to show party first, so newer
        // files come first.
        beach.setLastModified(1_600_000_000_000L);
        party.setLastModified(1_700_000_000_000L);
        Phone.scan(camera);
    }

    @Test
    public void launcherOpensTheOperationButtons() {
        // Resolving the launcher intent checks that MainActivity is the entry screen declared for
        // the package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.elvania.mutevideo");
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Mute Video", ((TextView) main.findViewById(R.id.btn_mute_video)).getText().toString());
        assertEquals("My Studio", ((TextView) main.findViewById(R.id.btn_my_studio)).getText().toString());
    }

    @Test
    public void folderThenClipOpensTheMuteScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.click(main, R.id.btn_mute_video);
        // OPERATION_FLAG is static and outlives the activity, which is why
        // clipUnderOneSecondIsRefused can set it by hand instead of clicking.
        assertEquals("mute", MainActivity.OPERATION_FLAG);

        BucketActivity buckets = Phone.next(main, BucketActivity.class);
        RecyclerView folders = buckets.findViewById(R.id.rv_bucket);
        // Only Camera holds scanned clips, so exactly one folder row appears.
        assertEquals(1, folders.getAdapter().getItemCount());
        RecyclerView.ViewHolder folder = Phone.row(folders, 0);
        assertEquals("Camera", Phone.text(folder, R.id.title));
        folder.itemView.performClick();

        VideoActivity videos = Phone.next(buckets, VideoActivity.class);
        RecyclerView clips = videos.findViewById(R.id.rv_video);
        assertEquals(2, clips.getAdapter().getItemCount());
        assertEquals("party.mp4", Phone.text(Phone.row(clips, 0), R.id.title));
        assertEquals("beach.mp4", Phone.text(Phone.row(clips, 1), R.id.title));
        // The duration label for the 3 s beach clip reads 0:03.
        assertEquals("0:03", Phone.text(Phone.row(clips, 1), R.id.duration));
        Phone.row(clips, 1).itemView.performClick();

        Intent trim = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoTrimedActivity.class.getName(), trim.getComponent().getClassName());
        // The picked clip's file path travels in the videouri extra.
        assertEquals(beach.getPath(), trim.getStringExtra("videouri"));
        // Opening a clip sets both preference counters to "1".
        assertEquals("1", AdCode.getPreferencesCustom(videos, "Rating_InappCounter", "firstactivity"));
        assertEquals("1", AdCode.getPreferencesCustom(videos, "Inapp_counter", "firstactivity"));
    }

    @Test
    public void searchNarrowsByTitleAndOpensTheMixer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.click(main, R.id.btn_mixing);
        BucketActivity buckets = Phone.next(main, BucketActivity.class);
        Phone.row(buckets.findViewById(R.id.rv_bucket), 0).itemView.performClick();
        VideoActivity videos = Phone.next(buckets, VideoActivity.class);
        Phone.click(videos, R.id.img_search);

        SearchVideoActivity search = Phone.next(videos, SearchVideoActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_video);
        EditText query = search.findViewById(R.id.edt_search);
        assertEquals(2, list.getAdapter().getItemCount());
        // Uppercase "BEA" still matches beach.mp4, so search ignores case.
        query.setText("BEA");
        Phone.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("beach.mp4", Phone.text(Phone.row(list, 0), R.id.title));
        query.setText("");
        Phone.idle();
        assertEquals(2, list.getAdapter().getItemCount());

        query.setText("beach");
        Phone.idle();
        // Because the Mixing button was used, the picked clip opens the multi-audio player instead
        // of the trim screen.
        Phone.row(list, 0).itemView.performClick();
        Intent mixer = shadowOf(search).getNextStartedActivity();
        assertEquals(PlayerMultiAudioActivity.class.getName(), mixer.getComponent().getClassName());
        assertEquals(beach.getPath(), mixer.getStringExtra("videouri"));
    }

    @Test
    public void clipUnderOneSecondIsRefused() throws Exception {
        // A half-second clip, the newest file, so it shows in the first row.
        File blink = Phone.clip(camera, "blink.mp4", 0.5, 1000);
        Phone.scan(camera);
        MainActivity.OPERATION_FLAG = "mute";
        // VideoActivity is opened directly for the Camera folder through the bucketName extra.
        Intent open = new Intent().putExtra("bucketName", "Camera");
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        RecyclerView clips = videos.findViewById(R.id.rv_video);
        assertEquals("blink.mp4", Phone.text(Phone.row(clips, 0), R.id.title));
        Phone.row(clips, 0).itemView.performClick();

        // No screen starts; a dialog explains the refusal instead.
        assertNull(shadowOf(videos).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Video should be more than 1 second.", shadowOf(dialog).getMessage().toString());
        // The counter stays unset for a refused clip, unlike the "1" an opened clip gets.
        assertEquals("", AdCode.getPreferencesCustom(videos, "Inapp_counter", "firstactivity"));
    }
}
