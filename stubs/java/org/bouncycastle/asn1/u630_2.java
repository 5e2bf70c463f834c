// Stand-in for a bouncycastle ASN.1 type (obfuscated name, not served here) that
// org.bouncycastle.pqc.jcajce.provider.u5e5.u5e5 takes as the parameters: an ASN.1 value held as
// its DER bytes.
package org.bouncycastle.asn1;

public class u630_2 {
    private final byte[] der;

    public u630_2(byte[] der) {
        this.der = der.clone();
    }

    public byte[] getDerEncoded() {
        return der.clone();
    }
}
