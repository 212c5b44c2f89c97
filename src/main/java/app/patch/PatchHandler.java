package app.patch;

import com.jaltetor.upgradecore.archive.IPatch;

import app.patch2.PatchApplyTool;

/**
 * patch处理
 */
public class PatchHandler implements IPatch {

    @Override
    public int patch(String oldPath, String newPath, String patchPath) {
        // Returns 0 on success; if applying the patch throws, the exception is printed and -1 is returned.
        try {
            PatchApplyTool.main(oldPath, patchPath, newPath);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }
}
