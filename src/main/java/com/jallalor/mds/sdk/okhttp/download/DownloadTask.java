/*
 * Downloads one file. The Builder fixes the url, the target path and the listener, and start then
 * fetches the URL through the shared JbtOkHttp client. The body is streamed in 8 KB chunks into a
 * temporary file, and every chunk updates progress and posts a snapshot to the listener on the
 * main thread. remove cancels the call and can delete both files; restart deletes the finished
 * file and fetches it again.
 */
package com.jallalor.mds.sdk.okhttp.download;

import android.os.Handler;
import android.os.Looper;

import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.okhttp.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL into savePath/fileName. The body is written to fileName + ".tmp" and renamed when complete,
 * so a file under the final name is a finished download (Progress.FINISH right after build).
 */
public class DownloadTask {

    /**
     * Read by the caller and written by post from OkHttp's thread; only the listener's copies are
     * handed over on the main thread.
     */
    public final Progress progress = new Progress();
    private String url;
    private ProgressListener listener;
    /**
     * Null until start runs, so calling remove before start only deletes files.
     */
    private Call call;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadTask() {
    }

    public void start() {
        File file = new File(progress.filePath);
        File tmp = new File(progress.filePath + ".tmp");
        // The target directory is created before the request so that the temporary file can be
        // opened.
        file.getParentFile().mkdirs();
        // Relies on JbtOkHttp.init having already built the shared client.
        call = JbtOkHttp.getInstance().getClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(Progress.ERROR);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and post then keeps
                    // fraction at 0.
                    progress.totalSize = body.contentLength();
                    progress.currentSize = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            progress.currentSize += n;
                            post(Progress.LOADING);
                        }
                    }
                    // Only a fully written temporary file ever gets the final name, and build
                    // relies on this to mark FINISH.
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename " + tmp);
                    }
                    post(Progress.FINISH);
                } catch (IOException e) {
                    // Removes the partial temporary file on any failure, including the non-2xx
                    // status thrown above.
                    tmp.delete();
                    // A call cancelled by remove also ends up here, and this check keeps it from
                    // reporting ERROR.
                    if (!c.isCanceled()) {
                        post(Progress.ERROR);
                    }
                }
            }
        });
    }

    /**
     * Deletes the finished file before fetching again; status keeps its old value until the first
     * post.
     */
    public void restart() {
        new File(progress.filePath).delete();
        start();
    }

    public void remove(boolean deleteFile) {
        if (call != null) {
            call.cancel();
        }
        if (deleteFile) {
            new File(progress.filePath).delete();
            new File(progress.filePath + ".tmp").delete();
        }
    }

    /** Hands the listener a copy on the main thread, so a later change cannot alter what it reads. */
    private void post(int status) {
        final Progress p = new Progress();
        // The chained assignment stores the status in both the shared progress and the copy.
        p.status = progress.status = status;
        p.totalSize = progress.totalSize;
        p.currentSize = progress.currentSize;
        // Example: 4096 of 16384 bytes gives a fraction of 0.25; an unknown or zero total gives 0.
        p.fraction = progress.fraction = p.totalSize > 0 ? (float) p.currentSize / p.totalSize : 0;
        p.fileName = progress.fileName;
        p.filePath = progress.filePath;
        // With no listener, the shared progress is still updated but nothing is delivered.
        if (listener != null) {
            mainHandler.post(() -> listener.onProgress(p));
        }
    }

    public static class Builder {
        /**
         * Each Builder holds one task, so calling build twice returns the same object.
         */
        private final DownloadTask task = new DownloadTask();
        private String savePath;

        public Builder setUrl(String url) {
            task.url = url;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setFileName(String fileName) {
            task.progress.fileName = fileName;
            return this;
        }

        public Builder setProgressListener(ProgressListener listener) {
            task.listener = listener;
            return this;
        }

        public DownloadTask build() {
            // Joins savePath, the separator and fileName, so "dl" and "a.bin" give "dl/a.bin".
            // Both setters should run before build.
            task.progress.filePath = savePath + File.separator + task.progress.fileName;
            if (new File(task.progress.filePath).exists()) {
                task.progress.status = Progress.FINISH;
            }
            return task;
        }
    }
}
