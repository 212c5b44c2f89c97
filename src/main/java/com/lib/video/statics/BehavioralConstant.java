/*
 * Groups string constants in two nested interfaces: behaviour types and module identifiers.
 */
package com.lib.video.statics;

public class BehavioralConstant {

    /**
     * Action kinds such as show, click, play or share. Fields in an interface are implicitly
     * public static final, so these act as constants.
     */
    public interface BHV_TYPE {
        String SHOW = "show";

        String CLICK = "click";

        String PLAY = "play";

        String STAY = "stay";

        String PLAYED = "played";

        String SLIDE = "slide";

        String COLLECT = "collect";

        String SHARE = "share";

        String LIKE = "like";

        String EXPOSE = "expose";
    }


    /**
     * Identifiers for modules such as related, playlet list, collect page or search page.
     */
    public interface MODULE_ID {
        String RELATED = "related";

        String PLAYLET_DRAW = "playlet_draw";

        String PLAYLET_LIST = "playlet_list";

        String PLAYLET_PLAY = "playlet_play";

        String PLAYMIX_DRAW = "playmix_draw";

        String COLLECT_PAGE = "collect_page";

        String SEARCH_PAGE = "search_page";
    }

}
