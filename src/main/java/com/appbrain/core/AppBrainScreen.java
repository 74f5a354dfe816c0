package com.appbrain.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import util.DeviceInfo;
import util.Dimens;
import util.Drawables;
import util.Logger;
import util.ReferrerListener;
import options.ScreenOptions.BorderStyle;

/**
 * A screen that can be started from inside an activity.
 */
public abstract class AppBrainScreen {
    /**
     * Static overrides shared by all screens; 0 and null mean "use the settings" in
     * wrapWithBorder.
     */
    private static volatile int backgroundResId = 0;
    private static volatile BorderStyle borderStyle = null;
    private static volatile Integer borderColor = null;
    private static ReferrerListener screenListener;
    private boolean dismissed;
    private final Context context;
    private final ScreenHost host;

    /**
     * Helper class that keeps track of a screen in an activity.
     */
    public static final class ScreenController {
        private AppBrainScreen screen;
        private ScreenHost host;
        private long startTime;

        /**
         * Reports CREATION_FAILED and returns an empty view; screen becomes null, so resume() will
         * close the host.
         */
        private View failCreation() {
            ListenerRegistry.dispatch(AppBrainScreen.readAid(host), ListenerRegistry.ListenerEvent.CREATION_FAILED);
            return createPlaceholderView();
        }

        /**
         * Clearing screen makes every later lifecycle call a no-op and makes isScreenValid return
         * false.
         */
        private View createPlaceholderView() {
            screen = null;
            return new View(host.getActivity());
        }

        /**
         * Create a view for the given activity with the state from previous savedInstanceState.
         *
         * @param host The activity host.
         * @param savedInstanceState The previously saved state, or null.
         * @return The view that was created.
         */
        public View createView(ScreenHost host, Bundle savedInstanceState) {
            this.host = host;
            if (!Sdk.getInstance().isEnabled()) {
                return failCreation();
            }
            if (host.isPlaceholder()) {
                return createPlaceholderView();
            }
            screen = ActivityUtils.createScreen(host);
            if (screen == null) {
                return failCreation();
            }
            View view = null;
            try {
                view = screen.createView(host.getArguments(), savedInstanceState);
            } catch (Exception e) {
                Logger.error("Creating AppBrainScreen", e);
            }
            if (view == null) {
                return failCreation();
            }
            // On recreation the original start time is restored, so the created event and listener
            // fire only once and the bbt grace period counts from first creation.
            if (savedInstanceState == null) {
                startTime = SystemClock.elapsedRealtime();
                if (screenListener != null) {
                    screenListener.onScreenCreated(screen);
                }
                ListenerRegistry.dispatch(AppBrainScreen.readAid(host), ListenerRegistry.ListenerEvent.CREATED);
            } else {
                startTime = savedInstanceState.getLong("StartTime");
            }
            return view;
        }

        public void saveState(Bundle outState) {
            outState.putLong("StartTime", startTime);
            if (screen != null) {
                screen.onSaveInstanceState(outState);
            }
        }

        /**
         * Returns false if the screen is old enough so that it should normally be dismissed on
         * resume.
         */
        public boolean isScreenValid() {
            // Validity order: no screen is invalid, shouldKeepOpen always wins, then a
            // delayed-dismiss screen stays valid until startTime plus "bbt" ms (default 3000).
            if (screen == null) {
                return false;
            }
            if (screen.shouldKeepOpen()) {
                return true;
            }
            if (!screen.shouldDelayDismiss()) {
                return false;
            }
            long now = SystemClock.elapsedRealtime();
            long delay = Config.Holder.instance.getValue("bbt", 3000);
            return now < startTime + delay;
        }

        /**
         * To be called by the activity's onResume method. Closes the host in case there is no
         * screen.
         */
        public void resume() {
            // With no screen the host is closed. That is expected only when the SDK is disabled,
            // so the check logs otherwise.
            if (screen == null) {
                Logger.check(!Sdk.getInstance().isEnabled(),
                        "Resume AppBrainScreen without screen set while SDK enabled");
                host.close();
                return;
            }
            screen.getTrackingName();
            screen.onResume();
        }

        /**
         * To be called by the activity's onPause method.
         */
        public void pause() {
            if (screen != null) {
                // Dismissal is checked on pause, stop and destroy; dismissIfNeeded reports it at
                // most once.
                dismissIfNeeded(screen);
                screen.getTrackingName();
                screen.onPause();
            }
        }

        /**
         * To be called by the activity's onStop method.
         */
        public void stop() {
            if (screen != null) {
                dismissIfNeeded(screen);
            }
        }

        /**
         * To be called by the activity's onDestroy method.
         */
        public void destroy() {
            if (screen != null) {
                dismissIfNeeded(screen);
                screen.getTrackingName();
                screen.onDestroy();
            }
        }

        /**
         * Returns the header view of the screen, or null if there is none.
         */
        public View getView() {
            return screen == null ? null : screen.getHeaderView();
        }

        /**
         * To be called by the activity's onBackPressed method. Returns true when the screen
         * handled Back; otherwise the host goes back as usual.
         */
        public boolean onBackPressed() {
            return screen != null && screen.onBackPressed();
        }
    }

    /**
     * Reads the aid from the screen creation arguments.
     */
    private static int readAid(ScreenHost host) {
        // Returns -1 when the arguments hold no "aid".
        return host.getArguments().getInt("aid", -1);
    }

    /** Override to save data for the saved state on recreation. */
    protected void onSaveInstanceState(Bundle outState) {
    }

    protected View getHeaderView() {
        return null;
    }

