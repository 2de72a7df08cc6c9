/*
 * Member page settings arrive doubly nested as data.data, so parsing goes through DataBeanX to
 * reach DataBean. Several sections pair int is_ or _id fields with a ContentBean holding one text,
 * while remark holds a list of strings.
 */
package com.jalrirel.starin.bean;

import java.util.List;

/** 会员页面配置（启动页停留时间也用 DataBeanX 解析） */
public class VipSetBean {
    public DataBeanX data;

    public static class DataBeanX {
        public DataBean data;

        public static class DataBean {
            /** 启动页停留秒数 */
            public int open_time;
            public int is_head;
            public int visit_id;
            public ContentBean visit;
            public int material_id;
            public ContentBean material;
            public int is_top;
            public ContentBean top;
            public int is_exchange;
            public int head_id;
            public ContentBean head;
            public int remark_id;
            public RemarkBean remark;

            public static class ContentBean {
                public String content;
            }

            public static class RemarkBean {
                public List<String> content;
            }
        }
    }
}
