/*
 * Exercises two bouncycastle helpers directly. ProviderJcaJceHelper must build certificate
 * factories from the one provider it was given. KeyUtil turns an algorithm identifier and a key
 * into encoded SubjectPublicKeyInfo bytes. Both are checked against the JDK's SUN provider and a
 * fixed expected encoding, so no provider has to be registered.
 */
package org.bouncycastle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.u5e5.ProviderJcaJceHelper;
import org.bouncycastle.pqc.jcajce.provider.u5e5.KeyUtil;
import org.junit.Test;

import java.security.Security;
import java.security.cert.CertificateException;

/**
 * The two bouncycastle pieces as public calls: the certificate-factory supplier of a named
 * provider, and the DER encoding of a subject public key info.
 */
public class BouncyCastlePiecesTest {

    @Test
    public void providerSuppliesItsCertificateFactoryAndRefusesAnUnknownType() throws Exception {
        // SUN is the JDK's built-in provider. The factory must report both its type and that
        // provider, and an unknown type must throw CertificateException rather than return null.
        ProviderJcaJceHelper supplier = new ProviderJcaJceHelper(Security.getProvider("SUN"));
        assertEquals("X.509", supplier.createCertificateFactory("X.509").getType());
        assertEquals("SUN", supplier.createCertificateFactory("X.509").getProvider().getName());
        try {
            supplier.createCertificateFactory("PGP");
            throw new AssertionError("PGP is not a type of SUN");
        } catch (CertificateException expected) {
            // no other provider is tried
        }
    }

    @Test
    public void subjectPublicKeyInfoEncodesAsDerAndNullGivesNull() {
        // rsaEncryption with NULL parameters; the key data goes into a BIT STRING
        AlgorithmIdentifier rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
        // The expected bytes are the whole encoding of the info built from rsa, with the integer
        // 65537 as the key data.
        assertArrayEquals(new byte[]{0x30, 0x17, 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
                (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00, 0x03, 0x06, 0x00, 0x02, 0x03, 0x01, 0x00, 0x01},
                KeyUtil.getEncodedSubjectPublicKeyInfo(rsa, new ASN1Integer(65537)));
        // The cast picks the SubjectPublicKeyInfo overload; given null, it returns null instead of
        // throwing.
        assertNull(KeyUtil.getEncodedSubjectPublicKeyInfo((SubjectPublicKeyInfo) null));
    }
}
