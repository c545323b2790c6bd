/*
 * Immutable description of one function; DataStreamPresenter uses its caption as the page title
 * and passes the unit to each read.
 */
package com.jallalor.mds.sdk.function.unit;

/** A function of the vehicle program: its id, caption and the VCI frame type that runs it. */
public class FunctionUnit {

    private final String id;
    private final String caption;
    private final int command;

    public FunctionUnit(String id, String caption, int command) {
        this.id = id;
        this.caption = caption;
        this.command = command;
    }

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public int getCommand() {
        return command;
    }
}
