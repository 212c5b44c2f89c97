package com.ixdatra;

import com.ixdatra.os.crash.CrashInterceptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's limit (as in start.StartApp): Robolectric runs the main looper on the test thread, where
 * the crash guard's nested Looper.loop() would never return. The guard is still installed (its
 * message is posted); only the nested loop is not entered. With
 * {@code @Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")}.
 */
@Implements(CrashInterceptor.class)
public class ShadowCrashGuard {

    @Implementation
    protected static void loopMainLooperSafely() {
    }
}
