/*
 * User detail response wrapping one DataBean with id, name, avatar, membership expiry, login count
 * and tourist flag.
 */
package com.jalrirel.starin.bean;

/** 用户详情；token 无效时 data 为空 */
public class UserDetailBean {
    public DataBean data;

    public static class DataBean {
        public int id;
        public String name;
        public String avatar;
        /** 会员到期时间（秒），非会员为空 */
        public String member_time;
        public int login_num;
        /** "1" 为游客 */
        public String is_tourist;
    }
}
