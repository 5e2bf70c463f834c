/*
 * Creates certificate factories from one JCA Provider fixed at construction, instead of searching
 * the installed providers in preference order.
 */
package org.bouncycastle.jcajce.u5e5;

import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * certificate factory provider that uses JCA as the basis for its implementation.
 */
public class ProviderJcaJceHelper
        implements JcaJceHelper
{
    /**
     * Fixed for the helper's whole life, and every factory comes from it.
     */
    protected final Provider provider;

    public ProviderJcaJceHelper(Provider provider)
    {
        this.provider = provider;
    }

    @Override
    public CertificateFactory createCertificateFactory(String type)
            throws CertificateException
    {
        // Throws CertificateException if this provider lacks the type; no other provider is tried.
        return CertificateFactory.getInstance(type, provider);
    }
}
