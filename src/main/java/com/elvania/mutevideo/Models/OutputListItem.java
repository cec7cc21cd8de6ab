/*
 * Holds one output-list row, either an arbitrary wrapped object with a flag or a file url with
 * status, album id, duration, id and Uri, depending on the constructor used. Fields a constructor
 * leaves out keep url null, status "", the numbers 0 and references null. Only uri and id have
 * setters, but url, status and albumId are public fields.
 */
package com.elvania.mutevideo.Models;

import android.net.Uri;

public class OutputListItem {
    public String url = null;
    public String status = "";
    boolean flag;
    long id;
    String duration;
    public long albumId;
    Uri uri;
    Object ob;

    /**
     * Wraps any object, which getObj returns; url stays null and status stays empty.
     */
    public OutputListItem(Object ob, boolean flag) {
        super();
        this.ob = ob;
        this.flag = flag;
    }

    public OutputListItem(String url, String status, boolean flag) {
        super();
        this.url = url;
        this.status = status;
        this.flag = flag;
    }

    public OutputListItem(String url, String status, boolean flag, long albumId) {
        super();
        this.url = url;
        this.status = status;
        this.flag = flag;
        this.albumId = albumId;
    }

    public OutputListItem(String url, String status, boolean flag, long albumId, String duration) {
        super();
        this.url = url;
        this.status = status;
        this.flag = flag;
        this.albumId = albumId;
        this.duration = duration;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The only constructor that sets id and uri; albumId stays 0 here.
     */
    public OutputListItem(String url, String status, boolean flag, String duration, long id, Uri uri) {
        super();
        this.url = url;
        this.status = status;
        this.flag = flag;
        this.duration = duration;
        this.id = id;
        this.uri = uri;
    }

    public OutputListItem(boolean flag) {
        super();
        this.flag = flag;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public Object getObj() {
        return this.ob;
    }

    public long getAlbumID() {
        return this.albumId;
    }

    public String getDuration() {
        return this.duration;
    }

}
