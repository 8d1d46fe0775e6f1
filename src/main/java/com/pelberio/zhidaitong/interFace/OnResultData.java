/*
 * Callback that hands back a request's result as raw JSON text.
 */
package com.pelberio.zhidaitong.interFace;

/**
 * 网络请求数据回调接口
 */
public interface OnResultData {
    void setData(String jsonString);
}
