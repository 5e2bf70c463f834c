package org.bouncycastle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.bouncycastle.jcajce.u5e5.u1b06;
import org.junit.Test;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Security;
import java.security.cert.CertificateException;

/**
 * The two bouncycastle pieces as public calls: the certificate-factory supplier of a named
 * provider, and the DER encoding of an algorithm identifier.
 */
public class BouncyCastlePiecesTest {

    @Test
    public void providerSuppliesItsCertificateFactoryAndRefusesAnUnknownType() throws Exception {
        u1b06 supplier = new u1b06(Security.getProvider("SUN"));
        assertEquals("X.509", supplier.ץ("X.509").getType());
        assertEquals("SUN", supplier.ץ("X.509").getProvider().getName());
        try {
            supplier.ץ("PGP");
            throw new AssertionError("PGP is not a type of SUN");
        } catch (CertificateException expected) {
            // no other provider is tried
        }
    }

    /**
     * The asn1 stand-ins share their packages with the signed bcprov jar that Robolectric puts on
     * the test class path, and the JVM refuses unsigned classes in a signed package of the same
     * loader: so the encoder runs here in a loader of its own over the app's classes.
     */
    @Test
    public void algorithmIdentifierEncodesAsDerAndNullGivesNull() throws Exception {
        URL classes = u1b06.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader own = new URLClassLoader(new URL[]{classes}, ClassLoader.getPlatformClassLoader())) {
            Class<?> oid = own.loadClass("org.bouncycastle.asn1.x509.u5e5");
            Class<?> params = own.loadClass("org.bouncycastle.asn1.u630_2");
            Class<?> keyInfo = own.loadClass("org.bouncycastle.asn1.x509.u2b0");
            Class<?> encoder = own.loadClass("org.bouncycastle.pqc.jcajce.provider.u5e5.u5e5");
            Method encode = encoder.getMethod("ץ", oid, params);

            // rsaEncryption with NULL parameters, as in every RSA public key
            Object rsa = oid.getConstructor(String.class).newInstance("1.2.840.113549.1.1.1");
            assertArrayEquals(new byte[]{0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7,
                    0x0d, 0x01, 0x01, 0x01, 0x05, 0x00}, (byte[]) encode.invoke(null, rsa, null));
            assertNull(encoder.getMethod("ץ", keyInfo).invoke(null, (Object) null));
        }
    }
}
