/*
 * Server reply for a value-added purchase; code and msg come from ResultBean, and data holds the
 * title, order number and price.
 */
package com.jallalor.mds.sdk.httpbean;

/**
 * 增值服务(购买)信息
 */
public class GetValueAddedInfoBean extends ResultBean<GetValueAddedInfoBean.DataBean> {

    public static class DataBean {
        private String buyTitle;
        private String orderNumber;
        /**
         * The price is a plain int with no unit given here.
         */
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
