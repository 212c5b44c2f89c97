package com.zalbevan.shell.activity.holder;

/**
 * Holder activity for a translucent plugin page (launchMode singleTask) of the ad plugin.
 */
public class CloudTranslucentSingleTaskActivity extends CloudHolderActivity {
}
