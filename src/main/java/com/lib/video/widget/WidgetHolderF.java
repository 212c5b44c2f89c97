/*
 * An empty final class that cannot be subclassed and declares no members.
 */
package com.lib.video.widget;

public final class WidgetHolderF {
}
