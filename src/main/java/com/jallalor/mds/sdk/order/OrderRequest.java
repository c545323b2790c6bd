/*
 * Base for the order presenters. Each presenter subclasses it anonymously and receives only the
 * parsed reply in onResult.
 */
package com.jallalor.mds.sdk.order;

import android.app.Dialog;
import android.widget.Toast;

import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jallalor.mds.sdk.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 订单接口的一次请求:显示进度框,POST 表单,结束后关闭进度框;失败时提示原因
 */
abstract class OrderRequest<T> implements JbtOkHttp.Callback<T> {
    private final Dialog progress;

    /**
     * Creating the object sends the request. The dialog is fetched first so that it exists before
     * any callback can dismiss it.
     */
    OrderRequest(IOrderHttpView view, String url, Map<String, String> params, Type type) {
        progress = view.getHttpRequestProgress();
        JbtOkHttp.getInstance().postForm(url, params, type, this);
    }

    abstract void onResult(T data);

    @Override
    public void onSuccess(T data) {
        progress.dismiss();
        onResult(data);
    }

    @Override
    public void onError(String message) {
        progress.dismiss();
        showError(message);
    }

    /**
     * Static so that onResult code can show server messages too; it uses the application context
     * stored by JbtOkHttp.init.
     */
    static void showError(String message) {
        ToastUtils.showToast(JbtOkHttp.getInstance().getContext(), message, Toast.LENGTH_SHORT);
    }
}
