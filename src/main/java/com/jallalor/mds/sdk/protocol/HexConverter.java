/*
 * Turns a hex string into a Vector of boxed bytes and leaves the parsing to ByteConverter.toBytes.
 */
package com.jallalor.mds.sdk.protocol;

import com.jallalor.mds.sdk.tools.ByteConverter;

import java.util.Vector;

public class HexConverter {

    /** "A50102" gives the bytes A5 01 02. */
    public static Vector<Byte> toByteVector(String hex) {
        Vector<Byte> out = new Vector<Byte>();
        for (byte b : ByteConverter.toBytes(hex)) {
            out.add(b);
        }
        return out;
    }
}
