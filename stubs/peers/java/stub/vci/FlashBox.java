package stub.vci;

import android.bluetooth.BluetoothSocket;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Stand-in for the VCI box's side of the flash protocol of sdk/crypto/FlashProgrammer (frames C7 flash info,
 * CA read, C8 erase, C9 write, CB verify, CC load, C1 reset). The flash is kept in memory in erase units;
 * an erased byte reads FF. Each frame is answered from that memory: a frame with a wrong checksum, out of
 * range, or a write onto bytes not erased is refused with status 1; verify and load check the CRC-32 stored
 * at section +8 against the data from +12 of the length stored at +4.
 */
public class FlashBox {

    public static final int SECTION_SIZE = 0x400000;
    public static final int SECTIONS = 8;
    public static final int ERASE_UNIT = 4096;
    private static final int FLASH_SIZE = SECTION_SIZE * SECTIONS;

    private final Map<Integer, byte[]> units = new HashMap<>();
    public volatile int resets;

    /** A new connected (Robolectric shadow) Bluetooth socket whose frames this box serves. */
    public BluetoothSocket connect() throws IOException {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        socket.connect();
        ShadowBluetoothSocket shadow = Shadows.shadowOf(socket);
        serve(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        return socket;
    }

    public void serve(InputStream fromApp, OutputStream toApp) {
        Thread thread = new Thread(() -> loop(fromApp, toApp), "vci-flash-box");
        thread.setDaemon(true);
        thread.start();
    }

    private void loop(InputStream fromApp, OutputStream toApp) {
        DataInputStream in = new DataInputStream(fromApp);
        byte[] head = new byte[3];
        try {
            while (true) {
                in.readFully(head);
                int length = (head[1] & 0xFF) << 8 | head[2] & 0xFF;
                byte[] reply;
                if (length < 4) {
                    reply = frame(0x00, new byte[]{1});
                } else {
                    byte[] request = Arrays.copyOf(head, length);
                    in.readFully(request, 3, length - 3);
                    reply = answer(request);
                }
                toApp.write(reply);
                toApp.flush();
            }
        } catch (IOException e) {
            // the app's side of the link is gone
        }
    }

    synchronized byte[] answer(byte[] request) {
        boolean ok = checksumOk(request);
        int type = request[0] & 0xFF;
        if (type == 0xC1) {
            boolean reset = ok && request.length == 10 && "RESET".equals(new String(request, 4, 5));
            if (reset) {
                resets++;
            }
            return frame(0x00, new byte[]{(byte) (reset ? 0 : 1)});
        }
        if (type == 0xC7 && ok) {
            return frame(0xC7, bytes4(FLASH_SIZE), bytes4(ERASE_UNIT));
        }
        if (request.length < 8 || !ok) {
            boolean addressed = type == 0xC9 || type == 0xCA || type == 0xCB;
            return frame(type == 0xC7 ? 0x00 : type, addressed ? status(request, 1) : new byte[]{1});
        }
        int address = int4(request, 3);
        switch (type) {
            case 0xCA: {
                int count = int4(request, 7);
                if (count < 0 || count > 4 || !inRange(address, count)) {
                    return frame(0xCA, status(request, 1));
                }
                return frame(0xCA, status(request, 0), read(address, count));
            }
            case 0xC8: {
                int count = int4(request, 7);
                if (address % ERASE_UNIT != 0 || count <= 0 || !inRange(address, (long) count * ERASE_UNIT)) {
                    return frame(0xC8, new byte[]{1});
                }
                for (int i = 0; i < count; i++) {
                    units.remove(address / ERASE_UNIT + i);
                }
                return frame(0xC8, new byte[]{0});
            }
            case 0xC9: {
                byte[] data = Arrays.copyOfRange(request, 7, request.length - 1);
                return frame(0xC9, status(request, write(address, data) ? 0 : 1));
            }
            case 0xCB:
                return frame(0xCB, status(request, imageOk(address) ? 0 : 1));
            case 0xCC: {
                int length = int4(read(address, 4), 0);
                if (length > SECTION_SIZE - 12) {
                    return frame(0xCC, new byte[]{1});
                }
                return frame(0xCC, new byte[]{(byte) (imageOk(address) ? 0 : 2)});
            }
            default:
                return frame(0x00, new byte[]{1});
        }
    }

    /** The image stored in the given section (null if its length word is not valid). */
    public synchronized byte[] image(int section) {
        int address = section * SECTION_SIZE + 4;
        int length = int4(read(address, 4), 0);
        return length <= 0 || length > SECTION_SIZE - 12 ? null : read(address + 8, length);
    }

    private boolean imageOk(int lengthAddress) {
        if (!inRange(lengthAddress, 8) || (lengthAddress - 4) % SECTION_SIZE != 0) {
            return false;
        }
        byte[] data = image((lengthAddress - 4) / SECTION_SIZE);
        if (data == null) {
            return false;
        }
        CRC32 crc = new CRC32();
        crc.update(data);
        return int4(read(lengthAddress + 4, 4), 0) == (int) crc.getValue();
    }

    private boolean write(int address, byte[] data) {
        if (!inRange(address, data.length)) {
            return false;
        }
        for (int i = 0; i < data.length; i++) {
            byte[] unit = units.get((address + i) / ERASE_UNIT);
            if (unit != null && unit[(address + i) % ERASE_UNIT] != (byte) 0xFF) {
                return false;
            }
        }
        for (int i = 0; i < data.length; i++) {
            byte[] unit = units.computeIfAbsent((address + i) / ERASE_UNIT, k -> erasedUnit());
            unit[(address + i) % ERASE_UNIT] = data[i];
        }
        return true;
    }

    private byte[] read(int address, int count) {
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte[] unit = units.get((address + i) / ERASE_UNIT);
            out[i] = unit == null ? (byte) 0xFF : unit[(address + i) % ERASE_UNIT];
        }
        return out;
    }

    private static byte[] erasedUnit() {
        byte[] unit = new byte[ERASE_UNIT];
        Arrays.fill(unit, (byte) 0xFF);
        return unit;
    }

    private static boolean inRange(int address, long count) {
        return address >= 0 && address + count <= FLASH_SIZE;
    }

    private static boolean checksumOk(byte[] request) {
        int sum = 0;
        for (int i = 0; i < request.length - 1; i++) {
            sum += request[i];
        }
        return (byte) sum == request[request.length - 1];
    }

    /** The frame's 4 address bytes followed by a status byte. */
    private static byte[] status(byte[] request, int status) {
        byte[] out = new byte[5];
        System.arraycopy(request, 3, out, 0, Math.min(4, Math.max(0, request.length - 4)));
        out[4] = (byte) status;
        return out;
    }

    /** type, 16-bit total length, the parts, checksum (low byte of the sum). */
    private static byte[] frame(int type, byte[]... parts) {
        int length = 4;
        for (byte[] p : parts) {
            length += p.length;
        }
        byte[] out = new byte[length];
        out[0] = (byte) type;
        out[1] = (byte) (length >> 8);
        out[2] = (byte) length;
        int pos = 3;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        int sum = 0;
        for (int i = 0; i < length - 1; i++) {
            sum += out[i];
        }
        out[length - 1] = (byte) sum;
        return out;
    }

    private static int int4(byte[] b, int offset) {
        return (b[offset] & 0xFF) << 24 | (b[offset + 1] & 0xFF) << 16 | (b[offset + 2] & 0xFF) << 8 | b[offset + 3] & 0xFF;
    }

    private static byte[] bytes4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
