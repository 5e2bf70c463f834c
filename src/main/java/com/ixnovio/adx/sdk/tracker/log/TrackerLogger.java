/*
 * Sends tagged messages to Android's Log at one of five levels and, when file logging is on,
 * appends them to a text file on external storage. info and debug pass only while enabled is true;
 * it starts from StaticsConfig.DEBUG and setEnabled can change it. The log method maps the level
 * to the matching Log call, then hands the message to writeToFile. writeToFile opens one shared
 * stream on first use and keeps it open for later writes.
 */
package com.ixnovio.adx.sdk.tracker.log;

import android.os.Environment;
import android.util.Log;

import com.ixnovio.adx.sdk.tracker.StaticsConfig;

import java.io.File;
import java.io.FileOutputStream;

public final class TrackerLogger
{
  /**
   * Integer level codes for log's switch. A value outside 1 to 5 prints nothing to Log but can
   * still reach the file.
   */
  static final class LogLevel2 { public static final int
      DEBUG = 1,
      ERROR = 2,
      INFO = 3,
      VERBOSE = 4,
      WARN = 5;

    protected LogLevel2() {}
  }

  /**
   * Built once at class load from the external storage root, and ends with a separator so file
   * names can be appended directly.
   */
  private static final String LOGGER_DIR = Environment.getExternalStorageDirectory() + File.separator + "BoxTrackerSdk" + File.separator + "BLogger" + File.separator + "log" + File.separator;
  private static final  String INFORMATION = LOGGER_DIR + "BoxTrackerSdk_log.txt";

  private static String LAST_TIME = LOGGER_DIR + "BoxTrackerSdk_lasttime_log.txt";

  private static boolean enabled = StaticsConfig.DEBUG;
  private static boolean fileLogEnabled;

  private static FileOutputStream logStream;

  public static void info(String tag, String str) {
    if (enabled) {
      log(LogLevel2.INFO, tag, str);
    }
  }

  public static void setEnabled(boolean enabled_) {
    enabled = enabled_;
  }

  private static void writeToFile(String tag, String msg) {
    try {
      String state = Environment.getExternalStorageState();
      if (!Environment.MEDIA_MOUNTED.equals(state)) {
        return;
      }
      File folder = new File(LOGGER_DIR);
      if (!folder.exists())
        folder.mkdirs();

      // The stream is opened without append mode, so the first write in a process replaces the
      // file's earlier content; later writes reuse the same stream.
      if (logStream == null) {
        logStream = new FileOutputStream(INFORMATION);
      }
      // Each entry is written as "tag : message" followed by one newline.
      msg = tag + " : " + msg;
      logStream.write(msg.getBytes("UTF-8"));
      logStream.write("\n".getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void debug(String tag, String str) {
    if (enabled)
      log(LogLevel2.DEBUG, tag, str);
  }

  /**
   * Unlike info and debug, errors are logged even when enabled is false.
   */
  public static void error(String tag, String str)
  {
    log(LogLevel2.ERROR, tag, str);
  }

  private static void log(int level, String tag, String msg) {
    try {

      // A null message becomes empty so the Log calls and the file concatenation always get a
      // string.
      if (msg == null) {
        msg = "";
      }

      switch (level) {
        case LogLevel2.DEBUG:
          Log.d(tag, msg);
          break;

        case LogLevel2.ERROR:
          Log.e(tag, msg);
          break;

        case LogLevel2.INFO:
          Log.i(tag, msg);
          break;

        case LogLevel2.VERBOSE:
          Log.v(tag, msg);
          break;

        case LogLevel2.WARN:
          Log.w(tag, msg);
          break;
      }

      if (fileLogEnabled) {
        writeToFile(tag, msg);
      }

    } catch (Exception e) {
    }
  }


}
