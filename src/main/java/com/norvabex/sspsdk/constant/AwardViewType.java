package com.norvabex.sspsdk.constant;

/**
 * Layout of the reward-video screen: the video's orientation in the screen's orientation, or a
 * fixed card under the video. TrueViewLayout and DownloadCardView switch on the ordinal, so the
 * order of the constants is fixed.
 */
public enum AwardViewType {
    /** Portrait video on a portrait screen (0). */
    QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT,
    /** Landscape (16:9) video on a portrait screen (1). */
    QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT,
    /** Landscape video on a landscape screen (2). */
    QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE,
    /** Portrait video on a landscape screen (3). */
    QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE,
    /** Landscape video over a fixed card (4). */
    QY_AWARDVIEW_LANDSCAPE_IN_FIXCARD,
    /** Portrait video over a fixed card (5). */
    QY_AWARDVIEW_PORTRAIT_IN_FIXCARD
}
