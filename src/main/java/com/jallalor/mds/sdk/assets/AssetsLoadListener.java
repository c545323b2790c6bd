/*
 * Callbacks AssetsFileLoader uses for the loading state and the result.
 */
package com.jallalor.mds.sdk.assets;

public interface AssetsLoadListener {
    void showAssetsFileLoading();

    void loadAssetsFileResult(boolean isSuccess);
}
