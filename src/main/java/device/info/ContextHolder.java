/*
 * Holds the application Context as a static field, assigned by DeviceInfo.setContext.
 */
package device.info;

import android.content.Context;

public class ContextHolder {

    public static Context context;
}
