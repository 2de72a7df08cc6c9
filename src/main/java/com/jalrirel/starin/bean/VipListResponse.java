/*
 * Membership tiers, each with an id, a price and an original price as strings, and a day count.
 */
package com.jalrirel.starin.bean;

import java.util.List;

/** 会员等级 */
public class VipListResponse {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String money;
        public String originalMoney;
        public int day_time;
    }
}
