/*
 * Queries the external video collection for all videos or for one folder's videos, and turns each
 * row into a Video with a formatted date, duration and size. It groups videos by parent folder
 * with counts, and deletes videos by id, removing both the file and the MediaStore row. Instance
 * methods need the Context given to the constructor; countByFolder needs only a list of videos.
 */
package com.fenrolia.newvideopalyer.player.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenrolia.newvideopalyer.player.gettersetter.Video;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the device's videos, and the folders that hold them, from MediaStore, and deletes videos. */
public class VideosAndFoldersUtility {

    /**
     * Every query and every delete goes through the external video collection.
     */
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * fetchVideos reads these columns by index, 0 to 8, in exactly this order. Adding or moving a
     * column means changing those indexes too.
     */
    private static final String[] COLUMNS = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};

    private final Context context;

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    /** Every video on the device, by name. */
    public List<Video> fetchAllVideos() {
        // A null selection applies no filter, so every row is returned, sorted by display name.
        return fetchVideos(null, null);
    }

    /** The videos that lie directly in folderPath, not those of its subfolders. */
    public List<Video> fetchVideosByFolder(String folderPath) {
        // The LIKE pattern also matches files in subfolders: "/a/b/%" matches "/a/b/c/x.mp4". The
        // next line keeps only the videos whose parent equals folderPath exactly.
        List<Video> videos = fetchVideos(MediaStore.Video.Media.DATA + " LIKE ?", new String[]{folderPath + "/%"});
        videos.removeIf(video -> !folderPath.equals(new File(video.getData()).getParent()));
        return videos;
    }

    /** The folders that hold the given videos, each with its number of videos, in the videos' order. */
    public static Map<String, Integer> countByFolder(List<Video> videos) {
        // LinkedHashMap keeps folders in the order they first appear among the videos.
        Map<String, Integer> folders = new LinkedHashMap<>();
        for (Video video : videos) {
            // merge stores 1 for a new folder and adds 1 for a known one, so three videos in "/m"
            // give {"/m": 3}.
            folders.merge(new File(video.getData()).getParent(), 1, Integer::sum);
        }
        return folders;
    }

    /** Deletes each video's file and its MediaStore row. */
    public void deleteVideos(List<Long> ids) {
        ContentResolver resolver = context.getContentResolver();
        for (long id : ids) {
            Uri uri = ContentUris.withAppendedId(VIDEOS, id);
            // The file path is read before the row is deleted, because once the row is gone it can
            // no longer be looked up.
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // The MediaStore row is deleted next even when this file delete returns false.
                    new File(cursor.getString(0)).delete();
                }
            }
            resolver.delete(uri, null, null);
        }
    }

    private List<Video> fetchVideos(String selection, String[] selectionArgs) {
        List<Video> videos = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(VIDEOS, COLUMNS, selection, selectionArgs,
                MediaStore.Video.Media.DISPLAY_NAME)) {
            // A null cursor yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // DATE_ADDED is in seconds, so it is multiplied by 1000 for Date's milliseconds. A
                // duration of 90500 ms becomes "1:30". The size stays in raw bytes.
                videos.add(new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        DateFormat.getDateTimeInstance().format(new Date(cursor.getLong(4) * 1000)),
                        cursor.getString(5), cursor.getString(6), TheUtility.stringForTime(cursor.getLong(7)),
                        cursor.getLong(8)));
            }
        }
        return videos;
    }
}
