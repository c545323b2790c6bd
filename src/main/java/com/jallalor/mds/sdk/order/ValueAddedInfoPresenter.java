/*
 * Sends the token, the goods fields and a years/months/days period to url +
 * "/order/valueAddedInfo" as form text, then passes the reply's data to the view when its code is
 * 0.
 */
package com.jallalor.mds.sdk.order;

import com.jallalor.mds.sdk.httpbean.GetValueAddedInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求增值服务信息,服务器生成待支付订单
 */
public class ValueAddedInfoPresenter implements IValueAddedInfoPresenter {
    private final IValueAddedInfoView view;

    public ValueAddedInfoPresenter(IValueAddedInfoView view) {
        this.view = view;
    }

    @Override
    public void getValueAddedInfo(String url, String token, String goodsType, String years, String months,
                                  String days, String goodsId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("goodsType", goodsType);
        params.put("years", years);
        params.put("months", months);
        params.put("days", days);
        params.put("goodsId", goodsId);
        // The string arguments go out unchanged, and postForm sends any null argument as an empty
        // field.
        new OrderRequest<GetValueAddedInfoBean>(view, url + "/order/valueAddedInfo", params, GetValueAddedInfoBean.class) {
            @Override
            void onResult(GetValueAddedInfoBean bean) {
                if (bean.getCode() == 0) {
                    view.showOrderInfo(bean.getData());
                } else {
                    // Any nonzero code shows the server's message as a short toast instead.
                    showError(bean.getMsg());
                }
            }
        };
    }
}
