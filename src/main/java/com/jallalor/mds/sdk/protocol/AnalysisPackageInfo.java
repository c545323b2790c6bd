/*
 * Mutable pair of ints; both start at 0, so a header that was never set reads as type 0 with no
 * items.
 */
package com.jallalor.mds.sdk.protocol;

/** Header of a parsed answer packet: the frame type it answers and its item count. */
public class AnalysisPackageInfo {

    private int type;
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
