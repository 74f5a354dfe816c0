package com.appbrain.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URISyntaxException;

import util.Logger;

/**
 * Parameter, WebView and link helpers.
 */
final class StringUtils {
  private StringUtils() {}

  /**
   * Returns the decoded value of name in params like "as=1&x=2", or null when absent. A name
   * without "=" has the value "".
   */
  static String getParam(String params, String name) {
    if (params == null) {
      return null;
    }
    for (String part : params.split("&")) {
      String[] nameValue = part.split("=", 2);
      if (Uri.decode(nameValue[0]).equals(name)) {
        return nameValue.length > 1 ? Uri.decode(nameValue[1]) : "";
      }
    }
    return null;
  }

  /**
   * Turns on what the SDK's pages need: JavaScript and DOM storage.
   */
  static void configureWebView(WebView webView) {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
  }

  /**
   * Opens a market:// or intent: link in the installed app that handles it. Returns false for any
   * other link, or when no installed app can open it.
   */
  static boolean handleAppUri(Activity activity, Uri uri) {
    String scheme = uri.getScheme();
    Intent intent;
    if ("market".equals(scheme)) {
      intent = new Intent(Intent.ACTION_VIEW, uri);
    } else if ("intent".equals(scheme)) {
      try {
        intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
      } catch (URISyntaxException e) {
        Logger.warn("Bad intent link: " + uri);
        return false;
      }
    } else {
      return false;
    }
    if (intent.resolveActivity(activity.getPackageManager()) == null) {
      return false;
    }
    if (!startActivity(activity, intent)) {
      return false;
    }
    AppEventSender.getInstance().logValidUrl(uri.toString(), null, null);
    return true;
  }

  /**
   * Opens a link in the app that views it (a browser for web links) and logs it as valid. When no
   * app can open it, logs the link as invalid and returns false.
   */
  static boolean handleExternalUri(Activity activity, Uri uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    if (intent.resolveActivity(activity.getPackageManager()) == null
        || !startActivity(activity, intent)) {
      AppEventSender.getInstance().logInvalidUrl(uri.toString(), null, null);
      return false;
    }
    AppEventSender.getInstance().logValidUrl(uri.toString(), null, null);
    return true;
  }

  private static boolean startActivity(Activity activity, Intent intent) {
    try {
      activity.startActivity(intent);
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
