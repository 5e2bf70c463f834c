/*
 * Reads the Google Play install referrer and reports it as a "get_referrer" core event. connect
 * opens an InstallReferrerClient. On a successful setup it sets "google_connected" in
 * BooleanPrefs, sends the referrer fields, closes the connection and cancels retryTimer.
 * ReferrerRetryTimer calls connect again on each tick while connected is false, raising retryCount
 * each time. Other response codes are reported as "google_connect_code".
 */
package com.ixnovio.union.sdk.loader;

import android.content.Context;
import android.os.CountDownTimer;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.ixnovio.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;

public final class InstallReferrerHelper {
    private static final InstallReferrerHelper instance = new InstallReferrerHelper();
    /**
     * Assigned by the caller; cancelled after a successful setup so that no more retries fire.
     */
    public CountDownTimer retryTimer;
    /**
     * Raised by ReferrerRetryTimer before each retry. Connecting happens only while it is at most
     * 2: the first call at 0 plus retries at 1 and 2 give three attempts, and the retry at 3 does
     * nothing.
     */
    int retryCount;
    /**
     * Built lazily on the first attempt and reused on retries.
     */
    private InstallReferrerClient client;
    /**
     * Set only by the setup callback on response code 0; once true, connect does nothing.
     */
    boolean connected;

    private InstallReferrerHelper() {

    }

    public static InstallReferrerHelper getInstance() {
        return instance;
    }

    public final void connect(final Context context) {

        try {

            if (retryCount <= 2 && !connected) {
                if (client == null) {
                    client = InstallReferrerClient.newBuilder(context).build();
                }

                client.startConnection(new InstallReferrerStateListener() {

                    public final void onInstallReferrerServiceDisconnected() {
                        ReportHandler.onCoreEvent("google_connect_error", null);
                    }

                    public final void onInstallReferrerSetupFinished(int responseCode) {
                        // 0 is InstallReferrerClient's OK response code.
                        if (responseCode == 0) {
                            InstallReferrerHelper.this.connected = true;

                            try {
                                // Initialises BooleanPrefs' static prefs, which setFlag needs.
                                BooleanPrefs.getInstance(context);
                                BooleanPrefs.setFlag("google_connected");

                                ReferrerDetails installReferrer = InstallReferrerHelper.this.client.getInstallReferrer();
                                String installReferrerUrl = installReferrer.getInstallReferrer();
                                long referrerClickTimestampSeconds = installReferrer.getReferrerClickTimestampSeconds();
                                long installBeginTimestampSeconds = installReferrer.getInstallBeginTimestampSeconds();
                                boolean googlePlayInstantParam = installReferrer.getGooglePlayInstantParam();


                                HashMap params = new HashMap();
                                params.put("referrerUrl", installReferrerUrl);
                                params.put("referrerClickTime", String.valueOf(referrerClickTimestampSeconds));
                                params.put("appInstallTime", String.valueOf(installBeginTimestampSeconds));
                                params.put("instantExperienceLaunched", String.valueOf(googlePlayInstantParam));
                                params.put("installVersion", installReferrer.getInstallVersion());
                                // The server-side timestamps are turned into strings by appending
                                // "", matching the other values.
                                params.put("appInstallServerTime", installReferrer.getInstallBeginTimestampServerSeconds() + "");
                                params.put("referrerClickServerTime", installReferrer.getReferrerClickTimestampServerSeconds() + "");
                                ReportHandler.onCoreEvent("get_referrer", params);


                            } catch (Exception e) {
                            } finally {
                                // The connection is closed and retryTimer cancelled also when the
                                // read above throws.
                                InstallReferrerHelper.this.client.endConnection();
                                if (InstallReferrerHelper.this.retryTimer != null) {
                                    InstallReferrerHelper.this.retryTimer.cancel();
                                }
                            }
                        }

                        // Any failed setup is reported with its numeric code, and connected stays
                        // false so the timer keeps retrying.
                        if (responseCode != 0) {
                            HashMap params = new HashMap();
                            params.put("responseCode", String.valueOf(responseCode));
                            ReportHandler.onCoreEvent("google_connect_code", params);
                        }

                    }
                });
            }
        } catch (Exception ignored) {
        }


    }
}
