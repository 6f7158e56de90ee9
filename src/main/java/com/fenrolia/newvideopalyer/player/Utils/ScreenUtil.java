package com.fenrolia.newvideopalyer.player.Utils;

import android.content.Context;

/** The screen's size in pixels, as it is turned now. */
public class ScreenUtil {

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
