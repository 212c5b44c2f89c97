package com.galdetix.bigdatalog.log2345;

/**
 * Told by the crash recovery screen once the SDK's data directories are deleted, so the host can
 * clear its own stores.
 */
public interface Log2345RecoveryCallback {
    void onReset();
}
