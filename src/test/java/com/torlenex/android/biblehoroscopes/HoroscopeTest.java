/*
 * Opens the Horoscope activity with values saved in the default shared preferences, or with none
 * saved, and compares its texts and background with values computed here. assertScreen rebuilds
 * the expected dates line. It derives the passage index from coordinates, day of year and
 * birthday, then reads quote, reference and reading from VerseHoroscope. The last test calls
 * getZodiacSign on each month's last day of one sign and on the day after.
 */
package com.torlenex.android.biblehoroscopes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import horoscope.VerseHoroscope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/** The dates line, the sign's background and today's passage and reading. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {
    /**
     * The activity reads birthday, coordinates and birthplace from this default preference file.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks every text and the background for the given birthday, coordinates and place. */
    private static void assertScreen(long birthday, int lat, int lon, String place, int background) {
        Horoscope screen = Robolectric.buildActivity(Horoscope.class).setup().get();
        DateFormat format = DateFormat.getDateInstance();
        assertEquals("Today's Date " + format.format(new Date()) + "\nYour Birthday " + format.format(new Date(birthday))
                + "\nBirthplace " + place, text(screen, R.id.dates_holder));
        assertEquals(background,
                shadowOf(screen.findViewById(R.id.horoscope_layout).getBackground()).getCreatedFromResId());
        int doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The cast keeps only the low 32 bits of the birthday's millis. For the defaults on day 1:
        // 33 - 106 + 1 - 9999999 = -10000071, and 10000071 % 83 = 65.
        int i = Math.abs(lat + lon + doy + (int) birthday) % 83;
        assertEquals("Today's Passage\n" + VerseHoroscope.getQuote(i) + "\n" + VerseHoroscope.getReference(i),
                text(screen, R.id.bible_quote));
        assertEquals("Today's Horoscope\n" + VerseHoroscope.getReading(i), text(screen, R.id.your_horoscope));
    }

    @Test
    public void showsSavedBirthdayAndBirthplace() {
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        birthday.set(1990, Calendar.JULY, 25);
        // The birthday is July 25 1990 at local midnight, which the screen must show as Leo.
        prefs.edit().putLong("birthday_from_1970", birthday.getTimeInMillis()).putInt("latitude", 48)
                .putInt("longitude", 2).putString("birthplace", "Near Paris, France").commit();
        assertScreen(birthday.getTimeInMillis(), 48, 2, "Near Paris, France", R.drawable.leo);
    }

    @Test
    public void usesDefaultsWhenNothingIsSaved() {
        // The default birthday falls on Dec 31 1969 or Jan 1 1970: Capricorn in every time zone.
        assertScreen(-9999999, 33, -106, "Not Available", R.drawable.capricorn);
    }

    @Test
    public void zodiacSignsChangeAtTheirBoundaries() {
        // Only built, not created, since getZodiacSign is called directly on the instance.
        Horoscope screen = Robolectric.buildActivity(Horoscope.class).get();
        String[] signs = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo",
                "Libra", "Scorpio", "Sagittarius", "Capricorn"};
        // Last day of the previous sign in each month, from January to December.
        int[] lastDay = {19, 18, 20, 19, 20, 20, 22, 22, 22, 22, 21, 21};
        Calendar day = Calendar.getInstance();
        for (int month = 0; month < 12; month++) {
            day.set(2001, month, lastDay[month]);
            assertEquals(signs[month], screen.getZodiacSign(day));
            // In January the 19th is Capricorn and the 20th Aquarius; December's 22nd moves on to
            // the closing Capricorn entry, hence 13 names for 12 months.
            day.set(2001, month, lastDay[month] + 1);
            assertEquals(signs[month + 1], screen.getZodiacSign(day));
        }
    }
}
