package com.zalbevan.common.util;

/**
 * Debug switch of the ad shell: turns on the network SDKs' debug output, the shell's logs and the
 * mapping of network error codes to the shell's 2345xxx codes.
 */
public class ShellDebugMode {

    public static boolean DEBUG = false;
}
