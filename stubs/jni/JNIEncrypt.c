/*
 * Stand-in for the native library JNIEncrypt (not served here) that com.ixnovio.adx.sdk.AesParser
 * loads. Scheme shared with the server stand-in: AES-128-ECB with PKCS#7 padding, key the 16 ASCII
 * bytes "kithou-stub-key!", ciphertext as standard Base64 text without line breaks.
 * jniencrypt(bytes) -> Base64 text; jnidecrypt(text) -> plain bytes (IllegalArgumentException on
 * text that is not such a ciphertext); stringFromJNI(...) -> lowercase hex SHA-256 of its nine
 * string arguments (UTF-8) joined with '&' (a null argument as "null"); jniFrom() -> the scheme's name.
 * Built with Debian's libcrypto (libssl-dev): gcc -shared -fPIC ... -lcrypto.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>

static const unsigned char KEY[16] = "kithou-stub-key!";

static void throw_arg(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (c != NULL) {
        (*env)->ThrowNew(env, c, msg);
    }
}

/* Feeds the UTF-8 bytes of s (Java's String.getBytes("UTF-8")) to the digest. */
static void digest_utf8(JNIEnv *env, EVP_MD_CTX *ctx, jstring s) {
    jclass strClass = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, strClass, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jsize len = (*env)->GetArrayLength(env, bytes);
    jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
    EVP_DigestUpdate(ctx, b, len);
    (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
}

/* AES-128-ECB over in[0..len); enc 1 encrypts, 0 decrypts. Returns the output length, -1 on failure. */
static int aes(int enc, const unsigned char *in, int len, unsigned char *out) {
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int n = 0, tail = 0, ok;
    if (ctx == NULL) {
        return -1;
    }
    ok = EVP_CipherInit_ex(ctx, EVP_aes_128_ecb(), NULL, KEY, NULL, enc)
         && EVP_CipherUpdate(ctx, out, &n, in, len)
         && EVP_CipherFinal_ex(ctx, out + n, &tail);
    EVP_CIPHER_CTX_free(ctx);
    return ok ? n + tail : -1;
}

JNIEXPORT jstring JNICALL
Java_com_ixnovio_adx_sdk_AesParser_jniencrypt(JNIEnv *env, jclass cls, jbyteArray buffer) {
    jsize len;
    unsigned char *plain, *cipher, *text;
    int n;
    jstring result = NULL;
    if (buffer == NULL) {
        throw_arg(env, "nothing to encrypt");
        return NULL;
    }
    len = (*env)->GetArrayLength(env, buffer);
    plain = malloc(len + 1);
    cipher = malloc(len + 32);
    text = malloc(4 * ((len + 16) / 3 + 1) + 1);
    (*env)->GetByteArrayRegion(env, buffer, 0, len, (jbyte *) plain);
    n = aes(1, plain, len, cipher);
    if (n < 0) {
        throw_arg(env, "encryption failed");
    } else {
        EVP_EncodeBlock(text, cipher, n);
        result = (*env)->NewStringUTF(env, (const char *) text);
    }
    free(plain);
    free(cipher);
    free(text);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_ixnovio_adx_sdk_AesParser_jnidecrypt(JNIEnv *env, jclass cls, jstring s) {
    const char *text;
    size_t len;
    unsigned char *cipher, *plain;
    int n, pad = 0;
    jbyteArray result = NULL;
    if (s == NULL) {
        throw_arg(env, "nothing to decrypt");
        return NULL;
    }
    text = (*env)->GetStringUTFChars(env, s, NULL);
    len = strlen(text);
    cipher = malloc(len / 4 * 3 + 1);
    plain = malloc(len / 4 * 3 + 32);
    n = (len % 4 == 0) ? EVP_DecodeBlock(cipher, (const unsigned char *) text, (int) len) : -1;
    if (n >= 0) {
        /* EVP_DecodeBlock counts the '=' padding as zero bytes */
        if (len > 0 && text[len - 1] == '=') pad++;
        if (len > 1 && text[len - 2] == '=') pad++;
        n = aes(0, cipher, n - pad, plain);
    }
    (*env)->ReleaseStringUTFChars(env, s, text);
    if (n < 0) {
        throw_arg(env, "not a JNIEncrypt ciphertext");
    } else {
        result = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, result, 0, n, (const jbyte *) plain);
    }
    free(cipher);
    free(plain);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_ixnovio_adx_sdk_AesParser_jniFrom(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "AES-128-ECB/PKCS7/Base64");
}

JNIEXPORT jstring JNICALL
Java_com_ixnovio_adx_sdk_AesParser_stringFromJNI(JNIEnv *env, jclass cls, jobject context,
        jstring appId, jstring deviceId, jstring netType, jstring iMEI, jstring androidID,
        jstring lang, jstring ll, jstring location, jstring extraInfo) {
    jstring args[9] = {appId, deviceId, netType, iMEI, androidID, lang, ll, location, extraInfo};
    unsigned char md[EVP_MAX_MD_SIZE];
    unsigned int mdlen = 0;
    char hex[2 * EVP_MAX_MD_SIZE + 1];
    EVP_MD_CTX *ctx = EVP_MD_CTX_new();
    int i;
    EVP_DigestInit_ex(ctx, EVP_sha256(), NULL);
    for (i = 0; i < 9; i++) {
        if (i > 0) {
            EVP_DigestUpdate(ctx, "&", 1);
        }
        if (args[i] == NULL) {
            EVP_DigestUpdate(ctx, "null", 4);
        } else {
            digest_utf8(env, ctx, args[i]);
        }
    }
    EVP_DigestFinal_ex(ctx, md, &mdlen);
    EVP_MD_CTX_free(ctx);
    for (i = 0; i < (int) mdlen; i++) {
        static const char digits[] = "0123456789abcdef";
        hex[2 * i] = digits[md[i] >> 4];
        hex[2 * i + 1] = digits[md[i] & 0x0f];
    }
    hex[2 * mdlen] = '\0';
    return (*env)->NewStringUTF(env, hex);
}
