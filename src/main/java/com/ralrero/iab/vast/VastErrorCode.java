/*
 * Wraps integer error codes in a fixed set of shared instances. The constructor is private, so the
 * only instances are the ones built in the static block. Callers can therefore compare them by
 * reference or read the number from value. toString gives the plain decimal number, for example
 * "303" for ERROR_CODE_303.
 */
package com.ralrero.iab.vast;

import androidx.annotation.NonNull;

public class VastErrorCode {
    public static final VastErrorCode ERROR_CODE_100;
    public static final VastErrorCode ERROR_CODE_101;
    public static final VastErrorCode ERROR_CODE_202;
    public static final VastErrorCode ERROR_CODE_300;
    public static final VastErrorCode ERROR_CODE_301;
    public static final VastErrorCode ERROR_CODE_302;
    public static final VastErrorCode ERROR_CODE_303;
    public static final VastErrorCode ERROR_CODE_403;
    public static final VastErrorCode ERROR_CODE_405;
    public static final VastErrorCode ERROR_CODE_600;
    public static final VastErrorCode ERROR_CODE_900;
    public final int value;

    static {
        ERROR_CODE_100 = new VastErrorCode(100);
        ERROR_CODE_101 = new VastErrorCode(101);
        ERROR_CODE_202 = new VastErrorCode(202);
        ERROR_CODE_300 = new VastErrorCode(300);
        ERROR_CODE_301 = new VastErrorCode(301);
        ERROR_CODE_302 = new VastErrorCode(302);
        ERROR_CODE_303 = new VastErrorCode(303);
        new VastErrorCode(400);
        new VastErrorCode(401);
        ERROR_CODE_403 = new VastErrorCode(403);
        ERROR_CODE_405 = new VastErrorCode(405);
        ERROR_CODE_600 = new VastErrorCode(600);
        ERROR_CODE_900 = new VastErrorCode(900);
    }

    private VastErrorCode(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    @NonNull
    public String toString() {
        // The "%s" format boxes the int and prints it with no padding or grouping, so 900 becomes
        // "900".
        return String.format("%s", this.value);
    }
}
