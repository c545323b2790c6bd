/*
 * Order placement reply; its data carries the pay type, a WeChat request object and an Alipay
 * request string.
 */
package com.jallalor.mds.sdk.httpbean;

/**
 * 下单结果: 微信或支付宝的支付请求
 */
public class PlaceOrderBean extends ResultBean<PlaceOrderBean.DataBean> {

    public static class DataBean {
        private int payType;
        private WeChatAppPayRequestBean wechatAppPayRequest;
        /**
         * The Alipay request is a single string, unlike the structured WeChat request.
         */
        private String aliAppPayRequest;

        public int getPayType() {
            return payType;
        }

        public WeChatAppPayRequestBean getWechatAppPayRequest() {
            return wechatAppPayRequest;
        }

        public String getAliAppPayRequest() {
            return aliAppPayRequest;
        }
    }
}
