/*
 * Callback that DownloadTask invokes on the main thread, each time with a fresh Progress copy.
 */
package com.jallalor.mds.sdk.okhttp.download;

import com.jallalor.mds.sdk.okhttp.model.Progress;

public interface ProgressListener {
    void onProgress(Progress progress);
}
