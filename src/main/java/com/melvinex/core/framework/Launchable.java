package com.melvinex.core.framework;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen that can start other screens. Only the first Bundle or LaunchParams is used.
 */
public interface Launchable {

    void launchScreen(Class<? extends Activity> clazz, Bundle... extras);

    void launchScreenForResult(Class<? extends Activity> clazz, int requestCode, Bundle... extras);

    void launchScreenInNewTask(Class<? extends Activity> clazz, Bundle... extras);

    void launchScreen(Class<? extends Activity> clazz, LaunchParams... params);

    void launchScreenForResult(Class<? extends Activity> clazz, int requestCode, LaunchParams... params);

    void launchScreenInNewTask(Class<? extends Activity> clazz, LaunchParams... params);
}
