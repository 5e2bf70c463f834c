/*
 * Looks up a package's signing certificates through PackageManager and returns the MD5 of the
 * first one as lowercase hex. It returns null for an empty name, an unknown package, no signatures
 * or a digest failure.
 */
package com.mobile.mobilehardware.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * APP签名信息
 */
public class SignatureHasher {
    /**
     * MD5 签名信息摘要
     */
    public static String getSignatureHash(Context context, String packageName) {
        Signature[] signatures = getSignatures(context, packageName);
        if (signatures == null || signatures.length == 0) {
            return null;
        }

        // Only the first signature is hashed; for a package with several signers, the others are
        // ignored.
        return md5Hex(signatures[0].toByteArray());
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static Signature[] getSignatures(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // GET_SIGNATURES fills PackageInfo.signatures; a missing package throws
            // NameNotFoundException, which becomes null.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        if (packageInfo == null) {
            return null;
        }

        return packageInfo.signatures;
    }

    private static String md5Hex(byte[] data) {
        char[] DEFAULT_CODE = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] bytes = messageDigest.digest();
            int len = bytes.length;
            char[] hex = new char[len * 2];
            int i = 0;
            for (byte b : bytes) {
                // The byte widens to a sign-extended int, and the mask keeps only the high nibble;
                // for 0xAB, (0xFFFFFFAB >>> 4) & 15 is 0xA, so this writes 'a', and the next line
                // writes 'b'.
                hex[i++] = DEFAULT_CODE[b >>> 4 & 15];
                hex[i++] = DEFAULT_CODE[b & 15];
            }
            // MD5 gives 16 bytes, so the result is always 32 hex characters.
            return new String(hex);
        } catch (Exception e) {
            return null;
        }
    }
}
