// Stand-in for com.qumeng.advlib.core.QMConfig, the Qumeng SDK config and its builder.
package com.qumeng.advlib.core;

import android.content.Context;

public class QMConfig {
    private final Context context;
    private final Builder b;

    private QMConfig(Context context, Builder b) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.b = b;
    }

    public Context getContext() {
        return context;
    }

    public QMCustomControl getCustomControl() {
        return b.customControl;
    }

    public static class Builder {
        private String versionName;
        private boolean debug;
        private QMCustomControl customControl;

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder customControl(QMCustomControl customControl) {
            this.customControl = customControl;
            return this;
        }

        public QMConfig build(Context context) {
            return new QMConfig(context, this);
        }
    }
}
