/*
 * Runs one Robolectric test from a main method, passing the activity name through a system
 * property because JUnitCore creates Screen itself and takes no arguments. Screen.show resolves
 * the class, sets the activity up, runs ten seconds of main-looper work, then prints the title and
 * every visible non-empty text, depth first.
 */
package com.torlenex.android.biblehoroscopes;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android would (the Application, then the launcher or the
 * activity named by the first argument) and prints the texts its screen shows.
 */
public class RunApp {

  public static void main(String[] args) {
    // Defaults to Start when no argument is given.
    System.setProperty("activity", args.length > 0 ? args[0] : "Start");
    Result result = JUnitCore.runClasses(Screen.class);
    result.getFailures().forEach(f -> System.err.println(f.getTrace()));
    // Exits with 0 on success and 1 if show failed, after the failure traces have gone to standard
    // error.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @RunWith(RobolectricTestRunner.class)
  public static class Screen {
    @Test
    public void show() throws Exception {
      String name = System.getProperty("activity");
      // A name with a dot is taken as fully qualified; otherwise "Maps" becomes
      // com.torlenex.android.biblehoroscopes.Maps. asSubclass throws if the class is not an
      // Activity.
      Class<? extends Activity> type = Class.forName(
          name.contains(".") ? name : RunApp.class.getPackage().getName() + "." + name)
          .asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(type).setup().get();
      // Lets delayed work such as animations, counters and ad callbacks settle before printing.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
      System.out.println("== " + activity.getTitle() + " (" + type.getSimpleName() + ")");
      print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
      // A view that is not VISIBLE is skipped together with its whole subtree.
      if (view.getVisibility() != View.VISIBLE) {
        return;
      }
      // TextView subclasses such as buttons print too, and children print in index order.
      if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
        System.out.println(((TextView) view).getText());
      }
      if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
          print(((ViewGroup) view).getChildAt(i));
        }
      }
    }
  }
}
