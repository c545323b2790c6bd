/*
 * Sends five form fields to url + "/order/place" and passes the parsed reply to the view when its
 * code is 0.
 */
package com.jallalor.mds.sdk.order;

import com.jallalor.mds.sdk.httpbean.PlaceOrderBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单:payType 0 微信,1 支付宝
 */
public class PlaceOrderPresenter {
    private final IPlaceOrderView view;

    public PlaceOrderPresenter(IPlaceOrderView view) {
        this.view = view;
    }

    public void placeOrder(String url, String appCode, String token, String orderNumber, String payType, String vcisn) {
        Map<String, String> params = new HashMap<>();
        params.put("appCode", appCode);
        params.put("token", token);
        params.put("orderNumber", orderNumber);
        params.put("payType", payType);
        params.put("vcisn", vcisn);
        // The path is appended as it stands, so a base url ending in "/" gives "//order/place".
        new OrderRequest<PlaceOrderBean>(view, url + "/order/place", params, PlaceOrderBean.class) {
            @Override
            void onResult(PlaceOrderBean bean) {
                if (bean.getCode() == 0) {
                    view.onOrderPlaced(bean);
                } else {
                    // Any nonzero code shows the server's message as a toast, and the view is not
                    // called.
                    showError(bean.getMsg());
                }
            }
        };
    }
}
