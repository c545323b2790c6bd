/*
 * Generic server envelope; subclasses and TypeToken uses fix T to the payload type.
 */
package com.jallalor.mds.sdk.httpbean;

/**
 * 服务器应答 {code, msg, data}，code 为 0 表示成功
 */
public class ResultBean<T> {
    private int code;
    private String msg;
    /**
     * May be null; DeviceListPresenter checks for that before caching.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
