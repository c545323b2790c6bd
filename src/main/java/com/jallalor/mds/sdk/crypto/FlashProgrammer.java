/*
 * Runs one session over a Bluetooth socket that writes a file into a 4 MiB section of a remote
 * device's flash. In mode 0 it also asks the device to load the written data, and mode 2 only
 * sends a reset command. A start method stores the socket, data source, mode, first section index
 * and Handler on the singleton and starts a worker thread running run(). run() prepares the data
 * and its CRC32, sends the first request, then polls the input stream every 50 ms. onDataReceived
 * reassembles length-prefixed reply frames and hands each to handleResponse, which reacts to the
 * first byte by sending the next request or ending the session, so request/reply order, step,
 * writeStep, crcFailed and currentSection together form the state machine. Every outgoing frame
 * ends with a one-byte sum checksum, and all senders except sendFrame sleep after writing, which
 * stalls the poll loop.
 */
package com.jallalor.mds.sdk.crypto;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.jallalor.mds.sdk.tools.ByteConverter;
import com.jallalor.mds.sdk.tools.Logger;
import com.jallalor.mds.sdk.tools.StorageSettings;
import com.jallalor.mds.sdk.util.HexUtils;
import com.jallalor.mds.sdk.util.FileUtils;
import com.jallalor.mds.sdk.manager.AppManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 程序刷写管理
 */
@SuppressLint("NewApi")
public class FlashProgrammer implements Runnable {

	String tag = FlashProgrammer.class.getSimpleName();
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile FlashProgrammer instance;
	
	private BluetoothSocket socket = null;
	private OutputStream outputStream;
	private InputStream inputStream;
	private String filePath = "";
	private byte[] fileBytes = null;
	private int fileLength = 0;
	private String fileText = "";
	private byte[] fileData;
	private byte[] crcBytes = new byte[4];
	private String fileCrc = "";

	/**
	 * Loop flag of run(), tested once per poll and cleared by reply handlers, link checks and the
	 * idle timeout.
	 */
	private boolean running = false;

	private Thread worker;
	private int baseAddress = 0;
	/**
	 * Each section starts at baseAddress + currentSection * sectionSize and holds a 4-byte erase
	 * count, a 4-byte file length at headerSize, a 4-byte CRC32 at headerSize + tableSize, and the
	 * data from offset 12; for section 2 with base 0 these are 0x800000, 0x800004, 0x800008 and
	 * 0x80000C.
	 */
	private int headerSize = 4;
	private int tableSize = 4;
	/**
	 * Minimum erase unit from the 0xC7 reply; it stays 1 until that reply arrives and divides
	 * fileLength when an erase is sized.
	 */
	private int wipeUnit = 1;
	private int sectionSize = 0x400000;
	private int currentSection = 0;
	/**
	 * An index above sectionCount - 1 makes searchNextSection skip the CRC read and set step to 1.
	 */
	public static int sectionCount = 8;
	/**
	 * Phase for verifyCrc: 0 means the pending 0xCA reply carries the stored CRC, 1 means it
	 * carries the erase count, after which the section is erased.
	 */
	private int step = 0;
	/**
	 * 0 writes then loads the data, 1 writes it and ends with 17 or posts the same-source message,
	 * 2 only sends the reset frame.
	 */
	private int mode = 0;

	/**
	 * Which write was last acknowledged: 0 erase count, 1 file length, 2 data chunks, 3 CRC, 4
	 * final verify; logWriteFailure names the refused one.
	 */
	private int writeStep = 0;

	private int writtenBytes = 0;

	/**
	 * At most 128 bytes are read per poll; anything beyond stays in the stream for the next
	 * iteration.
	 */
	private byte[] readBuffer = new byte[128];
	/**
	 * Holds the frame being reassembled; its 1024-byte size is the largest declared length
	 * onDataReceived accepts.
	 */
	private byte[] frameBuffer = new byte[1024];
	/**
	 * frameLength is the declared total from header bytes 1-2, frameOffset the frame bytes
	 * gathered, frameState the header bytes gathered (0 to 3).
	 */
	protected int frameLength = 0;
	protected int frameOffset = 0;
	protected int frameState = 0;
	private static final int MAX_DATA_LENGTH = 1024;
	/**
	 * Consecutive empty 50 ms polls, about 30 s, before the session ends with 15.
	 */
	private static final int IDLE_TIMEOUT = 600;

	/**
	 * Result posted to the Handler: 0 loaded, 1-3 and 16 other load statuses, 2 also a failed
	 * verify after re-erase, 4 read error, 5 refused write or unknown frame, 6 erase failure, 7
	 * rejected or unknown 0x00 frame, 8/9 reset reply, 10 no data, 11 link lost, 12 short 0x00
	 * frame, 13/14 restart reply, 15 idle timeout, 17 mode 1 write done.
	 */
	private int resultCode = -1;
	private int idleCount = 0;
	/**
	 * Last whole percentage reported, so each percent produces at most one progress message.
	 */
	private int lastProgress = -1;
	/**
	 * Set by a failed final 0xCB verify; the erase ack that follows then ends the session with 2
	 * instead of rewriting.
	 */
	private boolean crcFailed = false;
	/**
	 * Set once message 20 is posted; from then on empty polls no longer count toward IDLE_TIMEOUT.
	 */
	private boolean sameSourceWarned = false;

