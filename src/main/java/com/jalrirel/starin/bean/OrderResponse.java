/*
 * Holds the single data string returned when an order is placed.
 */
package com.jalrirel.starin.bean;

/** 支付宝下单结果：data 为订单信息串 */
public class OrderResponse {
    public String data;
}
