/*
 * Produces DER encodings of SubjectPublicKeyInfo structures and turns every failure into a null
 * return instead of an exception.
 */
package org.bouncycastle.pqc.jcajce.provider.u5e5;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class KeyUtil
{
    public static byte[] getEncodedSubjectPublicKeyInfo(SubjectPublicKeyInfo keyInfo)
    {
        // Any exception becomes a null return, so callers must check for null.
        try
        {
            return keyInfo.getEncoded("DER");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static byte[] getEncodedSubjectPublicKeyInfo(AlgorithmIdentifier algId, ASN1Encodable keyData)
    {
        try
        {
            // Errors while building the structure, not only while encoding it, also end in null
            // here.
            return getEncodedSubjectPublicKeyInfo(new SubjectPublicKeyInfo(algId, keyData));
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
