/*
 * Looks up a video file's MediaStore row by matching its absolute path against the DATA column. It
 * builds the content URI from that row's _ID. The cursor is closed by try-with-resources, and null
 * comes back when no row matches or the query gives no cursor.
 */
package com.fenrolia.newvideopalyer.player.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ExtractThumbUtility {

    /** The MediaStore content URI of a video file, or null when MediaStore does not hold it. */
    public static Uri getVideoContentUri(Context context, File file) {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(videos, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // If several rows share the path, only the first one is used.
                return ContentUris.withAppendedId(videos, cursor.getLong(0));
            }
        }
        return null;
    }
}
