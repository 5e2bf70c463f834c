/*
 * Cross-process bridge for reward video ads: callProvider on the sending side passes a Bundle
 * through a content provider call, and call on the receiving side takes the serialized
 * RewardVideoAd2 stored under "ad" and hands it to AdxHelper.cacheRewardVideoAd. The data methods
 * only return null or 0, so the provider serves this call channel alone.
 */
package com.ixnovio.adx.sdk.component;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.model.RewardVideoAd2;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;

public class AdxContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Bundle call(String method, String args, Bundle extras) {
        // The name match ignores case. Any other method name is ignored and gets null back. Extras
        // must be non-null and hold a RewardVideoAd2 under "ad", or this line throws.
        if ("method_cache_reward_video_ad".equalsIgnoreCase(method)) {
            TrackerLogger.debug("AdxContentProvider", "cache reward video ad across multi process");
            AdxHelper.cacheRewardVideoAd((RewardVideoAd2) extras.getSerializable("ad"));
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(
            Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Always returns a non-null Bundle. Any failure while acquiring or calling is printed and
     * swallowed, leaving an empty Bundle, so a caller cannot tell a failed call from an empty
     * reply.
     */
    public static Bundle callProvider(ContentResolver resolver, Uri uri, String method, Bundle extras) {
        Bundle result = null;
        ContentProviderClient client = null;
        try {
            // With an unstable client, the provider's process dying shows up as an exception,
            // caught below, rather than taking the calling process down with it.
            client = resolver.acquireUnstableContentProviderClient(uri);
            // fall back to the resolver when no client could be acquired
            result = client != null ? client.call(method, null, extras)
                    : resolver.call(uri, method, null, extras);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                // ContentProviderClient.close exists only from API 24 (N), so older releases use
                // release. A failure in either is ignored because the result is already settled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        client.close();
                    } catch (Exception e2) {
                    }
                } else {
                    try {
                        client.release();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        return result != null ? result : new Bundle();
    }
}
