/*
 * Shows a recovery screen. onCreate disables the launch button and starts a background task that
 * deletes the primary and secondary storage directories from StoragePermission, then calls the
 * reset callback from LogConfig. When the task finishes on the main thread, the button is enabled
 * and the state text shows completion. Pressing the button starts the launcher activity and
 * finishes this one, and the back key does nothing.
 */
package com.galdetix.bigdatalog.log2345.internal.crash;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdetix.bigdatalog.R;
import com.galdetix.bigdatalog.log2345.Log2345RecoveryCallback;

import app.util2.StoragePermission;
import app.util2.Logger;
import app.util2.SystemUtils;

import java.io.File;

import statistics.LogConfig;

public class Log2345RecoveryActivity extends Activity {
    private static final String TAG = "Log2345RecoveryActivity";

    private TextView stateText;
    private Button launchButton;

    /**
     * Called from onPostExecute on the main thread, which is why it may touch the views directly.
     */
    private void showComplete() {
        launchButton.setEnabled(true);
        stateText.setText(R.string.log2345_recovery_state_complete);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log2345_activity_recovery);
        stateText = findViewById(R.id.text_state);   //恢复状态
        launchButton = findViewById(R.id.btn_launch);//启动按钮
        // Stays disabled until cleanup completes, so the app cannot be relaunched while its files
        // are still being deleted.
        launchButton.setEnabled(false);
        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLaunchClick(Log2345RecoveryActivity.this);
            }
        });

        // Runs on every onCreate, so re-creating the activity, for example after a configuration
        // change, starts the cleanup again.
        new ResetTask(this).execute();
    }

    private static void handleLaunchClick(Log2345RecoveryActivity activity) {
        activity.restartApp();
    }

    private static void handleRecoveryDone(Log2345RecoveryActivity activity) {
        activity.showComplete();
    }

    /**
     * Finishing after starting the launcher removes this screen, so it is not returned to
     * afterwards.
     */
    private void restartApp() {
        SystemUtils.startLauncherActivity(this);
        finish();
    }

    // 清理数据目录并通知重置回调
    private class ResetTask extends AsyncTask<Void, Void, Void>{
        /**
         * Uses the application context for the storage lookups and the callback work done in the
         * background.
         */
        private Context appContext;

        public ResetTask(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        protected void onPostExecute(Void result) {
            handleRecoveryDone(Log2345RecoveryActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            clearAppData();
            return null;
        }

        /**
         * Both directories are deleted before onReset runs, so the callback sees the emptied
         * storage. A missing callback just returns early, and an exception from the callback is
         * logged and swallowed, so onPostExecute still runs and the button still gets enabled.
         */
        private void clearAppData() {
            Context context = appContext;
            File cacheDir1 = StoragePermission.getPrimaryDir(context);
            File cacheDir2 = StoragePermission.getSecondaryDir(context);
            deleteRecursively(cacheDir1);
            deleteRecursively(cacheDir2);
            Log2345RecoveryCallback callback = LogConfig.getRecoveryCallback();
            if (callback == null) {
                return;
            }
            try {
                callback.onReset();
            } catch (Exception e) {
                Logger.tag(Log2345RecoveryActivity.TAG).error(e, " callback.onReset error");
            }
        }

        /**
         * Deletes depth-first, removing children before their directory, because File.delete
         * cannot remove a non-empty directory. For example, directory A holding file b and
         * directory C, which holds d, is cleared as b, d, C, then A. Each call catches its own
         * exceptions, so one failing child does not stop its siblings. If list() returns null, the
         * exception is caught here and that directory is left in place.
         */
        private void deleteRecursively(File file) {
            if (file == null || !file.exists()) {
                return;
            }

            Logger.tag(TAG).debug("deleteFile: %s", file.getAbsolutePath());

            try {
                if (file.isDirectory()) {
                    for (String filePath : file.list()) {
                        deleteRecursively(new File(file, filePath));
                    }
                    file.delete();
                } else {
                    file.delete();
                }
            } catch (Exception e) {
                Logger.tag(TAG).error(e, "deleteFile error: %s", file.getAbsolutePath());
            }
        }
    }

    /**
     * Because super.onBackPressed() is not called, the back key cannot close this screen while
     * cleanup is running.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }
}
