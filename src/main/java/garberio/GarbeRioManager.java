/*
 * Keeps one process-wide instance holding a listener and an enabled flag; callers get it via
 * getInstance and then set, read or clear those two public fields.
 */
package garberio;

import com.galdetix.push.thirdjguang.ad.IJGarbeRioListener;

/**
 * 推送广告管理类
 */
public class GarbeRioManager {
    public volatile static GarbeRioManager instance;

    public IJGarbeRioListener listener;
    public boolean enabled = false;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the class lock makes sure only one is created.
     */
    public static GarbeRioManager getInstance() {
        if (instance == null) {
            synchronized (GarbeRioManager.class) {
                if (instance == null) {
                    instance = new GarbeRioManager();
                }
            }
        }

        return instance;
    }

    public IJGarbeRioListener getListener() {
        return listener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setListener(IJGarbeRioListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void clearListener() {
        // 清理监听
        listener = null;
    }
}
