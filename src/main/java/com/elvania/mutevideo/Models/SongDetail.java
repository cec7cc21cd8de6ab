package com.elvania.mutevideo.Models;

/**
 * One song of the MediaStore; the duration is kept as the provider gives it, in milliseconds.
 * Only what the song list reads is kept: flag, ids, display name and the second artist argument
 * are taken for the caller's sake and dropped.
 */
public class SongDetail {
    String artist;
    String title;
    String path;
    String duration;

    public SongDetail(boolean flag, int id, int albumId, String artist, String title, String path, String displayName, String duration, String artistName) {
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }
}
