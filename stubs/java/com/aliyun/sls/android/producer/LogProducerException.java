// Stand-in for the Aliyun SLS Android producer (not served here): the error its config and client throw.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
