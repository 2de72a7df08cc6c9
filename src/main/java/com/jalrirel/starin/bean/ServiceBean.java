/*
 * Support contact list; each entry carries a mobile and an email string.
 */
package com.jalrirel.starin.bean;

import java.util.List;

/** 客服联系方式 */
public class ServiceBean {
    public List<DataBean> data;

    public static class DataBean {
        public String mobile;
        public String email;
    }
}