	private Handler handler;

	private FlashProgrammer() {
	}

	/**
	 * The lock is taken only while no instance exists yet.
	 */
	public static FlashProgrammer getInstance() {
		if (instance == null) {
			synchronized (FlashProgrammer.class) {
				if (instance == null) {
					instance = new FlashProgrammer();
				}
			}
		}
		return instance;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Marks the shared status as started, then posts the result as both what and arg1 after
	 * dropping the stream references.
	 */
	private void notifyResult(int result) {
		// A missing or dropped socket overrides any result with 11 and stops the loop.
		if (socket == null || !socket.isConnected()) {
			result = 11;
			running = false;
		}
		AppManager.getInstance().getStatus().setStart(true);
		// In mode 2 nothing is posted and the stream references are kept.
		if (mode == 2) {
			return;
		}
		inputStream = null;
		outputStream = null;
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = result;
			msg.arg1 = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Posts what 10000 with a ValueHolder; writeChunk passes writtenBytes as total and fileLength
	 * as index. A dropped link turns what into 11 and stops the loop.
	 */
	private void sendProgress(String status, int total, int index) {
		int result = 10000;
		if (!socket.isConnected()) {
			result = 11;
			running = false;
		}
		ValueHolder value = new ValueHolder();
		value.setLabel(status);
		value.setTotal(total);
		value.setIndex(index);
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = result;
			msg.obj = value;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Fixed 10-byte reset frame: C1 00 0A AA, five ASCII bytes and the checksum, followed by a 300
	 * ms sleep.
	 */
	private void sendVciReset() {
		byte[] outData = new byte[10];
		Arrays.fill(outData, (byte) 0x00);
		outData[0] = (byte) 0xc1;
		outData[1] = (byte) 0x00;
		outData[2] = (byte) 0x0a;
		outData[3] = (byte) 0xaa;
		outData[4] = (byte) 0x52; // R
		outData[5] = (byte) 0x45; // E
		outData[6] = (byte) 0x53; // S
		outData[7] = (byte) 0x45; // E
		outData[8] = (byte) 0x54; // T
		// Byte addition wraps, so the last byte is the sum of all earlier bytes modulo 256.
		for (int i = 0; i < outData.length - 1; i++) {
			outData[9] += outData[i];
		}
		try {
			Logger.log(tag, "发送VCI复位命令前" + HexUtils.toHex(outData));
			outputStream.write(outData, 0, outData.length);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Logger.log(tag, "发送VCI复位命令后");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts every write session; only a 12-byte 0xC7 reply moves handleResponse on to the section
	 * search.
	 */
	public void sendGetFlashInfo() {
		byte[] outData = new byte[5];
		Arrays.fill(outData, (byte) 0x00);
		outData[0] = (byte) 0xc7;
		outData[1] = (byte) 0x00;
		outData[2] = (byte) 0x05;
		outData[3] = (byte) 0x00;
		// Here C7 + 00 + 05 + 00 gives 0xCC, so the frame is C7 00 05 00 CC.
		for (int i = 0; i < outData.length - 1; i++) {
			outData[4] += outData[i];
		}
		try {
			Logger.log(tag, "发送获取flash信息数据前=" + HexUtils.toHex(outData));
			outputStream.write(outData, 0, outData.length);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Logger.log(tag, "发送获取flash信息数据后" + HexUtils.toHex(outData));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads two big-endian 32-bit values from the queued 0xC7 reply: bytes 3-6 the flash size,
	 * only logged, and bytes 7-10 the erase unit. The masks drop sign extension, so 00 00 10 00
	 * gives 4096.
	 */
	public void readFlashInfo() {
		int flash = (ByteQueue.buffer[3] << 24 & 0xFF000000)
				| (ByteQueue.buffer[4] << 16 & 0x00FF0000)
				| (ByteQueue.buffer[5] << 8 & 0x0000FF00)
				| (ByteQueue.buffer[6] & 0x000000FF);
		Logger.log(tag, "Flash总大小:" + flash);
		int flashUnit = (ByteQueue.buffer[7] << 24 & 0xFF000000)
				| (ByteQueue.buffer[8] << 16 & 0x00FF0000)
				| (ByteQueue.buffer[9] << 8 & 0x0000FF00)
				| (ByteQueue.buffer[10] & 0x000000FF);
		Logger.log(tag, "最小擦除单元:" + flashUnit);

		wipeUnit = flashUnit;
	}

	@Override
	public void run() {
		idleCount = 0;
		// The singleton outlives each session, so its per-session counters are reset on every run.
		sameSourceWarned = false;
		try {
			running = true;
			writtenBytes = 0;
			writeStep = 0;
			fileLength = 0;
			resultCode = -1;
			lastProgress = -1;

			Logger.log(tag, "开始建立连接");
			// Without a connected socket the data is still prepared, but the loop is skipped and
			// notifyResult reports 11.
			if (socket != null && socket.isConnected()) {
				Logger.log(tag, "蓝牙已经连上！");
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
			} else {
				Logger.log(tag, "蓝牙未连接");
				running = false;
				resultCode = 11;
			}
			// Drops bytes left in the shared ByteQueue by an earlier session before any reply
			// arrives.
			ByteQueue.clear();
			// Mode 0 reads the whole file, passes it to AesCipher.xorWithKey, and takes the CRC32
			// of fileData afterwards; that CRC is what gets compared with and written to the
			// section.
			if (mode == 0) {
				File file = new File(filePath);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					fileLength = fis.available();
					fileData = new byte[fileLength];
					Arrays.fill(fileData, (byte) 0x00);
					int readed = fis.read(fileData);
					fis.close();
					if (readed == fileLength) {
						fileLength = fileData.length;
						Logger.log(tag, "读取文件成功，长度：" + fileLength);
						AesCipher.xorWithKey(fileData, fileLength);
						Logger.log(tag, "mFileContent=" + Arrays.toString(fileData));
						crcBytes = Crc32Util.compute(fileData);
						fileCrc = HexUtils.toHex(crcBytes);
						Logger.log(tag, "读取文件成功，CRC：" + fileCrc);
					}
					sendGetFlashInfo();
				} else {
					running = false;
					resultCode = 10;
				}
			} else if (mode == 1) {
				// Mode 1 uses a file at filePath, decrypted or parsed from text depending on
				// StorageSettings, and falls back to the bytes from startWithBytes only when no
				// such file exists.
				File file = new File(filePath);
				if (file.exists()) {
					if (StorageSettings.get().useLocalStorage()) {
						byte[] decrypted = AesCipher.decryptFile(filePath);
						if (decrypted == null) {
							decrypted = new byte[0];
						}
						fileData = decrypted;
					} else {
						fileText = FileUtils.readText(filePath, "");
						Logger.log(tag, "s=" + fileText);
						Logger.log(tag, "s.length()=" + fileText.length());
						fileData = ByteConverter.toBytes(fileText);
						Logger.log(tag, "mFileContent=" + Arrays.toString(fileData));
					}
					fileLength = fileData.length;
					Logger.log(tag, "读取文件成功，长度：" + fileLength);
					crcBytes = Crc32Util.compute(fileData);
					fileCrc = HexUtils.toHex(crcBytes);
					Logger.log(tag, "读取文件成功，CRC：" + fileCrc);
					if (fileLength > 0) {
						sendGetFlashInfo();
					} else {
						// An empty file, or one that fails to decrypt, ends with resultCode 10.
						running = false;
						resultCode = 10;
					}
				} else {
					if (fileBytes == null || fileBytes.length <= 0) {
						running = false;
						resultCode = 10;
					} else {
						fileData = fileBytes;
						fileLength = fileBytes.length;
						Logger.log(tag, "读取文件成功，长度：" + fileLength);
						crcBytes = Crc32Util.compute(fileData);
						fileCrc = HexUtils.toHex(crcBytes);
						Logger.log(tag, "读取文件成功，CRC：" + fileCrc);
						sendGetFlashInfo();
					}
				}
			} else if (mode == 2) {
				// Mode 2 sends only the reset frame; its replies are handled by the 0xC1 and 0x00
				// cases.
				sendVciReset();
			}
			// Marks the session busy; notifyResult and the end of run set it back to true.
			AppManager.getInstance().getStatus().setStart(false);
			while (running) {
				if (!socket.isConnected()) {
					resultCode = 11;
					running = false;
					break;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int len = inputStream.available();
				if (len > 0) {
					Logger.log(tag, "反馈数据的有效长度 mInputStream.available()：" + len);
					Arrays.fill(readBuffer, (byte) 0x00);
					idleCount = 0;
					int readCount = inputStream.read(readBuffer, 0, Math.min(len, readBuffer.length));
					if (readCount > 0) {
						onDataReceived(readBuffer, readCount);
					}
				} else if (!sameSourceWarned && ++idleCount >= IDLE_TIMEOUT) {
					resultCode = 15;
					running = false;
					break;
				}
			}
			notifyResult(resultCode);
			AppManager.getInstance().getStatus().setStart(true);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed read or write of the link still ends the session with a result.
			running = false;
			notifyResult(11);
		}

	}

	/**
	 * Queues the frame and dispatches on its first byte; each case either sends the request that
	 * provokes the next reply or clears running with a resultCode. Returns 99 after a valid
	 * flash-info reply, otherwise 0. The index-0 call from the 0x00 case processes what is already
	 * queued.
	 */
	private int handleResponse(int index, byte[] params) {
		if (params != null && index > 0) {
			ByteQueue.append(params, index);
		}
		int result = 0;
		Logger.log(tag, "帧头为：" + Integer.toHexString(ByteQueue.buffer[0] & 0xFF));
		Logger.log(tag, "接收到的数据：" + HexUtils.toHex(ByteQueue.buffer, 0, index));
		switch (ByteQueue.buffer[0]) {
		case (byte) 0xc1:
			// Reset reply: byte 3 equal to 0x52 ends with 8, anything else with 9.
			if ((byte) 0xc1 == ByteQueue.buffer[0] && 0x52 == ByteQueue.buffer[3]) {
				Logger.log(tag, "0xCC 00 装载成功，结束循环");
				running = false;
				resultCode = 8;
			} else {
				Logger.log(tag, "CA 01 应用程序大小超限");
				running = false;
				resultCode = 9;
			}
			break;
		case (byte) 0xc7:
			// Only a reply with length byte 0x0C is accepted; other 0xC7 frames are ignored and
			// the session keeps waiting.
			if ((byte) 0xc7 == ByteQueue.buffer[0] && 0x0c == ByteQueue.buffer[2]) {
				Logger.log(tag, "接收正确");
				readFlashInfo();
				ByteQueue.clear();

				searchNextSection();

				step = 0;
				result = 99;
			}
			break;
		case (byte) 0xc8:
			if ((byte) 0xc8 == ByteQueue.buffer[0] && ByteQueue.buffer[3] == 0x00) {
				// An erase that followed a failed verify ends with 2; otherwise the write sequence
				// starts again with the erase count at the section start.
				if (crcFailed) {
					running = false;
					resultCode = 2;
					break;
				}
				writeStep = 0;
				Logger.log(tag, "C8 接收正确:" + currentSection);
				writeEraseCount(baseAddress + currentSection * sectionSize);
				ByteQueue.clear();
				break;
			}
			// Any other erase status clears crcFailed and ends with 6.
			crcFailed = false;
			running = false;
			resultCode = 6;
			break;
		case (byte) 0xc9:
			// Byte 7 is the write status: 0 moves continueWriting on, 1 ends with 5, and other
			// values are ignored.
			if ((byte) 0xc9 == ByteQueue.buffer[0] && ByteQueue.buffer[7] == 0x00) {
				continueWriting();
				ByteQueue.clear();
			} else if ((byte) 0xc9 == ByteQueue.buffer[0] && 0x01 == ByteQueue.buffer[7]) {
				logWriteFailure();
				running = false;
				resultCode = 5;
			}
			break;
		case (byte) 0xca:
			Logger.log(tag, "CA 接收正确");
			if ((byte) 0xca == ByteQueue.buffer[0] && ByteQueue.buffer[7] == 0x00) {
				Logger.log(tag, "CA 00 接收正确");
				byte[] currentBytes = new byte[4];
				Arrays.fill(currentBytes, (byte) 0x00);
				// The reply is CA, two length bytes, four address bytes, a status byte, the data
				// and a checksum, so the data length is readPack - 9, clamped to 0..4; a 13-byte
				// reply yields 4 bytes, and fewer leave zeros at the end of currentBytes.
				int readPack = (ByteQueue.buffer[2] & 0x00FF) | (ByteQueue.buffer[1] << 8 & 0xFF00);
				int readOneBytes = Math.max(0, Math.min(readPack - 1 - 2 - 4 - 1 - 1, currentBytes.length));
				// After the 8-byte prefix is discarded, the data bytes are copied from the front
				// of ByteQueue.buffer.
				ByteQueue.discard(8);
				System.arraycopy(ByteQueue.buffer, 0, currentBytes, 0, readOneBytes);
				Logger.log(tag, "CA 01 接收正确，内容为:" + HexUtils.toHex(currentBytes));
				verifyCrc(HexUtils.toHex(currentBytes));
			} else {
				Logger.log(tag, "CA 01 接收错误，超出帧范围");
				running = false;
				resultCode = 4;
			}
			break;
		case (byte) 0xcb:
			Logger.log(tag, "CB 接收正确");
			if ((byte) 0xcb == ByteQueue.buffer[0] && ByteQueue.buffer[7] == 0x00) {
				Logger.log(tag, "CB 校验成功");
				ByteQueue.clear();
				// writeStep 0 means this verify came from a CRC match in verifyCrc, not from a
				// write, so mode 1 posts the same-source message and mode 0 loads the existing
				// section.
				if (writeStep == 0) {
					if (mode == 1) {
						showSameSourceDialog();
					} else {
						finishSection();
					}
				} else {
					continueWriting();
				}
			} else if ((byte) 0xcb == ByteQueue.buffer[0] && 0x01 == ByteQueue.buffer[7]) {
				Logger.log(tag, "CB 校验失败");
				crcFailed = true;
				ByteQueue.clear();
				// A failed verify erases the section again with 50 + fileLength / wipeUnit units;
				// because crcFailed is now set, the erase ack ends with 2.
				sendEraseBlock(baseAddress + currentSection * sectionSize, 50 + fileLength / wipeUnit);
			}
			break;
		case (byte) 0xcc:
			// Byte 3 of the load reply maps 0 to 3 directly to results 0 to 3 and any other value
			// to 16.
			if ((byte) 0xcc == ByteQueue.buffer[0] && ByteQueue.buffer[3] == 0x00) {
				Logger.log(tag, "CC 00 装载成功，结束循环");
				running = false;
				resultCode = 0;
			} else if ((byte) 0xcc == ByteQueue.buffer[0] && 0x01 == ByteQueue.buffer[3]) {
				Logger.log(tag, "CA 01 应用程序大小超限");
				running = false;
				resultCode = 1;
			} else if ((byte) 0xcc == ByteQueue.buffer[0] && 0x02 == ByteQueue.buffer[3]) {
				Logger.log(tag, "CA 02 文件完整性校验不通过");
				running = false;
				resultCode = 2;
			} else if ((byte) 0xcc == ByteQueue.buffer[0] && 0x03 == ByteQueue.buffer[3]) {
				Logger.log(tag, "CA 03 应用程序非法");
				running = false;
				resultCode = 3;
			} else {
				running = false;
				resultCode = 16;
			}
			break;
		case 0x05:
			Logger.log(tag, "首位05");
			// Only the six-byte reply 05 00 06 4F 4B A5 ends with 13; any other frame starting
			// with 0x05 ends with 14.
			if (ByteQueue.size >= 6 && 0x05 == ByteQueue.buffer[0] && ByteQueue.buffer[1] == 0x00
					&& 0x06 == ByteQueue.buffer[2] && 0x4f == ByteQueue.buffer[3]
					&& 0x4b == ByteQueue.buffer[4] && (byte) 0xa5 == ByteQueue.buffer[5]) {
				Logger.log(tag, "重启成功");
				running = false;
				resultCode = 13;
				return result;
			}
			Logger.log(tag, "重启失败");
			running = false;
			resultCode = 14;
			break;
		case 0x00:
			Logger.log(tag, "首位00");
			// A five-byte ack 00 00 05 00 05 is removed and, if more than one byte is still
			// queued, the rest is dispatched recursively; in mode 2 the ack alone stops the loop
			// and leaves resultCode unchanged. 00 00 05 01 06 and unknown patterns end with 7,
			// fewer than five queued bytes with 12.
			if (ByteQueue.size >= 5) {
				if (ByteQueue.buffer[0] == 0x00 && ByteQueue.buffer[1] == 0x00 && 0x05 == ByteQueue.buffer[2]
						&& ByteQueue.buffer[3] == 0x00 && 0x05 == ByteQueue.buffer[4]) {
					Logger.log(tag, "下位机返回成功的报文");
					if (mode == 2) {
						Logger.log(tag, "VCI复位成功");
						running = false;
					}
					ByteQueue.discard(5);
					Logger.log(tag, "移除后的缓冲区的数据：" + HexUtils.toHex(ByteQueue.buffer, 0, index));
					if (ByteQueue.size > 1) {
						handleResponse(0, null);
					}
				} else if (ByteQueue.buffer[0] == 0x00 && ByteQueue.buffer[1] == 0x00
						&& 0x05 == ByteQueue.buffer[2] && 0x01 == ByteQueue.buffer[3]
						&& 0x06 == ByteQueue.buffer[4]) {
					Logger.log(tag, "》》》下位机返回失败的报文，原因未知");
					ByteQueue.clear();
					running = false;
					resultCode = 7;
				} else {
					Logger.log(tag, "未知报文，待分析");
					running = false;
					resultCode = 7;
				}
			} else {
				Logger.log(tag, "数据不全，停止接收");
				running = false;
				resultCode = 12;
			}
			break;
		// Any other first byte ends with 5, the same code as a refused write.
		default:
			Logger.log(tag, "其他");
			running = false;
			resultCode = 5;
			break;
		}
		return result;
	}

	/**
	 * Step 0 compares the CRC read from the section with fileCrc: a match verifies the stored data
	 * without rewriting it, while a mismatch reads the erase count and sets step 1. Step 1 only
	 * logs the count it receives, then erases the section.
	 */
	private void verifyCrc(String hex) {
		switch (step) {
		case 0:
			Logger.log(tag, "CRC 校验: content:" + hex + ", mFileCRC32Value:" + fileCrc);
			if (hex.equals("") || !hex.equals(fileCrc)) {
				Logger.log(tag, "CA 01 接收正确，继续对比");
				ByteQueue.clear();
				advanceSection();
				step = 1;
			} else {
				Logger.log(tag, "CA 01 接收正确，对比成功");
				ByteQueue.clear();
				sendVerify(baseAddress + headerSize + currentSection * sectionSize);
			}

			break;
		case 1:
			Logger.log(tag, " 擦除 mCurrentSection:" + currentSection
					+ ", 区块大小mOneOfSection:" + sectionSize
					+ ", 最小擦除mWipeUnit:" + wipeUnit);
			Logger.log(tag, "历史擦除次数 :" + hex);
			Logger.log(tag, "找到要擦除的块A :" + currentSection);
			ByteQueue.clear();

			// For fileLength 100000 and wipeUnit 4096 this erases 50 + 24 = 74 units from the
			// section start.
			sendEraseBlock(baseAddress + currentSection * sectionSize, 50 + fileLength / wipeUnit);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the 4-byte CRC stored at headerSize + tableSize in currentSection; the 0xCA reply
	 * reaches verifyCrc with step 0.
	 */
	private void searchNextSection() {
		Logger.log(tag, "当期寻找的块：" + currentSection);
		// A negative index stops the loop and leaves resultCode unchanged.
		if (currentSection < 0) {
			running = false;
			currentSection = 0;
			return;
		} else if (currentSection > sectionCount - 1) {
			Logger.log(tag, "8个分区都没有正确结果，开始down新的文件到vci，开始读取擦除次数");
			advanceSection();
			step = 1;
			return;
		}
		sendReadRequest(baseAddress + headerSize + tableSize + currentSection * sectionSize, 4);
	}

	/**
	 * Requests the 4-byte erase count at the start of currentSection while the index is below
	 * sectionCount; otherwise it only resets the index to 0.
	 */
	private void advanceSection() {
		if (currentSection < sectionCount) {
			sendReadRequest(baseAddress + currentSection * sectionSize, 4);
		} else {
			currentSection = 0;
		}
	}

	/**
	 * Only logs which writeStep was refused; the caller sets resultCode 5.
	 */
	private void logWriteFailure() {
		Logger.log(tag, "getWriteDataFromFlashFailed");
		switch (writeStep) {
		case 0:
			Logger.log(tag, "getWriteDataFromFlashFailed 写入擦除次数失败");
			break;
		case 1:
			Logger.log(tag, "getWriteDataFromFlashFailed 写入文件大小失败");
			break;
		case 2:
			Logger.log(tag, "getWriteDataFromFlashFailed 写入文件内容失败");
			break;
		case 3:
			Logger.log(tag, "getWriteDataFromFlashFailed 写入CRC失败");
			break;
		case 4:
			Logger.log(tag, "getWriteDataFromFlashFailed 校验文件失败");
			break;
		default:
			break;
		}
	}

	/**
	 * Load request CC 00 08 with a 32-bit address; finishSection passes the section's length slot,
	 * and byte 3 of the 0xCC reply becomes the result.
	 */
	private void sendLoadCommand(int address) {
		byte[] outData = new byte[8];
		Arrays.fill(outData, (byte) 0x00);
		outData[0] = (byte) 0xcc;
		outData[1] = (byte) 0x00;
		outData[2] = (byte) 0x08;
		outData[3] = (byte) ((address & 0xFF000000) >> 24);
		outData[4] = (byte) ((address & 0x00FF0000) >> 16);
		outData[5] = (byte) ((address & 0x0000FF00) >> 8);
		outData[6] = (byte) (address & 0x000000FF);
		for (int i = 0; i < outData.length - 1; i++) {
			outData[7] += outData[i];
		}
		try {
			Logger.log(tag, "发送  装载应用程序 前:" + HexUtils.toHex(outData));
			outputStream.write(outData, 0, outData.length);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Logger.log(tag, "发送   装载应用程序 后:");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after each accepted 0xC9 write and after the final 0xCB verify; writeStep names the
	 * request just acknowledged, and this sends the next, so no write goes out before the previous
	 * one was acked.
	 */
	public void continueWriting() {
		Logger.log(tag, "getWriteDataFromFlash");
		switch (writeStep) {
		case 0:
			Logger.log(tag, "getWriteDataFromFlashSuccess 写入擦除次数成功");
			writeStep = 1;
			writeFileLength(baseAddress + currentSection * sectionSize + headerSize);
			break;
		case 1:
			Logger.log(tag, "getWriteDataFromFlashSuccess 写入文件大小，成功:" + (fileLength - writtenBytes));
			writeStep = 2;
			writeChunk();
			break;
		case 2:
			Logger.log(tag, "getWriteDataFromFlashSuccess 写入文件内容,成功  ");
			// Data goes out one chunk per ack; the CRC follows once writtenBytes reaches
			// fileLength.
			if (fileLength - writtenBytes > 0) {
				writeChunk();
			} else {
				writeStep = 3;
				Logger.log(tag, "getWriteDataFromFlashSuccess 文件写入成功，写入crc ");
				sendFrame(baseAddress + currentSection * sectionSize + headerSize + tableSize, crcBytes);
			}
			break;
		case 3:
			Logger.log(tag, "getWriteDataFromFlashSuccess 写入crc成功，校验内容");
			writeStep = 4;
			sendVerify(baseAddress + currentSection * sectionSize + headerSize);
			break;
		case 4:
			Logger.log(tag, "getWriteDataFromFlashSuccess 校验文件成功");
			writeStep = 0;
			finishSection();
			break;
		default:
			break;
		}
	}

	/**
	 * Sums signed bytes into an int; sendFrame keeps the low 8 bits, which equals the modulo-256
	 * sum the other senders build.
	 */
	private int sumBytes(byte[] data, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum += data[i];
		}
		return sum;
	}

	/**
	 * Big-endian, so a length of 3000 is stored as 00 00 0B B8.
	 */
	private void writeFileLength(int address) {
		Logger.log(tag, "写入文件大小:" + fileLength);
		int length = fileLength;
		byte[] lengthBytes = new byte[4];
		Arrays.fill(lengthBytes, (byte) 0x00);
		lengthBytes[0] = (byte) ((length & 0xFF000000) >> 24);
		lengthBytes[1] = (byte) ((length & 0x00FF0000) >> 16);
		lengthBytes[2] = (byte) ((length & 0x0000FF00) >> 8);
		lengthBytes[3] = (byte) (length & 0x000000FF);

		sendFrame(address, lengthBytes);
	}

	/**
	 * The count written is always 1; the value read in verifyCrc step 1 is not used here.
	 */
	private void writeEraseCount(int address) {
		int eraseCount = 1;
		Logger.log(tag, "写入擦除次数:" + eraseCount);
		byte[] eraseBytes = new byte[4];
		Arrays.fill(eraseBytes, (byte) 0x00);
		eraseBytes[0] = (byte) ((eraseCount & 0xFF000000) >> 24);
		eraseBytes[1] = (byte) ((eraseCount & 0x00FF0000) >> 16);
		eraseBytes[2] = (byte) ((eraseCount & 0x0000FF00) >> 8);
		eraseBytes[3] = (byte) (eraseCount & 0x000000FF);
		sendFrame(address, eraseBytes);
	}

	/**
	 * Copies the next min(remaining, 1024) bytes and writes them at section start + 12 +
	 * writtenBytes. A 3000-byte file goes out as 1024, 1024 and 952 bytes, reporting 34, 68 and
	 * 100 percent.
	 */
	private void writeChunk() {
		int chunkLength = fileLength - writtenBytes < MAX_DATA_LENGTH ? fileLength - writtenBytes : MAX_DATA_LENGTH;
		byte[] chunk = new byte[chunkLength];
		Arrays.fill(chunk, (byte) 0x00);
		System.arraycopy(fileData, writtenBytes, chunk, 0, chunkLength);
		sendFrame(baseAddress + currentSection * sectionSize + 12 + writtenBytes, chunk);
		writtenBytes += chunkLength;
		Logger.log(tag, "写入文件大小:" + fileLength + "当前写入大小:" + writtenBytes);
		// Integer percentage; a progress message is sent only when it rises.
		int progress = writtenBytes * 100 / fileLength;
		if (progress > lastProgress) {
			sendProgress("", writtenBytes, fileLength);
			lastProgress = progress;
		}
	}

	/**
	 * Posts what 20 when a mode 1 section already holds data with the same CRC that passed
	 * verification; without a Handler nothing is posted and the flag stays false.
	 */
	private void showSameSourceDialog() {
		Logger.log(tag, "showSameSrcFileWaitDialog");
		if (handler != null) {
			sameSourceWarned = true;
			Message msg = Message.obtain();
			msg.what = 20;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Write frame: C9, a 16-bit big-endian total of payload + 8, a 32-bit address, the payload and
	 * a checksum; unlike the other senders it does not sleep. Payload 00 00 00 01 at address 0
	 * gives C9 00 0C 00 00 00 00 00 00 00 01 D6.
	 */
	public void sendFrame(int address, byte[] params) {
		int commandLength = params.length + 8;
		byte[] outData = new byte[commandLength];
		Arrays.fill(outData, (byte) 0x00);
		outData[0] = (byte) 0xc9;
		outData[1] = (byte) ((commandLength & 0x0000FF00) >> 8);
		outData[2] = (byte) (commandLength & 0x000000FF);
		outData[3] = (byte) ((address & 0xFF000000) >> 24);
		outData[4] = (byte) ((address & 0x00FF0000) >> 16);
		outData[5] = (byte) ((address & 0x0000FF00) >> 8);
		outData[6] = (byte) (address & 0x000000FF);
		System.arraycopy(params, 0, outData, 7, params.length);
		outData[outData.length - 1] = (byte) (sumBytes(outData, outData.length - 1) & 0xFF);

		try {
			Logger.log(tag, "当前写入数据的首地址 Address = 0x" + addressToHex(address));
			Logger.log(tag, "发送 向接头发送的数据=" + HexUtils.toHex(outData));
			Logger.log(tag, "发送 向指定位置写入的数据内容 =" + HexUtils.toHex(params));
			outputStream.write(outData, 0, outData.length);
			Logger.log(tag, "发送 向指定位置写入数据 后");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Erase frame C8 00 0C with a 32-bit address and a 32-bit unit count; the thread then sleeps
	 * 20 s, and byte 3 of the 0xC8 reply decides the outcome.
	 */
	public void sendEraseBlock(int address, int unitCount) {
		Logger.log(tag, "擦除块:" + unitCount);
		byte[] outData = new byte[12];
		Arrays.fill(outData, (byte) 0x00);
		outData[0] = (byte) 0xc8;
		outData[1] = (byte) 0x00;
		outData[2] = (byte) 0x0c;
		outData[3] = (byte) ((address & 0xFF000000) >> 24);
		outData[4] = (byte) ((address & 0x00FF0000) >> 16);
		outData[5] = (byte) ((address & 0x0000FF00) >> 8);
		outData[6] = (byte) (address & 0x000000FF);
		outData[7] = (byte) ((unitCount & 0xFF000000) >> 24);
		outData[8] = (byte) ((unitCount & 0x00FF0000) >> 16);
		outData[9] = (byte) ((unitCount & 0x0000FF00) >> 8);
		outData[10] = (byte) (unitCount & 0x000000FF);
		for (int j = 0; j < outData.length - 1; j++) {
			outData[11] += outData[j];
		}
		try {
			Logger.log(tag, "发送 擦除Flash数据 前=" + HexUtils.toHex(outData));
			outputStream.write(outData, 0, outData.length);
			try {
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Logger.log(tag, "发送 擦除Flash 后");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Formats the four big-endian bytes, for example 00 80 00 00 for 0x800000, with HexUtils.toHex
	 * for logging.
	 */
	private String addressToHex(int address) {
		byte[] addressBytes = new byte[4];
		Arrays.fill(addressBytes, (byte) 0x00);
		addressBytes[0] = (byte) ((address & 0xFF000000) >> 24);
		addressBytes[1] = (byte) ((address & 0x00FF0000) >> 16);
		addressBytes[2] = (byte) ((address & 0x0000FF00) >> 8);
		addressBytes[3] = (byte) (address & 0x000000FF);
		return HexUtils.toHex(addressBytes);
	}

	/**
	 * Mode 0 requests the load from this section's length slot, mode 1 ends with 17, and mode 2
	 * does nothing here.
	 */
	public void finishSection() {
		Logger.log(tag, "添加到list中的块" + currentSection);
		if (mode == 0) {
			sendLoadCommand(baseAddress + currentSection * sectionSize + headerSize);
		} else if (mode == 1) {
			String address = addressToHex(baseAddress + currentSection * sectionSize);
			Logger.log(tag, "数据刷写成功,本次刷写的falsh首地址 address= 0x" + address);
			running = false;
			resultCode = 17;
		}
	}

	/**
	 * Verify frame CB 00 08 with the section's length-slot address in both callers; byte 7 of the
	 * 0xCB reply is 0 on success and 1 on failure, and the thread sleeps 2 s after sending.
	 */
	private void sendVerify(int address) {
		byte[] outData = new byte[8];
		Arrays.fill(outData, (byte) 0x00);
		outData[0] = (byte) 0xcb;
		outData[1] = (byte) 0x00;
		outData[2] = (byte) 0x08;
		outData[3] = (byte) ((address & 0xFF000000) >> 24);
		outData[4] = (byte) ((address & 0x00FF0000) >> 16);
		outData[5] = (byte) ((address & 0x0000FF00) >> 8);
		outData[6] = (byte) (address & 0x000000FF);
		for (int i = 0; i < outData.length - 1; i++) {
			outData[7] += outData[i];
		}
		try {
			Logger.log(tag, "发送  校验文档完整性 0:" + HexUtils.toHex(outData));
			outputStream.write(outData, 0, outData.length);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Logger.log(tag, "发送  校验文档完整性 1:");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read frame CA 00 0C with a 32-bit address and a 32-bit byte count; the 0xCA reply carries
	 * the data after an 8-byte prefix.
	 */
	public void sendReadRequest(int address, int length) {
		byte[] outData = new byte[12];
		Arrays.fill(outData, (byte) 0x00);
		outData[0] = (byte) 0xca;
		outData[1] = (byte) 0x00;
		outData[2] = (byte) 0x0c;
		outData[3] = (byte) ((address & 0xFF000000) >> 24);
		outData[4] = (byte) ((address & 0x00FF0000) >> 16);
		outData[5] = (byte) ((address & 0x0000FF00) >> 8);
		outData[6] = (byte) (address & 0x000000FF);
		outData[7] = (byte) ((length & 0xFF000000) >> 24);
		outData[8] = (byte) ((length & 0x00FF0000) >> 16);
		outData[9] = (byte) ((length & 0x0000FF00) >> 8);
		outData[10] = (byte) (length & 0x000000FF);
		for (int i = 0; i < outData.length - 1; i++) {
			outData[11] += outData[i];
		}
		try {
			Logger.log(tag, "发送  从指定位置开始读取数据 0:" + HexUtils.toHex(outData));
			outputStream.write(outData, 0, outData.length);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Logger.log(tag, "发送  从指定位置开始读取数据 1:");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the session parameters on the shared singleton and starts a new worker thread;
	 * sectionIndex is the section whose CRC is read first.
	 */
	public void startWithFile(BluetoothSocket socket, String path, int mode, int sectionIndex, Handler handler) {
		AppManager.getInstance().getStatus().setStart(false);
		this.currentSection = sectionIndex;
		this.socket = socket;
		this.filePath = path;
		this.mode = mode;
		this.handler = handler;
		crcFailed = false;
		worker = new Thread(this);
		worker.start();
	}

	/**
	 * Like startWithFile, but the data is kept in fileBytes, which mode 1 reads only when no file
	 * exists at filePath.
	 */
	public void startWithBytes(BluetoothSocket socket, byte[] data, int mode, int sectionIndex, Handler handler) {
		AppManager.getInstance().getStatus().setStart(false);
		this.currentSection = sectionIndex;
		this.socket = socket;
		this.fileBytes = data;
		this.mode = mode;
		this.handler = handler;
		crcFailed = false;
		worker = new Thread(this);
		worker.start();
	}

	/**
	 * Rebuilds frames across reads: the first 3 bytes give the total length in bytes 1-2, then
	 * bytes are gathered up to that length, and the loop goes on when one read holds several
	 * frames. For example, CA 00 in one read and 0D plus ten bytes in the next complete one
	 * 13-byte frame.
	 */
	public synchronized void onDataReceived(byte[] data, int length) {
		int offset = 0;
		do {
			if (frameState < 3) {
				// Too few bytes to finish the header: they are kept and the next read continues
				// from frameState.
				if (offset + 3 - frameState > length) {
					System.arraycopy(data, offset, frameBuffer, frameState, length - offset);
					frameOffset = frameState += length - offset;
					return;
				}
				System.arraycopy(data, offset, frameBuffer, frameState, 3 - frameState);
				offset += 3 - frameState;
				frameState = frameOffset = 3;
				frameLength = frameBuffer[2] & 0xFF | frameBuffer[1] << 8 & 0xFF00;
				// A length of 3 or less cannot make progress and one above 1024 would overflow
				// frameBuffer, so the parser resets and the rest of this read is dropped.
				if (frameLength <= 3 || frameLength > frameBuffer.length) {
					frameOffset = 0;
					frameState = 0;
					frameLength = frameOffset;
					return;
				}
			}
			{
				// The frame body is incomplete: the bytes are stored and frameOffset records where
				// the next read resumes.
				if (offset + frameLength - frameOffset > length) {
					System.arraycopy(data, offset, frameBuffer, frameOffset, length - offset);
					frameOffset += length - offset;
					return;
				}
				System.arraycopy(data, offset, frameBuffer, frameOffset, frameLength - frameOffset);
				offset += frameLength - frameOffset;
				handleResponse(frameLength, frameBuffer);
				// Resets for the next frame, whose header may already follow in this same read.
				frameOffset = 0;
				frameState = 0;
			}
		} while (offset < length);
	}

}
