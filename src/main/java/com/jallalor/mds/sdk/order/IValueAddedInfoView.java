/*
 * View that receives the data part of a successful value-added info reply.
 */
package com.jallalor.mds.sdk.order;

import com.jallalor.mds.sdk.httpbean.GetValueAddedInfoBean;

public interface IValueAddedInfoView extends IOrderHttpView {
    /** 服务器生成的待支付订单 */
    void showOrderInfo(GetValueAddedInfoBean.DataBean dataBean);
}
