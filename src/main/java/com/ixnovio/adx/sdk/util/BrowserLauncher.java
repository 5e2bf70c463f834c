/*
 * Opens a URL through an ACTION_VIEW intent started in a new task. Before launching, it walks a
 * list of browser package names from a random starting point. The intent's package is then
 * cleared, so the system chooses the app that handles the URL. startActivity logs a fixed marker
 * line and skips a null intent.
 */
package com.ixnovio.adx.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.utils.Logger;

public final class BrowserLauncher {

    public static final String[] BROWSERS = new String[]{
            "com.android.browser",      // 手机品牌自带的浏览器包名
            "org.mozilla.firefox",       // Firefox
            "com.tencent.mtt",              // QQ 浏览器
            "com.baidu.searchbox",         // 百度的浏览器
            "com.baidu.searchbox.lite",
            "com.baidu.hao123",          // hao123上网导航
            "com.UCMobile",               // UC浏览器
            "com.qihoo.browser",              // 360浏览器
            "com.ijinshan.browser_fast", // 猎豹快用浏览
            "sogou.mobile.explorer",     // 搜狗浏览器
            "mixiaba.com.Browser"                // mixiaba
    };

    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startBrowserActivity(context, intent);
    }

    private static void startBrowserActivity(Context context, Intent intent) {
        // Walks the browser list from a random offset; the lookup results are not used
        int start = (int) ((Math.random() * BROWSERS.length));
        for (int i = 0; i < BROWSERS.length; i++) {
            // The modulo wraps the walk around the list. With 11 entries and start 7, indexes run
            // 7 to 10 and then 0 to 6, so each entry is visited once.
            int index = (i + start) % BROWSERS.length;
            ActivityTracker.getInstance().getActivity();
            String appPackage = BROWSERS[index];
            AppInfoUtil.checkInstalled(appPackage);
        }

        // With no package set, any installed app that handles the URL can receive it.
        intent.setPackage(null);
        // setFlags replaces any flags already on the intent with only FLAG_ACTIVITY_NEW_TASK,
        // which lets a non-Activity context start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    public static void startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


}
