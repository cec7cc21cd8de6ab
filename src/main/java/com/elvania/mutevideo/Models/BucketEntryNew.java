/*
 * Holds two strings, a boolean flag and an int size, each set only by a constructor and read back
 * through getters. Any field a constructor leaves out keeps the Java default of null, false or 0.
 */
package com.elvania.mutevideo.Models;

public class BucketEntryNew {

    String album;
    String image;
    boolean flag;
    int bucketSize;

    public BucketEntryNew(String album, boolean flag) {
        this.album = album;
        this.flag = flag;
    }

    public BucketEntryNew(String album, String image, boolean flag) {
        this.album = album;
        this.image = image;
        this.flag = flag;
    }
    public BucketEntryNew(String album, String image, boolean flag, int bucketSize) {
        this.album = album;
        this.image = image;
        this.flag = flag;
        this.bucketSize = bucketSize;
    }

    public BucketEntryNew(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getalbum() {
        return this.album;
    }

    public String getImage() {
        return this.image;
    }

    /**
     * Only the four-argument constructor sets this, so every other instance returns 0.
     */
    public int getBucketSize(){
        return bucketSize;
    }

}
