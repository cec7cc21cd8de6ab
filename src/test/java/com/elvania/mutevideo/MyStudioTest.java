/*
 * Robolectric tests of the My Studio screen. setUp writes two timed clips into MuteVideos and one
 * into AddAudioToVideo under a fresh "Video Sound Editor" folder, scans both folders into
 * MediaHost, then opens OutputActivity by tapping the main screen's My Studio button. Each test
 * reads the fields setUp fills and the tab fragments through tabView. The tests check the tab
 * titles, newest-first row order, the empty Mixing tab, play and share intents, and deletion from
 * the list, the media index and the disk.
 */
package com.elvania.mutevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.mutevideo.Activity.MainActivity;
import com.elvania.mutevideo.Activity.OutputActivity;
import com.elvania.mutevideo.Activity.ViewVideoActivity;
import com.elvania.mutevideo.Fragments.FragmentAddAudioToVideo;
import com.elvania.mutevideo.Fragments.FragmentMixing;
import com.elvania.mutevideo.Fragments.FragmentMuteVideo;
import com.elvania.mutevideo.Utils.utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mediahost.MediaHost;

/** My Studio: the outputs of each operation in its tab, played, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyStudioTest {
    /**
     * The newer mute clip, expected in row 0; older is expected in row 1.
     */
    File quiet;
    File older;
    OutputActivity studio;

    @Before
    public void setUp() throws Exception {
        // MediaHost.install runs before Phone.scan, which calls MediaHost.scanFolder, and before
        // any activity is built.
        MediaHost.install();
        File root = Phone.folder("Video Sound Editor");
        File mute = new File(root, "MuteVideos");
        File added = new File(root, "AddAudioToVideo");
        mute.mkdirs();
        added.mkdirs();
        older = Phone.clip(mute, "MuteVideo1.mp4", 2, 1000);
        quiet = Phone.clip(mute, "MuteVideo2.mp4", 3, 1000);
        // Fixed timestamps decide the order instead of creation time: quiet's 1_700_000_000_000 ms
        // is later than older's 1_600_000_000_000, so MuteVideo2.mp4 should come first.
        older.setLastModified(1_600_000_000_000L);
        quiet.setLastModified(1_700_000_000_000L);
        Phone.clip(added, "addAduiotoVideo1.mp4", 2, 440);
        // The timestamps are set before scanning, so the folders are scanned with those times
        // already in place.
        Phone.scan(mute);
        Phone.scan(added);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.click(main, R.id.btn_my_studio);
        // Phone.next asserts that the button started OutputActivity, then builds that screen with
        // the started intent.
        studio = Phone.next(main, OutputActivity.class);
        // Runs queued main-thread work so the tab fragments exist before a test reads their views.
        Phone.idle();
    }

    private View tabView(Class<? extends Fragment> type) {
        return tabView(studio, type);
    }

    /** The view of the studio's tab of that fragment type. */
    static View tabView(OutputActivity studio, Class<? extends Fragment> type) {
        // Only attached fragments are searched, so a tab the pager has not created yet ends in the
        // AssertionError below.
        for (Fragment fragment : studio.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The name in the first row of the tab at that position, as My Studio shows it. */
    static String firstListed(int position, Class<? extends Fragment> tab) {
        // Builds a fresh OutputActivity without going through MainActivity, so the result reflects
        // whatever MediaHost holds when this is called.
        OutputActivity studio = Robolectric.buildActivity(OutputActivity.class).setup().get();
        ((TabLayout) studio.findViewById(R.id.tabLayout)).getTabAt(position).select();
        Phone.idle();
        return Phone.text(Phone.row(tabView(studio, tab).findViewById(R.id.gridview12), 0), R.id.videoname);
    }

    private RecyclerView muteList() {
        return tabView(FragmentMuteVideo.class).findViewById(R.id.gridview12);
    }

    @Test
    public void eachTabListsItsFolderNewestFirst() {
        assertEquals("My Studio", studio.getSupportActionBar().getTitle());
        TabLayout tabs = studio.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Mute Video", tabs.getTabAt(0).getText());
        assertEquals("Add Audio to Video", tabs.getTabAt(1).getText());
        assertEquals("Mixing", tabs.getTabAt(2).getText());

        RecyclerView list = muteList();
        assertEquals(2, list.getAdapter().getItemCount());
        // Phone.row measures the list and lays it out at 480x2000 first, so that view holders
        // exist for these positions.
        RecyclerView.ViewHolder first = Phone.row(list, 0);
        assertEquals("MuteVideo2.mp4", Phone.text(first, R.id.videoname));
        // The expected size is derived from the file's real length, because the encoded size can
        // vary between runs.
        assertEquals(new utils().formatBytes(quiet.length()), Phone.text(first, R.id.videoSize));
        // The clip was made 3 seconds long, which shows as "0:03".
        assertEquals("0:03", Phone.text(first, R.id.videoDuration));
        assertEquals("MuteVideo1.mp4", Phone.text(Phone.row(list, 1), R.id.videoname));

        // No Mixing folder was created, so that tab should show emptyView and hide the list.
        tabs.getTabAt(2).select();
        Phone.idle();
        assertEquals(2, studio.mViewPager.getCurrentItem());
        View mixing = tabView(FragmentMixing.class);
        assertEquals(View.VISIBLE, mixing.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, mixing.findViewById(R.id.gridview12).getVisibility());

        // Moving the pager directly checks the other direction: the tab strip must follow it.
        studio.mViewPager.setCurrentItem(1);
        Phone.idle();
        assertTrue(tabs.getTabAt(1).isSelected());
        RecyclerView added = tabView(FragmentAddAudioToVideo.class).findViewById(R.id.gridview12);
        assertEquals("addAduiotoVideo1.mp4", Phone.text(Phone.row(added, 0), R.id.videoname));
    }

    @Test
    public void aRowOrItsNamePlaysTheFile() {
        RecyclerView.ViewHolder row = Phone.row(muteList(), 0);
        row.itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so the later click on the name is
        // checked against its own intent.
        Intent play = shadowOf(studio).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(quiet.getPath(), play.getStringExtra("path"));
        row.itemView.findViewById(R.id.videonameparent).performClick();
        assertEquals(quiet.getPath(), shadowOf(studio).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void shareSendsTheVideosContentUri() {
        Phone.row(muteList(), 0).itemView.findViewById(R.id.share_img).performClick();
        Phone.idle();
        Intent chooser = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared content URI is resolved back to its _data path to show it names the same
        // file.
        try (Cursor row = studio.getContentResolver().query(stream, new String[]{"_data"}, null, null, null)) {
            assertTrue(stream.toString().startsWith("content://media/external/video/media/"));
            assertTrue(row.moveToFirst());
            assertEquals(quiet.getPath(), row.getString(0));
        }
    }

    @Test
    public void sharingAFileGoneFromTheLibraryOpensNothing() {
        RecyclerView.ViewHolder row = Phone.row(muteList(), 0);
        // Only the index entry is removed; the row was already bound, so sharing must fail to find
        // the entry and start nothing.
        studio.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{quiet.getPath()});
        row.itemView.findViewById(R.id.share_img).performClick();
        Phone.idle();
        assertNull(shadowOf(studio).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesTheRowItsEntryAndTheFile() {
        RecyclerView list = muteList();
        // Deleting row 0 removes quiet, leaving older as the only row.
        Phone.row(list, 0).itemView.findViewById(R.id.delete_img).performClick();
        Phone.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("MuteVideo1.mp4", Phone.text(Phone.row(list, 0), R.id.videoname));
        assertFalse(quiet.exists());
        assertTrue(older.exists());
        // The LIKE pattern counts the index entries under MuteVideos: two before the delete, so
        // one is expected after it.
        try (Cursor rows = studio.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "_data like ?", new String[]{"%MuteVideos%"}, null)) {
            assertEquals(1, rows.getCount());
        }
    }
}
