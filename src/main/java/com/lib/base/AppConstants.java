/*
 * Groups shared string keys and integer type codes as constants in nested interfaces, which
 * callers reference as AppConstants.Ad, VideoPlay, Behavioral or VideoType members.
 */
package com.lib.base;

public interface AppConstants {

    interface Ad {
        /**
         * 最后一次显示开屏广告时间
         */
        String LAST_SHOW_COVERY_TIME = "last_show_splash_ad_time";
    }

    interface VideoPlay {
        String VIDEO_PLAY_URL = "video_play_url";
    }

    interface Behavioral {
        /**
         * Kept as an opaque literal and handed unchanged to whatever reads DATA_BOX.
         */
        String DATA_BOX = "ewogICAgInNjZW5lX2lkIjogImRyYXdfZmxvd19iaXoiLAogICAgInZlcnNpb24iOiAidjIiCn0=";
    }

    interface VideoType {
        /**
         * 剧场默认类型
         */
        int VIDEO_TYPE_THEATER_DEFAULT = 1;
        /**
         * 广告类型
         */
        int VIDEO_TYPE_AD = 2;
    }

}
