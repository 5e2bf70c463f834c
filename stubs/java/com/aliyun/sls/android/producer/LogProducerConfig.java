// Stand-in for the Aliyun SLS Android producer (not served here): the settings of a producer.
// There is no log service to send to, so the service, sending, batching and timing settings are
// accepted and have no effect; the persistence settings choose where LogProducerClient writes each log.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    int persistent;
    String persistentFilePath;
    int persistentForceFlush;
    long maxBufferLimit = Long.MAX_VALUE;
    boolean callbackFromSenderThread;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
        // The endpoint, project, logstore and both keys are ignored, and only a null context is
        // refused.
        if (context == null) {
            throw new LogProducerException("context is null");
        }
    }

    /** 1 writes each log to the persistent file; otherwise logs are kept in memory. */
    public void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    public void setPersistentFilePath(String path) {
        this.persistentFilePath = path;
    }

    /** 1 syncs the file to disk after each write. */
    public void setPersistentForceFlush(int forceFlush) {
        this.persistentForceFlush = forceFlush;
    }

    /** Bytes of logs kept in memory before new ones are refused. */
    public void setMaxBufferLimit(int bytes) {
        this.maxBufferLimit = bytes;
    }

    /** true: the callback runs on the producer's own thread; false: on the thread that added the log. */
    public void setCallbackFromSenderThread(boolean fromSenderThread) {
        this.callbackFromSenderThread = fromSenderThread;
    }

    public void setEndpoint(String endpoint) {
    }

    public void setProject(String project) {
    }

    public void setLogstore(String logstore) {
    }

    public void setPacketLogBytes(int bytes) {
    }

    public void setPacketLogCount(int count) {
    }

    public void setPacketTimeout(int ms) {
    }

    public void setSendThreadCount(int count) {
    }

    public void setConnectTimeoutSec(int sec) {
    }

    public void setSendTimeoutSec(int sec) {
    }

    public void setDestroyFlusherWaitSec(int sec) {
    }

    public void setDestroySenderWaitSec(int sec) {
    }

    public void setCompressType(int type) {
    }

    public void setNtpTimeOffset(int sec) {
    }

    public void setMaxLogDelayTime(int sec) {
    }

    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
    }

    /**
     * The file count, file size and log count limits are ignored, so the persistent file grows
     * without bound, whereas the SDK caps it.
     */
    public void setPersistentMaxFileCount(int count) {
    }

    public void setPersistentMaxFileSize(int bytes) {
    }

    public void setPersistentMaxLogCount(int count) {
    }
}
