/*
 * Shows the app's saved output media as a tabbed gallery and handles deleting, sharing and
 * navigating between those items. Tabs and ViewPager pages are both built from
 * config.fragmentsArrayList, and two listeners keep the selected tab and the visible page in step
 * in both directions. The static activityContext is set during onCreate and cleared in onDestroy,
 * and the dialog, share, delete and pixel-conversion code all go through it. Deletion depends on
 * the Android version: Android 10 and later delete by MediaStore id and can fall back to a system
 * delete request that finishes in onActivityResult, while older versions confirm in a dialog and
 * then delete by file path. Sharing turns a file path into a MediaStore content URI before opening
 * a chooser.
 */
package com.elvania.mutevideo.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elvania.MyAds.AdCode;
import com.elvania.mutevideo.Adapter.OutputVideoAdapter;
import com.elvania.mutevideo.Adapter.PagerAdapter;
import com.elvania.mutevideo.Config.config;
import com.elvania.mutevideo.Models.MyGetterSetter;
import com.elvania.mutevideo.Models.OutputListItem;
import com.elvania.mutevideo.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OutputActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Assigned in setViewIds and reset to null in onDestroy, so methods that use it are only valid
     * between those two points.
     */
    public static OutputActivity activityContext;
    /**
     * Starts at 2 and is replaced by the og_column_count_outputlist resource value each time
     * setViewIds runs.
     */
    public static int gridCol = 2;
    public ViewPager mViewPager;

    private TabLayout tabLayout;
    PagerAdapter mDemoCollectionPagerAdapter;

    MyGetterSetter setting;
    OutputVideoAdapter outputVideoAdapter;
    /**
     * outputVideoAdapter, itemlist, position and outputListItem hold the pending delete.
     * deleteFileFromSDCard fills them so that onActivityResult can remove the same item after the
     * system dialog returns. They stay null until the first delete on Android 10 or later.
     */
    List<OutputListItem> itemlist;
    Toolbar toolbar;
    int position;



    public void actFinish(View v) {
        finish();

    }


    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_studio_name);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        activityContext = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    OutputListItem outputListItem;

    /**
     * Removes the MediaStore video row whose DATA column equals the path, then removes the file if
     * it still exists. It then removes the item from the list by object, not by pos, and refreshes
     * the adapter.
     */
    private void deleteFileBelowAndroid10(String filename, OutputVideoAdapter adapter, List<OutputListItem> itemlist, int pos, Uri uri, OutputListItem item) {

        Uri contentUri;
        // Android 10 and later use the volume-specific video URI; older versions use
        // EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        getContentResolver().delete(contentUri, MediaStore.Video.Media.DATA + "=?", new String[]{filename});
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
        itemlist.remove(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Android 10+ path. The arguments are copied into fields first because, if the direct delete
     * throws, the removal finishes later in onActivityResult, which no longer has these arguments.
     */
    private void deleteFileFromSDCard(String fileToDelete, OutputVideoAdapter outputVideoAdapter, List<OutputListItem> itemlist, int pos, Uri uri, long id, OutputListItem listItem) {
        OutputActivity.this.outputVideoAdapter = outputVideoAdapter;
        OutputActivity.this.position = pos;
        OutputActivity.this.itemlist = itemlist;
        OutputActivity.this.outputListItem = listItem;

        // The row is selected by its id, for example id 42 gives args {"42"} against "_id = ?" on
        // the given uri.
        String[] args = new String[]{String.valueOf(id)};

        try {
            // The list and adapter change only if this call returns normally. An exception skips
            // both of the next lines, so the item stays visible until a delete request succeeds.
            activityContext.getContentResolver().delete(uri, MediaStore.Video.Media._ID + " = ?", args);
            itemlist.remove(listItem);
            outputVideoAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Deletion not permitted directly; ask the user through a system delete request
            ArrayList<Uri> list = new ArrayList<>();
            list.add(uri);

            // createDeleteRequest exists only from Android 11 (R). On Android 10 the catch ends
            // here and the item stays in the list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), list);
                try {
                    // The result comes back to onActivityResult under request code 3000, with no
                    // fill-in intent and zero flags.
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 3000, null, 0, 0, 0);

                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3000 matches the delete request started in deleteFileFromSDCard, so a
        // declined request leaves the list unchanged.
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            itemlist.remove(outputListItem);
            outputVideoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Entry point for deleting one item. On Android 10 and later no in-app confirmation is shown.
     * Below that, type only picks the dialog text: "V" for video, "A" for audio, anything else for
     * image.
     */
    public void deleteFile(String fileToDelete, String type, OutputVideoAdapter outputVideoAdapter, List<OutputListItem> itemlist, int pos, Uri uri, long id, OutputListItem item) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deleteFileFromSDCard(fileToDelete, outputVideoAdapter, itemlist, pos, uri, id, item);
        } else {
            // The builder uses activityContext rather than this; they refer to the same activity
            // once setViewIds has run.
            AlertDialog.Builder alert = new AlertDialog.Builder(activityContext);
            alert.setTitle("Delete");
            if (type.equals("V")) {
                alert.setMessage("This Video will be deleted");
            } else if (type.equals("A")) {
                alert.setMessage("This Audio will be deleted");

            } else {
                alert.setMessage("This Image will be deleted");
            }
            // Only OK runs the deletion. The Cancel listener is empty, so that button just closes
            // the dialog.
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    deleteFileBelowAndroid10(fileToDelete, outputVideoAdapter, itemlist, pos, uri, item);
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            alert.create().show();
        }


    }

    /**
     * Posts to a Handler bound to the calling thread's looper, so the chooser opens after the
     * current message finishes. type selects both the MediaStore table to search and the MIME
     * type: "V" uses video/mp4, "A" uses audio/mp3, and anything else uses image/jpeg.
     */
    public void shareFile(final String shareFileName, final String type) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Mute Video");
                String uri;
                if (type.equals("V")) {
                    uri = getVideoContentUriFromFilePath(activityContext, shareFileName);
                    sendIntent.setType("video/mp4");
                } else if (type.equals("A")) {
                    uri = getAudioContentUriFromFilePath(activityContext, shareFileName);
                    sendIntent.setType("audio/mp3");
                } else {
                    uri = getImageContentUriFromFilePath(activityContext, shareFileName);
                    sendIntent.setType("image/jpeg");

                }

                // A file with no media store row has no content URI, so there is nothing to share.
                if (uri == null) {
                    return;
                }
                // The lookup returns a string, so it is parsed back into a Uri, for example the
                // video table URI followed by "/17" for row id 17.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));

                try {

                    // If no app can receive the intent, the exception is caught and nothing is
                    // shown.
                    activityContext.startActivity(Intent.createChooser(sendIntent, "Upload file via:"));
                } catch (ActivityNotFoundException ex) {
                }
            }
        });
    }

    /**
     * Queries only the _ID of video rows whose DATA column matches filePath with LIKE, then takes
     * the first row. Because the pattern has no wildcards of its own, it matches the path itself,
     * although any '_' or '%' in the path acts as a LIKE wildcard. The result is the table URI
     * plus "/" plus the id, or null when no row matches.
     */
    public String getVideoContentUriFromFilePath(Context context, String filePath) {
        ContentResolver cr = context.getContentResolver();
        Uri vidUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        String[] projection = {MediaStore.Video.Media._ID};
        Cursor cursor = cr.query(vidUri, projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{filePath}, null);
        long videoId = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex(projection[0])) : -1;
        cursor.close();
        return videoId != -1 ? vidUri.toString() + "/" + videoId : null;
    }

    /**
     * Same lookup as the video version, run against the external audio table.
     */
    public String getAudioContentUriFromFilePath(Context context, String filePath) {
        ContentResolver cr = context.getContentResolver();
        Uri audioUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        String[] projection = {MediaStore.Audio.Media._ID};
        Cursor cursor = cr.query(audioUri, projection, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{filePath}, null);
        long audioId = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex(projection[0])) : -1;
        cursor.close();
        return audioId != -1 ? audioUri.toString() + "/" + audioId : null;
    }

    /**
     * Same lookup as the video version, run against the external images table.
     */
    public String getImageContentUriFromFilePath(Context context, String filePath) {
        ContentResolver cr = context.getContentResolver();
        Uri imageUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        String[] projection = {MediaStore.Images.Media._ID};
        Cursor cursor = cr.query(imageUri, projection, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{filePath}, null);
        long imageId = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex(projection[0])) : -1;
        cursor.close();
        return imageId != -1 ? imageUri.toString() + "/" + imageId : null;
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // on changing the page
        // make respected tab selected
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        AdCode.setQueryFire(this, AdCode.activity_name);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.og_activity_output_gallery);
        // The toolbar and view lookups need the layout set above.
        setSupportedToolBar();
        // Runs before showBannerAndInterstitial because it is what assigns the activityContext
        // passed to that call.
        setViewIds();
        config.showBannerAndInterstitial(activityContext);


        // Called before the tab loop and viewPager(), since both read config.fragmentsArrayList's
        // size.
        config.addFragmentsinArraylist();

        // adding tabs according to fragementTitles List
        for (int i = 0; i < config.fragmentsArrayList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(config.fragmentsArrayList.get(i).toString()));
        }


        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Registered after the tabs are added, because onTabSelected uses mViewPager, which is
        // only assigned in viewPager() below.
        tabLayout.addOnTabSelectedListener(this);

        viewPager();
    }

    //Viewpager
    private void viewPager() {

        // The pager adapter is given the same count as the tab list, so page i lines up with tab
        // i.
        mDemoCollectionPagerAdapter = new PagerAdapter(
                getSupportFragmentManager(), config.fragmentsArrayList.size());
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mViewPager.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mViewPager.setAdapter(mDemoCollectionPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            boolean dontLoadList;
            int positionCurrent;

            @Override
            public void onPageSelected(int position) {
                //this for scrolling when pager changed
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Records the page, and marks the pager at rest only when both the fraction offset
                // and the pixel offset are zero. Any partial swipe sets dontLoadList to true.
                positionCurrent = position;
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    dontLoadList = false;
                } else {
                    dontLoadList = true;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setViewIds() {
        gridCol = getResources().getInteger(R.integer.og_column_count_outputlist);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        activityContext = this;
        // Loads the stored settings for this context and sets view type 1 on them.
        setting = MyGetterSetter.getSettings(this);
        setting.setViewType(1);
    }





    /**
     * Builds a popup at the top right with one button per fragment title and a thin separator line
     * between buttons. Tapping a button moves the pager to that index and closes the popup.
     */
    public void topOptionDialog() {
        final Dialog topOptionsDialog = new Dialog(this);
        topOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        topOptionsDialog.setContentView(R.layout.og_dialog_tab_options);
        Window window = topOptionsDialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.RIGHT | Gravity.TOP;
        // Clears only the dim flag in the copied attributes, so the screen behind the popup is not
        // darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        topOptionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        topOptionsDialog.show();
        // The copied and edited attributes are written back after show(); until then the window
        // keeps its original size, gravity and dimming.
        topOptionsDialog.getWindow().setAttributes(wlp);

        topOptionsDialog.setCancelable(true);
        topOptionsDialog.setCanceledOnTouchOutside(true);
        LinearLayout buttonLayout = (LinearLayout) topOptionsDialog.findViewById(R.id.buttonParentLayout);
        Button buttonList[] = new Button[config.fragmentsArrayList.size()];
        for (int i = 0; i < config.fragmentsArrayList.size(); i++) {
            buttonList[i] = new Button(this);
            buttonList[i].setText(config.fragmentsArrayList.get(i).toString());
            buttonList[i].setLayoutParams(new LinearLayout.LayoutParams(dpToPx(180), dpToPx(40)));
            buttonList[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            buttonList[i].setPadding(dpToPx(20), 0, 0, 0);
            buttonList[i].setTextColor(ContextCompat.getColor(this, R.color.og_color_my_creations_popup_text));
            buttonList[i].setBackgroundColor(Color.TRANSPARENT);
            buttonLayout.addView(buttonList[i]);

            // Separators go only between items: with 3 titles, lines follow buttons 0 and 1 but
            // not button 2.
            if(i<config.fragmentsArrayList.size()-1) {
                //Add line below each item
                View viewLayer = new View(this);
                viewLayer.setBackgroundColor(ContextCompat.getColor(this, R.color.og_color_my_creations_popup_bg_line));
                viewLayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)));
                // The cast works because LinearLayout.LayoutParams extends MarginLayoutParams, so
                // the margins can be set on the params just attached.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) viewLayer.getLayoutParams();
                mlp.leftMargin = dpToPx(4);
                mlp.rightMargin = dpToPx(4);
                buttonLayout.addView(viewLayer);
            }

            // A final copy of the index is needed for the anonymous listener to capture it.
            final int finalI = i;
            buttonList[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(finalI);
                    topOptionsDialog.dismiss();
                }
            });
        }
    }


    /**
     * Removes only the last extension: "clip.final.mp4" becomes "clip.final", "video" is returned
     * unchanged, and ".nomedia" becomes "" because the dot is at index 0.
     */
    public String getBaseName(String fileName) {
        int index = fileName.lastIndexOf('.');
        if (index == -1) {
            return fileName;
        } else {
            return fileName.substring(0, index);
        }
    }


    public int dpToPx(int dp) {
        Resources r = activityContext.getResources();
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 40 dp gives
        // 110.5 and becomes 110, and 1 dp gives 3.25 and becomes 3.
        int px = (int) (dp * r.getDisplayMetrics().density + 0.5f);
        return px;
    }


    // copy file

    private void copyFile(File sourceFile, File destFile) {
        // If the source is missing, the method returns before anything is opened, so no
        // destination file is created.
        if (!sourceFile.exists()) {
            return;
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            if (destination != null && source != null) {
                // Copies source.size() bytes starting at position 0 of the destination. Any
                // exception during opening or copying is caught and ignored.
                destination.transferFrom(source, 0, source.size());
            }
        } catch (Exception e) {
        } finally {
            // Closing each channel also closes the stream it came from.
            if (source != null) {
                try {
                    source.close();
                    if (destination != null) {
                        destination.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int setIndex(List<OutputListItem> items) {
        Random rand = new Random();
        int newIndex;
        while (true) {
            // nextInt(3) + 1 gives 1, 2 or 3. The loop keeps drawing until the value is at most
            // items.size(), so with 2 items only 1 or 2 can be returned.
            newIndex = rand.nextInt((3 - 1) + 1) + 1;
            if (items.size() >= newIndex) break;
        }
        return newIndex;
    }


}
