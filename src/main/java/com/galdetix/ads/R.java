package com.galdetix.ads;

public final class R {

    public static final class drawable {
        public static final int mobads_ad_ic_10_baidu_white = 2131231401;
        public static final int mobads_ad_ic_10_chuanshanjia_white = 2131231402;
        public static final int mobads_ad_ic_10_gdt_white = 2131231403;
        public static final int mobads_ad_ic_10_guangdiantong_white = 2131231404;
        public static final int mobads_ad_ic_10_kuaishou_white = 2131231405;

        private drawable() {
        }
    }

    public static final class id {
        public static final int fl_info_content = 2131296942;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_info = 2131492918;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755097;

        private string() {
        }
    }

    public static final class xml {
        public static final int mob_file_paths = 2131951625;

        private xml() {
        }
    }
}
