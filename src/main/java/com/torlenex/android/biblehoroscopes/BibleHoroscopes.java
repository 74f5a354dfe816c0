/*
 * Holds the application class, which only defers start-up to its base class.
 */
package com.torlenex.android.biblehoroscopes;

import base.BaseApplication;

public class BibleHoroscopes extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
