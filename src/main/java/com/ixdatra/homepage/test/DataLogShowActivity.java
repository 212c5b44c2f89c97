/*
 * Debug screen that shows the recent video playback log as pretty-printed JSON, headed by its
 * entry count. onCreate must set the layout before showLogData, because showLogData looks up
 * tv_data in it. buildPlayErrorLog reads a separate saved string and is not called from onCreate.
 */
package com.ixdatra.homepage.test;

import android.os.Bundle;
import android.widget.TextView;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.video.listvideo.bean.RecentLog;
import com.lib.video.util.RecentVideoLogHelper;
import com.ixdatra.R;
import com.ixdatra.base.ImmersiveActivity;

public class DataLogShowActivity extends ImmersiveActivity {

    public final String buildPlayErrorLog() {
        SharedPrefAccessor sharedPrefAccessor = SharedPrefAccessor.getInstance();
        String log = sharedPrefAccessor.getString("record_play_error_key");
        return "播放错误记录:" + log;
    }

    public final void showLogData() {
        String logText = "";
        RecentLog log = RecentVideoLogHelper.Companion.getLogData();
        // With no log the TextView is set to an empty string.
        if (log != null) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // The header counts entries in the log's data list, e.g. "播放错误记录:3条" for three
            // entries.
            logText += "播放错误记录:" + log.getDataLogList().size() + "条\n\n";
            logText += gson.toJson(log);
        }
        TextView mTextView = (TextView) findView(R.id.tv_data);
        mTextView.setText(logText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_data_show);
        showLogData();
    }
}
