/*
 * Immutable value passed between diagnosis screens; it is Serializable so it can go into Intent
 * extras or a Bundle, and only the constructor sets its fields.
 */
package com.jallalor.mds.sdk.xml.model;

import java.io.Serializable;

/**
 * One parameter handed between the diagnosis screens: type 0 carries a hex answer packet in value,
 * type 1 a function id in value, type 2 a label.
 */
public class ParamInfo implements Serializable {

    private int type;
    private String label;
    private String value;

    public ParamInfo(int type, String label, String value) {
        this.type = type;
        this.label = label;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
