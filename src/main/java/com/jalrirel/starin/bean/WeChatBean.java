/*
 * Order result whose data holds the app id, partner id, prepay id, nonce, timestamp, package value
 * and sign, all as strings.
 */
package com.jalrirel.starin.bean;

/** 微信下单结果 */
public class WeChatBean {
    public DataBean data;

    public static class DataBean {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String sign;
    }
}
