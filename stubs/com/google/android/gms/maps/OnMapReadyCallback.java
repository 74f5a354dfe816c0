// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms:play-services-maps), which
// needs the Play services app to run. Called members only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
