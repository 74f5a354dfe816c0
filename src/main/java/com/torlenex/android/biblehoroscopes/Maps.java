/*
 * Lets the user pick a point on a Google map with a long press, shows its reverse-geocoded address
 * in a custom info bubble, and writes it to preferences as a birthplace before closing. A long
 * press places a marker and starts a lookup on a single-thread executor. The result comes back
 * through messageHandler, which stores locationName and re-shows the marker's bubble, where
 * BubbleInfoWindowAdapter draws the name and coordinates. selectedLatLng and birthPlaceSaved are
 * shared by the long-press handler, the back-press callback and saveBirthPlace, and decide whether
 * leaving is allowed or a not-saved sheet appears first. Unless a purchase is found, a banner ad
 * is requested whenever the screen starts, with a placeholder image and a ten-second retry on
 * failure.
 */
package com.torlenex.android.biblehoroscopes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import preference.PreferenceHelper;

public class Maps extends AppCompatActivity implements GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener, OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs, or for good when Play services are unavailable; the
     * long-press, menu and save paths check it before doing anything.
     */
    private GoogleMap map;
    public boolean isPurchased = false;
    private View adImage;
    private AdView adView;
    private SharedPreferences prefs;
    private boolean birthPlaceSaved = false;
    private ExecutorService executor;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper; it runs the
     * ad requests and the retries.
     */
    private final Handler handler = new Handler();
    private BubbleInfoWindowAdapter infoWindowAdapter;
    private View bubbleView;
    private TextView bubbleText;
    private TextView coordinatesView;
    /**
     * Always holds the same marker as pressMarker; both are assigned together on each long press
     * and shown again when a lookup result arrives.
     */
    public Marker selectedMarker;
    private Marker pressMarker;
    private Handler messageHandler;
    /**
     * Null from each long press until its lookup posts a name; the bubble shows it as empty text
     * meanwhile, and saveBirthPlace stores "Not Available" if it is still null or empty.
     */
    public String locationName; 
    /**
     * Null until the first long press; the back-press callback, the bubble and saveBirthPlace all
     * read it to tell whether a point has been chosen.
     */
    private LatLng selectedLatLng = null;
    private float savedZoom;
    private boolean paused = false;
    private boolean adLoaded = false;
    /**
     * A single instance, so the removeCallbacks calls in onStop and the failure listener cancel
     * exactly the posts made with it.
     */
    private final Runnable adRequestTask = new AdRequestTask();
    
    /**
     * Package-private so DismissSnackbarListener can dismiss it; it is null until the help button
     * is first pressed.
     */
    Snackbar snackbar;

    private void dismissSnackbar(View view) {
        snackbar.dismiss();
    }

    /**
     * Replaces any hint already showing with a new indefinite one; it closes only through its
     * Close action, a tap on its body, the back key or a long press on the map.
     */
    private void showLongPressHint(View view) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), R.string.long_press_map, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Close", new DismissSnackbarListener(this));
        // Anchors the snackbar above the center_view so it does not cover that view.
        snackbar.setAnchorView(findViewById(R.id.center_view));

        snackbar.setActionTextColor(Color.RED);


        snackbar.setBackgroundTint(Color.BLACK);
        snackbar.setTextColor(Color.WHITE);
        snackbar.getView().setOnClickListener(view1 -> dismissSnackbar(view1));

        snackbar.show();

    }

    @Override
    public void onMapClick(LatLng latLng) {
    // No action required
    }

    private class AdRequestTask implements Runnable {

        @Override
        public void run() {
            // adView stays null when the ad was bought, so a posted or retried request then does
            // nothing.
            if (adView != null && !isPurchased) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addKeyword("Christian");
                builder.addKeyword("Bible");
                AdRequest request = builder.build();

                adView.loadAd(request);
            }
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a pending ad callback does not keep a
     * finished activity reachable; each callback checks that the activity still exists before
     * touching its views.
     */
    public static class AdStatusListener extends AdListener {

        private WeakReference<Maps> activityRef;

        public AdStatusListener(Maps maps) {
            this.activityRef = new WeakReference<>(maps);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Maps maps = activityRef.get();
            if (maps != null && !maps.isDestroyed()) {
                maps.adView.setVisibility(View.GONE);
                maps.adImage.setVisibility(View.VISIBLE);

                // When the load error code is 2 the placeholder is left without a click action;
                // any other code makes the placeholder open a store page.
                if (loadAdError.getCode() == 2) {
                    maps.adImage.setOnClickListener(null);
                } else {
                    maps.adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.android.gpswaypointsnavigator"));
                            maps.startActivity(intent);
                        }
                    });
                }

                // Removing first keeps at most one retry queued, however many failures arrive;
                // onStop cancels that retry as well.
                maps.handler.removeCallbacks(maps.adRequestTask);
                maps.handler.postDelayed(maps.adRequestTask, 1000 * 10); // A 10-second re-try request
            }
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdLoaded() {
            Maps maps = activityRef.get();
            if (maps != null && !maps.isDestroyed()) {
                // Once set, onStart no longer posts new requests for the rest of the activity's
                // life.
                maps.adLoaded = true;
                maps.adImage.setVisibility(View.GONE);
                maps.adView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdOpened() {
        }
    }

    /**
     * True only when there is an active network that reports itself connected; a missing network
     * counts as disconnected.
     */
    public boolean isNetworkConnected() {
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        OnBackPressedDispatcher backPressedDispatcher = getOnBackPressedDispatcher();
        // Back handling goes in this order: a visible snackbar is dismissed first; a chosen but
        // unsaved point shows a bottom sheet instead of leaving; otherwise the callback disables
        // itself and re-dispatches so the default back action runs.
        backPressedDispatcher.addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss();
                } else if (selectedLatLng != null) {
                    if (birthPlaceSaved) {
                        // Disabling first is required, since the dispatcher would otherwise hand
                        // the re-dispatched press straight back to this callback.
                        setEnabled(false);
                        backPressedDispatcher.onBackPressed();
                    } else {
                        BottomSheetDialog dialog = new BottomSheetDialog(Maps.this);
                        View container = getLayoutInflater()
                                .inflate(R.layout.location_not_saved_bottom_dialog, null);
                        dialog.setContentView(container);
                        View button = container.findViewById(R.id.button);
                        // The sheet's button only closes the sheet, so the user stays on the map
                        // and can save the point or press back again.
                        button.setOnClickListener(view -> dismissDialog(dialog, view));
                        dialog.show();
                    }
                } else {
                    setEnabled(false);
                    backPressedDispatcher.onBackPressed();
                }
            }

            private static void dismissDialog(BottomSheetDialog dialog, View view) {
                dialog.dismiss();
            }
        });

        View help_button = findViewById(R.id.help_button);
        help_button.setOnClickListener(view -> showLongPressHint(view));
        prefs = PreferenceHelper.getDefaultPreferences(Maps.this);
        // Ads count as bought if either the preference flag or a purchase_ads3 row in purchaseDb
        // is found. The scan reads every row of history until it meets one.
        SharedPreferences purchaseStatusPrefs = getSharedPreferences("purchase_pref", MODE_PRIVATE);
        isPurchased = purchaseStatusPrefs.getBoolean("appIsPurchased", false);
        SQLiteDatabase purchaseState = null;
        Cursor result = null;
        purchaseState = getApplicationContext().openOrCreateDatabase("purchaseDb", MODE_PRIVATE, null);
        purchaseState.execSQL("CREATE TABLE IF NOT EXISTS history(_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, developerPayload TEXT, purchaseTime INTEGER)");
        result = purchaseState.rawQuery("SELECT * FROM history", null);
        String value = "";
        // Rows are scanned in whatever order the query returns them; an empty table leaves value
        // as "", so isPurchased stays as the preference set it.
        if (result.moveToFirst()) {
            do {
                value = result.getString(result.getColumnIndexOrThrow("productId"));
                if (value.equals("purchase_ads3")) {
                    break;
                }
            }
            while (result.moveToNext());
        }
        // Checked again after the loop because value holds the last row read, which matches only
        // if the loop broke on a match.
        if (value.equals("purchase_ads3")) {
            isPurchased = true;
        }
        result.close();
        purchaseState.close();

        adImage = findViewById(R.id.ad_image);

        // Buying ads removes the placeholder and never creates adView, so the ad lifecycle calls
        // in onPause, onResume, onDestroy and the request task all skip.
        if (isPurchased) {
            adImage.setClickable(false);
            adImage.setVisibility(View.GONE);
        } else {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            LinearLayout layout = findViewById(R.id.ad_layout);
            layout.addView(adView);
            // Ad outcomes switch between the banner and the clickable placeholder image in
            // ad_image.
            adView.setAdListener(new AdStatusListener(Maps.this));

            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.android.polarisnavigation"));
                    startActivity(intent);
                }
            });
        }

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        // Show an error dialog when Google Play services are unavailable
        if (status != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        } else {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

        View coordinatorLayout = findViewById(R.id.coordinator_layout);
        // Runs only once: the listener unregisters itself on the first layout pass and does
        // nothing else.
        coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (executor != null) {
            // Interrupts any lookup still running, which then hits the isDestroyed checks and
            // posts nothing.
            executor.shutdownNow();
        }
    }

    @Override
    public void onMapLongClick(LatLng point) {
        if (map == null) {
            return;
        }
        // A new press hides the long-press hint and resets birthPlaceSaved, so leaving afterwards
        // warns again until this new point is saved.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        birthPlaceSaved = false;
        selectedLatLng = point;
        map.animateCamera(CameraUpdateFactory.newLatLng(point));
        MarkerOptions markerOptions = new MarkerOptions().position(point);
        // Only one pressed marker exists at a time; the old one is removed before the new one is
        // added.
        if (pressMarker != null) {
            pressMarker.remove();
        }
        selectedMarker = pressMarker = map.addMarker(markerOptions);
        final Location location = new Location("Bulya!");                
        location.setLatitude(selectedLatLng.latitude);               
        location.setLongitude(selectedLatLng.longitude);
        // Clearing the name makes the bubble blank until this press's own lookup posts a result,
        // so an older name is never shown for the new point.
        locationName = null;
        reverseGeocode(location);
    }

    // Looks up the location's address on a background thread and posts the result to messageHandler
    private void reverseGeocode(final Location location) {
            // shutdownNow interrupts the previous lookup, and the interrupt check after the
            // blocking call then drops that older result; each press gets a fresh executor.
            if (executor != null) {
            executor.shutdownNow();
        }
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() { 
            public void run() {
                // getFromLocation blocks, so the activity can be destroyed, or a newer press can
                // interrupt this lookup, around the call. Checks before and after it keep a dead
                // activity, or a replaced lookup's result, from being posted.
                if(isDestroyed()) {
                    return;
                }
                List<Address> addresses = null;
                Geocoder geocoder = new Geocoder(Maps.this, Locale.getDefault()); 
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Any exception, including the one thrown when no geocoder is present, is
                // swallowed and leaves addresses null, which sends the rounded coordinates
                // instead.
                try {
                    if (Geocoder.isPresent()) {
                        addresses = geocoder.getFromLocation(latitude, longitude,1);                    
                    }
                    else {
                        throw new Exception("Geocoder backend not implemented");
                    }
                } catch (Exception e) {
                }
                if(isDestroyed() || Thread.currentThread().isInterrupted()) {
                    return;
                }
                // get address/city/countryname
                boolean addressSent=false;              
                if(addresses!=null && addresses.size()>0){
                    Address address = addresses.get(0);
                    String addressText = "";
                    // A max index of -1 means the address has no lines, so the text stays empty
                    // and the locality/country fallback below is built.
                    if (address.getMaxAddressLineIndex() > -1) {
                        addressText = address.getAddressLine(0);
                    }
                    // The fallback always contains ", ", so addressText is never empty when
                    // charAt(0) reads it below.
                    if (addressText == null || addressText.equals("")) {
                        String locality = address.getLocality(); //city/town
                        addressText = locality== null? "" : locality;   // Let's add the city/town.
                        addressText += ", ";
                        String countryName = address.getCountryName(); // Let's add the country
                        addressText += countryName == null ? "" : countryName;
                    } 
                    // Tidies the joined text; for example, no locality and the country "France"
                    // give ", France", and the leading-comma step then leaves " France".
                    addressText = addressText.replace("null ,", "").replace(", ,", ",");
                    if (addressText.charAt(0) == ',') {
                        addressText = addressText.replaceFirst(",", "");
                    }
                    addressText = addressText.replace("United States", "U.S.A."); 
                    if(isDestroyed()) {
                        return;
                    }
                    // What code 1 is the only one messageHandler acts on; the string becomes
                    // locationName on the main thread.
                    Message.obtain(messageHandler, 1, addressText)
                        .sendToTarget(); 
                    addressSent = true;
                }
                // if the lookup gave no address, return lat and lng coordinates as location name
                if((addresses==null || !addressSent) && !isDestroyed()) {
                    postCoordinates(latitude, longitude);
                }
            }

            private void postCoordinates(double latitude, double longitude) {
                // Rounds to six decimals, e.g. 36.4399745 becomes 36.43997 and the message reads
                // "Lat: 36.43997°" on the first line.
                double roundedLatValue = Math.round(latitude * 1000000) / 1000000.0;
                double roundedLngValue = Math.round(longitude * 1000000) / 1000000.0;
                Message.obtain(messageHandler, 1, "Lat: " + roundedLatValue + "°\nLon:" + roundedLngValue + "°")
                        .sendToTarget();
            }
        });          
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        this.map = map;
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.setOnMapClickListener(this);
        map.setOnMapLongClickListener(this);
        // getInfoWindow returns the whole bubble view, so the Maps API uses it in place of the
        // default frame and getInfoContents is never used.
        map.setInfoWindowAdapter(infoWindowAdapter = new BubbleInfoWindowAdapter());
        bubbleView = getLayoutInflater().inflate(R.layout.bubble_layout, null);
        bubbleText = bubbleView.findViewById(R.id.text_bubble);
        coordinatesView = bubbleView.findViewById(R.id.coordinates);
        // Created on the main thread here, before any long press can run, so lookups always have a
        // target to post to.
        messageHandler = new Handler (new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what== 1) {      
                    locationName = (String)msg.obj;
                    if (selectedLatLng != null) {
                        // Showing the window again makes the adapter rebuild the bubble, which is
                        // how the new name appears without any other refresh.
                        selectedMarker.showInfoWindow();
                    }
                }
                return false;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // A tap on the bubble only hides it; the marker and the chosen point stay.
                marker.hideInfoWindow();
            }
        });

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.439974, -105), 2));
        if (prefs == null) {
            prefs = PreferenceHelper.getDefaultPreferences(Maps.this);
        }
        // The flag is cleared the first time the map is ready and nowhere else in the code shown,
        // so later reads see false.
        if (prefs.getBoolean("askForBirthPlace", true)) {
            prefs.edit().putBoolean("askForBirthPlace", false).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.map_view:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.satellite_view:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
            case R.id.terrain_view:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
                break;
            case R.id.hybrid_view:
                if (map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;
        }
        // Each map-type item is guarded by the null check, so the menu does nothing while the map
        // is unavailable.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if (map != null) {
            savedZoom = map.getCameraPosition().zoom;
        }
        paused = true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Checked once after creation; with no connection a dialog that cannot be cancelled offers
        // system settings or staying on the screen.
        if (!isNetworkConnected()) {
            final Dialog gpsDialog = new Dialog(Maps.this);
            gpsDialog.setCancelable(false);
            gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
            gpsDialog.setContentView(R.layout.enable_gps_dialog);
            TextView gpsOffMessage = gpsDialog.findViewById(R.id.gps_service_is_off);
            gpsOffMessage.setText("You must enable a network connection to view the map.  Please enable internet.");
            Button turnGpsOnButton = gpsDialog.findViewById(R.id.turn_gps_on);
            turnGpsOnButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gpsDialog.dismiss();

                    Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
                    Maps.this.startActivity(myIntent);
                }
            });
            Button leaveGpsOffButton = gpsDialog.findViewById(R.id.leave_gps_off);
            leaveGpsOffButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gpsDialog.dismiss();
                }
            });
            gpsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            gpsDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            gpsDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests an ad on each start until one loads; onStop cancels pending requests and
        // retries, so ads load only while the screen is visible.
        if (!adLoaded && !isPurchased) {
            handler.post(adRequestTask);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(adRequestTask);
    }


    public class BubbleInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        /**
         * Reads selectedLatLng rather than the marker, which is the same point since the marker is
         * placed there on each press.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            locationName = locationName == null ? "" : locationName;
            bubbleText.setText(locationName);

            String lat;
            // The cast applies to the rounded long, so the division keeps six decimals, e.g.
            // -33.1234567 gives -33.123457.
            double temp = (double) Math.round(selectedLatLng.latitude * 1000000) / 1000000;
            // A negative value is shown without its sign and with a hemisphere letter, so -33.5
            // prints as "33.5° S".
            if (temp < 0) {
                lat = "" + temp * -1 + "\u00B0 S";
            } else {
                lat = "" + temp + "\u00B0 N";
            }
            String lng;
            temp = (double) Math.round(selectedLatLng.longitude * 1000000) / 1000000;
            if (temp < 0) {
                lng = "" + temp * -1 + "\u00B0 W";
            } else {
                lng = "" + temp + "\u00B0 E";
            }
            String degreesStr = "Lat: " + lat + "\n" + "Lng: " + lng;
            coordinatesView.setText(degreesStr);

            return bubbleView;
        }
    }

    public void saveBirthPlace(View view) {
        if (map == null) {
            return;
        }
        // With no point chosen, a dialog asks for one and is widened to 95% of the screen, e.g.
        // 1026 pixels on a 1080-pixel display.
        if (selectedLatLng == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Maps.this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.set_a_birthplace);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create();
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = (int) (displaymetrics.widthPixels * .95);
            wlp.width = width;
            window.setAttributes(wlp);
        } else {
            // The (int) casts keep whole degrees only, truncated toward zero, so 36.7 is stored as
            // 36 and -105.9 as -105.
            prefs.edit().putInt("latitude", (int) selectedLatLng.latitude).commit();
            prefs.edit().putInt("longitude", (int) selectedLatLng.longitude).commit();
            prefs.edit().putBoolean("birth_place_set", true).commit();
            // Set before finish so the back callback, if reached, lets the activity close without
            // showing the not-saved sheet.
            birthPlaceSaved = true;
            Toast.makeText(Maps.this, "Birth Place Saved!", Toast.LENGTH_SHORT).show();
            // The name is whatever the last lookup posted, an address or the "Lat/Lon" text, saved
            // with a "Near " prefix.
            if (locationName != null && !locationName.equals("")) {
                prefs.edit().putString("birthplace", "Near " + locationName).commit();
            } else {
                prefs.edit().putString("birthplace", "Not Available").commit();
            }
            finish();
        }
    }
}
