// Stand-in for the WeChat open SDK's BaseResp (com.tencent.mm.sdk), not the real library.
package com.tencent.mm.sdk.modelbase;

/**
 * Holds only errCode, fewer fields than the library's.
 */
public class BaseResp {
    /** 0 paid, -1 failed, -2 cancelled by the user. */
    public int errCode;
}
