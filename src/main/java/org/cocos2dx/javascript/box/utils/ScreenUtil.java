/*
 * Reads the display metrics from the context's resources and gives width then height in pixels,
 * which follow the orientation at the time of the call.
 */
package org.cocos2dx.javascript.box.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * @return {width, height} in pixels
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
