/*
 * Holds the channel response as a list of status and login-count limit pairs.
 */
package com.jalrirel.starin.bean;

import java.util.List;

/** 渠道信息 */
public class ChannelBean {
    public List<DataBean> data;

    public static class DataBean {
        /** 1 开启（按登录次数判断进会员页），-1 关闭 */
        public int status;
        /** 登录次数上限 */
        public int statusNum;
    }
}
