/*
 * Callback through which SyncPresenter reports the device sync outcome.
 */
package com.jallalor.mds.sdk.device.listener;

public interface SyncListener {
    /** Called once the device sync has answered (or failed). */
    void onSdkReady(boolean isSuccess);
}