    /** Returns the id for this screen. */
    protected final int getScreenId() {
        return readAid(host);
    }

    /**
     * Override to keep the screen valid regardless of its age.
     */
    protected boolean shouldKeepOpen() {
        return false;
    }

    /** Called when the activity with this screen is resumed. */
    protected void onResume() {
    }

    /** Called when the activity with this screen is paused. */
    protected void onPause() {
    }

    /** Called when the activity with this screen is destroyed. */
    protected void onDestroy() {
    }

    /**
     * Whether the screen stays valid for a short time after it was created.
     */
    protected boolean shouldDelayDismiss() {
        return false;
    }

    /** Override to handle Back; returns true when handled. */
    protected boolean onBackPressed() {
        return false;
    }

    /** Whether the screen was opened from a source that is exempt (interstitials, direct). */
    protected boolean isExemptSource() {
        return false;
    }

    /**
     * Hosts a screen inside an activity.
     */
    public interface ScreenHost {
        Activity getActivity();

        Bundle getArguments();

        boolean isPlaceholder();

        boolean isReady();

        boolean isClosed();

        void close();
    }

    /**
     * A background resource takes priority over a drawn border. Without either, the view's own
     * background gets rounded corners instead.
     */
    public static View wrapWithBorder(View v) {
        v.setMinimumWidth(Dimens.dpToPx(288));
        FrameLayout borderLayout = null;
        if (backgroundResId != 0) {
            borderLayout = new FrameLayout(v.getContext());
            borderLayout.setBackgroundResource(backgroundResId);
            borderLayout.addView(v, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);  // width and height
        } else {
            BorderStyle st =
                    borderStyle != null ? borderStyle : Settings.getInstance().getBorderStyle();
            // A border style of null or NONE means no border layout is added.
            if (st != null && st != BorderStyle.NONE) {
                int color =
                        borderColor != null ? borderColor : Settings.getInstance().getBorderColor();
                int width = Dimens.dpToPx(st.widthDp);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Margins equal to the stroke width keep the content inside the stroke.
                lp.setMargins(width, width, width, width);

                // Create a border drawable.
                GradientDrawable shape = new GradientDrawable();
                shape.setStroke(width, color);
                shape.setCornerRadius(width / 4f);

                borderLayout = new FrameLayout(v.getContext());
                Drawables.getInstance().setBackground(borderLayout, shape);
                borderLayout.addView(v, lp);
            }
        }

        if (borderLayout != null) {
            v = borderLayout;
        } else {
            Drawable dr = v.getBackground();
            if (dr instanceof LayerDrawable) {
                // Take the first item of a LayerDrawable.
                LayerDrawable ld = (LayerDrawable) dr;
                if (ld != null && ld.getNumberOfLayers() > 0) {
                    dr = ld.getDrawable(0);
                }
            }
            // A ColorDrawable cannot have rounded corners, so it is replaced by a GradientDrawable
            // of the same color.
            if (dr instanceof ColorDrawable) {
                // ColorDrawables don't have rounded corners.
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(((ColorDrawable) dr).getColor());
                dr = shape;
                Drawables.getInstance().setBackground(v, shape);
            }
            if (dr instanceof GradientDrawable) {
                GradientDrawable gradDrawable = (GradientDrawable) dr;
                gradDrawable.setCornerRadius(Dimens.dpToPx(2));
            }
        }

        // Edge padding is 32 dp on large screens, 16 dp when the smallest width is at least 360
        // dp, otherwise 8 dp.
        int edgePadDp = DeviceInfo.isLargeScreen(v.getContext()) ? 32 :
                v.getContext().getResources()
                        .getConfiguration().smallestScreenWidthDp >= 360 ? 16 : 8;
        int edgePadPx = Dimens.dpToPx(edgePadDp);
        v = ActivityUtils.wrapView(v);
        v.setPadding(edgePadPx, edgePadPx, edgePadPx, edgePadPx);
        return v;
    }

    /**
     * The activity in which the screen is currently displayed.
     */
    protected final Activity getActivity() {
        return host.getActivity();
    }

    /**
     * The context for the screen.
     */
    protected final Context getContext() {
        return context;
    }

    /** Notifies that it's time to dismiss. */
    protected void dismiss() {
        if (!host.isClosed()) {
            // If we're already closed, don't close again.
            host.close();
        }
    }

    /**
     * Use this method to mark the dismiss state as already fired, so that it
     * isn't reported again.
     */
    protected final void markDismissed() {
        dismissed = true;
    }

    /** Returns whether the host of the screen is closed. */
    protected final boolean isHostClosed() {
        return host.isClosed();
    }

    /** Returns whether the host is ready. */
    protected final boolean isHostReady() {
        return host.isReady();
    }

    /** Creates a view. */
    protected abstract View createView(
            Bundle createState, Bundle savedInstanceState);

    /** Returns a tracking name. */
    protected abstract String getTrackingName();

    /**
     * Create a screen for the given activity host.
     */
    protected AppBrainScreen(ScreenHost host) {
        this.host = host;
        context = ActivityUtils.getScreenContext(host.getActivity());
        getTrackingName();
    }

    // Reports the dismissal once, after the host has been closed.
    private static void dismissIfNeeded(AppBrainScreen s) {
        // The dismissed flag, also set by markDismissed, keeps DISMISSED from being reported
        // twice.
        if (!s.dismissed && s.isHostClosed()) {
            s.dismissed = true;
            ListenerRegistry.dispatch(readAid(s.host), ListenerRegistry.ListenerEvent.DISMISSED);
        }
    }
}
