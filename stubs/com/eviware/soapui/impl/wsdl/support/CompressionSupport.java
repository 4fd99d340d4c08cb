package com.eviware.soapui.impl.wsdl.support;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class CompressionSupport {
    public static final String ALG_GZIP = "gzip";
    public static final String ALG_DEFLATE = "deflate";

    private CompressionSupport() {
    }

    public static byte[] decompress(String alg, byte[] content) throws IOException {
        if (content == null || alg == null) {
            return content;
        }
        InputStream in;
        if (ALG_GZIP.equalsIgnoreCase(alg)) {
            in = new GZIPInputStream(new ByteArrayInputStream(content));
        } else if (ALG_DEFLATE.equalsIgnoreCase(alg)) {
            in = new InflaterInputStream(new ByteArrayInputStream(content));
        } else {
            return content;
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
