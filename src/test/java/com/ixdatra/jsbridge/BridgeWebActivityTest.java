package com.ixdatra.jsbridge;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import app.config2.AppConfig;
import app.identity.DeviceIdManager;

import com.ixdatra.AppHost;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.homepage.flash.FlashActivity;
import com.ixdatra.homepage.test.TestHelperActivity;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppServer;

/** The H5 container: a page's calls through the JS bridge ("jsCallJavaAllInOne") are each answered. */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class BridgeWebActivityTest {

    private BridgeWebActivity activity;
    private MyBridgeWebView webView;
    /**
     * Numbers callback ids; JUnit makes a fresh instance per test, so ids restart at js_cb_1.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        String server = AppServer.start(0);
        // Opening goes through the static start method and Robolectric then builds the started
        // intent, so the URL and WebConfig reach the activity as extras, as they do in the app.
        BridgeWebActivity.start(server + "/page.html", WebConfig.create().setShowTitleBar(true).setTitle("H5"));
        Intent intent = AppHost.started(BridgeWebActivity.class);
        activity = Robolectric.buildActivity(BridgeWebActivity.class, intent).setup().get();
        webView = activity.webFragment.webView;
        // the page has loaded: the bridge's page side is in place
        shadowOf(webView).getWebViewClient().onPageFinished(webView, server + "/page.html");
        AppHost.idle();
    }

    @After
    public void tearDown() throws Exception {
        AppServer.stop();
        AppHost.after();
    }

    /** Calls a method as the page does and returns the app's answer. */
    private JSONObject call(String method, String params) throws Exception {
        // Each call gets a new callback id, so a reply can be matched to the call that asked for
        // it.
        String id = "js_cb_" + (++calls);
        JSONObject message = new JSONObject().put("handlerName", BridgeConstant.HANDLER_NAME).put("callbackId", id)
                .put("data", new JSONObject().put("method", method).put("params", params).toString());
        webView.handleMessageUrl("yy://message/" + URLEncoder.encode(message.toString(), "UTF-8"));
        AppHost.idle();
        // The reply is a call to _dispatchFromNative with one argument; the text between that
        // opening parenthesis and the last ')' is a JSON string literal, which JSONTokener
        // unquotes before it is parsed as the reply. Only the last evaluated script is read, so
        // each call must be answered before the next is sent.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String arg = js.substring(js.indexOf("_dispatchFromNative(") + "_dispatchFromNative(".length(), js.lastIndexOf(')'));
        JSONObject reply = new JSONObject((String) new JSONTokener(arg).nextValue());
        assertEquals(id, reply.getString("responseId"));
        // responseData is again a string holding the method's own JSON answer, with its code and
        // data.
        return new JSONObject(reply.getString("responseData"));
    }

    @Test
    public void theBridgesMethodsAnswerTheirCallers() throws Exception {
        // A value saved under h5_key is read back by the next call, so storage holds between
        // calls.
        assertEquals(200, call("jsx_saveData", "{\"key\":\"h5_key\",\"value\":\"v1\"}").getInt("code"));
        assertEquals("v1", call("jsx_getData", "{\"key\":\"h5_key\"}").getJSONObject("data").getString("value"));

        // The package is installed into the shadow package manager so the query finds it with
        // version 3.1; a package never installed reports installed as false.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.versionName = "3.1";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        JSONObject app = call("jsx_queryApp", "{\"packageName\":\"com.example.other\"}").getJSONObject("data");
        assertTrue(app.getBoolean("installed"));
        assertEquals("3.1", app.getString("appVersionName"));
        assertFalse(call("jsx_queryApp", "{\"packageName\":\"com.example.none\"}").getJSONObject("data").getBoolean("installed"));

        // canIUse answers per method name: 1 for a method the bridge knows and 0 for one it does
        // not.
        JSONObject can = call("jsx_canIUse", "{\"methodList\":[\"jsx_closeWindow\",\"jsx_fly\"]}")
                .getJSONObject("data").getJSONObject("result");
        assertEquals(1, can.getInt("jsx_closeWindow"));
        assertEquals(0, can.getInt("jsx_fly"));

        String self = RuntimeEnvironment.getApplication().getPackageName();
        // Starting the app's own package opens FlashActivity.
        assertEquals(200, call("jsx_startApp", "{\"packageName\":\"" + self + "\"}").getInt("code"));
        AppHost.started(FlashActivity.class);
        // The deep link's query parameter from=h5 arrives as a string extra on the page the link
        // routes to.
        assertEquals(200, call("jsx_openDeepLink", "{\"deepLink\":\"ixdatra://app/activity/test?from=h5\"}").getInt("code"));
        assertEquals("h5", AppHost.started(TestHelperActivity.class).getStringExtra("from"));
        // An unknown method still gets an answer, code 404, so call finds a reply to match.
        assertEquals(404, call("jsx_unknown", "{}").getInt("code"));

        // Closing comes last because it finishes the activity the other calls need.
        assertEquals(200, call("jsx_closeWindow", "{}").getInt("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageGetsTheAppsInfoAndTheDeviceData() throws Exception {
        JSONObject info = call("jsx_getAppInfo", "{}");
        assertEquals(200, info.getInt("code"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.getJSONObject("data").getString("packageName"));
        // Expected values are read from AppConfig, DeviceIdManager and Build themselves, so the
        // reply must carry whatever those sources hold.
        assertEquals(AppConfig.VERSION_NAME, info.getJSONObject("data").getString("appVersionName"));
        assertEquals(AppConfig.DEFAULT_CHANNEL, info.getJSONObject("data").getString("channel"));

        JSONObject device = call("jsx_getDeviceData", "{}");
        assertEquals(200, device.getInt("code"));
        assertEquals(DeviceIdManager.getDeviceId(activity), device.getJSONObject("data").getString("deviceId"));
        assertEquals(Build.MODEL, device.getJSONObject("data").getString("model"));
    }
}
