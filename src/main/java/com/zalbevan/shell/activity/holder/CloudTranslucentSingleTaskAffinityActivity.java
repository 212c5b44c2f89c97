package com.zalbevan.shell.activity.holder;

/**
 * Holder activity for a translucent plugin page in a task of its own affinity (singleTask, taskAffinity) of the ad plugin.
 */
public class CloudTranslucentSingleTaskAffinityActivity extends CloudHolderActivity {
}
