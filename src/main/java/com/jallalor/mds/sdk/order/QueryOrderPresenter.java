/*
 * Sends the token and order number to url + "/order/query" and parses a ResultBean whose data is a
 * Boolean paid flag.
 */
package com.jallalor.mds.sdk.order;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.pay.PayResultEvent;
import com.jallalor.mds.sdk.httpbean.ResultBean;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询订单是否已支付;已支付时解除限制,并通知其他菜单界面
 */
public class QueryOrderPresenter {
    private final IQueryOrderView view;

    public QueryOrderPresenter(IQueryOrderView view) {
        this.view = view;
    }

    public void queryOrder(String url, String token, String orderNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("orderNumber", orderNumber);
        new OrderRequest<ResultBean<Boolean>>(view, url + "/order/query", params,
                new TypeToken<ResultBean<Boolean>>() {}.getType()) {
            @Override
            void onResult(ResultBean<Boolean> bean) {
                if (bean.getCode() != 0) {
                    showError(bean.getMsg());
                } else if (Boolean.TRUE.equals(bean.getData())) {
                    view.resetPermissions();
                    // Posted after the view update, so other EventBus subscribers learn of the
                    // payment.
                    EventBus.getDefault().post(new PayResultEvent(true));
                }
            }
        };
    }
}
