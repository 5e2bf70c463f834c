package org.bouncycastle.pqc.jcajce.provider.u5e5;

import org.bouncycastle.asn1.u630_2;
import org.bouncycastle.asn1.x509.u2b0;

public class u5e5
{
    public static byte[] ץ(u2b0 keyInfo)
    {
        // Any exception becomes a null return, so callers must check for null.
        try
        {
            return keyInfo.ץ("DER");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static byte[] ץ(org.bouncycastle.asn1.x509.u5e5 oid, u630_2 params)
    {
        try
        {
            return ץ(new u2b0(oid, params));
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
