/*
 * Wraps a native library that encrypts and decrypts strings and produces a request signature. The
 * library loads in the static initializer, so the first use of the class fails with
 * UnsatisfiedLinkError if the library is absent. getSigNature gathers app and device fields and
 * passes them to the native signer. It then left-pads the hex result, turns it into bytes with
 * hex2Bytes, Base64-encodes them and substitutes some characters. decrypt and encrypt are static
 * synchronized, so they never run at the same time.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;
import android.util.Base64;

import com.ixnovio.adx.sdk.base.DeviceInfo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AesParser {


    private static AesParser singleton = null;

    /**
     * Every other member is static, so the instance holds no state of its own.
     */
    public static AesParser getInstance() {
        if (singleton == null) singleton = new AesParser();
        return singleton;
    }

    //加载动态库
    static {
        System.loadLibrary("JNIEncrypt");
    }

    /**
     * @Title: decrypt
     * @Description: 字符串解密
     */
    public static synchronized String decrypt(String s) {
        // The bytes returned by the native code are decoded as UTF-8.
        return new String(jnidecrypt(s), CHARSET_UTF8);
    }

    private static native byte[] jnidecrypt(String s);

    /**
     * @Title: encrypt
     * @Description: 字符串加密
     */
    public static synchronized String encrypt(String s) {
        return jniencrypt(s.getBytes());
    }

    private static native String jniencrypt(byte[] buffer);

    private static native String jniFrom();

    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    public static native String stringFromJNI(Context context, String appId, String deviceId, String netType, String iMEI, String androidID, String lang, String LL, String location, String extraInfo);

    public static String getSigNature(Context context, String appID, String netType, String extraInfo) {
        String res = "";
        // A null appID becomes an empty string, while a null in any of the other seven fields
        // becomes the literal text "null" in the loop below.
        appID = appID == null ? "" : appID;

        try {
            // The order matters: the native method takes these eight values by position, with
            // extraInfo passed last.
            String data[] = {appID, netType, DeviceInfo.getDeviceUuid(context), DeviceInfo.getDeviceId(context), DeviceInfo.getMacAddress(context), DeviceInfo.getAndroidId(context), AdTool.getAdTool().getChannel(), DeviceInfo.getVersionName(context)};
            for (int i = 0; i < 8; i++) data[i] = (data[i] == null) ? "null" : data[i];

            res = stringFromJNI(context, data[0], data[1], data[2], data[3], data[4], data[5], data[6], data[7], extraInfo);

            // Left-pads with zeros to at least 32 hex digits, which is 16 bytes; for example, a
            // 30-digit result gains two leading zeros.
            while (res.length() < 32) {
                res = "0" + res;
            }
            // NO_PADDING and NO_WRAP produce a single line without trailing padding before the
            // character substitutions below.
            res = Base64.encodeToString(hex2Bytes(res), Base64.NO_PADDING | Base64.NO_WRAP);
            res = res.replaceAll("\\+", new String(new byte[]{(byte) 0x2d}));
            String parse47 = new String(new byte[]{(byte) 0x2f});
            String base58_2 = new String(new byte[]{(byte) 0x3d});
            res = res.replaceAll(parse47, "_");
            res = res.replaceAll(base58_2, "");



        } catch (Throwable e) {
        }


        // Returns "" if a failure happens before the native result is assigned; a failure after
        // that point returns the partly processed string.
        return res;
    }

    /**
     * Turns each pair of hex digits into one byte, with the first digit as the high half, and
     * accepts both upper- and lowercase letters.
     */
    public static byte[] hex2Bytes(String hexValue) {
        byte[] buf = new byte[hexValue.length() / 2];
        char[] data = hexValue.toCharArray();
        int len = 2;
        int[] array = new int[len];
        for (int pos = 0, index = 0; pos < data.length; pos += len, index++) {
            for (int i = 0; i < len; i++) {
                if (data[pos + i] >= '0' && data[pos + i] <= '9') {
                    array[i] = data[pos + i] - '0';
                } else if (data[pos + i] >= 'A' && data[pos + i] <= 'F') {
                    array[i] = data[pos + i] - 'A' + 10;
                } else if (data[pos + i] >= 'a' && data[pos + i] <= 'f') {
                    array[i] = data[pos + i] - 'a' + 10;
                }
            }
            // Each digit is masked to four bits before the two are combined; for example, "A3"
            // gives 0xA0 | 0x03 = 0xA3, which is stored as the signed byte -93.
            array[0] = (array[0] & 0x0f) << 4;
            array[1] = array[1] & 0x0f;
            buf[index] = (byte) (array[0] | array[1]);
        }
        return buf;
    }


}
