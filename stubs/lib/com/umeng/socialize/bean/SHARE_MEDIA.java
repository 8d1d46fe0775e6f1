/*
 * Stand-in for umeng social's SHARE_MEDIA (not served by any registry here): the platforms the
 * app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA
}
