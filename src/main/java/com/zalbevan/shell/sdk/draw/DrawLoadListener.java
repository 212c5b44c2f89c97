package com.zalbevan.shell.sdk.draw;

import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;

import java.util.List;

/**
 * Result of a draw ad request, as a list.
 */
public interface DrawLoadListener extends ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> {
}
