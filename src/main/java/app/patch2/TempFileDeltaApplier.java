/*
 * DeltaApplier that rebuilds a new file from an old file and a patch stream. It reads a PatchPlan
 * from the head of the stream and writes a delta-friendly copy of the old file to a temporary
 * file. It then applies the raw delta through DefaultDeltaApplier and recompresses the output
 * through DeflateRecompressStream. The plan must be read first, because the delta bytes follow it
 * in the same stream. The temporary file is deleted in a finally block.
 */
package app.patch2;

import com.google.archivepatcher.applier.DeltaApplier;
import com.google.archivepatcher.shared.JreDeflateParameters;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import delta.DefaultDeltaApplier;
import patch.PatchSegment;
import patch.PatchWriter;

public class TempFileDeltaApplier implements DeltaApplier {

    public static final int DEFAULT_BUFFER_SIZE = 32768;

    public final File tempDir;

    public TempFileDeltaApplier() {
        this(null);
    }

    public TempFileDeltaApplier(File tempDir) {
        // A null directory falls back to the JVM's java.io.tmpdir.
        this.tempDir = tempDir == null ? new File(System.getProperty("java.io.tmpdir")) : tempDir;
    }

    public DeltaApplier newDeltaApplier() {
        return new DefaultDeltaApplier();
    }

    @Override
    public void applyDelta(File oldBlob, InputStream deltaStream, OutputStream newBlobSink) throws IOException {
        // createTempFile needs the directory to exist, so it is created first when missing.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File tempFile = File.createTempFile("gfbfv1", "old", tempDir);
        try {
            applyWithTempFile(oldBlob, tempFile, deltaStream, newBlobSink);
        } finally {
            // Runs on failure too, so the temporary copy is removed either way.
            tempFile.delete();
        }
    }

    public final void applyWithTempFile(File oldBlob, File oldBlobTemp, InputStream deltaStream, OutputStream newBlobSink) throws IOException {
        PatchReader patchReader = new PatchReader();
        // Reading the plan advances deltaStream, leaving it positioned at the delta bytes.
        PatchPlan patchPlan = patchReader.readPatchPlan(deltaStream);
        writeOldFile(patchPlan, oldBlob, oldBlobTemp);
        List<PatchSegment<JreDeflateParameters>> deflatedRanges = patchPlan.getDeflateRanges();
        // The delta length comes from the first patch entry. LimitedInputStream stops the applier
        // from reading more than that many bytes.
        long exactDeltaLength = patchPlan.getPatchEntries().get(0).getLength();
        DeltaApplier untypedDeltaApplier = newDeltaApplier();
        LimitedInputStream lis = new LimitedInputStream(deltaStream, exactDeltaLength);
        DeflateRecompressStream drs = new DeflateRecompressStream(deflatedRanges, newBlobSink, DEFAULT_BUFFER_SIZE);
        untypedDeltaApplier.applyDelta(oldBlobTemp, lis, drs);
        // Pushes out buffered output. The recompress stream is not closed, so newBlobSink stays
        // open for the caller.
        drs.flush();
    }

    public final void writeOldFile(PatchPlan patchPlan, File oldFile, File outputFile) throws IOException {
        PatchWriter canonicalOldFileForDelta = null;
        try {
            canonicalOldFileForDelta = new PatchWriter(outputFile, patchPlan.getOldLength());
            com.google.archivepatcher.shared.DeltaFriendlyFile.generateDeltaFriendlyFile(patchPlan.getUncompressedRanges(), oldFile, canonicalOldFileForDelta, false,
                DEFAULT_BUFFER_SIZE);
        } finally {
            try {
                // Closing in finally releases the output file even when generation fails. Errors
                // from close are ignored.
                canonicalOldFileForDelta.close();
            } catch (Exception e) {}
        }
    }

}
