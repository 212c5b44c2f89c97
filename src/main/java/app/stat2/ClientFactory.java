package app.stat2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventDispatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util2.Logger;
import app.util2.SystemUtils;
import statistics.ContextUtil;
import statistics.LogConfig;

/**
 * Keeps the statistics clients, one per project. The app's own client is configured by
 * statistics.LogConfig (appKey, project name in {@code channel}, app channel in {@code projectId}).
 * In the main process a client stores and uploads its events itself ({@link LocalLogDispatcher});
 * in other processes it hands them to the main process through Log2345Service
 * ({@link RemoteLogDispatcher}), where {@link #getClient(String)} finds the client by app key.
 */
public class ClientFactory {
    public static final String TAG = "ClientFactory";

    public static final Map<String, IClientImpl> clients = new LinkedHashMap<>();
    public static volatile IClientImpl mainClient;

    /**
     * The app's own client, made on first call from LogConfig.
     */
    public static ILog2345Client create(Context context) {
        if (context == null) {
            return null;
        }
        IClientImpl client = mainClient;
        if (client != null) {
            return client;
        }
        String project = LogConfig.getChannel();
        if (TextUtils.isEmpty(project)) {
            project = context.getPackageName();
        }
        String channel = LogConfig.getProjectId();
        if (TextUtils.isEmpty(channel)) {
            channel = ContextUtil.getChannelName(context);
        }
        ClientBuilder builder = new ClientBuilder(context)
                .projectName(project)
                .appKey(LogConfig.getAppKey())
                .channel(channel);
        fillVersion(context, builder);
        return obtain(builder, true);
    }

    /**
     * The app's own client, or null before {@link #create(Context)}.
     */
    public static IClientImpl getClient(Context context) {
        return mainClient;
    }

    /**
     * The client whose app key is {@code sessionId} (the app's own client first), or null.
     */
    public static IClientImpl getClient(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        IClientImpl main = mainClient;
        if (main != null && sessionId.equals(main.getAppKey())) {
            return main;
        }
        synchronized (clients) {
            for (IClientImpl client : clients.values()) {
                if (sessionId.equals(client.getAppKey())) {
                    return client;
                }
            }
        }
        return null;
    }

    public static List<IClientImpl> getClients() {
        synchronized (clients) {
            return new ArrayList<>(clients.values());
        }
    }

    /**
     * Returns the project's client, making and starting it on first use.
     */
    public static IClientImpl obtain(ClientBuilder builder, boolean main) {
        if (builder == null || builder.context == null || TextUtils.isEmpty(builder.projectName)) {
            return null;
        }
        IClientImpl client;
        synchronized (clients) {
            client = clients.get(builder.projectName);
            if (client == null) {
                Context context = builder.context;
                ClientImpl impl = new ClientImpl(context, builder.projectName, builder.appKey, builder.module,
                        builder.versionName, builder.versionCode, builder.channel, main);
                impl.setDispatcher(createDispatcher(impl));
                clients.put(builder.projectName, impl);
                client = impl;
                Logger.tag(TAG).info("new client %s", impl);
                impl.getDispatcher().startCommit();
            }
            if (main && mainClient == null) {
                mainClient = client;
            }
        }
        return client;
    }

    public static IEventDispatcher createDispatcher(IClientImpl client) {
        if (SystemUtils.isMainProcess(client.getContext())) {
            return new LocalLogDispatcher(client);
        }
        return new RemoteLogDispatcher(client.getContext(), client.getAppKey());
    }

    public static void fillVersion(Context context, ClientBuilder builder) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            builder.versionName(info.versionName);
            builder.versionCode(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode);
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "read version error");
        }
    }
}
