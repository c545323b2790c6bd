/*
 * View for order queries; the presenter calls it only when the reply reports the order as paid.
 */
package com.jallalor.mds.sdk.order;

public interface IQueryOrderView extends IOrderHttpView {
    /** 订单已支付:解除功能限制 */
    void resetPermissions();
}
