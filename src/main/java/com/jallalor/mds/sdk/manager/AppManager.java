/*
 * Process-wide singleton for the VCI link: connect stores the socket streams and the serial,
 * request writes one frame and blocks for the answer frame, and disconnect clears everything.
 * connect, disconnect and request are synchronized on the instance, so each request completes
 * before another frame is sent or the link changes. When a read finds the link closed, the
 * connection is dropped before the error is thrown. Status is a separate volatile flag that tells
 * whether a session is running.
 */
package com.jallalor.mds.sdk.manager;

import com.jallalor.mds.sdk.tools.ByteConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * VCI 连接状态
 */
public class AppManager {
    private static AppManager instance;
    private final Status status = new Status();
    private boolean connected;
    private String deviceSerial = "";
    private InputStream vciIn;
    private OutputStream vciOut;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    /** 连接上 VCI 时记下其序列号，断开时传 null */
    public void setConnectedDevice(String serial) {
        // Null means disconnected and resets the serial to an empty string, so getDeviceSerial
        // never returns null.
        connected = serial != null;
        deviceSerial = serial == null ? "" : serial;
    }

    /** Links the VCI over its socket streams; frames go out and come back in ByteConverter's frame format. */
    public synchronized void connect(InputStream in, OutputStream out, String serial) {
        vciIn = in;
        vciOut = out;
        setConnectedDevice(serial);
    }

    public synchronized void disconnect() {
        vciIn = null;
        vciOut = null;
        setConnectedDevice(null);
    }

    /** Sends one frame and waits for the VCI's answer frame. */
    public synchronized byte[] request(byte[] frame) throws IOException {
        if (vciOut == null) {
            throw new IOException("VCI not connected");
        }
        vciOut.write(frame);
        vciOut.flush();
        byte[] answer = ByteConverter.readFrame(vciIn);
        // A null frame is treated as the link closing: the link is torn down, so isConnected is
        // already false when the caller catches the IOException.
        if (answer == null) {
            disconnect();
            throw new IOException("VCI link closed");
        }
        return answer;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public Status getStatus() {
        return status;
    }

    /** VCI 是否正在执行一个会话（如刷写） */
    public static class Status {
        private volatile boolean start;

        public boolean isStart() {
            return start;
        }

        public void setStart(boolean start) {
            this.start = start;
        }
    }
}
