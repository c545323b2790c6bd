/*
 * Static holder shared between screens; the field stays null until some caller assigns it.
 */
package com.jallalor.mds.sdk.datastream.reader;

import com.jallalor.mds.sdk.model.TreeNode;

import java.util.ArrayList;

/** Hands the picked data stream items to the screen that reads them. */
public class DataStreamCache {

    public static ArrayList<TreeNode> treeNodes;
}
