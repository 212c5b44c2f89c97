package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudPush;

/**
 * The common part of the push ad results.
 */
public abstract class BasePush implements ICloudPush {
}
