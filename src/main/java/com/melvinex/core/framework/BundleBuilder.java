package com.melvinex.core.framework;

import android.os.Bundle;

/**
 * Holds the extras of a screen launch. ActivityNavigator takes the bundle of the first builder it
 * is given.
 */
public class BundleBuilder {

    public final Bundle bundle;

    public BundleBuilder() {
        this(new Bundle());
    }

    public BundleBuilder(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }
}
