/*
 * Sends every request as a POST with a UTF-8 JSON body through one lazily built Volley queue bound
 * to the application. A token header is added only when a token is given. The reply body, decoded
 * as UTF-8, goes to the caller's listener. commonHttps is tokenHttps with no token. Each request
 * gets a 10-second timeout, no retries and no cache.
 */
package com.sydedex.hematransport.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sydedex.hematransport.MyApplication;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：一个 Volley 请求队列，以 POST 发送 JSON 请求体。
 * Volley delivers both callbacks on the main thread.
 */
public class TaskEngine {

    private static TaskEngine instance;

    private final RequestQueue queue;

    /**
     * The queue lasts as long as the process; MyApplication must already exist when getInstance is
     * first called.
     */
    private TaskEngine() {
        queue = Volley.newRequestQueue(MyApplication.getApplication());
    }

    public static synchronized TaskEngine getInstance() {
        if (instance == null) {
            instance = new TaskEngine();
        }
        return instance;
    }

    /**
     * 不需要登录的接口
     */
    public void commonHttps(String url, String json, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        tokenHttps(url, json, null, listener, errorListener);
    }

    /**
     * 需要登录的接口，请求头带 token
     */
    public void tokenHttps(String url, final String json, final String token, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return json.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // A null token sends no token header at all, rather than an empty one.
                if (token != null) {
                    headers.put("token", token);
                }
                return headers;
            }

            // Any charset named in the reply headers is ignored; cache headers are still parsed,
            // though caching is off for these requests.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // 按 UTF-8 解码，中文不乱码
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // A POST is not repeated on a timeout and its reply is not cached.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        request.setShouldCache(false);
        // Adding returns at once; the listener or error listener runs later.
        queue.add(request);
    }
}
