/*
 * Keeps downloaded copies of ad videos in a directory, named by the url's hash, so that players
 * can read them from disk. cacheVideoAsync downloads on a new thread into a ".tmp" file. It
 * renames that file to the final name only when its size matches the content length, or when the
 * length is unknown. getCachedPath returns the final file's path when it exists and the url
 * otherwise, so a temp file is never handed out. Both methods name files through cacheName, so
 * they find each other's files only while that naming stays shared.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.net.Uri;
import android.text.TextUtils;

import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class VideoCacheUtil {

    /**
     * The cache file name: the url's hashCode plus the extension of the last segment of its path,
     * e.g. hash + ".mp4", or the hashCode alone when that segment has no '.'.
     */
    static String cacheName(String url) {
        String path = Uri.parse(url).getPath();
        // For a url whose path ends in /v/ad.mp4 the name is ad.mp4, giving the suffix .mp4. Query
        // text is not part of the path, so it changes only the hash.
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return url.hashCode() + (dot < 0 ? "" : name.substring(dot));
    }

    public static String getCachedPath(File cacheDir, String url) {
        // Null or empty input gives an empty string, not null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Same name as the one cacheVideoAsync writes.
        String id = cacheName(url);
        File cachedFile = new File(cacheDir, id);
        if (cachedFile.exists()) {
            TrackerLogger.debug("VideoCacheUtil", "use " + url + " : " + cachedFile.getAbsolutePath());
            return cachedFile.getAbsolutePath();
        }
        TrackerLogger.debug("VideoCacheUtil", "use " + url);
        // With no cached copy, the player streams the remote url directly.
        return url;
    }

    public static void cacheVideoAsync(File cacheDir, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the thread; a null cacheDir is caught only here.
                if (cacheDir == null || TextUtils.isEmpty(url)) {
                    return;
                }
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                String id = cacheName(url);
                File cachedFile = new File(cacheDir, id);
                // An existing final file means the video is already cached, so no download starts.
                if (cachedFile.exists()) {
                    return;
                }
                TrackerLogger.debug("VideoCacheUtil", "cache " + url + " : " + cachedFile.getAbsolutePath());
                // The temp file shares the hash but has a different suffix, so getCachedPath can
                // never return it. A later attempt reuses the same name.
                File tempCacheFile = new File(cacheDir, url.hashCode() + ".tmp");
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    URL realUrl = new URL(url);
                    URLConnection connection = realUrl.openConnection();
                    connection.connect();
                    // This is -1 when the server gives no length, which lets the file be kept
                    // without a size check.
                    int fileLength = connection.getContentLength();
                    int size = 8 * 1024;
                    // Data is read through an 8 KB buffered stream and copied 1 KB at a time.
                    inputStream = new BufferedInputStream(realUrl.openStream(), size);
                    outputStream = new FileOutputStream(tempCacheFile);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    // Reached when the stream ended without an exception; a body shorter than its
                    // content length is not kept.
                    if (fileLength < 0 || tempCacheFile.length() == fileLength) {
                        // Example: with a content length of 1048576, a temp file of 1048576 bytes
                        // is renamed. One of 900000 bytes stays as .tmp and is truncated by the
                        // next attempt's FileOutputStream.
                        tempCacheFile.renameTo(cachedFile);
                    }
                } catch (Exception e) {
                    // Failures are only logged; the thread ends and no caller is told.
                    TrackerLogger.debug("VideoCacheUtil", "cache video url failed:");
                    e.printStackTrace();
                } finally {
                    // Both streams are closed in finally, so file handles are released on failure
                    // too.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
