/*
 * Wraps one shared OkHttpClient for GET, form POST, multipart file upload and file download. Each
 * public method builds a Request and hands it to enqueue, which runs onBefore on the caller's
 * thread, queues the call, and posts the outcome to the main looper through mDelivery. The result
 * is the response body as text, or for downloads the saved file's absolute path. A finished call
 * ends in onResponse or onError, each followed by onAfter.
 */
package com.telnonor.knowledge.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

/**
 * 网络请求:请求在OkHttp的线程中执行,所有回调都在主线程中执行
 */
public class OkHttpClientManager {

    /**
     * One client serves all requests, so connections and its thread pool are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks posted through it can update views.
     */
    private static final Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * 异步GET请求
     */
    public static void getAsyn(String url, ResultCallback<String> callback) {
        enqueue(new Request.Builder().url(url).build(), null, callback);
    }

    /**
     * 异步POST表单请求
     */
    public static void postAsyn(String url, Map<String, String> params, ResultCallback<String> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Fields are added in the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), null, callback);
    }

    /**
     * 异步上传文件,fileKey为表单中文件的字段名
     */
    public static void postAsyn(String url, File file, String fileKey, ResultCallback<String> callback) {
        // The file goes under form field fileKey with its own name and a generic binary type; the
        // body reads the file when the request is sent.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart(fileKey, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        enqueue(new Request.Builder().url(url).post(body).build(), null, callback);
    }

    /**
     * 异步下载文件到file,成功时回调文件路径
     */
    public static void downloadAsyn(String url, File file, ResultCallback<String> callback) {
        enqueue(new Request.Builder().url(url).build(), file, callback);
    }

    private static void enqueue(final Request request, final File file, final ResultCallback<String> callback) {
        // Runs synchronously on the calling thread, before the request is queued.
        callback.onBefore();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailed(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Non-2xx statuses take the error path, e.g. a 404 reaches onError as an
                    // IOException "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String result;
                    // The body is read fully on the network thread, so the main thread only
                    // receives the finished string or path.
                    if (file == null) {
                        result = response.body().string();
                    } else {
                        // The download streams straight into the file and replaces any earlier
                        // content.
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());
                        sink.close();
                        result = file.getAbsolutePath();
                    }
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onAfter();
                        }
                    });
                } catch (IOException e) {
                    // Read and write errors are reported the same way as network failures.
                    sendFailed(request, e, callback);
                }
            }
        });
    }

    private static void sendFailed(final Request request, final Exception e, final ResultCallback<String> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    /**
     * onBefore and onAfter do nothing by default, so subclasses override only what they need.
     */
    public static abstract class ResultCallback<T> {
        public void onBefore() {
        }

        public void onAfter() {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
