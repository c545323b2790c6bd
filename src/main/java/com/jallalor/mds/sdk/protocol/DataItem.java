/*
 * Wraps two byte arrays in Bytes holders. The arrays are stored by reference, so later changes to
 * the caller's arrays show through getData.
 */
package com.jallalor.mds.sdk.protocol;

/** One id/value pair of an answer packet, both as raw bytes. */
public class DataItem {

    private final Bytes id;
    private final Bytes value;

    public DataItem(byte[] id, byte[] value) {
        this.id = new Bytes(id);
        this.value = new Bytes(value);
    }

    public Bytes getId() {
        return id;
    }

    public Bytes getValue() {
        return value;
    }

    public static class Bytes {
        private final byte[] data;

        /**
         * Package-private, so only protocol classes can create a Bytes holder.
         */
        Bytes(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
