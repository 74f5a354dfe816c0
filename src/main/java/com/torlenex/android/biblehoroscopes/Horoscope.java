/*
 * Shows the daily horoscope screen. It reads the saved birthday, birthplace and coordinates from
 * default shared preferences, then prints today's date, the birthday and the birthplace. It picks
 * a background image from the zodiac sign that getZodiacSign derives from the birthday. It then
 * mixes the coordinates, the day of the year and the birthday into one index that selects the
 * passage, reference and reading from VerseHoroscope. The index changes from day to day but stays
 * the same for a given user on a given day.
 */
package com.torlenex.android.biblehoroscopes;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import horoscope.VerseHoroscope;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class Horoscope extends AppCompatActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.horoscope);
       
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		RelativeLayout content_holder = findViewById(R.id.content_holder);
    	// Fades the whole content holder from fully transparent to opaque over eight seconds;
    	// fill-after keeps it opaque once the animation ends.
    	AlphaAnimation ralFade=new AlphaAnimation(0,1);
    	ralFade.setDuration(8000);
    	ralFade.setFillAfter(true);
    	content_holder.setAnimation(ralFade);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// The stored value is milliseconds since 1970, so it feeds both the Calendar used for the
		// sign and the Date shown as text.
		long birthday = prefs.getLong("birthday_from_1970", -9999999);
		Calendar bdCal = Calendar.getInstance();
		bdCal.setTimeInMillis(birthday);
		Date currentDate = new Date();
		Date date_from_millis = new Date(birthday);
		String birth_place = prefs.getString("birthplace", "Not Available");
		// Uses the default locale's date style, so the shown dates follow the device settings.
		DateFormat dateFormat = DateFormat.getDateInstance();
		TextView tv = findViewById(R.id.dates_holder);
		String today_date = dateFormat.format(currentDate);
		String birthdate = dateFormat.format(date_from_millis);
		tv.setText("Today's Date " + today_date + "\nYour Birthday " + birthdate + "\nBirthplace " + birth_place);
		
		
		// The name must match one of the literals below exactly; an empty name matches none of
		// them, and the scroll view keeps its layout background.
		String zodiac_sign = getZodiacSign(bdCal); // GET ZODIAC SIGN NAME
		ScrollView sv = findViewById(R.id.horoscope_layout); 
		if (zodiac_sign.equals("Aquarius")) {
			sv.setBackgroundResource(R.drawable.aquarius);
		} else if (zodiac_sign.equals("Pisces")) {
			sv.setBackgroundResource(R.drawable.pisces);
		} else if (zodiac_sign.equals("Aries")) {
			sv.setBackgroundResource(R.drawable.aries);
		} else if (zodiac_sign.equals("Taurus")) {
			sv.setBackgroundResource(R.drawable.taurus);
		} else if (zodiac_sign.equals("Gemini")) {
			sv.setBackgroundResource(R.drawable.gemini);
		} else if (zodiac_sign.equals("Cancer")) {
			sv.setBackgroundResource(R.drawable.cancer);
		} else if (zodiac_sign.equals("Leo")) {
			sv.setBackgroundResource(R.drawable.leo);
		} else if (zodiac_sign.equals("Virgo")) {
			sv.setBackgroundResource(R.drawable.virgo);
		} else if (zodiac_sign.equals("Libra")) {
			sv.setBackgroundResource(R.drawable.libra);	
		} else if (zodiac_sign.equals("Scorpio")) {
			sv.setBackgroundResource(R.drawable.scorpio);
		} else if (zodiac_sign.equals("Sagittarius")) {
			sv.setBackgroundResource(R.drawable.sagittarius);
		} else if (zodiac_sign.equals("Capricorn")) {
			sv.setBackgroundResource(R.drawable.capricorn);	
		}
		
		TextView quote_tv = findViewById(R.id.bible_quote);
		TextView horoscope_tv = findViewById(R.id.your_horoscope);
		// Coordinates are read as whole ints, with fallbacks when they are not saved, so the index
		// below can still be computed.
		int lat = prefs.getInt("latitude", 33);
		int lon = prefs.getInt("longitude", -106);
		
		int doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	
		// The modulus keeps the index below 83. For example, with latitude 33, longitude -106, day
		// of year 10 and birthday 0, the sum is -63, its absolute value is 63, and 63 % 83 gives
		// 63. The long birthday is cast to int first, so only its low 32 bits take part in the
		// sum.
		int i = (Math.abs(lat + lon + doy + (int)birthday)) % 83;  
		// The same index is used for the quote, the reference and the reading, so all three come
		// from one entry.
		quote_tv.setText("Today's Passage\n" + VerseHoroscope.getQuote(i) + "\n" + VerseHoroscope.getReference(i));
		horoscope_tv.setText("Today's Horoscope\n" + VerseHoroscope.getReading(i));
		
		
	}
	
	/**
	 * Maps the day and month of the calendar to a sign name by checking date ranges in order, from
	 * Aquarius through Capricorn.
	 */
	public String getZodiacSign(Calendar bdCal) {
		String zodiacname;
		int birthdayDay = bdCal.get(Calendar.DAY_OF_MONTH);
		int birthdayMonth = bdCal.get(Calendar.MONTH);
		// Calendar.MONTH starts at 0 for January, so adding one lets the checks below use calendar
		// month numbers. For example, February 19 gives month 1 + 1 = 2 and day 19, which falls in
		// the Pisces range.
		birthdayMonth = birthdayMonth + 1; // let January equal 1, February equal 2, etc.
		   // Literals such as 01 and 07 are octal but equal their decimal values; months 8 and 9
		   // are written without a leading zero because 08 and 09 are not valid octal literals.
		   if((birthdayMonth == 01 && birthdayDay >= 20) || (birthdayMonth == 02 && birthdayDay <= 18)){
		       zodiacname = "Aquarius";
		   }else if((birthdayMonth == 02 && birthdayDay >= 19) || (birthdayMonth == 03 && birthdayDay <= 20)){
		       zodiacname = "Pisces";
		   }else if((birthdayMonth == 03 && birthdayDay >= 21) || (birthdayMonth == 04 && birthdayDay <= 19)){
		       zodiacname = "Aries";
		   }else if((birthdayMonth == 04 && birthdayDay >= 20) || (birthdayMonth == 05 && birthdayDay <= 20)){
		       zodiacname = "Taurus";
		   }else if((birthdayMonth == 05 && birthdayDay >= 21) || (birthdayMonth == 06 && birthdayDay <= 20)){
		       zodiacname = "Gemini";
		   }else if((birthdayMonth == 06 && birthdayDay >= 21) || (birthdayMonth == 07 && birthdayDay <= 22)){
		       zodiacname = "Cancer";
		   }else if((birthdayMonth == 07 && birthdayDay >= 23) || (birthdayMonth == 8 && birthdayDay <= 22)){
		       zodiacname = "Leo";
		   }else if((birthdayMonth == 8 && birthdayDay >= 23) || (birthdayMonth == 9 && birthdayDay <= 22)){
		       zodiacname = "Virgo";
		   }else if((birthdayMonth == 9 && birthdayDay >= 23) || (birthdayMonth == 10 && birthdayDay <= 22)){
		       zodiacname = "Libra";
		   }else if((birthdayMonth == 10 && birthdayDay >= 23) || (birthdayMonth == 11 && birthdayDay <= 21)){
		       zodiacname = "Scorpio";
		   }else if((birthdayMonth == 11 && birthdayDay >= 22) || (birthdayMonth == 12 && birthdayDay <= 21)){
		       zodiacname = "Sagittarius";
		   }else if((birthdayMonth == 12 && birthdayDay >= 22) || (birthdayMonth == 01 && birthdayDay <= 19)){
		       zodiacname = "Capricorn";
		   } else {
		       // Falls back to an empty name when no range matches.
		       zodiacname = "";
		   }
        return zodiacname;
	 }	
}
