// Stand-in for com.aliyun.player.bean.InfoCode of the Aliyun video player SDK: the kinds of info the
// stand-in player reports while it plays. Constants of a final class (compared with ==/equals), so a
// `when` over a few of them needs no else branch.
package com.aliyun.player.bean;

public final class InfoCode {
    /** extraValue is the play position in milliseconds. */
    public static final InfoCode CurrentPosition = new InfoCode("CurrentPosition");
    /** extraValue is the buffered position in milliseconds. */
    public static final InfoCode BufferedPosition = new InfoCode("BufferedPosition");
    /** A looping player went back to the start; extraValue is 0. */
    public static final InfoCode LoopingStart = new InfoCode("LoopingStart");

    private final String name;

    private InfoCode(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
