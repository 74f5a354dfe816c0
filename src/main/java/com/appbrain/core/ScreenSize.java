package com.appbrain.core;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import common.AppContextProvider;

/**
 * Helper class to read information about the screen size.
 */
public final class ScreenSize {
    private final int widthDp;
    private final int heightDp;
    private final int densityDpi;

    private ScreenSize(int widthDp, int heightDp, int densityDpi) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.densityDpi = densityDpi;
    }

    /**
     * Returns the ScreenSize object based on the Application's Display Metrics
     * object.
     */
    public static ScreenSize current() {
        Resources resources = AppContextProvider.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;
        // Pixels are divided by density and truncated, e.g. 1080 px at density 2.625 gives 411 dp.
        return new ScreenSize((int) (metrics.widthPixels / density), (int) (metrics.heightPixels
                / density), metrics.densityDpi);
    }

    /**
     * Returns the min size dp, ie, the minimum of the width and height.
     */
    public final int getMinSizeDp() {
        // The smaller side, regardless of orientation.
        return Math.min(widthDp, heightDp);
    }

    public final int getWidthDp() {
        return widthDp;
    }

    public final int getHeightDp() {
        return heightDp;
    }

    public final int getDensityDpi() {
        return densityDpi;
    }
}
