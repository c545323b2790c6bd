/*
 * Checks the stored assets version first. If it already reaches versionCode, the listener gets
 * success at once on the calling thread and nothing is copied. Otherwise the loading state is
 * shown, the asset tree is walked on a background thread, and every file found is copied. The
 * version is written only after all files are copied, so a failed copy is redone on the next load.
 */
package com.jallalor.mds.sdk.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.util.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Copies the app's assets (the vehicle menu data) into AppConfig.dataPath once per version code,
 * on a worker thread; the result comes back on the main thread. The framework's own asset folders,
 * which the app's asset list also shows, are left out.
 */
public class AssetsFileLoader {
    private final AssetManager assets;
    private final AssetsLoadListener listener;
    private final int versionCode;
    private final PreferenceStore prefs;

    /**
     * The host must be both a Context and an AssetsLoadListener: its assets are read and it
     * receives the callbacks.
     */
    public <T extends Context & AssetsLoadListener> AssetsFileLoader(T host, int versionCode, PreferenceStore prefs) {
        this.assets = host.getAssets();
        this.listener = host;
        this.versionCode = versionCode;
        this.prefs = prefs;
    }

    public void load() {
        if (prefs.getAssetsVersion() >= versionCode) {
            listener.loadAssetsFileResult(true);
            return;
        }
        listener.showAssetsFileLoading();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean success;
            try {
                // Names in the system asset root are skipped only at the top level; deeper paths
                // are copied whatever their names.
                List<String> system = Arrays.asList(Resources.getSystem().getAssets().list(""));
                for (String name : assets.list("")) {
                    if (!system.contains(name)) {
                        copy(name, new File(AppConfig.dataPath, name));
                    }
                }
                prefs.setAssetsVersion(versionCode);
                success = true;
            } catch (IOException e) {
                // Any IOException stops the whole copy; files already written stay, and the
                // version is not stored.
                success = false;
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            boolean result = success;
            handler.post(() -> listener.loadAssetsFileResult(result));
        }).start();
    }

    private void copy(String assetPath, File dest) throws IOException {
        String[] names = assets.list(assetPath);
        // A path that lists no children is treated as a file. For example, "menu/a.xml" is written
        // to dataPath/menu/a.xml, with missing parent folders created first.
        if (names == null || names.length == 0) {
            dest.getParentFile().mkdirs();
            try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                // Streams in 8192-byte chunks until read signals the end.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return;
        }
        for (String name : names) {
            copy(assetPath + "/" + name, new File(dest, name));
        }
    }
}
