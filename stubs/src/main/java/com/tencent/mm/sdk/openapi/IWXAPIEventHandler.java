// Stand-in for the WeChat open SDK's IWXAPIEventHandler (com.tencent.mm.sdk), not the real library.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Lacks the library's onReq callback.
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
