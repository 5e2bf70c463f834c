/*
 * Checks AesParser in both directions: encrypting and then decrypting gives back the input,
 * non-ASCII characters included, and text sealed the way StubServer seals it decrypts to the same
 * input.
 */
package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AesParserTest {

    @Test
    public void decryptGivesBackWhatEncryptMade() throws Exception {
        // The Chinese characters make the round trip cover multi-byte UTF-8.
        String text = "{\"bid\":\"广告 ok\"}";
        String sealed = AesParser.encrypt(text);
        assertNotEquals(text, sealed);
        assertEquals(text, AesParser.decrypt(sealed));

        // what the server stand-in sends (the scheme agreed for JNIEncrypt) opens the same way
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The 16 ASCII characters give a 16-byte AES-128 key; the result is standard Base64 with
        // padding, and decrypt must accept exactly this form.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("kithou-stub-key!".getBytes(StandardCharsets.US_ASCII), "AES"));
        String fromServer = Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        assertEquals(text, AesParser.decrypt(fromServer));
    }
}
