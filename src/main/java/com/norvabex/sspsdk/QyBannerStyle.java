package com.norvabex.sspsdk;

/**
 * Layout of a banner ad (see ui.banner.BannerView, which switches on the ordinal, so the order of
 * the constants is fixed). The image ratio is the ConstraintLayout dimension ratio of the banner's
 * picture.
 */
public enum QyBannerStyle {
    /** The picture alone, with the ad badge and close icon on it (0). */
    QYBANNER_FULLIMAGE("H,16:9"),
    /** The picture with its title laid over its bottom (1). */
    QYBANNER_TITLEIN("H,16:9"),
    /** The picture with title, advertiser and button below it (2). */
    QYBANNER_TITLEBELOW("H,16:9"),
    /** Advertiser icon and title above the picture, name and button below it (3). */
    QYBANNER_ICONTITLE("H,16:9"),
    /** A small picture on the left, title and button on its right (4). */
    QYBANNER_LEFTIMAGE("H,3:2"),
    /** Picture, title, badge and button stacked from the top (5). */
    QYBANNER_STACKED("H,16:9");

    private final String imageRadio;

    QyBannerStyle(String imageRadio) {
        this.imageRadio = imageRadio;
    }

    public String getImageRadio() {
        return imageRadio;
    }
}
