/*
 * Lists every video the media store reports and filters that list as the user types. onCreate
 * fills allVideosList and mItemList from a single query. initView then builds a SearchVideoAdapter
 * over both lists and hooks the search box, so each text change runs the adapter's filter. As a
 * NativeAdsManager listener it redraws the list when ads load and ignores ad errors.
 */
package com.elvania.mutevideo.Activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.MyAds.AdCode;
import com.elvania.mutevideo.Adapter.SearchVideoAdapter;
import com.elvania.mutevideo.Models.ItemEntryNew;
import com.elvania.mutevideo.Models.MyGetterSetter;
import com.elvania.mutevideo.Models.VideoModel;
import com.elvania.mutevideo.R;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoActivity extends AppCompatActivity  implements NativeAdsManager.Listener{

    RecyclerView recyclerView;
    private SearchVideoAdapter videoAdapter;
    /**
     * Filled in the same loop as mItemList, so both lists hold the same videos in the same order.
     */
    public  List<VideoModel> allVideosList=new ArrayList<>();
    EditText editTextSearch;
    Toolbar toolbar;
    MyGetterSetter setting;
    /**
     * Wraps the same VideoModel objects as allVideosList, each created with false as its second
     * argument.
     */
    ArrayList<ItemEntryNew> mItemList = new ArrayList<>();

    public NativeAdsManager mNativeAdsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting=MyGetterSetter.getSettings(this);
        setContentView(R.layout.activity_searchvideo);
        setSupportedToolBar();
        // Does nothing when no view has focus.
        hideSoftKeyboard();
        // Must run before initView, because the adapter is built over the lists this call fills.
        getAllVideoList();
        initView();
        AdCode.ShowingAd(SearchVideoActivity.this,144,true,"SearchVideo_Activity");
    }

    public void hideSoftKeyboard(){
        // With no focused view there is no window token to pass, so the call is skipped.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }

    }
    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Queries every video with no selection and no sort order, so rows arrive in the provider's
     * default order.
     */
    public void getAllVideoList(){
        Uri uri=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // On Android Q and later the URI for the external volume name is used, and older
            // versions use the fixed external content URI.
            uri=MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }
        else
        {
            uri= MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // Columns are read by position below, so this order must not change: 0 path, 1 display
        // name, 2 date added, 3 duration, 5 size. The title at 4 is queried but never read.
        String[] proj = { MediaStore.Video.Media.DATA,MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.DATE_ADDED,MediaStore.Video.Media.DURATION ,MediaStore.Video.Media.TITLE,MediaStore.Video.Media.SIZE};

        try {
            Cursor cursor = getContentResolver().query(uri, proj, null, null,null);
            VideoModel  videoModel;

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    videoModel=new VideoModel();
                    videoModel.setPath(cursor.getString(0));
                    // The display name, not the TITLE column, becomes the model's title.
                    videoModel.setTitle(cursor.getString(1));
                    videoModel.setDate(cursor.getString(2));
                    videoModel.setDuration(cursor.getString(3));
                    videoModel.setSize(cursor.getString(5));

                    allVideosList.add(videoModel);
                    mItemList.add(new ItemEntryNew(videoModel, false));

                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_video);
        editTextSearch=(EditText) findViewById(R.id.edt_search);
        videoAdapter = new SearchVideoAdapter(allVideosList,this,mItemList);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

       recyclerView.setAdapter(videoAdapter);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke filters on the full current text. Filter.filter does its work
                // off the UI thread and publishes the result afterwards.
                videoAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }



    @Override
    public void onAdsLoaded() {
        // Redraws the whole list once the ad manager reports loaded ads.
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdError(AdError adError) {

    }
}
