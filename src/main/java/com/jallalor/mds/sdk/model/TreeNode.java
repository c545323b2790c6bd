/*
 * Immutable wrapper around a single string id that is set at construction.
 */
package com.jallalor.mds.sdk.model;

/** A data stream item picked for reading, by its id. */
public class TreeNode {

    private final String id;

    public TreeNode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
