package download;

import android.content.Context;

import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.component.webview.StringUtils;

import java.io.File;

import org.json.JSONObject;

import app.common.AppContext;
import utils.AdUtils;

/**
 * One app download of an ad: its id (the hash of the download url, so the ad's views and its click
 * handling name the same download), the ad's order item id, the app's package, the url and the file
 * it goes to, how it is downloaded (download type: 1 and 2 by the SDK, 3 and up by the system
 * downloader), how its install is reported (install event type; 0 and 5 are inferred installs) and
 * its state (see status.InstallStatus) and progress.
 */
public class DownloadInfo {
    public static final String DIR_NAME = "qy_download";

    private String adId = "";
    private String orderId = "";
    private String packageName = "";
    private String url = "";
    private String savePath = "";
    private int downloadType = 1;
    private int installEventType = 1;
    private int status;
    private float progress;
    private long totalBytes;
    private String tunnelData = "";

    /** The download of the url, as a download button knows it (only url and package). */
    public static DownloadInfo forUrl(String url, String packageName) {
        DownloadInfo info = new DownloadInfo();
        info.url = url == null ? "" : url;
        info.adId = StringUtils.isEmpty(url) ? "" : AdUtils.md5(url);
        info.packageName = packageName == null ? "" : packageName;
        info.savePath = defaultPath(info.adId);
        return info;
    }

    /** The download of a direct-download order: its click-through url and app. */
    public static DownloadInfo fromOrder(AdOrder order) {
        String pkg = order.getCreativeObject().optString("apkName");
        if (StringUtils.isEmpty(pkg) && order.downloadPackageName != null) {
            pkg = order.downloadPackageName;
        }
        DownloadInfo info = forUrl(order.getClickThroughUrl(), pkg);
        info.orderId = order.getOrderItemId() == null ? "" : order.getOrderItemId();
        info.downloadType = order.getDownloadType();
        info.installEventType = order.getCreativeObject().optInt("installEventType", 1);
        info.tunnelData = order.getTunnelData();
        return info;
    }

    private static String defaultPath(String id) {
        Context context = AppContext.getAppContext();
        if (context == null || StringUtils.isEmpty(id)) {
            return "";
        }
        return new File(new File(context.getFilesDir(), DIR_NAME), id + ".apk").getPath();
    }

    /**
     * Reads the state again from the device: installed (7) when the app is installed, downloaded
     * (5) when the whole file is there, paused (2) with its progress when part of it is.
     */
    public void refresh() {
        if (StringUtils.isPackageInstalled(packageName)) {
            status = 7;
            return;
        }
        if (StringUtils.isEmpty(savePath) || status == 1) {
            return;
        }
        File file = new File(savePath);
        if (!file.isFile() || file.length() == 0) {
            return;
        }
        if (totalBytes <= 0 || file.length() >= totalBytes) {
            status = 5;
            progress = 100f;
        } else {
            status = 2;
            progress = file.length() * 100f / totalBytes;
        }
    }

    public String getDownloadId() {
        return adId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public int getInstallEventType() {
        return installEventType;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** The order's tunnel data (its download tracking), "" when not from an order. */
    public String getTunnelData() {
        return tunnelData;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("url", url);
            json.put("savePath", savePath);
            json.put("downloadType", downloadType);
            json.put("installEventType", installEventType);
            json.put("status", status);
            json.put("progress", (double) progress);
            json.put("totalBytes", totalBytes);
            json.put("tunnelData", tunnelData);
        } catch (Exception ignored) {
            // keys are fixed names and values plain, put cannot fail
        }
        return json;
    }

    public static DownloadInfo fromJson(JSONObject json) {
        DownloadInfo info = new DownloadInfo();
        info.adId = json.optString("adId");
        info.orderId = json.optString("orderId");
        info.packageName = json.optString("packageName");
        info.url = json.optString("url");
        info.savePath = json.optString("savePath");
        info.downloadType = json.optInt("downloadType", 1);
        info.installEventType = json.optInt("installEventType", 1);
        info.status = json.optInt("status");
        info.progress = (float) json.optDouble("progress", 0);
        info.totalBytes = json.optLong("totalBytes");
        info.tunnelData = json.optString("tunnelData");
        return info;
    }
}
