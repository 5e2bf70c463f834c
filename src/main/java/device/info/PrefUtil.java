/*
 * Reads and writes single string values in named private SharedPreferences files through a static
 * Context. DeviceInfo.setContext must assign that Context before any call, or both methods throw.
 */
package device.info;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    public static Context context;

    public static void putString(String fileName, String key, String value) {
        if(context == null){
            throw new RuntimeException("mContext is null，init() method is not execute");
        }
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getString right after sees the new value.
        editor.apply();
    }
    public static String getString(String fileName, String key, String defValue) {
        if(context == null){
            throw new RuntimeException("mContext is null，init() method is not execute");
        }

        SharedPreferences preferences =context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }
}
