/*
 * Consumes command files left in apminsight/crashCommand: each file name is split on underscores,
 * and when the first part is "0" the parts are passed to handleCommand.
 */
package app.crash;

import com.apm.insight.b_2;
import com.apm.insight.g_2;

import java.io.File;

public class CrashCommandHandler {

    public static void dispatchCrashCommands() {
        File crashCmdDir = new File(g_2.x().getFilesDir(), "apminsight/crashCommand");

        if(!crashCmdDir.exists())
            return;

        File[] cmdFiles = crashCmdDir.listFiles();
        if (cmdFiles == null)
            return;

        for (File cmd : cmdFiles) {

            try {

                String[] split = cmd.getName().split("_");
                if (split[0].equals(String.valueOf(0))) {
                    handleCommand(split);
                }
                // Each file is deleted after it is looked at, even when it did not match, and the
                // catch tries the delete again after a failure.
                cmd.delete();
            } catch (Throwable e) {
                b_2.a().c("NPTH_CATCH", e);
                try {
                    cmd.delete();
                } catch (Throwable ignored) {}
            }

        }
    }

    public static void handleCommand(String...split) {

    }

}
