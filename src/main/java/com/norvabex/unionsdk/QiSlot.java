package com.norvabex.unionsdk;

/**
 * What the union SDK is asked to load from an ADN: the ADN's slot (code id), how many ads, the ad
 * type (4 reward video, 6 template full-screen, 2 native), the orientation (1 portrait, 2
 * landscape), the bid token (the ADN's ad markup) and whether its video starts muted.
 */
public class QiSlot {
    private String codeId;
    private int count = 1;
    private int adType;
    private int orientation = 1;
    private String token;
    private boolean mute = true;

    public String getCodeId() {
        return codeId;
    }

    public int getCount() {
        return count;
    }

    public int getAdType() {
        return adType;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getToken() {
        return token;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public static class Builder {
        private final QiSlot slot = new QiSlot();

        public Builder codeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder count(int count) {
            slot.count = Math.max(1, count);
            return this;
        }

        public Builder adType(int adType) {
            slot.adType = adType;
            return this;
        }

        public Builder orientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder token(String token) {
            slot.token = token;
            return this;
        }

        public QiSlot build() {
            return slot;
        }
    }
}
