/*
 * Pairs a VideoModel with a boolean flag, both set only by the constructors. After the flag-only
 * constructor, getVideoModel returns null.
 */
package com.elvania.mutevideo.Models;

public class ItemEntryNew {

    boolean flag;
    VideoModel mVideoModel;

    public ItemEntryNew(VideoModel videoModel, boolean flag) {
        this.mVideoModel = videoModel;
        this.flag = flag;
    }

    public ItemEntryNew(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public VideoModel getVideoModel() {
        return mVideoModel;
    }


}
