/*
 * Builds a reporting engine that sends analytics records to an Alibaba Cloud Log Service (SLS)
 * logstore through a LogProducerClient, which is set up once in the constructor. Each onEvent call
 * copies device, locale, network, ad-manager, user and caller fields into one record and queues it
 * on that client. If setup stopped early, the client stays null and onEvent returns without doing
 * anything. The user fields come from a static UserInfo that setUserInfo replaces for every
 * instance, so a change shows up from the next onEvent. The static i method is a separate logging
 * helper that splits long messages into chunks.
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
import com.ixnovio.adx.sdk.model.UserInfo;
import com.ixnovio.adx.sdk.tracker.log.NetworkInfoUtil;
import com.ixnovio.adx.sdk.tracker.log.ReportIdGenerator;
import com.ixnovio.adx.sdk.util.LocaleUtil;
import com.ixnovio.adx.sdk.util.AlphabetHelper;

import java.io.File;
import java.util.Map;

public class LiquidReportEngine implements ReportEngine {
    private static final String TAG = "LiquidReportEngine";

    /**
     * Set only by initAliyunSLS; stays null when the constructor returns early or the producer
     * constructor throws, and onEvent checks it before anything else.
     */
    private LogProducerClient logClient;
    private Context context;
    private boolean debug;
    /**
     * Stored as given, null included, and written as channel_name on every event.
     */
    private String channel;
    static {
        // Static initializers run in source order, so this getInstance call runs before the
        // endpoint initializer below calls buildKeyC.
        AlphabetHelper.getInstance();
    }
    /**
     * Passed both to the LogProducerConfig constructor and again to setEndpoint, so both calls get
     * the same value.
     */
    private static final String endpoint = AlphabetHelper.buildKeyC();
    private static final String[] keyW =  {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
    private static final String[] keyD =  {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final String[] keyN =  {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};


    /**
     * Static, so one value is shared by every instance; it is read on each onEvent, and while it
     * is null the user_id, gender and create_time fields are left out.
     */
    private static UserInfo userInfo = null;

    /**
     * A null context returns early and leaves logClient null, so onEvent ignores every later
     * event instead of throwing.
     */
    public LiquidReportEngine(Context context, boolean debug, String channel){
        if(context == null){
            Log.d(TAG, "liquid report engine init failed, context is null");
            return;
        }
        this.context = context;
        this.debug = debug;
        this.channel = channel;
        initAliyunSLS(context);
        Log.d(TAG, "liquid report engine init successfully");
    }

    /**
     * Chunks are cut by String length (UTF-16 units), not bytes; for example, 7000 chars loops
     * twice printing 3072 each time, and the leftover 856 is printed after the loop.
     */
    public static void i(String tag, String msg) {
        // A null or empty tag or message prints nothing.
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        // 3 * 1024 = 3072 characters per chunk; a message of exactly 3072 takes the single-call
        // branch.
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize ) {
            // 长度小于等于限制直接打印
            Log.i(tag, msg);
        }else {
            while (msg.length() > segmentSize ) {
                // 循环分段打印日志
                String logContent = msg.substring(0, segmentSize );
                msg = msg.substring(segmentSize);
                Log.i(tag, logContent);
            }
            Log.i(tag, msg); // 打印剩余日志
        }
    }

    /**
     * On a LogProducerException the stack trace is printed and logClient stays null, which turns
     * onEvent into a no-op for this instance.
     */
    private void initAliyunSLS(Context context) {
        // getInstance is called before each build method, matching the static block, so the helper
        // exists before a key is built; the keys stay in local variables and are never logged
        // here.
        AlphabetHelper.getInstance();
        String accessKeyId =  AlphabetHelper.buildKeyB();
        AlphabetHelper.getInstance();
        String accessKeySecret = AlphabetHelper.buildKeyA();

        try {
            // The constructor takes the endpoint, project, logstore and both keys; the tuning
            // setters that follow change this same config before the client is created from it.
            LogProducerConfig config = new LogProducerConfig(context, endpoint,  "hx-adsdk-us", "adsdk_us_an", accessKeyId, accessKeySecret);

            // 配置 Log 字节数达到指定阈值则立即发送
            config.setPacketLogBytes(1024 * 1024);
            // 配置 Log 条数达到指定阈值则立即发送
            config.setPacketLogCount(1024);
            // 配置 组包检测间隔
            config.setPacketTimeout(3000);
            // 配置 LogBuffer 大小
            config.setMaxBufferLimit(64 * 1024 * 1024);
            // 配置 发送线程数
            config.setSendThreadCount(1);
            // 配置 连接 超时时间
            config.setConnectTimeoutSec(10);
            // 配置 发送超时时间
            config.setSendTimeoutSec(10);
            // 配置 destroy flusher 线程的等待时间
            config.setDestroyFlusherWaitSec(2);
            // 配置 destroy sender 线程的等待时间
            config.setDestroySenderWaitSec(2);
            // 配置 压缩方式
            config.setCompressType(1);
            // 配置 ntp 获取时间的偏移量
            config.setNtpTimeOffset(3);
            // 设置 日志保存最大时间，单位：秒
            config.setMaxLogDelayTime(604800);
            // 设置 丢弃延迟日志
            config.setDropDelayLog(0);
            // 设置 丢弃鉴权失败的日志
            config.setDropUnauthorizedLog(0);
            // 设置 sdk 回调在子线程处理
            config.setCallbackFromSenderThread(true);
            // 设置 是否打开 断点续传功能
            config.setPersistent(1);
            // 设置 存储断点续传 log 的文件路径
            config.setPersistentFilePath(context.getFilesDir() + String.format("%sad_log_data.dat", File.separator));
            // 配置 断点续传 log 时是否每次写入都刷新到磁盘
            config.setPersistentForceFlush(0);
            // 设置 断点续传 日志文件的最大数
            config.setPersistentMaxFileCount(10);
            // 配置 断点续传 每个日志文件 的最大容量
            config.setPersistentMaxFileSize(1024 * 1024);
            // 配置 断点续传 最大可缓存的日志条数
            config.setPersistentMaxLogCount(65536);

            // These repeat the values already given to the constructor above and have to stay in
            // step with them.
            config.setEndpoint(endpoint);
            config.setProject("hx-adsdk-us");
            config.setLogstore("adsdk_us_an");

            // The callback only logs the result code, request id and byte counts;
            // setCallbackFromSenderThread(true) above makes it run on the sender thread.
            logClient = new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
                    Log.d(TAG, String.format("resultCode: %s, reqId: %s, errorMessage: %s, logBytes：%d, compressBytes: %d",
                            LogProducerResult.fromInt(resultCode), reqId, errorMessage, logBytes, compressedBytes));
                }
            });

        } catch (LogProducerException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "init aliyun SLS successfully");
    }

    /**
     * Not synchronized; passing null removes the user fields from later records in every instance.
     */
    public static void setUserInfo(UserInfo u){
        userInfo = u;
    }



    @Override
    public void onEvent(String event, Map<String, String> mapAttr) {
        if(logClient == null){   //서버 전송하지 않음.
            return;
        }
        // A null or empty event name drops the call before any record is built.
        if(TextUtils.isEmpty(event)) {
            return;
        }
        try {
            // A new record is built on each call, so nothing from an earlier event carries over.
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();

//            1. event_name
            log.putContent("event_name", event);
//            2. package_name
            log.putContent("package_name", DeviceInfo.getPackageName(context));
//            3. is_test
            log.putContent("is_test",  String.valueOf(debug));
//            4. report_id
            log.putContent("report_id", ReportIdGenerator.generateId());
//            5. mac_addr
            log.putContent("mac_addr", DeviceInfo.getMacAddress(context));
//            6. sdk_version_name
            log.putContent("sdk_version_name", "2.5.7");
//            7. version_name
            log.putContent("version_name", DeviceInfo.getVersionName(context));
//            8. channel_name
            log.putContent("channel_name", channel);
//            9. phone_model
            log.putContent("phone_model", DeviceInfo.getModel());
//            10. phone_brand
            log.putContent("phone_brand", DeviceInfo.getBrand());
//            11. phone_manufacturer
            log.putContent("phone_manufacturer", DeviceInfo.getManufacturer());
//            12. system_version
            log.putContent("system_version", DeviceInfo.getOsRelease());
//            13. cpu_info
            log.putContent("cpu_info", DeviceInfo.getCpuName());
//           14. cpu_core_num
            log.putContent("cpu_core_num", DeviceInfo.getCpuCoreCount());
//           15. total_ram
            log.putContent("total_ram", DeviceInfo.getTotalMemory());
//           16. total_capacity
            log.putContent("total_capacity", DeviceInfo.getTotalStorage(context));
//           17. remain_capacity
            log.putContent("remain_capacity", DeviceInfo.getAvailableStorage(context));
//           18. display_metrics
            log.putContent("display_metrics", DeviceInfo.getScreenResolution(context));
//           19. wifi_mac_addr
            log.putContent("wifi_mac_addr", DeviceInfo.getBlankValue());
//           20. operator
            log.putContent("operator", String.valueOf(DeviceInfo.parseCarrierCode(context)));
//           21. network
            log.putContent("network", NetworkInfoUtil.getNetworkType(context));
//           22. lat
            log.putContent("lat", DeviceInfo.latitude);
//           23. lon
            log.putContent("lon",DeviceInfo.longitude);
//           24. geo_accuracy
            log.putContent("geo_accuracy", DeviceInfo.accuracy);
//           25,geo_time
            log.putContent("geo_time",DeviceInfo.geoTime);
//            26. android_id
            log.putContent("android_id",DeviceInfo.getAndroidId(context));
//           32. device_id
            log.putContent("device_id", DeviceInfo.getDeviceUuid(context));
//            33、  oaid
            log.putContent("oaid", DeviceInfo.getAdvertisingIdCached());
//            34、  imei
            log.putContent("imei", DeviceInfo.getDeviceId(context));
//            35. country
            log.putContent("country",  LocaleUtil.getCustomCountry());

//            36. local_country
            log.putContent("local_country",  LocaleUtil.getCountry(context));
//            37. "language"
            log.putContent("language", LocaleUtil.getLanguage(context));

            // The manager is fetched again for each field; icy and icn are added only while it is
            // non-null.
            if(AdTool.getAdTool().getAdxManager() != null) {
                log.putContent("icy", AdTool.getAdTool().getAdxManager().getIpCity());
            }
            if(AdTool.getAdTool().getAdxManager() != null) {
                log.putContent("icn", AdTool.getAdTool().getAdxManager().getIpCountry());
            }

            // oaid is written again here only when the cached advertising id is non-empty, after
            // it was already written once unconditionally above.
            if (!TextUtils.isEmpty(DeviceInfo.getAdvertisingIdCached())){
                log.putContent("oaid", DeviceInfo.getAdvertisingIdCached());
            }

      // Each id is added here only when non-empty; the block after the caller attributes writes
      // both again without that check.
      if (AdTool.getAdTool().getUnionCustomController() != null){
          if (!TextUtils.isEmpty(AdTool.getAdTool().getUnionCustomController().getDevAppsflyId())){
              log.putContent("appsFlyerId", AdTool.getAdTool().getUnionCustomController().getDevAppsflyId());
          }
          if (!TextUtils.isEmpty(AdTool.getAdTool().getUnionCustomController().getDevAdjustId())){
              log.putContent("adjust_id", AdTool.getAdTool().getUnionCustomController().getDevAdjustId());
          }
      }
            // createTime and the other fields are passed as stored in UserInfo.
            if (userInfo != null){
                log.putContent("user_id", userInfo.userId);
                log.putContent("gender" , userInfo.gender);
                log.putContent("create_time" , userInfo.createTime);
            }


            // The string concatenation turns a null value into the text "null"; the keys are
            // written exactly as the caller gives them.
            if(mapAttr != null){
                for (Map.Entry<String, String> entry : mapAttr.entrySet()) {
                    log.putContent(entry.getKey(),""+entry.getValue());
                }
            }

            // A second generateId call in the same event, separate from the one used for
            // report_id.
            log.putContent("event_id", ReportIdGenerator.generateId());
            // This uses AdTool's context, not the one given to the constructor, and is written
            // after the caller's attributes.
            log.putContent("package_name", AdTool.getAdTool().getContext().getPackageName());
            // Wall-clock milliseconds taken when the record is queued, as a decimal string.
            log.putContent("system_time", "" + System.currentTimeMillis());
            // Unlike the earlier block, these are written even when the controller returns empty
            // ids.
            if(AdTool.getAdTool().getUnionCustomController() != null) {
                log.putContent("appsFlyerId", AdTool.getAdTool().getUnionCustomController().getDevAppsflyId());
                log.putContent("adjust_id", AdTool.getAdTool().getUnionCustomController().getDevAdjustId());
            }

            // 提交数据到队列
            logClient.addLog(log);
        } catch (Exception e) {
            // Any exception, for example from DeviceInfo or AdTool, drops only this event; it is
            // printed and not passed back to the caller.
            e.printStackTrace();
        }
    }
}
