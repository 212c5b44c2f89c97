// Stand-in for com.google.archivepatcher.applier.DeltaApplier (Google archive-patcher, which no
// registry serves): the interface of an applier that turns an old blob and a delta into a new blob.
package com.google.archivepatcher.applier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface DeltaApplier {

    /**
     * Reads the delta from deltaIn, applies it to oldBlob and writes the new blob to newBlobOut.
     * Neither stream is closed.
     */
    void applyDelta(File oldBlob, InputStream deltaIn, OutputStream newBlobOut) throws IOException;
}
