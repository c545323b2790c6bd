/*
 * Runs the Alipay payment on a new thread, because payV2 blocks until the payment flow ends, and
 * brings the status back to the main looper through handler. A "9000" status calls
 * callback.queryOrderStatus, and the success event is left to that server check. Any other status,
 * including a missing one, posts a failed PayResultEvent.
 */
package com.jallalor.mds.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.jallalor.mds.sdk.common.util.ActivityStack;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 支付宝支付: 9000 表示支付成功,由服务器确认订单;其他结果按失败处理
 */
public class AliPayTask {
    private final PayCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AliPayTask(PayCallback callback) {
        this.callback = callback;
    }

    public void pay(final String orderInfo) {
        // The PayTask is built from the top activity at call time, before the worker thread
        // starts.
        final PayTask payTask = new PayTask(ActivityStack.getCurrentActivity());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = payTask.payV2(orderInfo, true);
                final String status = result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(status, "9000")) {
                            callback.queryOrderStatus();
                        } else {
                            EventBus.getDefault().post(new PayResultEvent(false));
                        }
                    }
                });
            }
        }).start();
    }
}
