/*
 * Keeps a fixed 128-byte FIFO in static state shared by every caller. append copies bytes to the
 * tail, discard drops bytes from the head by copying the rest to the front of a new zeroed array,
 * and clear empties the queue.
 */
package com.jallalor.mds.sdk.crypto;

import java.util.Arrays;

public class ByteQueue {

    private static final int QUEUE_SIZE = 128;
    public static byte[] buffer = new byte[QUEUE_SIZE];
    public static int size = 0;

    public static void append(byte[] inBuffer, int inSize) {
        // An append that would go past 128 bytes is dropped whole, with no signal to the caller.
        if (size + inSize > QUEUE_SIZE) {
            return;
        }
        System.arraycopy(inBuffer, 0, buffer, size, inSize);
        size += inSize;
    }

    public static void discard(int numBytes) {
        size -= numBytes;
        if (size == 0) {
            Arrays.fill(buffer, (byte)0x00);
        } else {
            byte[] tmp = new byte[QUEUE_SIZE];
            Arrays.fill(tmp, (byte)0x00);
            System.arraycopy(buffer, numBytes, tmp, 0, size);
            buffer = tmp;
        }
    }

    public static void clear() {
        Arrays.fill(buffer, (byte)0x00);
        size = 0;
    }
}
