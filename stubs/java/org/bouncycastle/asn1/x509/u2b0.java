// Stand-in for a bouncycastle x509 type (obfuscated name, not served here) that
// org.bouncycastle.pqc.jcajce.provider.u5e5.u5e5 encodes: an object identifier with its parameters,
// encoded as the DER SEQUENCE of the two (ASN.1 NULL when there are no parameters).
package org.bouncycastle.asn1.x509;

import org.bouncycastle.asn1.u630_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class u2b0 {
    private final u5e5 oid;
    private final u630_2 params;

    public u2b0(u5e5 oid, u630_2 params) {
        this.oid = oid;
        this.params = params;
    }

    /** Only "DER" can be given; any other encoding throws. */
    public byte[] ץ(String encoding) throws IOException {
        if (!"DER".equals(encoding)) {
            throw new IOException("unsupported encoding: " + encoding);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(oid.getDerEncoded());
        body.write(params == null ? new byte[]{0x05, 0x00} : params.getDerEncoded());
        return tlv(0x30, body.toByteArray());
    }

    // Tag, DER length (short form below 128, else long form), value.
    static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = (32 - Integer.numberOfLeadingZeros(len) + 7) / 8;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) {
                out.write(len >>> (8 * i));
            }
        }
        out.write(value, 0, len);
        return out.toByteArray();
    }
}
