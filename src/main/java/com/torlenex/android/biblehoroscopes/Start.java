package com.torlenex.android.biblehoroscopes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

/**
 * Launcher screen: picks the birthday that Horoscope and Numerology read and opens the three
 * screens.
 */
public class Start extends AppCompatActivity implements DatePicker.OnDateChangedListener {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The picker opens on the saved birthday, or on today when none is saved yet.
        Calendar cal = Calendar.getInstance();
        if (prefs.contains("birthday_from_1970")) {
            cal.setTimeInMillis(prefs.getLong("birthday_from_1970", 0));
        }
        DatePicker picker = findViewById(R.id.birthday_picker);
        picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), this);
        // The shown date is stored at once, so the screens read it even if it is never changed.
        onDateChanged(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        findViewById(R.id.open_horoscope).setOnClickListener(view -> startActivity(new Intent(this, Horoscope.class)));
        findViewById(R.id.open_numerology).setOnClickListener(view -> startActivity(new Intent(this, Numerology.class)));
        findViewById(R.id.open_maps).setOnClickListener(view -> startActivity(new Intent(this, Maps.class)));
    }

    /**
     * Stores the picked date at local midnight, in millis since 1970.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, dayOfMonth);
        prefs.edit().putLong("birthday_from_1970", cal.getTimeInMillis()).commit();
    }
}
