/*
 * Holds one static, publicly writable instance slot that starts null.
 */
package app.holder;

/**
 * 实例Holder
 */
public class InstanceHolder {
    public static InstanceHolder INSTANCE;

}
