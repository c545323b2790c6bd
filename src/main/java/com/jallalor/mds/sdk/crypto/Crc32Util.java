/*
 * Computes CRC-32 checksums with java.util.zip.CRC32 and packs them as bytes.
 */
package com.jallalor.mds.sdk.crypto;

import java.util.zip.CRC32;

public class Crc32Util {

    /** CRC-32 of the data as 4 big-endian bytes. */
    public static byte[] compute(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        long value = crc32.getValue();
        // The 32-bit value sits in a long, and the shifts take the top byte first; for example,
        // 0xCBF43926 gives CB F4 39 26.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
