// Stand-in for the Aliyun SLS Android producer (not served here): the result codes its callback gets.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    OK(0),
    INVALID(1),
    BUFFER_FULL(2),
    WRITE_ERROR(3),
    UNKNOWN(-1);

    final int code;

    LogProducerResult(int code) {
        this.code = code;
    }

    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult r : values()) {
            if (r.code == code) {
                return r;
            }
        }
        return UNKNOWN;
    }
}
