/*
 * Stand-in for com.lzy.okhttputils.OkHttpUtils (okhttp-utils 1.7.x, no registry serves it), on okhttp3 3.4.1.
 * Requests run on OkHttp's threads, callbacks on the main thread. When the system property "okhttputils.host"
 * (host:port) is set, every request goes to http://<host:port>/ with its path and query kept.
 */
package com.lzy.okhttputils;

import android.app.Application;

import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;
    private static Application context;

    private final OkHttpClient client = new OkHttpClient();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    /** Finished calls whose answer is posted to the main thread and not yet delivered. */
    public final Set<Call> delivering = Collections.synchronizedSet(new HashSet<Call>());

    public static void init(Application app) {
        context = app;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /** Adds the headers to every later request; a name already set gets the new value. */
    public OkHttpUtils addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    /** Cancels the queued, running and undelivered requests of this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        synchronized (delivering) {
            calls.addAll(delivering);
        }
        for (Call call : calls) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
