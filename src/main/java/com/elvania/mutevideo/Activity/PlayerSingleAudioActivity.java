package com.elvania.mutevideo.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * No screen of its own: asks AudioActivity for a song for the "videouri" video, then opens the
 * preview with both. PlayerMultiAudioActivity changes only the flag and the preview.
 */
public class PlayerSingleAudioActivity extends AppCompatActivity {

    private static final int AudioSelected = 627;
    String flag = "single";
    Class<?> previewActivity = PreviewAddSelectedAudioActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, AudioActivity.class);
        intent.putExtra("videoUri", getIntent().getStringExtra("videouri"));
        intent.putExtra("flag", flag);
        startActivityForResult(intent, AudioSelected);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, previewActivity);
            intent.putExtra("videoUri", data.getStringExtra("videoUri"));
            intent.putExtra("audioUri", data.getStringExtra("audioUri"));
            startActivity(intent);
        }
        finish();
    }
}
