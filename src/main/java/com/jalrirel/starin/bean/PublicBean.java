/*
 * Pairs an int id with a text content, both set once by the constructor.
 */
package com.jalrirel.starin.bean;

/** 图标（或序号）与文字 */
public class PublicBean {
    public int id;
    public String content;

    public PublicBean(int id, String content) {
        this.id = id;
        this.content = content;
    }
}
