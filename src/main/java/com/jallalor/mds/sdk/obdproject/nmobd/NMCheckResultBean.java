/*
 * Empty class with no fields or methods.
 */
package com.jallalor.mds.sdk.obdproject.nmobd;

public class NMCheckResultBean {
}
