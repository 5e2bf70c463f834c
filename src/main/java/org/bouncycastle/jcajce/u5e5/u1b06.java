package org.bouncycastle.jcajce.u5e5;

import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * certificate factory provider that uses JCA as the basis for its implementation.
 */
public class u1b06
        implements u568
{
    protected final Provider ץ;

    public u1b06(Provider provider)
    {
        this.ץ = provider;
    }

    @Override
    public CertificateFactory ץ(String type)
            throws CertificateException
    {
        // Throws CertificateException if this provider lacks the type; no other provider is tried.
        return CertificateFactory.getInstance(type, ץ);
    }
}
