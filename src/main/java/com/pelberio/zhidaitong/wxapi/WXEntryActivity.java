/*
 * Adds nothing to the social library's WeChat callback activity; all behaviour is inherited.
 */
package com.pelberio.zhidaitong.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
