package com.zalbevan.shell.activity.holder;

/**
 * Holder activity for a translucent plugin page of the ad plugin.
 */
public class CloudTranslucentFragmentActivity extends CloudHolderActivity {
}
