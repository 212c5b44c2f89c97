// Stand-in for com.baidu.mobads.cpu.api.CPUAdType of Baidu's CPU short-drama API.
package com.baidu.mobads.cpu.api;

/** Kinds of ads the drama player itself may show (the local stand-in shows none of its own). */
public enum CPUAdType {
    BANNER,
    DRAW
}
