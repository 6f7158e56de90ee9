package com.fenrolia.newvideopalyer.player.Utils;

import java.util.Locale;

public class TheUtility {

    /**
     * Formats a byte count with one decimal: si counts in powers of 1000 (kB, MB), otherwise in
     * powers of 1024 (KiB, MiB). Example: 1536 gives "1.5 KiB", or "1.5 kB" for 1500 with si.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /** Formats milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String stringForTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
