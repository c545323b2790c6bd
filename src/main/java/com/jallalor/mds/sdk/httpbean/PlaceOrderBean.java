package com.jallalor.mds.sdk.httpbean;

/**
 * 下单结果: 微信或支付宝的支付请求
 */
public class PlaceOrderBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int payType;
        private WeChatAppPayRequestBean wechatAppPayRequest;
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
