/*
 * Sends analytics events to an Aliyun Log Service logstore through a buffered producer client that
 * also persists logs to disk. The constructor builds the client once through initAliyunSLS. After
 * that, onEvent assembles one log record per event from device, locale, location and SDK state
 * plus the caller's key/value pairs, then hands it to the client, which batches and uploads it on
 * its own sender thread. If the constructor gets a null context or the client config throws,
 * logClient stays null and every later onEvent call returns without reporting.
 */
package com.ixnovio.adx.sdk.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.base.DeviceInfo;
import com.ixnovio.adx.sdk.tracker.log.NetworkInfoUtil;
import com.ixnovio.adx.sdk.tracker.log.ReportIdGenerator;
import com.ixnovio.adx.sdk.util.KeyBehaviorConfig;
import com.ixnovio.adx.sdk.util.LocaleUtil;

import java.io.File;
import java.util.Map;

public class CoreReportEngine implements ReportEngine {
    private Context context;
    private boolean debug;
    private String channel;
    private static final String TAG = CoreReportEngine.class.getSimpleName();
    private String endpoint =  "https://us-west-1.log.aliyuncs.com" ; // 接入点域名
    private String project = "hx-adsdk-us" ; //Project 名称
    private String logstore = "coredata_us_an"; // Logstore 名称
    private String key = "YOUR_ACCESS_KEY_ID" ; //阿里云账号 AccessKeyId
    private String secret = "YOUR_ACCESS_KEY_SECRET"; //阿里云账号 AccessKeySecret
    /**
     * Stays null when the context is null or initAliyunSLS catches a LogProducerException, and
     * onEvent checks this before doing any work.
     */
    private LogProducerClient logClient;

    /**
     * On a null context the body returns before any field is assigned, so the engine is left inert
     * rather than throwing.
     */
    public CoreReportEngine(Context context, boolean debug, String channel) {
        if (context == null) {
            Log.i(TAG, "CoreReportEngine init failed, context is null");
            return;
        }
        // Field initializers run before the constructor body, so the endpoint, project and
        // logstore values are already set here even though context is stored afterwards.
        initAliyunSLS(context);
        Log.i(TAG,"CoreReportEngine init successfully");
        this.context = context;
        this.debug = debug;
        this.channel = channel;
    }

