package com.zalbevan.shell.activity.holder;

/**
 * Holder activity for the ad landing page of the ad plugin.
 */
public class CloudLPActivity extends CloudHolderActivity {
}
