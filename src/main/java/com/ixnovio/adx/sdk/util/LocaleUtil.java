/*
 * Reads country and language codes from the context's current locale, and a custom country from
 * the SDK's controller. Each method returns an empty string instead of throwing when any step
 * fails, for example when the context is null.
 */
package com.ixnovio.adx.sdk.util;

import android.content.Context;

import com.ixnovio.adx.sdk.AdTool;

public final class LocaleUtil {

    /**
     * A device set to US English gives "US" here and "en" from getLanguage.
     */
    public static String getCountry(Context context) {
        try {
            return context.getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getLanguage(Context context) {
        try {
            return context.getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getCustomCountry() {
        try {
            return AdTool.getAdTool().getUnionCustomController().getDevAppsCountry();
        } catch (Exception e) {
        }
        return "";
    }
}
