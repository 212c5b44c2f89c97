// Stand-in for com.google.archivepatcher.shared.PatchConstants (Google archive-patcher, which no
// registry serves): the identifiers written in a file-by-file patch.
package com.google.archivepatcher.shared;

public final class PatchConstants {

    /** The first 8 bytes of a file-by-file patch (version 1). */
    public static final String IDENTIFIER = "GFbFv1_0";

    private PatchConstants() {
    }

    /** The compatibility window a recompression instruction needs; only the default one exists. */
    public enum CompatibilityWindowId {
        DEFAULT_DEFLATE((byte) 0);

        public final byte patchValue;

        CompatibilityWindowId(byte patchValue) {
            this.patchValue = patchValue;
        }

        /** The window of the byte value, or null for an unknown one. */
        public static CompatibilityWindowId fromPatchValue(byte value) {
            for (CompatibilityWindowId id : values()) {
                if (id.patchValue == value) {
                    return id;
                }
            }
            return null;
        }
    }

    /** The format of one delta in the patch. */
    public enum DeltaFormat {
        BSDIFF((byte) 0);

        public final byte patchValue;

        DeltaFormat(byte patchValue) {
            this.patchValue = patchValue;
        }

        /** The format of the byte value, or null for an unknown one. */
        public static DeltaFormat fromPatchValue(byte value) {
            for (DeltaFormat format : values()) {
                if (format.patchValue == value) {
                    return format;
                }
            }
            return null;
        }
    }
}
