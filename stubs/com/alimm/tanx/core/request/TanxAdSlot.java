// Stand-in for com.alimm.tanx.core.request.TanxAdSlot (Tanx SDK): one request's ad position and count.
package com.alimm.tanx.core.request;

public class TanxAdSlot {
    private final String pid;
    private final int adCount;

    private TanxAdSlot(Builder b) {
        this.pid = b.pid;
        this.adCount = b.adCount;
    }

    public String getPid() {
        return pid;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String pid;
        private int adCount = 1;

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public TanxAdSlot build() {
            return new TanxAdSlot(this);
        }
    }
}
