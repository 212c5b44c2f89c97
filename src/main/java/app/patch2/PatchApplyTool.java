/*
 * Command-line entry that applies a patch. args[0] is the old file, args[1] is a raw-deflate
 * compressed patch file, and args[2] is the output file. The patch is inflated on the fly and
 * passed with the old file to TempFileDeltaApplier, which writes the new file.
 */
package app.patch2;

import com.google.archivepatcher.applier.DeltaApplier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import patch.ZlibCompatibilityChecker;

public class PatchApplyTool {

    public static void main(String... args) throws Exception {
        ZlibCompatibilityChecker compatibilityChecker = new ZlibCompatibilityChecker();
        if (!compatibilityChecker.isCompatible()) {
            // Only a warning; the patch is still applied.
            System.err.println("zlib not compatible on this system");
        }

        File oldFile = new File(args[0]);
        // nowrap true reads raw deflate data with no zlib header or checksum.
        Inflater inflater = new Inflater(true);
        try (FileInputStream patchIn = new FileInputStream(args[1]);
             InflaterInputStream inflaterIn = new InflaterInputStream(patchIn, inflater, 32768);
             FileOutputStream fos = new FileOutputStream(args[2])) {
            DeltaApplier da = new TempFileDeltaApplier();
            da.applyDelta(oldFile, inflaterIn, fos);
        } finally {
            // The try-with-resources streams are closed before this runs, and then the inflater's
            // native memory is released.
            inflater.end();
        }
    }
}
