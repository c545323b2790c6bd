/*
 * Holds a mutable total, label and index with no validation; until set, they stay at 0, null and
 * 0.
 */
package com.jallalor.mds.sdk.crypto;

public class ValueHolder {

    private int total;
    private String label;
    private int index;

    public int getTotal() {
        return total;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
