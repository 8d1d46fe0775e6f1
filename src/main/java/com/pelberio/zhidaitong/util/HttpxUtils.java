/*
 * Wraps xUtils POST and GET calls so each request carries a "token" header from the app's
 * preferences and a "from" header set to "app". The token header is empty when no token is stored.
 * A single shared instance is obtained through getInstance, and the two request methods differ
 * only in HTTP method and log tag. Each forwards the response body or the error to the given
 * OnNetResultListener, while cancellation and completion are only logged.
 */
package com.pelberio.zhidaitong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//用于封装POST或GET请求时需要的请求头部信息
public class HttpxUtils {
    private Context mContext = App.getApp().getApplicationContext();
    private static HttpxUtils instance;
    private SharedPreferences sp;
    private String token;

    private HttpxUtils() {

    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet, and the second
     * null test stops two threads that both passed the first test from each making one.
     */
    public static HttpxUtils getInstance() {
        if (instance == null) {
            synchronized (HttpxUtils.class) {
                if (instance == null) {
                    instance = new HttpxUtils();
                }
            }
        }
        return instance;
    }

    //发送POST请求的封装
    public void HttpxUtilsPost(RequestParams params, final OnNetResultListener listener) {
        sp = App.getPreferences();

        // Read on every request rather than cached, so a token saved after login goes out with the
        // next call.
        token = sp.getString("token", "");
        // The caller's params object is modified in place.
        params.addHeader("token", token);
        params.addHeader("from", "app");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request reaches neither listener method, so a caller waiting on the
                // listener gets no signal.
                Log.e("TTTTG", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TTTTG", "onError");
                listener.onFailure(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                Log.e("TTTTG", "onFinished");
            }

            @Override
            public void onSuccess(String objectString) {
                Log.e("TTTTG", "onSuccess");
                listener.onSuccess(objectString);
            }
        });
    }

    //发送GET请求的封装
    public void HttpxUtilsGet(RequestParams params, final OnNetResultListener listener) {
        sp = App.getPreferences();

        token = sp.getString("token", "");
        params.addHeader("token", token);
        params.addHeader("from", "app");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                // As with POST, cancellation is only logged and the listener is not called.
                Log.e("ee", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("ee", "onError");
                listener.onFailure(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                Log.e("ee", "onFinished");
            }

            @Override
            public void onSuccess(String objectString) {
                Log.e("ee", "onSuccess");
                listener.onSuccess(objectString);
            }
        });
    }
}
