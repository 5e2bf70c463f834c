/*
 * Checks that a video fetched in the background is afterwards resolved to a file inside the given
 * cache directory, even when the URL path has no extension, and that a URL that was never cached
 * resolves to itself. The helper starts an asynchronous download and then polls getCachedPath,
 * which keeps returning the URL until a file exists.
 */
package com.ixnovio.adx.sdk.ad.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheUtilTest {

    /**
     * Polls every 20 ms for up to 30 s; if the download never finishes in that time, the URL
     * itself is returned and the caller's file assertions fail.
     */
    private static String cached(File dir, String url) throws InterruptedException {
        VideoCacheUtil.cacheVideoAsync(dir, url);
        long end = System.currentTimeMillis() + 30000;
        while (VideoCacheUtil.getCachedPath(dir, url).equals(url) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return VideoCacheUtil.getCachedPath(dir, url);
    }

    @Test
    public void downloadedVideosArePlayedFromTheirFileWhateverTheirUrl() throws Exception {
        // Started before the first download is requested.
        StubServer.start();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video_cache");
        String video = cached(dir, "http://xad.adserving.example/media/ad.mp4");
        assertTrue(video.endsWith(".mp4") && new File(video).isFile());
        // a path without '.' after a host with dots
        String dotless = cached(dir, "http://xad.adserving.example/track?e=video");
        assertEquals(dir, new File(dotless).getParentFile());
        // no '.' anywhere: not cached, played from the url
        assertEquals("http://localhost/video", VideoCacheUtil.getCachedPath(dir, "http://localhost/video"));
    }
}
