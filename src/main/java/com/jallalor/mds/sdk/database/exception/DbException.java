/*
 * Checked exception for the database layer, built from a message or wrapping a cause.
 */
package com.jallalor.mds.sdk.database.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
