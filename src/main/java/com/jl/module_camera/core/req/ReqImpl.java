/*
 * Sends JSON posts to the camera server, and to any other module that calls post, through one
 * shared OkHttp client, and hands each answer to an HttpResponse on the main thread. reqAge and
 * reqGrab build their request bodies and call post. post enqueues the call, so the network work
 * runs on OkHttp's threads. Each outcome is then posted to the shared main-looper Handler. The
 * body is read fully before that hop, so the main-thread lambda only needs the byte array.
 */
package com.jl.module_camera.core.req;

import android.os.Handler;
import android.os.Looper;

import com.cp.sdk.common.network.HttpResponse;
import com.jl.module_camera.core.impl.CameraApiImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The camera server's requests: JSON POSTs to CameraApiImpl.BASE_URL. Answers reach the
 * HttpResponse on the main thread: the body of a 2xx answer, else (HTTP code or -1, message).
 */
public class ReqImpl {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Every request shares this client and so its connection pool. The read timeout is raised to
     * 60 seconds, while the connect and write timeouts keep OkHttp's defaults.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS).build();
    /**
     * Runnables posted here run on the main thread, whichever OkHttp thread posts them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void reqAge(int age, String imageBase64, HttpResponse response) throws JSONException {
        post(CameraApiImpl.BASE_URL + "/camera/age", new JSONObject().put("age", age).put("image", imageBase64).toString(), response);
    }

    public void reqGrab(String imageBase64, HttpResponse response) throws JSONException {
        post(CameraApiImpl.BASE_URL + "/camera/grab", new JSONObject().put("image", imageBase64).toString(), response);
    }

    /** Also the face-picture server's requests (funnypic.net.RequestApi). */
    public static void post(String url, String json, HttpResponse response) {
        // The body is encoded in UTF-8, the charset named in JSON.
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        // enqueue returns at once, so post never blocks its caller, even on the main thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code -1 marks "no HTTP answer". String.valueOf turns a null exception message
                // into "null", so the callback always gets text.
                MAIN.post(() -> response.onExctionInUI(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response resp) {
                // The try-with-resources closes the response and its body on every path, including
                // when reading throws.
                try (Response r = resp) {
                    // The body is read here, off the main thread, for error answers as well as
                    // successful ones.
                    byte[] bytes = r.body().bytes();
                    if (r.isSuccessful()) {
                        MAIN.post(() -> {
                            // Both callbacks run in the same main-thread pass: the raw bytes
                            // first, then the same bytes as a string in Android's default charset,
                            // UTF-8.
                            response.onResponseStreamInUI(bytes);
                            response.onResponseInUI(new String(bytes));
                        });
                    } else {
                        MAIN.post(() -> response.onExctionInUI(r.code(), r.message()));
                    }
                } catch (IOException e) {
                    // A failure while reading the body goes down the same -1 path as a failed
                    // connection.
                    onFailure(call, e);
                }
            }
        });
    }
}
