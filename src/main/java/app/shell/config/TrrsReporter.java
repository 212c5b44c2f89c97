/*
 * Sends one event per call to a report endpoint. The event's JSON is added to the device payload
 * with a client timestamp, encrypted with the same AES call as ConfigRequester, and posted. The
 * response is discarded and failures are only printed, so reporting never reaches the caller.
 */
package app.shell.config;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.shell.http.OnResponseListener;
import com.zalbevan.shell.sdk.direct.trrs.ITrrsEvent;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import log.AdDebugLog;
import net.zallario.HttpClient;
import net.zallario.ReportInfoCollector;
import app.device.AesCryptoUtils;
import app.device.CloudEnvConfig;
import app.env.EnvHelper;

import org.json.JSONObject;

/**
 * trrs聚合上报器
 */
public class TrrsReporter {

    /**
     * AES 加密上报数据
     */
    public static String encryptData(String plaintext) {
        try {
            // Same AES/CBC/PKCS5 call as ConfigRequester.encryptData; on failure or a null result
            // the empty string is still sent as the body.
            byte[] encrypted = AesCryptoUtils.encryptBytes("AES/CBC/PKCS5PADDING", plaintext.getBytes(StandardCharsets.UTF_8), "YOUR_AES_KEY_16B");
            if (encrypted != null) {
                return new String(encrypted, StandardCharsets.UTF_8);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取接口地址
     */
    public static String getReportUrl() {
        // The base URL setting (app.env.baseUrl, e.g. a server on this machine) replaces the host.
        String baseUrl = System.getProperty(EnvHelper.BASE_URL_PROPERTY);
        return (EnvHelper.isHttpUrl(baseUrl) ? baseUrl : "https://" + CloudEnvConfig.trrDomain) + "/api/trrs/polymerizeReport";
    }

    public static void reportEvent(ITrrsEvent event) {
        try {
            JSONObject payload = ReportInfoCollector.getInstance().getPayload();
            JSONObject data = event.getData();
            AdDebugLog.debug("trrs日志(壳): " + data.toString());
            payload.put("data", data);
            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE).format(new Date());
            payload.put("clientTime", currentTime);

            final String url = getReportUrl();
            HttpClient.HttpRequestBuilder requestBuilder = new HttpClient.HttpRequestBuilder()
                    .setUrl(url).setBody(encryptData(payload.toString()));

            // Both callbacks are empty, so the response and any error are ignored.
            HttpClient.getInstance().postJson(requestBuilder, new OnResponseListener() {
                @Override
                public void onSuccess(String responseBody) {
                }

                @Override
                public void onError(CloudError error) {
                }
            });
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
