/*
 * Holds a native memory address paired with a length, both public and mutable.
 */
package app.nativebridge;

/**
 * 本地缓冲区
 */
public final class NativeBuffer {
	public long ptr;
	public int length;

	public NativeBuffer(long ptr, int length) {
		this.ptr = ptr;
		this.length = length;
	}
}
