package com.elvania.mutevideo.Activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.mutevideo.Adapter.FolderViewAdapter;
import com.elvania.mutevideo.Config.config;
import com.elvania.mutevideo.Models.BucketEntryNew;
import com.elvania.mutevideo.Models.MyGetterSetter;
import com.elvania.mutevideo.R;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the folders that hold videos, newest video first; a row opens VideoActivity for that
 * folder.
 */
public class BucketActivity extends AppCompatActivity {

    FolderViewAdapter folderViewAdapter;
    RecyclerView recyclerView;
    Toolbar toolbar;
    MyGetterSetter setting;
    ArrayList<BucketEntryNew> mBucketList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting = MyGetterSetter.getSettings(this);
        setContentView(R.layout.activity_bucket);
        setSupportedToolBar();
        getBuckets();
        initView();
    }

    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Folder");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_bucket);
        folderViewAdapter = new FolderViewAdapter(this, mBucketList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(folderViewAdapter);

        ArrayList<NativeAd> nativeAds = new ArrayList<>();
        if (config.showfacebookAdsInputGallery(mBucketList.size(), setting, nativeAds, BucketActivity.this)) {
            folderViewAdapter.addNativeAdGrid(nativeAds);
        }
    }

    /**
     * One entry per folder, in the order its newest video comes; that video is the thumbnail.
     */
    public void getBuckets() {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        HashMap<String, String> images = new HashMap<>();
        try {
            Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String album = cursor.getString(0);
                    if (!counts.containsKey(album)) {
                        counts.put(album, 0);
                        images.put(album, cursor.getString(1));
                    }
                    counts.put(album, counts.get(album) + 1);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            mBucketList.add(new BucketEntryNew(entry.getKey(), images.get(entry.getKey()), false, entry.getValue()));
        }
    }
}
