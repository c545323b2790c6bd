/*
 * Receives the login button's enabled state and whether to show a progress bar.
 */
package com.jallalor.mds.util.input;

public interface LoginListener {
    void setLoginEnabled(boolean loginEnable, boolean showProgressBar);
}
