package com.elvania.mutevideo.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvania.mutevideo.R;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

/**
 * Launcher: one button per operation, each setting OPERATION_FLAG before the gallery opens, and
 * one for My Studio.
 */
public class MainActivity extends AppCompatActivity {

    public static String OPERATION_FLAG = "";
    public static NativeAdsManager nativeAdsManager;
    public static NativeAd progress_ads_obj;
    public static NativeAd adObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        setOperationButton(R.id.btn_mute_video, "mute");
        setOperationButton(R.id.btn_add_audio, "addaudiotovideo");
        setOperationButton(R.id.btn_mixing, "mixaudiotovideo");
        findViewById(R.id.btn_my_studio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, OutputActivity.class));
            }
        });
    }

    private void setOperationButton(int id, final String flag) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OPERATION_FLAG = flag;
                startActivity(new Intent(MainActivity.this, BucketActivity.class));
            }
        });
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
