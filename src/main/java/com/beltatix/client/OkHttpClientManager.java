/*
 * Posts a JSON string with OkHttp and parses the reply with Gson into the type named by the
 * callback's type argument. Network failures and parse errors both reach onError, and results
 * reach onResponse. Both callbacks are posted to a main-looper Handler, so they run on the UI
 * thread.
 */
package com.beltatix.client;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 以 JSON 提交请求，应答由 Gson 解析为回调的泛型类型，并在主线程回调。
 */
public class OkHttpClientManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    public static void gsonpostAsyn(String url, final ResultCallback callback, String json) {
        // The body is sent as UTF-8 JSON with a POST; the URL and JSON are used as given.
        final Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailed(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Reading and parsing happen on OkHttp's worker thread; only the finished
                    // object is posted to the main thread.
                    final Object result = gson.fromJson(response.body().string(), callback.mType);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // Any exception here, such as malformed JSON, is reported as an error instead
                    // of a response.
                    sendFailed(request, e, callback);
                }
            }
        });
    }

    private static void sendFailed(final Request request, final Exception e, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // Reads T from the subclass declaration: for new ResultCallback<LoginInfo>() {…},
            // mType is LoginInfo. A subclass that gives no type argument fails this cast.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
