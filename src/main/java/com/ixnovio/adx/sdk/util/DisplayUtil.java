/*
 * Converts a fixed 60 dp icon size to pixels for the device's screen density.
 */
package com.ixnovio.adx.sdk.util;

import android.content.Context;

public final class DisplayUtil {

    public static int getDefaultIconSizePx(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 1.33, 79.8 becomes
        // 80.3, which gives 80 rather than 79.
        return (int) (60.0f * density + 0.5f);
    }

}
