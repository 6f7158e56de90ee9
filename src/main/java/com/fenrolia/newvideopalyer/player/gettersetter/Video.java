package com.fenrolia.newvideopalyer.player.gettersetter;

import com.fenrolia.newvideopalyer.player.Utils.TheUtility;

import java.io.Serializable;

/**
 * One video of the device's MediaStore. The lists hand it to the player inside a Bundle, so it is
 * Serializable. Everything a screen shows is a String, ready for TextView.setText.
 */
public class Video implements Serializable {

    private final long id;
    private final String data;
    private final String title;
    private final String name;
    private final String dateAdded;
    private final String mime;
    private final String resolution;
    private final String duration;
    private final long size;

    public Video(long id, String data, String title, String name, String dateAdded, String mime,
                 String resolution, String duration, long size) {
        this.id = id;
        this.data = data;
        this.title = title;
        this.name = name;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    /** The MediaStore id. */
    public long get_ID() {
        return id;
    }

    /** The file path. */
    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    /** The display name, with its extension. */
    public String getName() {
        return name;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        return duration;
    }

    /** The size in bytes. */
    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        return TheUtility.humanReadableByteCount(size, false);
    }
}
