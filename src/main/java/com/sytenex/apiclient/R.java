package com.sytenex.apiclient;

public final class R {
    public static final class drawable {
        public static final int ic_action_search = 0x7f0200f1;
        public static final int ic_launcher = 0x7f02010e;
    }
    public static final class string {
        public static final int app_name = 0x7f070045;
        public static final int api_video = 0x7f07013d;
        public static final int api_programa = 0x7f07013c;
        public static final int img_prog_poster = 0x7f07013e;
        public static final int img_prog_logo = 0x7f07013f;
        public static final int img_prog_thumb = 0x7f070140;
        public static final int si_crop = 0x7f070142;
        public static final int no_crop = 0x7f070141;
    }
    public static final class style {
        public static final int AppTheme = 0x7f08009b;
    }
}
