/*
 * Runs each HTTP request on a new thread and posts exactly one callback to the main looper. The
 * callback is onSuccess with the UTF-8 body when the status is 200, and onFailure for any other
 * status or exception. A null body means GET, otherwise the body goes out as a JSON POST. Failures
 * are logged but not passed to the callback.
 */
package com.wx.platform.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wx.common.tools.LogTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 在子线程请求, 在主线程回调; 非 200 视为失败
 */
public class ConfigDownloader {
    private static final String TAG = "ConfigDownloader";

    public static void download(Context context, String url, ConfigCallback callback) {
        // A null body makes this a GET.
        request(url, null, callback);
    }

    /**
     * body 为 null 时 GET, 否则以 JSON POST
     */
    public static void request(final String url, final String body, final ConfigCallback callback) {
        // Bound to the main looper, not the caller's, so callbacks reach the main thread even when
        // the request starts on another thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Ten seconds each for connecting and reading, so a stalled server ends in
                    // onFailure instead of blocking forever.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // An empty body is still non-null, so it is sent as a POST with no content.
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json");
                        OutputStream os = conn.getOutputStream();
                        os.write(body.getBytes(StandardCharsets.UTF_8));
                        os.close();
                    }
                    // Only exactly 200 succeeds; 201 or 204 end in onFailure.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        // read returns -1 at the end of the stream, which stops the copy.
                        for (int n; (n = is.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        is.close();
                        content = out.toString("UTF-8");
                    } else {
                        LogTools.e(TAG, url + " => " + conn.getResponseCode());
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception, including a malformed URL, leaves content null and so ends in
                    // onFailure.
                    LogTools.e(TAG, url + " => " + e);
                }
                // A final copy lets the posted Runnable read the result.
                final String result = content;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty 200 body is "" rather than null, so it still arrives as
                        // onSuccess("").
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
