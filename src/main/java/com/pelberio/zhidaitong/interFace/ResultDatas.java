/*
 * Callback that delivers a list of results of type T.
 */
package com.pelberio.zhidaitong.interFace;

import java.util.List;

/**
 * 网络请求数据回调接口
 */
public interface ResultDatas<T> {
    void setData(List<T> lists);
}
