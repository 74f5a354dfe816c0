/*
 * Derives a number from the stored whole-degree coordinates, the day of the year and a stored
 * birthday count, then counts the display up to it. Each tick posts itself again every 30 ms until
 * the target is reached, and the number then scales up with a bounce while its label appears.
 */
package com.torlenex.android.biblehoroscopes;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class Numerology extends AppCompatActivity implements Runnable {
    
    private int currentValue = 0;
    private int targetValue = 360;
    private Handler handler;
    private TextView numberView;
    private TextView numberIsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.numerology);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        numberView = findViewById(R.id.your_number);
        numberIsView = findViewById(R.id.your_number_is);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int latitude = prefs.getInt("latitude", 33);
        int longitude = prefs.getInt("longitude", -106);
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_YEAR);
        long birthDay = prefs.getLong("birthday_from_1970", 1000);
        // Each rule tests the current, possibly negative, value; Java's remainder keeps the
        // dividend's sign, so day 1 becomes -299 and none of the later rules apply.
        if (today%2 == 1) {
            today -= 300;
        }
        if (today%5 == 1) {
            today -= 500;
        }
        if (today%7 == 1) {
            today -= 157;
        }
        if (today%11 == 1) {
            today -= 422;
        }
       // The sum is cast to int before being multiplied by the adjusted day; the absolute value is
       // then reduced modulo 181.
       targetValue = (Math.abs((int) (latitude + longitude + today + birthDay) * today) % 181);
    
       handler  = new Handler();
       handler.postDelayed(this, 30);
    }
    
    
    @Override
    public void run() {
        numberView.setText(""+currentValue);
        // The tick that reaches the target both schedules one more tick and starts the animation;
        // that last tick shows the target and sets the animation again without rescheduling.
        if (currentValue < targetValue) {
            currentValue++;
            handler.postDelayed(this, 30);
        }
        // A target of 0 starts the animation on the very first tick.
        if (currentValue == targetValue) {
            Animation animation = new ScaleAnimation(1, 2, 1, 2, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setFillAfter(true);
            animation.setDuration(1500);
            animation.setInterpolator(new BounceInterpolator());
            numberView.setAnimation(animation);
            numberIsView.setVisibility(View.VISIBLE);
            numberIsView.setAnimation(animation);
            
            
        } 
            
        
    }

    @Override
    protected void onDestroy() {
        // Stops the count, so no tick runs for a screen that is gone.
        handler.removeCallbacks(this);
        super.onDestroy();
    }

}
