package com.zalbevan.shell.activity.holder;

/**
 * Holder activity for a rewarded video of the ad plugin.
 */
public class CloudRewardVideoPlayActivity extends CloudHolderActivity {
}
