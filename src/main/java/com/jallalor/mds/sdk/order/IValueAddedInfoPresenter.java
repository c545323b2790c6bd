/*
 * Contract for requesting value-added info; the implementation sends every argument as a form text
 * field.
 */
package com.jallalor.mds.sdk.order;

public interface IValueAddedInfoPresenter {
    void getValueAddedInfo(String url, String token, String goodsType, String years, String months,
                           String days, String goodsId);
}
