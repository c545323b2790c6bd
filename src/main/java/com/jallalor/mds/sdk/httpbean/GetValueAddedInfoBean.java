package com.jallalor.mds.sdk.httpbean;

/**
 * 增值服务(购买)信息
 */
public class GetValueAddedInfoBean {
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
        private String buyTitle;
        private String orderNumber;
        private int price;

        public String getBuyTitle() {
            return buyTitle;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public int getPrice() {
            return price;
        }
    }
}
