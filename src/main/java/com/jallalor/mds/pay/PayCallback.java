/*
 * Lets AliPayTask ask its owner to confirm an order with the server.
 */
package com.jallalor.mds.pay;

public interface PayCallback {
    /**
     * 支付完成后向服务器查询订单状态
     */
    void queryOrderStatus();
}
