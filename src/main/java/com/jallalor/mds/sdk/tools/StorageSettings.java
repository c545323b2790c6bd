package com.jallalor.mds.sdk.tools;

/** Whether flash images are kept AES-encrypted in local storage (decrypted with ApiConfig.fileDecryptKey). */
public class StorageSettings {

    private static final StorageSettings INSTANCE = new StorageSettings();
    private volatile boolean localStorage;

    public static StorageSettings get() {
        return INSTANCE;
    }

    public boolean useLocalStorage() {
        return localStorage;
    }

    public void setUseLocalStorage(boolean localStorage) {
        this.localStorage = localStorage;
    }
}
