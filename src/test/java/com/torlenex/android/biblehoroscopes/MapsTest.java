/*
 * Drives the Maps activity under Robolectric on a wide screen, with Geocoder answers that each
 * test sets through the static PlaceGeocoder.places before calling start(). start() builds and
 * resumes the activity and keeps its controller, map() waits for the GoogleMap callback, and
 * longPress() holds a finger on the map view and polls until the marker bubble shows text. The
 * tests then check markers, the camera, the birthplace saved in default shared preferences, map
 * types, the help hint, back handling, the banner's fallback image and retry timer, the purchase
 * checks that hide ads, the offline dialog and the askForBirthPlace flag.
 */
package com.torlenex.android.biblehoroscopes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/** The birthplace map, with the maps and ads stand-ins; a wide screen leaves room to press far from the centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp", shadows = MapsTest.PlaceGeocoder.class)
public class MapsTest {

    /** Robolectric's Geocoder with one answer for every new instance (Maps makes one per lookup). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so every Geocoder the activity creates answers with this same list; a test may
         * reassign it between presses to change only the later lookups. An empty list means no
         * place is found.
         */
        static List<Address> places = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available on any emulated device, so a caller that checks
            // isPresent() first goes on to getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and hands back the shared list as it stands.
            return places;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same store the activity saves the birthplace into, as the save test reads it back from
     * here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Replaced on each start(); kept so a test can move the last started activity through later
     * lifecycle steps, as the banner test does with pause and stop.
     */
    private ActivityController<Maps> controller;

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs each task that falls due; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Maps start(Address... places) {
        PlaceGeocoder.places = Arrays.asList(places);
        // setup() takes the activity through create, start and resume, so the geocoder list must
        // be set before it.
        controller = Robolectric.buildActivity(Maps.class).setup();
        // Runs 100 ms of posted main-thread work, such as the failure callback that AdView.loadAd
        // posts, before a test looks at the screen.
        idle(100);
        return controller.get();
    }

    private static GoogleMap map(Maps maps) {
        // A one-slot array, because the lambda may only capture an effectively final variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map callback arrives through the main looper, so it must run before the slot is
        // read; the result is null if it never came.
        idle(0);
        return map[0];
    }

    private static Address place(String locality, String country) {
        Address address = new Address(Locale.US);
        address.setLocality(locality);
        address.setCountryName(country);
        return address;
    }

    /** Holds a finger dx, dy px from the map's centre for a second; returns the bubble's two texts. */
    private static String[] longPress(Maps maps, float dx, float dy) throws InterruptedException {
        View view = maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Offsets are pixels from the view's centre, and y grows downward, so dx -50 and dy -30
        // press up and to the left.
        float x = view.getWidth() / 2f + dx;
        float y = view.getHeight() / 2f + dy;
        // Both events share this down time so they form one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 1000 ms of looper time between down and up exceeds the platform's long-press timeout, so
        // the map sees a long press rather than a tap.
        idle(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The place name is looked up on a worker thread, then shown in the marker's bubble.
        for (int i = 0; i < 500; i++) {
            TextView name = maps.findViewById(R.id.text_bubble);
            if (name != null && name.getText().length() > 0) {
                return new String[] {name.getText().toString(),
                        ((TextView) maps.findViewById(R.id.coordinates)).getText().toString()};
            }
            // The real sleep lets the worker thread finish, and idle(0) then runs what it posted;
            // 500 rounds of 10 ms give about five seconds before giving up.
            Thread.sleep(10);
            idle(0);
        }
        throw new AssertionError("no bubble");
    }

    /**
     * A press up-left of centre puts the marker north-west and names it from locality and country.
     * A press far right and below then replaces it in the south-east, and with no geocoder answer
     * the bubble's first line falls back to signed coordinates.
     */
    @Test
    public void longPressDropsOneMarkerMovesCameraAndNamesThePlace() throws Exception {
        Maps maps = start(place("Paris", "France"));
        GoogleMap map = map(maps);
        String[] bubble = longPress(maps, -50, -30);
        // One marker here and again after the second press shows that each press swaps the marker
        // rather than adding one.
        assertEquals(1, map.getMarkers().size());
        LatLng first = map.getMarkers().get(0).getPosition();
        assertTrue(first.latitude > 0 && first.longitude < 0);
        assertEquals(first.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("Paris, France", bubble[0]);
        assertTrue(bubble[1], bubble[1].matches("Lat: [0-9.]+° N\nLng: [0-9.]+° W"));

        // Takes effect for the next press because a new Geocoder is made for each lookup.
        PlaceGeocoder.places = Collections.emptyList();
        // 480 px right of centre needs the 1024 dp wide screen that the class config asks for.
        bubble = longPress(maps, 480, 150);
        assertEquals(1, map.getMarkers().size());
        LatLng second = map.getMarkers().get(0).getPosition();
        assertTrue(second.latitude < 0 && second.longitude > 0);
        assertEquals(second.longitude, map.getCameraPosition().target.longitude, 1e-9);
        // The fallback shows a minus sign for the southern latitude and no space after "Lon:".
        assertTrue(bubble[0], bubble[0].matches("Lat: -[0-9.]+°\nLon:[0-9.]+°"));
        assertTrue(bubble[1], bubble[1].matches("Lat: [0-9.]+° S\nLng: [0-9.]+° E"));
    }

    @Test
    public void saveStoresThePointAndHoroscopeShowsIt() throws Exception {
        Maps maps = start(place("Denver", "United States"));
        // The bubble shows "U.S.A." although the geocoder gave "United States", so the country
        // name is rewritten before it is shown.
        assertEquals("Denver, U.S.A.", longPress(maps, -20, 10)[0]);
        LatLng point = map(maps).getMarkers().get(0).getPosition();
        maps.findViewById(R.id.save_button).performClick();
        // Stored as whole degrees; the int cast truncates toward zero, so a latitude of 39.7 is
        // stored as 39 and a longitude of -104.9 as -104.
        assertEquals((int) point.latitude, prefs.getInt("latitude", 0));
        assertEquals((int) point.longitude, prefs.getInt("longitude", 0));
        // The saved name puts "Near " before the bubble's text.
        assertEquals("Near Denver, U.S.A.", prefs.getString("birthplace", null));
        assertTrue(prefs.getBoolean("birth_place_set", false));
        assertEquals("Birth Place Saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(maps.isFinishing());
        Horoscope horoscope = Robolectric.buildActivity(Horoscope.class).setup().get();
        String dates = ((TextView) horoscope.findViewById(R.id.dates_holder)).getText().toString();
        assertTrue(dates, dates.endsWith("\nBirthplace Near Denver, U.S.A."));
    }

    /**
     * With no press there is no point, so Save shows the set_a_birthplace alert, writes nothing
     * and keeps the screen open.
     */
    @Test
    public void saveWithoutPointAsksForOne() {
        Maps maps = start();
        maps.findViewById(R.id.save_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.set_a_birthplace), shadowOf(dialog).getMessage().toString());
        assertFalse(prefs.contains("latitude") || prefs.contains("birthplace"));
        assertFalse(maps.isFinishing());
    }

    /**
     * onCreateOptionsMenu fills a RoboMenu with four items; clicking each one sets its map type,
     * and the last click returns to hybrid.
     */
    @Test
    public void menuSwitchesMapType() {
        Maps maps = start();
        Menu menu = new RoboMenu(maps);
        maps.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());
        GoogleMap map = map(maps);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        int[][] items = {{R.id.map_view, GoogleMap.MAP_TYPE_NORMAL}, {R.id.satellite_view, GoogleMap.MAP_TYPE_SATELLITE},
                {R.id.terrain_view, GoogleMap.MAP_TYPE_TERRAIN}, {R.id.hybrid_view, GoogleMap.MAP_TYPE_HYBRID}};
        for (int[] item : items) {
            shadowOf(maps).clickMenuItem(item[0]);
            assertEquals(item[1], map.getMapType());
        }
    }

    @Test
    public void helpHintClosesAndIsReplacedNotStacked() {
        Maps maps = start();
        View help = maps.findViewById(R.id.help_button);
        help.performClick();
        // Each 1000 ms idle lets the show or hide animation and its callbacks finish before the
        // state is checked.
        idle(1000);
        assertTrue(maps.snackbar.isShown());
        maps.snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        idle(1000);
        assertFalse(maps.snackbar.isShown());
        help.performClick();
        idle(1000);
        maps.snackbar.getView().performClick();
        idle(1000);
        assertFalse(maps.snackbar.isShown());
        help.performClick();
        idle(1000);
        Snackbar first = maps.snackbar;
        help.performClick();
        idle(1000);
        assertNotSame(first, maps.snackbar);
        assertFalse(first.isShown());
        assertTrue(maps.snackbar.isShown());
        ViewGroup coordinator = maps.findViewById(R.id.coordinator_layout);
        int hints = 0;
        for (int i = 0; i < coordinator.getChildCount(); i++) {
            hints += coordinator.getChildAt(i) instanceof Snackbar.SnackbarLayout ? 1 : 0;
        }
        // Counts SnackbarLayout children directly under the coordinator; two would mean the hints
        // stacked.
        assertEquals(1, hints);
    }

    /**
     * Back first closes an open hint and stays. With an unsaved point it shows a bottom sheet
     * instead of leaving, and with nothing to lose it finishes.
     */
    @Test
    public void backClosesHintThenWarnsAboutUnsavedPointElseLeaves() throws Exception {
        Maps maps = start();
        maps.findViewById(R.id.help_button).performClick();
        idle(1000);
        maps.onBackPressed();
        idle(1000);
        assertFalse(maps.snackbar.isShown());
        assertFalse(maps.isFinishing());

        longPress(maps, 10, 10);
        maps.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertFalse(maps.isFinishing());
        // The sheet's button closes only the sheet; the screen stays open.
        sheet.findViewById(R.id.button).performClick();
        assertFalse(sheet.isShowing());
        // Back after Save leaves without calling itself again.
        maps.findViewById(R.id.save_button).performClick();
        maps.onBackPressed();
        assertTrue(maps.isFinishing());

        // A new start() gives a fresh activity with no point and no hint, so one back press
        // finishes it.
        Maps other = start();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    /**
     * Ad loads fail, so an image replaces the hidden banner and links to the store; loads repeat
     * every 10 s while the activity is resumed and stop once it is paused and stopped.
     */
    @Test
    public void failedBannerShowsImageWithStoreLinkAndRetriesEveryTenSeconds() {
        Maps maps = start();
        ViewGroup adLayout = maps.findViewById(R.id.ad_layout);
        AdView ad = (AdView) adLayout.getChildAt(adLayout.getChildCount() - 1);
        // Set equality ignores order, so this checks only that both keywords, and no others, were
        // requested.
        assertEquals(new LinkedHashSet<>(Arrays.asList("Christian", "Bible")), ad.getLastRequest().getKeywords());
        View image = maps.findViewById(R.id.ad_image);
        // Robolectric reports a connected network by default, so the load fails as no fill and the
        // image shows.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, ad.getVisibility());
        image.performClick();
        Intent store = shadowOf(maps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());

        int loads = ad.getLoadCount();
        idle(10000);
        // Each 10 s of looper time brings exactly one more load.
        assertEquals(loads + 1, ad.getLoadCount());
        idle(10000);
        assertEquals(loads + 2, ad.getLoadCount());
        // Uses the controller that start() kept; 30 s after pause and stop bring no new load.
        controller.pause().stop();
        idle(30000);
        assertEquals(loads + 2, ad.getLoadCount());
    }

    /**
     * Fails if any direct child of ad_layout is an AdView or if the fallback image is showing.
     */
    private void assertNoAd(Maps maps) {
        ViewGroup adLayout = maps.findViewById(R.id.ad_layout);
        for (int i = 0; i < adLayout.getChildCount(); i++) {
            assertFalse(adLayout.getChildAt(i) instanceof AdView);
        }
        assertEquals(View.GONE, maps.findViewById(R.id.ad_image).getVisibility());
    }

    @Test
    public void purchasedByPreferenceShowsNoAd() {
        // commit() writes synchronously, so the flag is in place before the activity reads it at
        // start.
        app.getSharedPreferences("purchase_pref", Context.MODE_PRIVATE).edit().putBoolean("appIsPurchased", true).commit();
        assertNoAd(start());
    }

    @Test
    public void purchaseRowInSecondPlaceShowsNoAd() {
        SQLiteDatabase db = app.openOrCreateDatabase("purchaseDb", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE history(_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, developerPayload TEXT, purchaseTime INTEGER)");
        // The matching product is in the second row, so a check that read only the first row would
        // miss it.
        for (String product : new String[] {"other_item", "purchase_ads3"}) {
            ContentValues row = new ContentValues();
            row.put("_id", product);
            row.put("productId", product);
            // Only _id and productId are filled; state and the other columns stay null.
            db.insert("history", null, row);
        }
        db.close();
        assertNoAd(start());
    }

    @Test
    public void withoutNetworkAFixedDialogOpensSettingsAndTheBannerHasNoLink() {
        // With no active network the AdView fails with the network error code, and the activity
        // opens its dialog at start.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Maps maps = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back or an outside tap can't dismiss the dialog; its button is the way out.
        assertFalse(shadowOf(dialog).isCancelable());
        View image = maps.findViewById(R.id.ad_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertFalse(image.hasOnClickListeners());
        // The turn_gps_on button closes the dialog and opens the system settings screen.
        dialog.findViewById(R.id.turn_gps_on).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(maps).getNextStartedActivity().getAction());
    }

    @Test
    public void firstMapLoadClearsAskForBirthPlace() {
        prefs.edit().putBoolean("askForBirthPlace", true).commit();
        // map() waits for the first map callback, after which the flag must read false.
        assertNotNull(map(start()));
        assertFalse(prefs.getBoolean("askForBirthPlace", true));
    }
}
