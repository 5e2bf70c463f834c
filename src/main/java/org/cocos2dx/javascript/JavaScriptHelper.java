/*
 * Static getters for the game's JS: one passes on the id that KeyBehaviorReport holds, the other
 * asks LocaleUtil for the country using the application context.
 */
package org.cocos2dx.javascript;

import com.ixnovio.adx.sdk.util.LocaleUtil;
import com.ixnovio.union.sdk.KeyBehaviorReport;

/**
 * Values that the game's JS asks the Java side for.
 */
public class JavaScriptHelper {

    public static String getAppsFlyerId() {
        return KeyBehaviorReport.getAppsFlyerId();
    }

    public static String getCurrentCountry() {
        return LocaleUtil.getCountry(BaseApplication.getContext());
    }
}