    private void initAliyunSLS(Context context) {
        try {
            LogProducerConfig config = new LogProducerConfig(context, endpoint, project, logstore, key, secret);
            // A batch is sent once it reaches 1024*1024 bytes (1 MiB), 1024 logs or 3000 ms,
            // whichever comes first.
            config.setPacketLogBytes(1024*1024);
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000);
            // Caps the in-memory buffer at 64*1024*1024 bytes, which is 64 MiB.
            config.setMaxBufferLimit(64*1024*1024);
            config.setSendThreadCount(1);
            config.setConnectTimeoutSec(10);
            config.setSendTimeoutSec(10);
            config.setDestroyFlusherWaitSec(2);
            config.setDestroySenderWaitSec(2);
            config.setCompressType(1);
            config.setNtpTimeOffset(3);
            // 24*3600*7 is 604800 seconds, a seven-day maximum log delay.
            config.setMaxLogDelayTime(24*3600*7);
            config.setDropDelayLog(0);
            config.setDropUnauthorizedLog(0);
            config.setCallbackFromSenderThread(true);
            config.setPersistent(1);
            // Resolves to the app's files directory plus a separator and ad_core_data.dat, for
            // example files/ad_core_data.dat. The limits below allow up to 10 files of 1 MiB each
            // and at most 65536 logs.
            config.setPersistentFilePath(context.getFilesDir() + String.format("%sad_core_data.dat", File.separator));
            config.setPersistentForceFlush(0);
            config.setPersistentMaxFileCount(10);
            config.setPersistentMaxFileSize(1024*1024);
            config.setPersistentMaxLogCount(65536);
            // Repeats the same endpoint, project and logstore already passed to the
            // LogProducerConfig constructor.
            config.setEndpoint(endpoint);
            config.setProject(project);
            config.setLogstore(logstore);

            logClient = new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int result, String reqId, String errorMessage, int logBytes, int compressedBytes) {
                    // Runs once per upload attempt and only writes the decoded result, request id
                    // and byte counts to logcat; failed sends are not retried or surfaced here.
                    Log.d(TAG, String.format("resultCode: %s, reqId: %s, errorMessage: %s, logBytes：%d, compressBytes: %d", LogProducerResult.fromInt(result), reqId, errorMessage, logBytes, compressedBytes));
                }
            });
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onEvent(String eventName, Map<String, String> values) {
        // Events with a null or empty name are dropped, as are all events when the client was
        // never built.
        if (logClient == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        try {
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            log.putContent("event_name", eventName);
            log.putContent("package_name", DeviceInfo.getPackageName(context));
            log.putContent("is_test", String.valueOf(debug));
            // report_id and event_id come from two separate generateId calls.
            log.putContent("report_id", ReportIdGenerator.generateId());
            log.putContent("mac_addr", DeviceInfo.getMacAddress(context));
            log.putContent("sdk_version_name", "2.5.7");
            log.putContent("version_name", DeviceInfo.getVersionName(context));
            log.putContent("channel_name", channel);
            log.putContent("phone_model", DeviceInfo.getModel());
            log.putContent("phone_brand", DeviceInfo.getBrand());
            log.putContent("phone_manufacturer", DeviceInfo.getManufacturer());
            log.putContent("system_version", DeviceInfo.getOsRelease());
            log.putContent("cpu_info", DeviceInfo.getCpuName());
            log.putContent("cpu_core_num", DeviceInfo.getCpuCoreCount());
            log.putContent("total_ram", DeviceInfo.getTotalMemory());
            log.putContent("total_capacity", DeviceInfo.getTotalStorage(context));
            log.putContent("remain_capacity", DeviceInfo.getAvailableStorage(context));
            log.putContent("display_metrics", DeviceInfo.getScreenResolution(context));
            log.putContent("wifi_mac_addr", DeviceInfo.getBlankValue());
            // String.valueOf turns the carrier code into text whatever its type.
            log.putContent("operator", String.valueOf(DeviceInfo.parseCarrierCode(context)));
            log.putContent("network", NetworkInfoUtil.getNetworkType(context));
            // Location fields read DeviceInfo's static values as last stored, with no freshness
            // check here.
            log.putContent("lat", DeviceInfo.latitude);
            log.putContent("lon", DeviceInfo.longitude);
            log.putContent("geo_accuracy", DeviceInfo.accuracy);
            log.putContent("geo_time", DeviceInfo.geoTime);
            log.putContent("android_id", DeviceInfo.getAndroidId(context));
            log.putContent("device_id", DeviceInfo.getDeviceUuid(context));
            log.putContent("oaid", DeviceInfo.getAdvertisingIdCached());
            log.putContent("imei", DeviceInfo.getDeviceId(context));
            log.putContent("country", LocaleUtil.getCustomCountry());
            log.putContent("local_country", LocaleUtil.getCountry(context));
            log.putContent("language", LocaleUtil.getLanguage(context));

            // IP-derived city and country are added only when both the AdTool singleton and its
            // ADX manager exist.
            if (AdTool.getAdTool()!=null&&AdTool.getAdTool().getAdxManager() != null) {
                log.putContent("icy", AdTool.getAdTool().getAdxManager().getIpCity());
                log.putContent("icn", AdTool.getAdTool().getAdxManager().getIpCountry());
            }

            if (values != null) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    // Concatenating with an empty string turns a null value into the text "null"
                    // instead of failing.
                    log.putContent(entry.getKey(), ""+entry.getValue());
                }
            }
            log.putContent("event_id", ReportIdGenerator.generateId());
            // These fields are written after the caller's values, using the package name from
            // AdTool's context.
            log.putContent("package_name", AdTool.getAdTool().getContext().getPackageName());
            log.putContent("system_time", System.currentTimeMillis()+"");
            // Attribution ids are included only when a custom controller is registered.
            if (AdTool.getAdTool().getUnionCustomController() != null) {
                log.putContent("appsFlyerId", AdTool.getAdTool().getUnionCustomController().getDevAppsflyId());
                log.putContent("adjust_id", AdTool.getAdTool().getUnionCustomController().getDevAdjustId());
            }

            log.putContent("sdk_source", KeyBehaviorConfig.sdkSource);
            // addLog only queues the record; sending happens later on the client's thread
            // according to the packet limits set in initAliyunSLS.
            logClient.addLog(log);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
