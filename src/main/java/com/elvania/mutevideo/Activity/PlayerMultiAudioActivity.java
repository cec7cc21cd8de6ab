package com.elvania.mutevideo.Activity;

/**
 * The mixing variant of PlayerSingleAudioActivity.
 */
public class PlayerMultiAudioActivity extends PlayerSingleAudioActivity {

    public PlayerMultiAudioActivity() {
        flag = "multi";
        previewActivity = PreviewOriginalPlusSelectedAudioActivity.class;
    }
}
