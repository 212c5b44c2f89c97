package com.jaltetor.upgradecore.archive;

/**
 * Builds a new package from the installed one and a downloaded patch. The upgrade SDK takes the
 * implementation registered by {@code bootstrap.UpgradeBootstrap}; the result is always checked
 * against the new package's MD5 afterwards.
 */
public interface IPatch {

    /**
     * Applies the patch at patchPath to the file at oldPath and writes the result to newPath.
     *
     * @return 0 when the patch was applied
     */
    int patch(String oldPath, String newPath, String patchPath);
}
