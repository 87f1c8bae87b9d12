package com.obrinor.tangmeng;

import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreOkHttpRoundTripTest {

    private Thread thread;
    private Response error;
    private String body;

    @Test
    public void unknownApiReachesTheStandInAndAnswersOnTheMainThread() throws Exception {
        TestSupport.backend();
        OkHttpUtils.post("http://www.nowhere.example:8100/api/Nowhere/Nothing?userId=1").tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, Response response) {
                        body = s;
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        thread = Thread.currentThread();
                        error = response;
                    }
                });
        TestSupport.waitFor(() -> error != null);

        assertNull(body);
        assertEquals(Looper.getMainLooper().getThread(), thread);
        assertEquals(404, error.code());
        assertEquals("/api/Nowhere/Nothing", error.request().url().encodedPath());
        assertTrue(error.body().string().contains("no such api: /api/Nowhere/Nothing"));
    }
}
