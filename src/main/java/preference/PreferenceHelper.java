package preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Access to the app's preferences.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    /**
     * The default shared preferences: the same ones Horoscope and Numerology read, so what Maps
     * saves there is what they show.
     */
    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
