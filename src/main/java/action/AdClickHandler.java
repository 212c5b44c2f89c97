/*
 * Maps a click on an ad order to one action and reports which one with a RESULT_ code. handle
 * stores the click area on the order and then switches on the click type. Deeplinks fall back to
 * the landing page, registration opens the click-through url, direct downloads go to download, and
 * any other type opens the landing page. download tries an already installed app first (its
 * deeplink, then its launch intent) and only then goes to the InstallManager singleton. Every
 * activity start passes through start, which turns a missing or refused activity into false.
 */
package action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.e.install.InstallManager;

import ad.roll.ClickBean;
import app.common.Logger;
import download.DownloadInfo;

/**
 * Runs what a click on an ad does, by the order's click type: opens its deeplink (falling back to
 * the landing page), opens its landing page or registration page, or for a direct-download ad opens
 * the installed app or starts / pauses / resumes the app's download. Returns what it did.
 */
public class AdClickHandler {
    /**
     * IGNORED means the input was unusable or the click type unknown; NOTHING means an action was
     * tried but nothing opened.
     */
    public static final int RESULT_IGNORED = -1;
    public static final int RESULT_NOTHING = 0;
    public static final int RESULT_LANDING_PAGE = 1;
    public static final int RESULT_DOWNLOAD = 2;
    public static final int RESULT_APP_OPENED = 3;
    public static final int RESULT_DEEPLINK = 4;
    public static final int RESULT_REGISTRATION = 5;

    private static final String TAG = "ssp_click";

    public static int handle(Context context, AdOrder order, ClickBean clickBean) {
        if (context == null || order == null) {
            return RESULT_IGNORED;
        }
        // The area is stored before the type check, so it is recorded even when the click is then
        // ignored.
        if (clickBean != null) {
            order.putExtra(ExtraKey.KEY_CLICK_AREA, clickBean.getArea());
        }
        ClickType type = order.getClickType();
        if (type == null || type == ClickType.UNKNOWN) {
            return RESULT_IGNORED;
        }
        switch (type) {
            case DEEPLINK: {
                // Example: a DEEPLINK order whose creative has an empty "deeplink" uses
                // downloadDeepLink. If no activity takes that either, the landing page is tried,
                // giving LANDING_PAGE or NOTHING.
                String deeplink = order.getCreativeObject().optString("deeplink");
                if (TextUtils.isEmpty(deeplink)) {
                    deeplink = order.downloadDeepLink;
                }
                if (open(context, deeplink)) {
                    return RESULT_DEEPLINK;
                }
                return openLandingPage(context, order) ? RESULT_LANDING_PAGE : RESULT_NOTHING;
            }
            case DIRECT_DOWNLOAD:
                return download(context, order);
            case REGISTRATION:
                return open(context, order.getClickThroughUrl()) ? RESULT_REGISTRATION : RESULT_NOTHING;
            case DEFAULT:
            default:
                return openLandingPage(context, order) ? RESULT_LANDING_PAGE : RESULT_NOTHING;
        }
    }

    private static int download(Context context, AdOrder order) {
        DownloadInfo info = DownloadInfo.fromOrder(order);
        // An installed app is opened instead of being downloaded again, first by the download
        // deeplink and then by the launch intent. When both fail, control falls through to the
        // download path below.
        if (StringUtils.isAppInstalled(info.getPackageName())) {
            if (!TextUtils.isEmpty(order.downloadDeepLink) && open(context, order.downloadDeepLink)) {
                return RESULT_DEEPLINK;
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
            if (launch != null && start(context, launch)) {
                return RESULT_APP_OPENED;
            }
        }
        // Without a url there is nothing to download, even for an app that is installed.
        if (StringUtils.isEmpty(info.getUrl())) {
            return RESULT_NOTHING;
        }
        InstallManager manager = InstallManager.getInstance();
        // For these download types the click starts nothing here and only reads the manager's
        // state. It reports DOWNLOAD only when that state is 1.
        if (info.getDownloadType() >= 3) {
            // The system downloader runs it.
            int state = manager.getDownloadState(info);
            return state == 1 ? RESULT_DOWNLOAD : RESULT_NOTHING;
        }
        // RESULT_DOWNLOAD is returned whatever toggleDownload did.
        manager.toggleDownload(info);
        return RESULT_DOWNLOAD;
    }

    /**
     * The landing page; when it is the app file itself and the slot lets landing pages download
     * (QyAdSlot.isAutoDownloadInLandingPage), the download starts instead.
     */
    private static boolean openLandingPage(Context context, AdOrder order) {
        String url = order.getClickThroughUrl();
        // The ".apk" match ignores case and can occur anywhere in the url. On this path only a
        // DOWNLOAD result from download counts as success.
        if (order.isAutoDownloadInLandingPage() && url != null && url.toLowerCase().contains(".apk")) {
            return download(context, order) == RESULT_DOWNLOAD;
        }
        return open(context, url);
    }

    /**
     * A null or empty url gives false without an attempt. Uri.parse does not validate, so a
     * malformed url fails later, in start.
     */
    private static boolean open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            // NEW_TASK lets a context that is not an activity, such as the application, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.d(TAG, "cannot open " + intent.getData(), e);
            return false;
        }
    }
}
