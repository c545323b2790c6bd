/*
 * View that receives the parsed reply from the server after an order is placed with code 0.
 */
package com.jallalor.mds.sdk.order;

import com.jallalor.mds.sdk.httpbean.PlaceOrderBean;

public interface IPlaceOrderView extends IOrderHttpView {
    void onOrderPlaced(PlaceOrderBean dataBean);
}
