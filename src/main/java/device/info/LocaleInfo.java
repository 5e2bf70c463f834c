/*
 * Reads the country and language codes of the context's current locale, each falling back to a
 * preset value if reading throws. It also returns the country string saved in the d_data
 * preferences.
 */
package device.info;

import android.content.Context;

public class LocaleInfo {
    // 获得国家
    public static String getCountry(Context context) {
        String country = "";
        try {
            country = context.getResources().getConfiguration().locale
                    .getCountry();
        } catch (Exception e) {
        }
        return country;
    }

    public static String getSavedCountry() {
        return PrefUtil.getString("d_data", "key_real_country", "");
    }

    // 获得语言
    public static String getLanguage(Context context) {
        // Returned only if reading the locale throws.
        String language = "ID";
        try {
            language = context.getResources().getConfiguration().locale
                    .getLanguage();
        } catch (Exception e) {
        }
        return language;
    }
}
