/*
 * Each test begins as a fresh first start of the app. setUp clears by reflection the static state
 * of AdUnionTool, AdTool, AdxManager and InstallReferrerHelper, then initializes and waits until
 * the server's app ids are applied. The referrer test then runs the main looper past its retry
 * timer. The install tests send package-added broadcasts and read ad_log_data.dat to see what the
 * receivers logged.
 */
package com.ixnovio.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdToolTest;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.adx.sdk.model.AdResponse;
import com.ixnovio.union.sdk.loader.BooleanPrefs;
import com.ixnovio.union.sdk.loader.InstallReferrerHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * What AdUnionTool.initialize starts besides the ads: the install referrer read with its retry
 * timer, and the install receivers that report an installed app once.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionInstallReportsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a private field by reflection; a null target means a static field.
     */
    private static void set(Object target, Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * A log file that was never written counts as no events, so tests can assert emptiness before
     * the SDK has logged anything.
     */
    private List<JSONObject> events(String file, String name) throws Exception {
        File log = new File(app.getFilesDir(), file);
        return log.exists() ? AdToolTest.events(log, name) : new ArrayList<>();
    }

    /**
     * A first start of this app: AdUnionTool and AdTool with their receivers and the server's app
     * ids, and a referrer read not tried before.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        set(null, AdUnionTool.class, "instance", null);
        set(null, AdTool.class, "sInit", false);
        set(null, AdTool.class, "mAdTool", null);
        set(AdxManager.get(), AdxManager.class, "adConfig", null);
        // retryCount and client are cleared so the referrer read starts from its first attempt
        // with no client left over from an earlier test.
        InstallReferrerHelper referrer = InstallReferrerHelper.getInstance();
        set(referrer, InstallReferrerHelper.class, "retryCount", 0);
        set(referrer, InstallReferrerHelper.class, "client", null);
        AdUnionTool.initialize(new AdUnionTool.Builder().setContext(app).setDomainName("kithou.example").build());
        // The af app id arrives only with the server's config, so a non-empty value means the
        // config callback has finished.
        UnionTestEnv.waitFor(() -> !AdUnionTool.getAdTool().getAppId("af").isEmpty());
    }

    @Test
    public void referrerWithoutPlayStoreEndsInTheErrorCodeAndRetriesTwice() throws Exception {
        // Advancing 60 s of looper time lets the retry timer fire every scheduled retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // the first try and two retries of the timer, each told the service is not there
        List<JSONObject> codes = events("ad_core_data.dat", "google_connect_code");
        // Three codes means the first attempt plus two retries, after which no more retries come;
        // a responseCode other than "0" means the connection failed, so no referrer is read and
        // google_connected stays false.
        assertEquals(3, codes.size());
        assertNotEquals("0", codes.get(0).getString("responseCode"));
        assertTrue(events("ad_core_data.dat", "get_referrer").isEmpty());
        assertFalse(BooleanPrefs.getBoolean("google_connected"));
    }

    @Test
    public void anAddedPackageIsReportedOnceAndLaunched() throws Exception {
        String pkg = "com.example.gardenmatch";
        AdResponse.AdItem item = new AdResponse.AdItem();
        item.uuid = "install-1";
        // The uuid registered here is the one the install receiver must report for this package.
        AdxHelper.registerInstallingApp(pkg, item);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = pkg;
        main.activityInfo.name = pkg + ".MainActivity";
        // The launcher entry lets the receiver find the package's main activity to launch after
        // reporting it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Running the main looper delivers the broadcast to the receivers registered by
        // initialize.
        shadowOf(Looper.getMainLooper()).idle();

        List<JSONObject> installed = events("ad_log_data.dat", "ad_installed");
        assertEquals(1, installed.size());
        assertEquals("install-1", installed.get(0).getString("uuid"));
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg, launched.getComponent().getPackageName());
        // A second started activity would mean the package was launched twice; only one launch is
        // allowed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEmptyPackageNameIsNotRegistered() throws Exception {
        // An empty package name must not be registered, so the matching broadcast finds nothing to
        // report.
        AdxHelper.registerInstallingApp("", new AdResponse.AdItem());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:")));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events("ad_log_data.dat", "ad_installed").isEmpty());
    }
}
