/*
 * List of payment channel entries, each with two text fields, two int switches and a discount
 * string.
 */
package com.jalrirel.starin.bean;

import java.util.List;

/** 支付渠道 */
public class PayDataBean {
    public List<ChannelBean> channel;

    public static class ChannelBean {
        public String pay_wx;
        public String pay_ali;
        public int is_pay_wx;
        public int is_pay_ali;
        public String discount;
    }
}
