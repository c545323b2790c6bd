/*
 * Receives true when the entered code matched, false when cancelled.
 */
package com.jallalor.mds.dialog;

public interface AuthorResultListener {
    void onResult(boolean isPassed);
}
