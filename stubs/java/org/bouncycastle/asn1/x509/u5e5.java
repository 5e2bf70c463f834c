// Stand-in for a bouncycastle x509 type (obfuscated name, not served here) that
// org.bouncycastle.pqc.jcajce.provider.u5e5.u5e5 takes as the object identifier: an OID given in
// dotted form ("1.2.840.113549"), held as its DER OBJECT IDENTIFIER encoding.
package org.bouncycastle.asn1.x509;

import org.bouncycastle.asn1.u630_2;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class u5e5 extends u630_2 {

    public u5e5(String dotted) {
        super(encode(dotted));
    }

    private static byte[] encode(String dotted) {
        String[] arcs = dotted.split("\\.");
        if (arcs.length < 2) {
            throw new IllegalArgumentException("OID needs two arcs: " + dotted);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        base128(body, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
        for (int i = 2; i < arcs.length; i++) {
            base128(body, new BigInteger(arcs[i]));
        }
        return u2b0.tlv(0x06, body.toByteArray());
    }

    // Big-endian groups of 7 bits, the high bit set on all but the last.
    private static void base128(ByteArrayOutputStream out, BigInteger v) {
        int groups = Math.max(1, (v.bitLength() + 6) / 7);
        for (int g = groups - 1; g >= 0; g--) {
            int bits = v.shiftRight(7 * g).intValue() & 0x7f;
            out.write(g > 0 ? bits | 0x80 : bits);
        }
    }
}
