package com.ixdatra.notification;

import com.ixdatra.widget.dialog.BaseIxdaTraDialogFragment;

import notification.NotificationPermissionHelper;

/**
 * Asks the user to turn notifications on (shown by NotificationPermissionHelper at most once in 7
 * days while they are off). "Turn on" opens the app's notification settings page; "Not now" only
 * closes the dialog.
 */
public class NotificationPermissionDialog extends BaseIxdaTraDialogFragment {

    public NotificationPermissionDialog() {
        // Set here so a dialog the fragment manager re-creates has them too.
        setTexts("打开通知，第一时间收到追剧更新提醒", "去开启", "暂不开启");
        setButtonClickListener(new OnDialogStateListener() {
            @Override
            public void onLeftCancelClicked() {
                // the dialog closes; nothing else to do
            }

            @Override
            public void onRightConfirmClicked() {
                NotificationPermissionHelper.openNotificationSettings(getContext());
            }
        });
    }
}
