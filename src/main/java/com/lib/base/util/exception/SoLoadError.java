package com.lib.base.util.exception;

/**
 * A native library could not be loaded and no handler took the failure (SoLoader.handleError).
 */
public class SoLoadError extends Error {
    public SoLoadError(Throwable cause) {
        super(cause);
    }
}
