package com.elvania.mutevideo.Utils;

public class MediaControl {

    /**
     * Which songs AudioActivity.getList loads: all music, or those of one genre, artist or album.
     */
    public enum SonLoadFor {
        All, Gener, Artis, Album
    }
}
