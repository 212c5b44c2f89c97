/*
 * Fixes the generic CloudLoadListener to CloudDraw results under a shorter name.
 */
package com.zalbevan.shell.sdk.draw;

import com.zalbevan.protocol.core.ICloudLoadManager;

import cloud.CloudDraw;

public interface DrawVideoLoadListener extends ICloudLoadManager.CloudLoadListener<CloudDraw> {

}
