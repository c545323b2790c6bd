/*
 * Mutable download state shared by a task and its listener. status holds one of the constants
 * below, and fraction runs from 0 to 1.
 */
package com.jallalor.mds.sdk.okhttp.model;

public class Progress {
    public static final int NONE = 0;
    public static final int LOADING = 2;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public int status = NONE;
    public float fraction;
    public long totalSize;
    public long currentSize;
    public String fileName;
    public String filePath;
}
