/*
 * Stand-in for com.lzy.okhttputils.request.BaseRequest (okhttp-utils 1.7.x): builds the okhttp3 request
 * (common headers, tag, the "okhttputils.host" setting) and delivers the answer on the main thread.
 */
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract RequestBody generateRequestBody();

    protected abstract Request generateRequest(Request.Builder builder, RequestBody body);

    /** The URL as given, or sent to http://<okhttputils.host>/ with path and query kept when the setting is set. */
    protected HttpUrl targetUrl() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        String host = System.getProperty("okhttputils.host");
        if (host != null && !host.isEmpty()) {
            int colon = host.lastIndexOf(':');
            httpUrl = httpUrl.newBuilder().scheme("http").host(colon < 0 ? host : host.substring(0, colon))
                    .port(colon < 0 ? 80 : Integer.parseInt(host.substring(colon + 1))).build();
        }
        return httpUrl;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        Request.Builder builder = new Request.Builder().url(targetUrl()).tag(tag);
        for (Map.Entry<String, String> header : OkHttpUtils.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final Request request = generateRequest(builder, generateRequestBody());
        final Handler handler = new Handler(Looper.getMainLooper());
        // Only parseNetworkResponse, onResponse and onError are called in this stub, while
        // okhttp-utils also calls its onBefore and onAfter hooks around a request.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(handler, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, Response raw) {
                final Response response;
                try {
                    ResponseBody body = raw.body();
                    response = raw.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
                } catch (IOException e) {
                    sendError(handler, callback, call, null, e);
                    return;
                }
                if (response.code() >= 400 && response.code() <= 599) {
                    sendError(handler, callback, call, response, new IllegalStateException("服务器数据异常: " + response.code()));
                    return;
                }
                final T result;
                try {
                    result = callback.parseNetworkResponse(response);
                } catch (Exception e) {
                    sendError(handler, callback, call, response, e);
                    return;
                }
                OkHttpUtils.getInstance().delivering.add(call);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtils.getInstance().delivering.remove(call);
                        if (!call.isCanceled()) {
                            // isFromCache is always false in this stub, which has no cache, while
                            // okhttp-utils can answer from its cache and pass true.
                            callback.onResponse(false, result, request, response);
                        }
                    }
                });
            }
        });
    }

    private static void sendError(Handler handler, final AbsCallback<?> callback, final Call call,
                                  final Response response, final Exception e) {
        OkHttpUtils.getInstance().delivering.add(call);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance().delivering.remove(call);
                if (!call.isCanceled()) {
                    callback.onError(false, call, response, e);
                }
            }
        });
    }
}
