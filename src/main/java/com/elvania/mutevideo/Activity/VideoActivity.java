/*
 * Lists the videos of one media bucket, named by the bucketName extra, with the newest first.
 * onCreate queries the media store into mItemList through getVideos. initView then builds a
 * VideoAdapter over that list, adds native ads when the config check allows, and wires the search
 * icon to SearchVideoActivity. As a NativeAdsManager listener it redraws the list when ads load.
 */
package com.elvania.mutevideo.Activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.MyAds.AdCode;
import com.elvania.mutevideo.Adapter.VideoAdapter;
import com.elvania.mutevideo.Config.config;
import com.elvania.mutevideo.Models.ItemEntryNew;
import com.elvania.mutevideo.Models.MyGetterSetter;
import com.elvania.mutevideo.Models.VideoModel;
import com.elvania.mutevideo.R;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;

public class VideoActivity extends AppCompatActivity  implements NativeAdsManager.Listener{

    VideoAdapter videoAdapter;
    RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * Bucket display name from the intent, used both as the toolbar title and as the query filter.
     */
    String bucketName;
    private ImageView imageViewSearch;
    MyGetterSetter setting;
    /**
     * Columns are looked up by name through getColumnIndex, so the position here only decides
     * which index picks each name below: 0 name, 1 path, 2 duration, 3 size, 4 id.
     */
    private final String[] selectedVideoBucketProjection = new String[] {
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.SIZE,MediaStore.Video.Media._ID
    };
    ArrayList<ItemEntryNew> mItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting=MyGetterSetter.getSettings(this);
        setContentView(R.layout.activity_video);
        bucketName = getIntent().getStringExtra("bucketName");
        setSupportedToolBar();
        // Must run before initView: the adapter is built on mItemList, and the ad decision uses
        // its size.
        getVideos(bucketName);
        initView();

        AdCode.ShowingAd(VideoActivity.this,142,true,"Video_Activity");
    }



    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bucketName); toolbar.setNavigationOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_video);
        // mItemList has already been filled by getVideos when this runs.
        videoAdapter = new VideoAdapter(this, mItemList);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        imageViewSearch=(ImageView)findViewById(R.id.img_search);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(videoAdapter);

        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VideoActivity.this, SearchVideoActivity.class));
            }
        });

        // Starts empty. showfacebookAdsInputGallery receives it together with the item count and
        // settings, and the list is handed to the adapter only when that call returns true.
        ArrayList<NativeAd> nativeAds = new ArrayList<>();
        if (config.showfacebookAdsInputGallery(mItemList.size(), setting, nativeAds, VideoActivity.this)) {
            videoAdapter.addNativeAdGrid(nativeAds);
        }
    }
    /**
     * Rebuilds mItemList for one bucket. The query sorts by DATE_ADDED ascending and the loop
     * walks from the last row back to the first, so the newest video comes first. For example,
     * dates 100, 200 and 300 give the order 300, 200, 100.
     */
    public void getVideos(String bucket) {
        try {
            // Cleared first so a repeat call does not append duplicates.
            mItemList.clear();
        }catch (Exception e){
            e.printStackTrace();
        }

        Uri uri=null;
        // On Android Q and later the URI for the external volume name is queried, and older
        // versions use the fixed external content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            uri=MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }
        else
        {
            uri= MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        try {
            Cursor cursor = this.getContentResolver().query(uri,
                    selectedVideoBucketProjection,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME +" =?",  new String[]{bucket}, MediaStore.Video.Media.DATE_ADDED);
            if(cursor!=null) {
                // moveToLast returns false on an empty cursor, so an empty bucket adds nothing.
                if(cursor.moveToLast()) {
                    do {
                        VideoModel videoModel=new VideoModel();
                        String filePath = cursor.getString(cursor.getColumnIndex(selectedVideoBucketProjection[1]));
                        String videoTitle = cursor.getString(cursor.getColumnIndex(selectedVideoBucketProjection[0]));
                        String duration=cursor.getString(cursor.getColumnIndex(selectedVideoBucketProjection[2]));
                        String size=cursor.getString(cursor.getColumnIndex(selectedVideoBucketProjection[3]));
                        long id = cursor.getLong(cursor.getColumnIndex(selectedVideoBucketProjection[4]));
                        // The content URI is built from the row id on the fixed external content
                        // URI on every version, whichever URI the query used.
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                        Log.e("Video Acti", "getVideos: "+contentUri );
                        Log.e("Video Acti", "getVideos: "+id );
                        videoModel.setTitle(videoTitle);
                        videoModel.setPath(filePath);
                        videoModel.setDuration(duration);
                       videoModel.setSize(size);
                        videoModel.setId(id);
                        videoModel.setUri(contentUri);
                        // Every item starts with false as its second value.
                        mItemList.add(new ItemEntryNew(videoModel, false));
                    }while (cursor.moveToPrevious());
                }

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdsLoaded() {
        // Redraws the list when the ad manager reports loaded ads.
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdError(AdError adError) {

    }
}
