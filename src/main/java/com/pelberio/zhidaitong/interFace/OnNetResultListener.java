/*
 * Receives a request's raw JSON text, or its error on failure.
 */
package com.pelberio.zhidaitong.interFace;

public interface OnNetResultListener {
    void onSuccess(String tJsonString);

    void onFailure(Throwable ex, boolean isOnCallback);
}
