package com.zalbevan.shell.activity.holder;

/**
 * Holder activity for a translucent plugin page in its own task (launchMode singleInstance) of the ad plugin.
 */
public class CloudTranslucentSingleInstanceActivity extends CloudHolderActivity {
}
