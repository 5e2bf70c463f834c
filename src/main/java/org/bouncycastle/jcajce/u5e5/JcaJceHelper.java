package org.bouncycastle.jcajce.u5e5;

import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Interface for supplying a CertificateFactory.
 */
public interface JcaJceHelper
{
    /**
     * Return a CertificateFactory for the passed in type.
     *
     * @param type type of the CertificateFactory to be returned.
     * @return the CertificateFactory.
     * @throws NoSuchProviderException if there is a problem locating the provider.
     * @throws CertificateException if there is a problem locating the CertificateFactory.
     */
    CertificateFactory createCertificateFactory(String type) throws NoSuchProviderException, CertificateException;
}
