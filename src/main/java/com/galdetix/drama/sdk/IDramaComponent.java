/*
 * Contract for an embeddable short-drama page returned by DramaSdk's factories, along with the
 * enums that pick the backend, page kind, enter-from path and statistics page.
 */
package com.galdetix.drama.sdk;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public interface IDramaComponent {

    // 页面类型
    enum PAGE {
        DRAW,
        THEATER,
        /**
         * Combined theater and draw, which is also the default CSJ component.
         */
        THEATER_AND_DRAW, //混排
    }

    // 统计页面
    enum STATISTICS_PAGE {
        DRAW_PAGE,
        THEATER_PAGE,
        DETAIL_PAGE,   //详情
        MINE_PAGE,//个人中心
    }

    // 源
    enum Source {
        BAIDU,  //百度
        CSJ     //穿山甲
    }

    // 页面来源
    enum EnterFrom {
        DEFAULT,
        DRAMA_HISTORY,  // 历史页面
        DRAW,
        THEATER,
    }

    @NonNull
    Fragment getFragment();

    void refresh();

    boolean isLightUI();

    void setTopOffset(int topOffset);
}
