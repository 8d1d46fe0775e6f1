/*
 * Holds the partner id, seller account and RSA key strings as constants that the payment code
 * reads statically.
 */
package com.pelberio.zhidaitong.alipay;

public class AlipayConfig {

    // 合作身份者id
    public static final String PARTNER = "";

    // 商家收款的支付宝账号
    public static final String SELLER = "";

    // 商户私钥
    public static final String RSA_PRIVATE = "";

    // 支付宝公钥
    public static final String RSA_PUBLIC = "";
}
