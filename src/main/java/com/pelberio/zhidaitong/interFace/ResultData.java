/*
 * Callback that delivers one result value of type T.
 */
package com.pelberio.zhidaitong.interFace;

/**
 * 网络请求数据回调接口
 */
public interface ResultData<T> {
    void setData(T t);

}
