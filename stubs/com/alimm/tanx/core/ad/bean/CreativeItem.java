// Stand-in for com.alimm.tanx.core.ad.bean.CreativeItem (Tanx SDK): the creative of a self-rendered ad.
package com.alimm.tanx.core.ad.bean;

public class CreativeItem {
    private final String title;
    private final String advName;
    private final String imageUrl;

    public CreativeItem(String title, String advName, String imageUrl) {
        this.title = title;
        this.advName = advName;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAdvName() {
        return advName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
