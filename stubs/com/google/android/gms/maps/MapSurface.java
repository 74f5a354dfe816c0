// Part of the Google Maps stand-in (no such class in the real library): the map fragment's view.
// It draws a plain backdrop, a dot per marker and the shown info window, and turns a tap or a
// long press at a point into a LatLng with an equirectangular projection around the camera
// (256 dp span the world at zoom 0, as map tiles do).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class MapSurface extends FrameLayout {
    private static final int[] BACKDROPS = {Color.LTGRAY, 0xFFE8E4D8, 0xFF2E4A2E, 0xFFC8D8A8, 0xFF3A5A3A};
    private final GoogleMap map;
    private final GestureDetector gestures;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.surface = this;
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (map.clickListener != null) {
                    map.clickListener.onMapClick(toLatLng(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (map.longClickListener != null) {
                    map.longClickListener.onMapLongClick(toLatLng(e.getX(), e.getY()));
                }
            }
        });
    }

    private double degreesPerPixel() {
        float density = getResources().getDisplayMetrics().density;
        return 360 / (256 * density * Math.pow(2, map.getCameraPosition().zoom));
    }

    LatLng toLatLng(float x, float y) {
        LatLng center = map.getCameraPosition().target;
        double lat = center.latitude - (y - getHeight() / 2f) * degreesPerPixel();
        double lng = center.longitude + (x - getWidth() / 2f) * degreesPerPixel();
        lng = ((lng + 180) % 360 + 360) % 360 - 180;
        return new LatLng(Math.max(-85, Math.min(85, lat)), lng);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    /** Shows the window at the centre of the map, replacing any other; null takes it off. */
    void showInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            if (window.getParent() != null) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKDROPS[map.getMapType() % BACKDROPS.length]);
        CameraPosition camera = map.getCameraPosition();
        paint.setColor(Color.RED);
        for (Marker marker : map.getMarkers()) {
            LatLng p = marker.getPosition();
            float x = (float) (getWidth() / 2f + (p.longitude - camera.target.longitude) / degreesPerPixel());
            float y = (float) (getHeight() / 2f - (p.latitude - camera.target.latitude) / degreesPerPixel());
            canvas.drawCircle(x, y, 12, paint);
        }
    }
}
