/* Stand-in for com.lzy.okhttputils.callback.AbsCallback (okhttp-utils 1.7.x). */
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Runs on OkHttp's thread; the response body is already buffered. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** On the main thread, for an answer with a status below 400. */
    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    /** On the main thread: no answer (response null), an answer with status 400-599, or a failed parse. */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }
}
