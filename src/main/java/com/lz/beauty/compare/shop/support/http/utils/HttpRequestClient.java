/*
 * Sends form-encoded POST requests off the main thread and delivers the outcome on the main thread
 * through HttpCallBack. doPost calls onHttpStart on the caller's thread and runs post on a single
 * worker. It then posts either processData with the body string or onFailed, followed in both
 * cases by onFinish. getGlobal builds the parameters for one endpoint from the stored default shop
 * and the last known location.
 */
package com.lz.beauty.compare.shop.support.http.utils;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.interfaces.HttpCallBack;
import com.lz.beauty.compare.shop.support.utils.PrefController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: 网络请求
 */
public class HttpRequestClient {
    private static final String HOST = "http://shop.example";
    /**
     * Bound to the main looper so the callbacks can touch views.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    // One request at a time, so the answers come back in the order they were asked for.
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void doPost(Context context, final String url, final Map<String, Object> params,
                              final HttpCallBack callBack, final int action) {
        callBack.onHttpStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any exception in post, such as a timeout or a bad URL, leaves body null and is
                // reported through onFailed rather than thrown.
                String body = null;
                try {
                    body = post(url, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // The raw response string is passed on, and the success flag is always
                            // true here.
                            callBack.processData(result, true, action);
                        } else {
                            callBack.onFailed(action);
                        }
                        callBack.onFinish(action);
                    }
                });
            }
        });
    }

    private static String post(String url, Map<String, Object> params) throws Exception {
        String host = System.getProperty("shop.host");
        // A shop.host system property swaps the HOST prefix for another base and keeps the path
        // after it. URLs that do not start with HOST are left alone.
        if (host != null && url.startsWith(HOST)) {
            url = host + url.substring(HOST.length());
        }
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Builds key=value pairs joined by &, with both sides URL-encoded as UTF-8. Values
                // go through String.valueOf, so a Double latitude becomes its decimal text and a
                // null value becomes the text null. Null params send an empty body.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // Any status other than 200 gives null and therefore onFailed.
        if (conn.getResponseCode() != 200) {
            return null;
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * @Description: 获取默认门店的全局设置
     */
    public static void getGlobal(Context context, HttpCallBack callBack, int action) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Requires a stored shop location with a default shop; otherwise this line throws on the
        // calling thread before any request starts.
        params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
        Location location = BeautyApplication.getUserLocation();
        // Coordinates are sent only when a last known location exists.
        if (location != null) {
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
        }
        doPost(context, "http://shop.example/merchants/api/front/1.9/global", params, callBack, action);
    }
}
