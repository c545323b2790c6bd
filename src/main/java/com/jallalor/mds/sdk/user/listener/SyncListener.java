package com.jallalor.mds.sdk.user.listener;

public interface SyncListener {
    void onSyncFinished(boolean success);
}
