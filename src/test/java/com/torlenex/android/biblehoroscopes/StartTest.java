/*
 * Checks start-up as Android does it: the Application subclass, the ad SDK and the launcher named
 * by the manifest. It then opens Horoscope from a fresh launcher, changes the picker's date and
 * reads back the stored midnight value, and clicks each button to see which activity it starts.
 */
package com.torlenex.android.biblehoroscopes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.appbrain.core.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Calendar;

/** The app starts with its Application, shows the launcher, stores the shown birthday, opens the screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStoresBirthdayAndOpensEachScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BibleHoroscopes);
        // The Application has already enabled the SDK by the time the test runs.
        assertTrue(Sdk.getInstance().isEnabled());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Start.class.getName(), launch.getComponent().getClassName());
        // Built with the manifest's launch intent, as a tap on the app icon would do.
        Start start = Robolectric.buildActivity(Start.class, launch).setup().get();

        // Opened straight from a fresh launcher, Horoscope shows the birthday that the picker shows.
        DatePicker picker = start.findViewById(R.id.birthday_picker);
        Calendar shown = Calendar.getInstance();
        // clear() drops the current time of day, so shown becomes local midnight of the picker's
        // date.
        shown.clear();
        shown.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        start.findViewById(R.id.open_horoscope).performClick();
        // getNextStartedActivity pops the intent Horoscope was asked to start with.
        Horoscope horoscope = Robolectric.buildActivity(Horoscope.class, shadowOf(start).getNextStartedActivity()).setup().get();
        String dates = ((TextView) horoscope.findViewById(R.id.dates_holder)).getText().toString();
        // The birthday line uses the default locale's date format.
        assertTrue(dates, dates.contains("\nYour Birthday " + DateFormat.getDateInstance().format(shown.getTime()) + "\n"));

        // Changing the picker stores the new date as epoch millis of local midnight.
        picker.updateDate(1990, Calendar.JULY, 25);
        Calendar midnight = Calendar.getInstance();
        midnight.clear();
        midnight.set(1990, Calendar.JULY, 25);
        assertEquals(midnight.getTimeInMillis(),
                PreferenceManager.getDefaultSharedPreferences(app).getLong("birthday_from_1970", 0));

        int[] buttons = {R.id.open_horoscope, R.id.open_numerology, R.id.open_maps};
        Class<?>[] screens = {Horoscope.class, Numerology.class, Maps.class};
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            // Each pop takes only the intent just started, so every button is matched against its
            // own screen.
            assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
