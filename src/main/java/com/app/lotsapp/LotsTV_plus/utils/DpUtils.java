package com.app.lotsapp.LotsTV_plus.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DpUtils {

    /**
     * How many columns of the given width in dp fit across the screen, at least one.
     */
    public static int spanCount(Activity activity, int columnDp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        return Math.max(1, widthDp / columnDp);
    }
}
