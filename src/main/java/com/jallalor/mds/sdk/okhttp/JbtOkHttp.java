/*
 * Process-wide HTTP helper built on one OkHttp client: callers get the singleton, call init once,
 * and then send GET, form POST or JSON POST requests. Each of the three builds a Request and
 * passes it to enqueue. enqueue runs the request on OkHttp's threads, reads the body as text and
 * parses it with Gson into the caller's Type. Results and errors are posted through a main-looper
 * Handler, so Callback methods run on the UI thread.
 */
package com.jallalor.mds.sdk.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用的 HTTP 客户端（OkHttp）。请求异步执行，结果在主线程回调。
 * 应答体为 JSON，按 type 解析；HTTP 状态非 2xx、网络错误或 JSON 错误走 onError。
 */
public class JbtOkHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created lazily under the class lock in getInstance; init then fills in the client and
     * context.
     */
    private static JbtOkHttp instance;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until init runs, so init must come before any request or getClient call.
     */
    private OkHttpClient client;
    private Context context;

    public interface Callback<T> {
        void onSuccess(T data);

        void onError(String message);
    }

    public static synchronized JbtOkHttp getInstance() {
        if (instance == null) {
            instance = new JbtOkHttp();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps only the application context, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public Context getContext() {
        return context;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** GET url?params */
    public <T> Call get(String url, Map<String, String> params, Type type, Callback<T> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return enqueue(new Request.Builder().url(builder.build()).get().build(), type, callback);
    }

    /** POST 表单 */
    public <T> Call postForm(String url, Map<String, String> params, Type type, Callback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty field, so every key in params appears in the
                // body.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return enqueue(new Request.Builder().url(url).post(form.build()).build(), type, callback);
    }

    /** POST JSON，body 由 Gson 序列化 */
    public <T> Call postJson(String url, Object body, Type type, Callback<T> callback) {
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(body));
        return enqueue(new Request.Builder().url(url).post(requestBody).build(), type, callback);
    }

    private <T> Call enqueue(Request request, Type type, Callback<T> callback) {
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this off the main thread, and String.valueOf turns a null message
                // into the text "null".
                mainHandler.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check so that the error text can include
                    // it.
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // Example: a 404 whose body is "not found" is reported as "HTTP 404 not
                        // found".
                        mainHandler.post(() -> callback.onError("HTTP " + response.code() + " " + text));
                        return;
                    }
                    // The Type must describe T. Gson returns null for an empty body, so onSuccess
                    // can receive null.
                    T data = gson.fromJson(text, type);
                    mainHandler.post(() -> callback.onSuccess(data));
                } catch (IOException | JsonParseException e) {
                    mainHandler.post(() -> callback.onError(String.valueOf(e.getMessage())));
                } finally {
                    // Runs on every path, so the connection is released even when reading or
                    // parsing fails.
                    response.close();
                }
            }
        });
        // The caller can cancel through this Call; OkHttp then reports the cancel through
        // onFailure, so onError still fires.
        return call;
    }
}
