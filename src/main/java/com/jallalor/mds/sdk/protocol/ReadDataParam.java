/*
 * Mutable read request whose values start as an empty Vector. setValues replaces that Vector by
 * reference, so passing null makes getValues return null.
 */
package com.jallalor.mds.sdk.protocol;

import java.util.Vector;

/** A read request: its type, the label and the values (ids or numbers) to read. */
public class ReadDataParam {

    /**
     * Starts at 0, while label starts as null until it is set.
     */
    private int type;
    private String label;
    private Vector<String> values = new Vector<String>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Vector<String> getValues() {
        return values;
    }

    public void setValues(Vector<String> values) {
        this.values = values;
    }
}
