/*
 * Helpers for the ad views: tests that sort an AdResponse.AdItem (placeholder for another SDK, has
 * materials, app download), the star rating picture, and the click handler. handleAdClick first
 * reports the click through LiquidAdTracker and then opens at most one target. In the download
 * branch it also registers the package with AdxHelper.
 */
package com.ixnovio.adx.sdk.adutil;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdConstant;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.model.AdResponse;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;
import com.ixnovio.adx.sdk.util.BrowserLauncher;

public final class AdUtils {

    private static final String TAG = "AdUtils";

    /**
     * Placeholder items name the SDK to load instead in their ad_system, e.g. "__sdk__tt".
     */
    public static boolean isSdkSource(AdResponse.AdItem adItem) {
        // A null item or a null adSystem counts as not a placeholder.
        return adItem != null && adItem.adSystem != null && adItem.adSystem.startsWith("__sdk__");
    }

    /**
     * True when the item has at least one asset, which the ad views all read from.
     */
    public static boolean hasAdMaterials(AdResponse.AdItem adItem) {
        // Checks every step of the chain, so a caller may then read nativeAd.assets.get(0) with no
        // null checks of its own, as isDownloadAd and FeedAdImpl do.
        return adItem != null && adItem.nativeAd != null && adItem.nativeAd.assets != null
                && !adItem.nativeAd.assets.isEmpty() && adItem.nativeAd.assets.get(0) != null;
    }

    /**
     * An ad with materials whose link downloads an app (link action 5).
     */
    public static boolean isDownloadAd(AdResponse.AdItem adItem) {
        return hasAdMaterials(adItem) && adItem.nativeAd.link != null
                && adItem.nativeAd.link.action == LiquidAdConstant.AD_TYPE_DOWNLOAD;
    }

    /**
     * Indexed by star count, so it holds exactly six pictures, 0 to 5, in order.
     */
    private static final int[] STARS = {R.drawable.ad_star_0, R.drawable.ad_star_1, R.drawable.ad_star_2,
            R.drawable.ad_star_3, R.drawable.ad_star_4, R.drawable.ad_star_5};

    /**
     * The rating picture for a whole number of stars, kept within 0 to 5.
     */
    public static int getStarDrawable(int star) {
        // Clamped at both ends: -2 gives ad_star_0 and 7 gives ad_star_5.
        return STARS[Math.max(0, Math.min(5, star))];
    }

    /**
     * Reports the click (position 0: bottom button, 1: cover) and then follows the ad's link: a
     * deep link that an installed app takes, else the download of a download ad, else the link's
     * url in the browser.
     */
    public static void handleAdClick(TextView view, AdResponse.AdItem adItem, int position,
                                     LiquidAdDownloadListener downloadListener) {
        // Clicks without a view, materials or link return here before anything is reported.
        if (view == null || !hasAdMaterials(adItem) || adItem.nativeAd.link == null) {
            return;
        }
        Context context = view.getContext();
        AdResponse.AdItem.NativeAd.AdLink link = adItem.nativeAd.link;
        // Reported before any target is chosen, so the click counts even when nothing opens, for
        // instance with no app for the deep link and an empty url.
        LiquidAdTracker.click(adItem, position);
        if (!TextUtils.isEmpty(link.deeplink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.deeplink));
            // NEW_TASK lets the intent start from a context that is not an activity, such as the
            // application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when no installed app handles the deep link; the code
            // then falls through to the url.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                TrackerLogger.debug(TAG, "open deeplink " + link.deeplink);
                BrowserLauncher.startActivity(context, intent);
                return;
            }
        }
        // An empty url ends the click here, download ads included.
        if (TextUtils.isEmpty(link.url)) {
            return;
        }
        if (isDownloadAd(adItem)) {
            TrackerLogger.debug(TAG, "download " + link.url);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link.url));
            request.setTitle(link.appName);
            // Saved as <packageName>.apk in the app's external files Downloads folder; a null
            // packageName gives "null.apk".
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, link.packageName + ".apk");
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            // The install receiver reports the install of this package through installFinish.
            AdxHelper.registerInstallingApp(link.packageName, adItem);
        } else {
            TrackerLogger.debug(TAG, "open " + link.url);
            BrowserLauncher.openInBrowser(context, link.url);
        }
    }
}
