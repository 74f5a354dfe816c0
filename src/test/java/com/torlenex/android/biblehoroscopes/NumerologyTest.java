/*
 * Seeds latitude, longitude and birthday in default preferences, derives the expected number from
 * them and today's day of year, then steps the main looper to watch the Numerology screen count up
 * from 0 and reveal its label. The last check maps the ends of the label's text through the end
 * state of its animation and requires both to stay within the parent's width.
 */
package com.torlenex.android.biblehoroscopes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;

/** The number counts up from 0 to the target, then the label shows, whole at its end scale. */
@RunWith(RobolectricTestRunner.class)
public class NumerologyTest {

    /**
     * A portrait phone size; native graphics mode measures text with real graphics code, so the
     * label's line bounds are real.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void countsUpToTargetThenShowsLabel() {
        // commit() writes synchronously, so the activity reads these values when it is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("latitude", 48).putInt("longitude", 2).putLong("birthday_from_1970", 648864000000L).commit();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Java's % keeps the sign of the left side, so once today turns negative no later check
        // can equal 1.
        today -= today % 2 == 1 ? 300 : 0;
        today -= today % 5 == 1 ? 500 : 0;
        today -= today % 7 == 1 ? 157 : 0;
        today -= today % 11 == 1 ? 422 : 0;
        // The int cast keeps only the low 32 bits of the long sum, and the product may wrap before
        // the absolute value and the modulo 181 are taken.
        int target = Math.abs((int) (48 + 2 + today + 648864000000L) * today) % 181;

        Numerology screen = Robolectric.buildActivity(Numerology.class).setup().get();
        TextView number = screen.findViewById(R.id.your_number);
        TextView label = screen.findViewById(R.id.your_number_is);
        assertEquals(View.INVISIBLE, label.getVisibility());
        assertEquals("0", number.getText().toString());
        // One step per 30 ms: the count has just begun and the label waits for its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertTrue(Integer.parseInt(number.getText().toString()) <= 1);
        // With a target of 2 or less the count may already be over, so the hidden label is checked
        // only above that.
        if (target > 2) {
            assertEquals(View.INVISIBLE, label.getVisibility());
        }
        // Six seconds cover the longest count: 180 steps of 30 ms take 5.4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(String.valueOf(target), number.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Your number for today", label.getText().toString());
        // The label shares the number's animation, whose pivot the first view to draw set. Its text,
        // mapped through the end transformation that the frames use, stays on the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Animation animation = label.getAnimation();
        assertTrue(animation.isInitialized());
        Transformation end = new Transformation();
        // Asked at the current time, well past its end, the animation gives its final
        // transformation.
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), end);
        // The text line's left and right ends in the label's own coordinates, at y 0; mapPoints
        // rewrites them in place.
        float[] text = {label.getTotalPaddingLeft() + label.getLayout().getLineLeft(0), 0,
                label.getTotalPaddingLeft() + label.getLayout().getLineRight(0), 0};
        end.getMatrix().mapPoints(text);
        // Offset by the label's left edge, both ends must lie inside the parent.
        assertTrue(label.getLeft() + text[0] >= 0
                && label.getLeft() + text[2] <= ((View) label.getParent()).getWidth());
    }
}
