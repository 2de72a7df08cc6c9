/*
 * Parsed from the video list JSON in VideoListActivity, whose adapter receives data.list, or an
 * empty list when data or list is missing. Duration is a long, while upload time and size stay
 * strings for the display code to format.
 */
package com.jalrirel.starin.bean;

import java.util.List;

/** 用户视频列表 */
public class VideoListResponse {
    public int status;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public int id;
            public String title;
            /** 下载地址 */
            public String long_link;
            public String image_long_link;
            /** 时长（秒） */
            public long time;
            /** 上传时间（秒） */
            public String create_time;
            /** 大小（M） */
            public String size;
        }
    }
}
