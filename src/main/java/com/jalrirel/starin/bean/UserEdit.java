/*
 * Generic outcome: an int status plus a result string.
 */
package com.jalrirel.starin.bean;

/** 操作结果 */
public class UserEdit {
    public int status;
    public String result;
}
