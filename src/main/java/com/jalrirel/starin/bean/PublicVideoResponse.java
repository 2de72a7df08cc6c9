/*
 * Nested DataBean holding an image link and an avatar string.
 */
package com.jalrirel.starin.bean;

/** 公开视频 */
public class PublicVideoResponse {

    public static class DataBean {
        public String image_long_link;
        public String avatar;
    }
}
