/*
 * Builds the output gallery for mixed videos by querying MediaStore for videos whose path contains
 * the configured multi-output folder. onCreateView inflates the shared video layout, binds the
 * views and calls ShowVideo. ShowVideo copies each matching row into an OutputListItem, closes the
 * cursor, then sets up a one-column RecyclerView with an OutputVideoAdapter and optional native
 * ads. When the query yields nothing, the list is hidden and the empty view is shown.
 */
package com.elvania.mutevideo.Fragments;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.mutevideo.Activity.OutputActivity;
import com.elvania.mutevideo.Adapter.OutputVideoAdapter;
import com.elvania.mutevideo.Config.config;
import com.elvania.mutevideo.Models.MyGetterSetter;
import com.elvania.mutevideo.Models.OutputListItem;
import com.elvania.mutevideo.R;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

public class FragmentMixing extends Fragment {

    public RecyclerView imagegrid;

    RelativeLayout btnFinish;

    RelativeLayout layoutFinish;
    TextView textFinish;
    LinearLayout emptyLayout;
    MyGetterSetter setting;

    public OutputVideoAdapter mVideoAdapter;

    ArrayList<OutputListItem> itemList;

    /**
     * Projection for the query; proj[0] is _ID and is read back by index to get each video's id.
     */
    String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.og_fragment_video, container, false);
        super.onCreate(savedInstanceState);

        setting = MyGetterSetter.getSettings(getActivity());

        btnFinish = view.findViewById(R.id.btnFinish);
        layoutFinish = view.findViewById(R.id.layoutFinish);
        textFinish = view.findViewById(R.id.textFinish);
        emptyLayout = view.findViewById(R.id.emptyView);
        // Hidden by default; only the no-results branch of ShowVideo makes it visible.
        emptyLayout.setVisibility(View.GONE);

        imagegrid = view.findViewById(R.id.gridview12);

        // Runs on each view creation, so the gallery reflects MediaStore at that moment.
        ShowVideo();

        return view;
    }
    public void ShowVideo() {
        Uri videosUri;
        // Android Q and later address the external volume by name; earlier versions use
        // EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videosUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        try {
            // The loader's loadInBackground is invoked directly, blocking the caller until the
            // query finishes. Rows must have a DATA path containing the multi-output folder name
            // (wrapped in % for LIKE) and a size above 0, ordered by DATE_TAKEN descending.
            Cursor cursor = new CursorLoader(OutputActivity.activityContext, videosUri, proj, MediaStore.Video.Media.DATA + " like ? AND " + MediaStore.Video.Media.SIZE + " > ?", new String[]{"%" + config.fragmentMultiOutput + "%", "0"}, MediaStore.Video.Media.DATE_TAKEN + " DESC").loadInBackground();
            if (cursor != null && cursor.getCount() > 0) {

                itemList = new ArrayList<>();
                // Rows are walked by position and their values copied into itemList before the
                // cursor is closed.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long videoId = cursor.getLong(cursor.getColumnIndex(proj[0]));
                    Uri path = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                    Log.e("Video Acti", "getVideos: " + path);
                    Log.e("Video Acti", "getVideos: " + videoId);
                    // Path comes from DATA, duration stays a string; "V" and false are the same
                    // constants for every entry.
                    OutputListItem videoDetails = new OutputListItem(cursor.getString(dataColumn), "V", false, duration, videoId, path);
                    itemList.add(videoDetails);
                }

                // The cursor is closed before the adapter is created because the items already
                // hold every value the adapter needs.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }

                imagegrid.setVisibility(View.VISIBLE);

                ArrayList<NativeAd> nativeAdListGrid = new ArrayList<>();

                // Span count 1 lays the items out as a vertical single-column list.
                GridLayoutManager mLayoutManager = new GridLayoutManager(OutputActivity.activityContext, 1);
                imagegrid.setLayoutManager(mLayoutManager);
                imagegrid.setHasFixedSize(true);

                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
                imagegrid.addItemDecoration(mDividerItemDecoration);

                mVideoAdapter = new OutputVideoAdapter(OutputActivity.activityContext, itemList, 1);

                imagegrid.setAdapter(mVideoAdapter);

                // Native ads reach the adapter only when this call returns true.
                if (config.showfacebookAdsOutputGallary(itemList, setting, nativeAdListGrid, OutputActivity.activityContext)) {
                    mVideoAdapter.addNativeAdGrid(nativeAdListGrid);
                }

                mVideoAdapter.notifyDataSetChanged();

            } else {
                // A null or empty cursor swaps the list for the empty view.
                imagegrid.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Exceptions from the query or setup are only printed, leaving the views unchanged.
            e.printStackTrace();
        }
    }
}
