package com.fenrolia.newvideopalyer.player.Widgets;

import android.content.Context;
import android.content.SharedPreferences;

/** What the player remembers between runs, in SharedPreferences; videos are keyed by MediaStore id. */
public class Preferance {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("video_player", Context.MODE_PRIVATE);
    }

    /** Marks a video as played. */
    public static void setIsPlayVideo(Context context, boolean isPlay, String videoId) {
        preferences(context).edit().putBoolean("is_play_" + videoId, isPlay).apply();
    }

    /** Saves the position, in milliseconds, where playback of a video stopped. */
    public static void setVideoLastPlayTrack(Context context, long position, String videoId) {
        preferences(context).edit().putLong("last_play_track_" + videoId, position).apply();
    }

    /** The saved position of a video, or -1 when none is saved. */
    public static long getVideoLastPlayTrack(Context context, String videoId) {
        return preferences(context).getLong("last_play_track_" + videoId, -1);
    }

    /** Saves "Use by default": long videos then start without asking whether to resume. */
    public static void saveAlwaseStartTrack(Context context, boolean always) {
        preferences(context).edit().putBoolean("always_start_track", always).apply();
    }

    public static boolean getAlwaseStartTrack(Context context) {
        return preferences(context).getBoolean("always_start_track", false);
    }
}
