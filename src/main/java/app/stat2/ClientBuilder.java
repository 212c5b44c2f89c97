package app.stat2;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

/**
 * Describes a statistics client for one project (e.g. the push or the upgrade module's own
 * statistics) and gets it from {@link ClientFactory}: one client per project name.
 */
public class ClientBuilder {
    public final Context context;
    public String projectName;
    public String appKey;
    public String module;
    public String versionName;
    public int versionCode;
    public String channel;

    public ClientBuilder(Context context) {
        this.context = context;
    }

    public ClientBuilder projectName(String projectName) {
        this.projectName = projectName;
        return this;
    }

    public ClientBuilder appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ClientBuilder module(String module) {
        this.module = module;
        return this;
    }

    public ClientBuilder versionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public ClientBuilder versionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public ClientBuilder channel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * The project's client, made on first build; null without a context or project name.
     */
    public IClientImpl build() {
        return ClientFactory.obtain(this, false);
    }
}
