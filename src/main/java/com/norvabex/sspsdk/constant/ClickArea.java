package com.norvabex.sspsdk.constant;

/**
 * Where on an ad a click landed. The value goes into the tracking (CUPID_CLA macro, "cla" stat).
 */
public enum ClickArea {
    /** The action button. */
    BUTTON("1"),
    /** The creative (image, video, card). */
    GRAPHIC("2"),
    /** The button of an overlay (guide, end overlay). */
    LAYER_BUTTON("3"),
    /** The picture or text of an overlay. */
    LAYER_GRAPHIC("4"),
    /** The close / "not interested" control. */
    NEGATIVE("5");

    private final String value;

    ClickArea(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
