/*
 * Result of code login: a status, a token, the user's member time, login count and tourist flag,
 * and a list of channel status pairs with status_num.
 */
package com.jalrirel.starin.bean;

import java.util.List;

/** 验证码登录结果 */
public class LoginResponse {
    public int status;
    public String token;
    public UserBean user;
    public List<ChannelBean> channel;

    public static class UserBean {
        public String member_time;
        public int login_num;
        public String is_tourist;
    }

    public static class ChannelBean {
        public int status;
        public int status_num;
    }
}
