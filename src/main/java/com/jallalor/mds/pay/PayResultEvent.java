/*
 * Immutable EventBus message; AliPayTask posts it with false on any non-success status.
 */
package com.jallalor.mds.pay;

/**
 * 支付结果事件(EventBus)
 */
public class PayResultEvent {
    private final boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
