/*
 * Keeps the msg_id returned after a verification code is sent.
 */
package com.jalrirel.starin.bean;

/** 发送验证码结果 */
public class ValidationResponse {
    public String msg_id;
}
