package com.eviware.soapui.impl.support;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reads the record length and the server name (SNI) from the first TLS record of a buffer.
 */
public class SSLUtils {
    public static final int NOT_ENOUGH_DATA = -1;
    public static final int NOT_ENCRYPTED = -2;

    private SSLUtils() {
    }

    public static int getEncryptedPacketLength(ByteBuf buffer) {
        if (buffer.readableBytes() < 5) {
            return NOT_ENOUGH_DATA;
        }
        int offset = buffer.readerIndex();
        int contentType = buffer.getUnsignedByte(offset);
        if (contentType < 20 || contentType > 23) {
            return NOT_ENCRYPTED;
        }
        return buffer.getUnsignedShort(offset + 3) + 5;
    }

    public static Optional<String> getSNIValue(ByteBuf buffer) {
        try {
            int pos = buffer.readerIndex() + 5;
            if (buffer.getUnsignedByte(pos) != 1) {
                return Optional.empty();
            }
            pos += 4 + 2 + 32;
            pos += 1 + buffer.getUnsignedByte(pos);
            pos += 2 + buffer.getUnsignedShort(pos);
            pos += 1 + buffer.getUnsignedByte(pos);
            int end = pos + 2 + buffer.getUnsignedShort(pos);
            pos += 2;
            while (pos + 4 <= end) {
                int type = buffer.getUnsignedShort(pos);
                int length = buffer.getUnsignedShort(pos + 2);
                pos += 4;
                if (type == 0) {
                    int nameLength = buffer.getUnsignedShort(pos + 3);
                    return Optional.of(buffer.toString(pos + 5, nameLength, StandardCharsets.US_ASCII));
                }
                pos += length;
            }
        } catch (IndexOutOfBoundsException e) {
            // incomplete record
        }
        return Optional.empty();
    }
}
