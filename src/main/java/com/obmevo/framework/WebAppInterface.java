package com.obmevo.framework;

/**
 Web应用接口
 */
public interface WebAppInterface{
    /**
     * 下载应用版本
     */
    void downLoadWebApp(final Object version, String url);
    /**
     * 检查应用升级
     */
    void checkUpgradeWebApp(Object version,String json);
}
