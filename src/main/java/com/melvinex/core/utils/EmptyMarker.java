/*
 * Declares an empty final class with no members, which cannot be subclassed.
 */
package com.melvinex.core.utils;

public final class EmptyMarker {
}
