/*
 * Runs FlashProgrammer sessions against a FlashBox test peer and checks AesCipher decryption,
 * asserting the message codes each session posts and the image the box ends up holding. Every
 * session reports to the one handler on the main looper, which keeps copies in messages.
 * awaitResult idles that looper and returns the first code that is not progress, so each test
 * clears messages before starting a new session. Mode 2 sessions post no code; they are checked
 * through the box's reset count and the AppManager status.
 */
package com.jallalor.mds.sdk.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.manager.AppManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stub.vci.FlashBox;

@RunWith(RobolectricTestRunner.class)
public class FlashProgrammerTest {

    /**
     * Each test gets a fresh folder for its image files, and the folder is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates a new test instance for every test, so each test starts with its own box and
     * an empty message list.
     */
    private final FlashBox box = new FlashBox();
    /**
     * Copy-on-write lets awaitResult iterate over the list while the handler appends to it,
     * without a ConcurrentModificationException.
     */
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles msg as soon as handleMessage returns, so a copy is kept to
            // preserve what and obj for later assertions.
            messages.add(Message.obtain(msg));
        }
    };

    /** The first message that is neither progress (10000) nor one of skip, waiting up to a minute. */
    private int awaitResult(int skip) throws InterruptedException {
        // 1200 rounds with a 50 ms sleep bound the wait at about 60 s.
        for (int i = 0; i < 1200; i++) {
            // Robolectric delivers messages posted to the main looper only when that looper is
            // idled, so without this the handler would never run.
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) {
                // Passing -1 skips only progress. The mode 1 test passes 20 so that it can wait
                // past an earlier 20 for the 17 that follows finishSection.
                if (m.what != 10000 && m.what != skip) {
                    return m.what;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result");
    }

    /** Waits up to 5 s for the session to hand the VCI link back (status started again). */
    private static void awaitVciStarted() throws InterruptedException {
        // The status is fetched once and polled up to 100 × 50 ms = 5 s; if it is still not
        // started, the assertTrue below fails the test.
        AppManager.Status status = AppManager.getInstance().getStatus();
        for (int i = 0; i < 100 && !status.isStart(); i++) {
            Thread.sleep(50);
        }
        assertTrue(status.isStart());
    }

    private static byte[] image(int length) {
        byte[] data = new byte[length];
        // Seeding the generator with the length makes the bytes repeatable, so two calls with the
        // same length give equal arrays.
        new Random(length).nextBytes(data);
        return data;
    }

    @Test
    public void mode0FlashesFileImageAndLoadsIt() throws Exception {
        byte[] data = image(2500);
        File file = tmp.newFile("app.bin");
        Files.write(file.toPath(), data);
        // The final int here is 1, the same number later passed to box.image, where the written
        // bytes are expected.
        FlashProgrammer.getInstance().startWithFile(box.connect(), file.getPath(), 0, 1, handler);
        assertEquals(0, awaitResult(-1));
        long progress = messages.stream().filter(m -> m.what == 10000).count();
        // A 2500-byte image is expected to arrive as exactly three progress reports before result
        // 0.
        assertEquals(3, progress);
        // Index 2 assumes the three progress messages come before the result, so it is the last
        // progress report, which must show all 2500 of 2500 bytes.
        ValueHolder last = (ValueHolder) messages.get(2).obj;
        assertEquals(2500, last.getTotal());
        assertEquals(2500, last.getIndex());
        assertArrayEquals(data, box.image(1));
    }

    @Test
    public void mode1WritesBytesThenFindsTheSameImage() throws Exception {
        byte[] data = image(1500);
        FlashProgrammer.getInstance().startWithBytes(box.connect(), data, 1, 0, handler);
        assertEquals(17, awaitResult(-1));
        assertArrayEquals(data, box.image(0));

        messages.clear();
        // This second session has the same bytes and the same slot, so it is expected to report 20
        // with no progress, and to post 17 only after finishSection.
        FlashProgrammer.getInstance().startWithBytes(box.connect(), data, 1, 0, handler);
        assertEquals(20, awaitResult(-1));
        assertTrue(messages.stream().noneMatch(m -> m.what == 10000));
        FlashProgrammer.getInstance().finishSection();
        assertEquals(17, awaitResult(20));

        // A session whose link drops mid-write leaves no write step behind for the next one.
        messages.clear();
        BluetoothSocket dropped = box.connect();
        FlashProgrammer.getInstance().startWithBytes(dropped, image(100000), 1, 1, handler);
        // This waits for the first message, so the socket closes while the 100000-byte write is
        // still under way.
        for (int i = 0; i < 1200 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        dropped.close();
        assertEquals(11, awaitResult(-1));
        messages.clear();
        // The earlier 1500 bytes must still be found in slot 0, and this session must finish as
        // before.
        FlashProgrammer.getInstance().startWithBytes(box.connect(), data, 1, 0, handler);
        assertEquals(20, awaitResult(-1));
        FlashProgrammer.getInstance().finishSection();
        assertEquals(17, awaitResult(20));
        assertArrayEquals(data, box.image(0));
    }

    @Test
    public void mode2SendsResetAndStopsOnAcknowledgement() throws Exception {
        // Mode 2 takes null bytes because no image is sent.
        FlashProgrammer.getInstance().startWithBytes(box.connect(), null, 2, 0, handler);
        awaitVciStarted();
        // Exactly one reset reached the box, and after idling, no message was posted to the
        // handler.
        assertEquals(1, box.resets);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
    }

    @Test
    public void missingFileAndDisconnectedSocketEndWithTheirCodes() throws Exception {
        FlashProgrammer.getInstance().startWithFile(box.connect(), tmp.getRoot() + "/none.bin", 0, 0, handler);
        assertEquals(10, awaitResult(-1));
        messages.clear();
        FlashProgrammer.getInstance().startWithBytes(null, image(100), 1, 0, handler);
        assertEquals(11, awaitResult(-1));
        messages.clear();
        // Shadow.newInstanceOf builds a socket that was never connected, and it is expected to end
        // with the same 11 as a null socket.
        FlashProgrammer.getInstance().startWithBytes(Shadow.newInstanceOf(BluetoothSocket.class), image(100), 1, 0, handler);
        assertEquals(11, awaitResult(-1));

        // A reset over a link that is not connected still ends the session.
        FlashProgrammer.getInstance().startWithBytes(Shadow.newInstanceOf(BluetoothSocket.class), null, 2, 0, handler);
        awaitVciStarted();

        // An empty image file, and a path that is a folder, end with a result too.
        messages.clear();
        // An empty file ends with 10, the same as a missing file, while a folder path ends with
        // 11.
        FlashProgrammer.getInstance().startWithFile(box.connect(), tmp.newFile("empty.bin").getPath(), 1, 0, handler);
        assertEquals(10, awaitResult(-1));
        messages.clear();
        FlashProgrammer.getInstance().startWithFile(box.connect(), tmp.newFolder("images").getPath(), 0, 0, handler);
        assertEquals(11, awaitResult(-1));
    }

    @Test
    public void aesDecryptRoundTripsWithSixteenCharKeyOnly() throws Exception {
        String key = "0123456789abcdef";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        byte[] plain = image(300);
        // PKCS5 padding turns the 300 bytes into 304, which is 19 blocks of 16.
        byte[] encrypted = cipher.doFinal(plain);
        assertArrayEquals(plain, AesCipher.decrypt(encrypted, key));
        // A 15-character key, a null key and input whose length of 300 is not a multiple of 16 are
        // each expected to return null instead of throwing.
        assertNull(AesCipher.decrypt(encrypted, "0123456789abcde"));
        assertNull(AesCipher.decrypt(encrypted, null));
        assertNull(AesCipher.decrypt(plain, key));

        File file = tmp.newFile("enc.bin");
        Files.write(file.toPath(), encrypted);
        // decryptFile takes only a path, so the key is set in this static field before the call.
        ApiConfig.fileDecryptKey = key;
        assertArrayEquals(plain, AesCipher.decryptFile(file.getPath()));
    }
}
