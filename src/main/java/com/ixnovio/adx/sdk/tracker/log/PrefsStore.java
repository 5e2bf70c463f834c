/*
 * Wraps one SharedPreferences file, named after the app's package, for reading and writing
 * strings. getInstance must run with a Context before putString or getString, because both lock on
 * and use the static prefs field that it sets.
 */
package com.ixnovio.adx.sdk.tracker.log;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
  private static PrefsStore instance;
  private static SharedPreferences prefs;
  
  private PrefsStore(Context context) {
    prefs = context.getSharedPreferences(context.getPackageName(), 0);
  }
  
  public static synchronized PrefsStore getInstance(Context context) {
    if (instance == null)
      instance = new PrefsStore(context); 
    return instance;
  }
  
  public static void putString(String key, String value) {
    synchronized (prefs) {
      // commit blocks until the value is stored and returns whether that worked, which this method
      // ignores.
      prefs.edit().putString(key, value).commit();
      return;
    } 
  }
  
  public static String getString(String key) {
    synchronized (prefs) {
      return prefs.getString(key, null);
    } 
  }
}
