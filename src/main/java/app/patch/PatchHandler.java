package app.patch;

import com.jaltetor.upgradecore.archive.IPatch;

import app.patch2.PatchApplyTool;

/**
 * patch处理
 */
public class PatchHandler implements IPatch {

    @Override
    public int patch(String oldPath, String newPath, String patchPath) {
        // Returns 0 whether or not applying the patch threw; exceptions are only printed.
        try {
            PatchApplyTool.main(oldPath, patchPath, newPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
