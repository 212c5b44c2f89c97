/*
 * Describes a fixed set of Android notification channels, each constant holding the id, visible
 * name, description, importance, light, vibration, lock-screen visibility and sound settings.
 * create() copies these onto a platform NotificationChannel and hands it to
 * NotificationChannelHelper.createChannel. The values are read only when create() runs, so a
 * setter called earlier changes what gets registered. Because enum constants are single
 * process-wide instances, a setter affects every later user of that constant.
 */
package com.ixdatra.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import notification.NotificationChannelHelper;

public enum AppNotificationChannel {
    /**
     * Constructor arguments run in this order: id, name, description, importance, lights, vibrate,
     * lock-screen visibility, sound. PLAY_OTHER and PLAY_CLASSIFY pass an empty description, and
     * only PLAY_UPDATE turns vibration on.
     */
    PLAY_OTHER("10200", "短剧资讯", "", NotificationManager.IMPORTANCE_DEFAULT, false, false , NotificationCompat.VISIBILITY_PUBLIC, false),
    PLAY_CLASSIFY("10201", "短剧分类", "", NotificationManager.IMPORTANCE_DEFAULT, false, false , NotificationCompat.VISIBILITY_PUBLIC, false),
    PLAY_UPDATE("10202", "短剧更新", "短剧更新通知", NotificationManager.IMPORTANCE_DEFAULT, false, true , NotificationCompat.VISIBILITY_PUBLIC, false),
    PLAY_ADD("10203", "短剧新增", "短剧新增通知", NotificationManager.IMPORTANCE_DEFAULT, false, false , NotificationCompat.VISIBILITY_PUBLIC, false),

    ;
    private String id;
    private String name;
    private String description;
    private int importance;
    private boolean lights;
    private boolean vibrate;
    private int lockScreenVisibility;
    private boolean sound;

    AppNotificationChannel(String id, String name, String description, int importance, boolean lights, boolean vibrate, int lockScreenVisibility, boolean sound) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.importance = importance;
        this.lights = lights;
        this.vibrate = vibrate;
        this.lockScreenVisibility = lockScreenVisibility;
        this.sound = sound;
    }

    /**
     * The platform NotificationChannel class was added in API level 26, so this method can only
     * run on devices at that level or above.
     */
    public void create() {
        NotificationChannel channel = new NotificationChannel(this.id, this.name, this.importance);
        channel.setDescription(this.description);
        channel.enableLights(this.lights);
        channel.enableVibration(this.vibrate);
        channel.setLockscreenVisibility(this.lockScreenVisibility);
        // When sound is false, the channel's sound is cleared with a null URI and null attributes,
        // so notifications on it are silent. When sound is true, the platform default sound is
        // kept. All four constants pass false.
        if (!this.sound) {
            channel.setSound(null, null);
        }
        NotificationChannelHelper.createChannel(channel);
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getImportance() {
        return importance;
    }

    public int getLockScreenVisibility() {
        return lockScreenVisibility;
    }

    public String getName() {
        return name;
    }

    public boolean isLights() {
        return lights;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    /**
     * The setters change fields on the shared enum constant itself. They take effect only for
     * channels built by a later create() call.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setLights(boolean lights) {
        this.lights = lights;
    }

    public void setLockScreenVisibility(int lockScreenVisibility) {
        this.lockScreenVisibility = lockScreenVisibility;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
