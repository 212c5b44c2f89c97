package com.melvinex.core.framework;

import android.os.Bundle;

/**
 * The extras of a screen launch, as passed to {@link Launchable}.
 */
public class LaunchParams extends BundleBuilder {

    public LaunchParams() {
        super();
    }

    public LaunchParams(Bundle bundle) {
        super(bundle);
    }
}
