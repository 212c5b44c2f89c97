/*
 * Fans every IPushApi call out to a list of push clients, by default the three that
 * PushClientFactory creates, and skips null entries. init hands its loop to ThreadPoolManager and
 * returns at once, while every other forwarding call runs on the caller's thread. A call made
 * right after init can therefore reach a client before that client's init has run. Some loops sit
 * in a try block that prints and swallows exceptions, while the badge, tag, alias, channel and
 * feedback loops let exceptions reach the caller. isPushStopped is the only method whose result
 * comes from the clients.
 */
package com.galdetix.push.common.sdk;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.push3.PushClientFactory;

import app.push.util.ThreadPoolManager;

/**
 * Push SDK初始化接口
 */
public class PushClientProxy implements IPushApi{
    /**
     * Live list of delegates, also handed out by getClients. Entries may be null, and every loop
     * skips them.
     */
    public List<IPushApi> clients;

    public PushClientProxy(){
        if (clients == null) {
            clients = new ArrayList<>();
        }
        // The three factory calls run in order inside one try. If one throws, the clients already
        // added stay and the remaining ones are never created.
        try {
            // 极光推送
            IPushApi pushClient = PushClientFactory.createJPushClient();
            clients.add(pushClient);

            // 个推客户端
            pushClient = PushClientFactory.createGTPushClient();
            clients.add(pushClient);

            // 友盟推送
            pushClient = PushClientFactory.createUMPushClient();
            clients.add(pushClient);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the given references into a fresh list, so later changes to the caller's list do not
     * reach the proxy. A null argument makes addAll throw; the catch leaves the proxy with no
     * clients.
     */
    public PushClientProxy(List<IPushApi> clients) {
        if (this.clients == null) {
            this.clients = new ArrayList<>();
        }
        try {
            this.clients.addAll(clients);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(final Context context) {
        try {
            if (hasClients()) {
                // The loop runs later on a pool thread with the same context, so init returns
                // before any client is initialised. An exception thrown inside the runnable is
                // outside this try block.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (IPushApi pushClient : clients) {
                            if (pushClient != null) {
                                pushClient.init(context);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startPush(Context context) {
        try {
            // An exception from one client is caught outside the loop, so clients after it are not
            // started. The same holds for every other try-wrapped loop here.
            if (hasClients()) {
                for (IPushApi pushClient : clients) {
                    if (pushClient != null) {
                        pushClient.startPush(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopPush(Context context) {
        try {
            if (hasClients()) {
                for (IPushApi pushClient : clients) {
                    if (pushClient != null) {
                        pushClient.stopPush(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPushStopped(Context context, PushClientType type) {
        boolean isStopped = false;
        try {
            if (hasClients()) {
                for (IPushApi pushClient : clients) {
                    // Only a client whose type equals the requested one is asked, and the first
                    // that reports stopped makes the result true. If no client matches, or an
                    // exception is thrown, the answer is false. For example, a stopped JPUSH
                    // client gives true for JPUSH and false for any other type.
                    if (pushClient != null && pushClient.getPushClientType() == type
                            && pushClient.isPushStopped(context, type)) {
                        isStopped = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStopped;
    }

    @Override
    public void setBadgeNumber(Context context, int number) {
        // Unlike the try-wrapped calls, this loop and the tag, alias, channel and feedback loops
        // below let a client's exception propagate. Later clients are skipped and the caller sees
        // the error.
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.setBadgeNumber(context, number);
                }
            }
        }
    }

    @Override
    public void setLatestNotificationNumber(Context context, int number) {
        try {
            if (hasClients()) {
                for (IPushApi pushClient : clients) {
                    if (pushClient != null) {
                        pushClient.setLatestNotificationNumber(context, number);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearNotificationById(Context context, int id) {
        try {
            if (hasClients()) {
                for (IPushApi pushClient : clients) {
                    if (pushClient != null) {
                        pushClient.clearNotificationById(context, id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAllNotifications(Context context) {
        try {
            if (hasClients()) {
                for (IPushApi pushClient : clients) {
                    if (pushClient != null) {
                        pushClient.clearAllNotifications(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTags(Context context, int sequence, Set<String> tags) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.setTags(context, sequence, tags);
                }
            }
        }
    }

    @Override
    public void addTags(Context context, int sequence, Set<String> tags) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.addTags(context, sequence, tags);
                }
            }
        }
    }

    @Override
    public void deleteTags(Context context, int sequence, Set<String> tags) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.deleteTags(context, sequence, tags);
                }
            }
        }
    }

    @Override
    public void cleanTags(Context context, int sequence) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.cleanTags(context, sequence);
                }
            }
        }
    }

    @Override
    public void getAllTags(Context context, int sequence) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.getAllTags(context, sequence);
                }
            }
        }
    }

    @Override
    public void checkTagBindState(Context context, int sequence, String tag) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.checkTagBindState(context, sequence, tag);
                }
            }
        }
    }

    @Override
    public void setAlias(Context context, int sequence, String alias) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.setAlias(context, sequence, alias);
                }
            }
        }
    }

    @Override
    public void getAlias(Context context, int sequence) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.getAlias(context, sequence);
                }
            }
        }
    }

    /**
     * Alias comes before sequence here, unlike in setAlias, and each client receives the arguments
     * in this same order.
     */
    @Override
    public void deleteAlias(Context context, String alias, int sequence) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.deleteAlias(context, alias, sequence);
                }
            }
        }
    }

    @Override
    public void setChannel(Context context, String channel) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.setChannel(context, channel);
                }
            }
        }
    }

    @Override
    public void setDebug(boolean debug) {
        try {
            if (hasClients()) {
                for (IPushApi pushClient : clients) {
                    if (pushClient != null) {
                        pushClient.setDebug(debug);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRegistrationID(Context context) {
        return null;
    }

    @Override
    public void sendFeedbackMessage(Context context, String messageId, String content, int result) {
        if (hasClients()) {
            for (IPushApi pushClient : clients) {
                if (pushClient != null) {
                    pushClient.sendFeedbackMessage(context, messageId, content, result);
                }
            }
        }
    }

    @Override
    public PushClientType getPushClientType() {
        return null;
    }

    /**
     * 获取所有代理实例
     */
    public List<IPushApi> getClients() {
        // Returns the internal list itself, so adding or removing entries through it changes which
        // clients later calls reach.
        return clients;
    }

    /**
     * 判断是否存在代理实例
     */
    public final boolean hasClients() {
        // True only for a non-null list with at least one entry. The null check matters because
        // clients is a public field that can be reassigned.
        return clients != null && clients.size() > 0;
    }
}
