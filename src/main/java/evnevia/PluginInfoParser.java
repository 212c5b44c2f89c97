/*
 * Builds an Android PackageInfo and a receiver list for a plugin from a JSON manifest that the
 * plugin's own class loader supplies. fillPluginInfo gets that JSON through loadPackageInfoJson,
 * which reflectively calls a static getPackageInfo method on a generated class. It copies the
 * top-level package fields, then passes the "app" object to parseApplicationInfo, parseActivities,
 * parseServices and parseReceivers in that order. Metadata strings from the application and
 * activity entries go through putMetaValue, which picks the Bundle type from the text's format.
 * All methods are static and keep no state; each writes only into the PackageInfo or PluginInfo it
 * is given.
 */
package evnevia;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.text.TextUtils;

import com.galdetix.host.library.PluginInfo;
import com.galdetix.host.library.parser.ComponentBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginInfoParser {
    /**
     * The class is looked up through the plugin's class loader, so it must be packaged in the
     * plugin itself.
     */
    public static final String PLUGIN_PACKAGE_INFO_CLASS = "com.galdetix.plugin.gen.PluginPackageInfo";

    /**
     * Returns null for a null loader, a missing class or method, an empty string or malformed
     * JSON. Any Throwable from reflection or parsing is printed and swallowed, so callers only
     * ever see null.
     */
    public static JSONObject loadPackageInfoJson(ClassLoader pluginClassLoader) {
        if (pluginClassLoader == null) {
            return null;
        }

        try {
            Class pluginClass = pluginClassLoader.loadClass(PLUGIN_PACKAGE_INFO_CLASS);
            // getDeclaredMethod finds only a method declared on this class itself, not an
            // inherited one. invoke(null) works only if the method is static; otherwise the
            // exception lands in the catch below and the result is null.
            Method m = pluginClass.getDeclaredMethod("getPackageInfo");
            m.setAccessible(true);
            String pluginPackageInfoStr = (String)m.invoke(null);
            if (!TextUtils.isEmpty(pluginPackageInfoStr)) {
                return new JSONObject(pluginPackageInfoStr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Leaves pluginInfo untouched when the JSON or its "app" object is missing. Otherwise it
     * replaces packageInfo with a fresh instance, so any earlier package data is discarded.
     */
    public static void fillPluginInfo(ClassLoader pluginClassLoader, PluginInfo pluginInfo) {
        if (pluginClassLoader == null || pluginInfo == null) {
            return;
        }

        JSONObject pluginPackageJson = loadPackageInfoJson(pluginClassLoader);
        if (pluginPackageJson == null) {
            return;
        }
        JSONObject application = pluginPackageJson.optJSONObject("app");
        if (application == null) {
            return;
        }

        // The PackageInfo has to exist before the parse calls below, because they write into it.
        pluginInfo.packageInfo = new PackageInfo();
        // optString yields an empty string and optInt yields 0 when a key is absent, so a sparse
        // manifest still produces a PackageInfo.
        pluginInfo.packageInfo.packageName = pluginPackageJson.optString("packageName");
        pluginInfo.packageInfo.versionCode = pluginPackageJson.optInt("versionCode");
        pluginInfo.packageInfo.versionName = pluginPackageJson.optString("versionName");
        parseApplicationInfo(application, pluginInfo.packageInfo);
        parseActivities(application, pluginInfo.packageInfo);
        parseServices(application, pluginInfo.packageInfo);
        parseReceivers(application, pluginInfo);
    }

    /**
     * The application's "name" is used as both name and className. The metaData Bundle is created
     * whenever the array exists, so an empty array gives an empty Bundle rather than null.
     */
    public static void parseApplicationInfo ( JSONObject application, PackageInfo packageInfo) {

        String applicationName = application.optString("name");
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.name = applicationName;
        applicationInfo.className = applicationName;

        JSONArray metaData = application.optJSONArray("metaData");
        if(metaData != null) {
            applicationInfo.metaData = new Bundle();
            for (int i = 0; i < metaData.length(); i++) {
                JSONObject metaDataItem = metaData.optJSONObject(i);
                if (metaDataItem != null) {
                    String key = metaDataItem.optString("name");
                    String value = metaDataItem.optString("value");
                    putMetaValue(applicationInfo.metaData, key, value);
                }
            }
        }
        packageInfo.applicationInfo = applicationInfo;
    }

    public static void parseActivities(JSONObject application, PackageInfo packageInfo) {
        JSONArray activities = application.optJSONArray("activities");
        if(activities == null) {
            return;
        }
        int activitiesCount = activities.length();
        if(activitiesCount == 0) {
            return;
        }
        // The array is sized to the JSON length, and entries that are not objects leave a null
        // slot at the same index. For example, [obj, 5, obj] gives three elements with
        // activities[1] null, so readers of this array must handle null elements.
        packageInfo.activities = new ActivityInfo[activitiesCount];
        for (int m = 0; m < activitiesCount; m++) {
            JSONObject activity = activities.optJSONObject(m);
            if(activity != null) {
                ActivityInfo activityInfo = new ActivityInfo();
                activityInfo.name = activity.optString("name");
                // When a key is missing or not numeric, the fallback values apply: standard launch
                // mode and unspecified orientation.
                activityInfo.launchMode = activity.optInt("launchMode", ActivityInfo.LAUNCH_MULTIPLE);
                activityInfo.screenOrientation = activity.optInt("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                JSONArray metaData = activity.optJSONArray("metaData");
                // Unlike the application level, an empty metaData array leaves the activity's
                // metaData null.
                if(metaData != null && metaData.length() > 0) {
                    activityInfo.metaData = new Bundle();
                    for (int n = 0; n < metaData.length(); n++) {
                        JSONObject metaDataItem = metaData.optJSONObject(n);
                        if(metaDataItem != null) {
                            String key = metaDataItem.optString("name");
                            String value = metaDataItem.optString("value");
                            putMetaValue(activityInfo.metaData, key, value);
                        }
                    }
                }
                packageInfo.activities[m] = activityInfo;
            }
        }
    }

    public static void parseServices(JSONObject application, PackageInfo packageInfo) {
        JSONArray services = application.optJSONArray("services");
        if(services == null) {
            return;
        }
        int servicesCount = services.length();
        if(servicesCount == 0) {
            return;
        }
        // Same sizing rule as activities: non-object entries leave null slots, and only the
        // service name is read.
        packageInfo.services = new ServiceInfo[servicesCount];
        for (int m = 0; m < servicesCount; m++) {
            JSONObject service = services.optJSONObject(m);
            if(service != null) {
                ServiceInfo serviceInfo = new ServiceInfo();
                serviceInfo.name = service.optString("name");
                packageInfo.services[m] = serviceInfo;
            }
        }
    }

    /**
     * When "receivers" is missing or empty, pluginInfo.receivers keeps whatever value it already
     * had. Otherwise it is replaced by a list with one ComponentBean per object entry, and
     * non-object entries are skipped rather than left as gaps.
     */
    public static void parseReceivers(JSONObject application, PluginInfo pluginInfo) {
        JSONArray receivers = application.optJSONArray("receivers");
        if(receivers == null) {
            return;
        }
        int receiversCount = receivers.length();
        if(receiversCount == 0) {
            return;
        }
        List<ComponentBean> receiverInfos = new ArrayList<>();
        for (int m = 0; m < receiversCount; m++) {
            JSONObject receiver = receivers.optJSONObject(m);
            if(receiver != null) {
                ComponentBean receiverInfo = new ComponentBean();
                receiverInfo.name = receiver.optString("name");
                JSONArray intentFilters = receiver.optJSONArray("filters");
                // A receiver without filters never has intentFilters assigned here.
                if(intentFilters != null && intentFilters.length() > 0) {
                    List<IntentFilter> intentFilterList = new ArrayList<>();
                    for (int n = 0; n < intentFilters.length(); n++) {
                        JSONObject intentFilterJson = intentFilters.optJSONObject(n);
                        if(intentFilterJson != null) {
                            // Each filter object yields an IntentFilter even if it has no actions,
                            // categories or data, and it is still added to the list.
                            IntentFilter intentFilter = new IntentFilter();
                            JSONArray actions = intentFilterJson.optJSONArray("action");
                            if(actions != null && actions.length() > 0) {
                                for (int o = 0; o < actions.length(); o++) {
                                    String action = actions.optString(o);
                                    // optString returns an empty string for null or missing
                                    // elements, and this check drops those rather than registering
                                    // an empty action.
                                    if(!TextUtils.isEmpty(action)) {
                                        intentFilter.addAction(action);
                                    }
                                }
                            }

                            JSONArray categories = intentFilterJson.optJSONArray("category");
                            if(categories != null && categories.length() > 0) {
                                for (int o = 0; o < categories.length(); o++) {
                                    String category = categories.optString(o);
                                    if(!TextUtils.isEmpty(category)) {
                                        intentFilter.addCategory(category);
                                    }
                                }
                            }

                            JSONArray datas = intentFilterJson.optJSONArray("data");
                            if(datas != null && datas.length() > 0) {
                                for (int o = 0; o < datas.length(); o++) {
                                    JSONObject dataItem = datas.optJSONObject(o);
                                    if(dataItem != null) {
                                        String mimeType = dataItem.optString("mimeType");
                                        if(!TextUtils.isEmpty(mimeType)) {
                                            try {
                                                // addDataType throws MalformedMimeTypeException for
                                                // a type without a slash, such as "image". Catching
                                                // it here lets the scheme, authority and path of the
                                                // same data item still be applied.
                                                intentFilter.addDataType(mimeType);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        
                                        String uriScheme = dataItem.optString("scheme");
                                        if(!TextUtils.isEmpty(uriScheme)) {
                                            intentFilter.addDataScheme(uriScheme);
                                        }

                                        String dataHost = dataItem.optString("host");
                                        String dataPort = dataItem.optString("port");
                                        // An authority is added only when both host and port are
                                        // present. A host given without a port is ignored
                                        // entirely.
                                        if(!TextUtils.isEmpty(dataHost) && !TextUtils.isEmpty(dataPort)) {
                                            intentFilter.addDataAuthority(dataHost, dataPort);
                                        }

                                        String path = dataItem.optString("path");
                                        String pathPattern = dataItem.optString("pathPattern");
                                        String pathPrefix = dataItem.optString("pathPrefix");
                                        // Each non-empty value of path, pathPrefix and
                                        // pathPattern is added with its own match type.
                                        if(!TextUtils.isEmpty(path)) {
                                            intentFilter.addDataPath(path, PatternMatcher.PATTERN_LITERAL);
                                        }
                                        if(!TextUtils.isEmpty(pathPrefix)) {
                                            intentFilter.addDataPath(pathPrefix, PatternMatcher.PATTERN_PREFIX);
                                        }
                                        if(!TextUtils.isEmpty(pathPattern)) {
                                            intentFilter.addDataPath(pathPattern, PatternMatcher.PATTERN_SIMPLE_GLOB);
                                        }
                                    }
                                }
                            }
                            intentFilterList.add(intentFilter);
                        }
                    }
                    receiverInfo.intentFilters = intentFilterList;
                }
                receiverInfos.add(receiverInfo);
            }
        }
        pluginInfo.receivers = receiverInfos;
    }

    /**
     * Tries Integer, then Long, then Float, then Double, and stores the value with the first parse
     * that succeeds. Only then does it check the exact, case-sensitive strings "true" and "false",
     * and anything else is stored as a String. For example, "42" becomes an int, "3000000000"
     * overflows Integer and becomes a long, "1.5" becomes a float, "TRUE" stays a string, and an
     * empty value is stored as an empty string.
     */
    public static void putMetaValue(Bundle bundle, String key, String value) {
        Integer intValue = null;
        try {
            // Integer.valueOf accepts a leading sign, so "+7" and "-7" are stored as ints. It
            // rejects decimals and hex text, which then fall through to the later parses.
            intValue = Integer.valueOf(value);
        } catch (Throwable e) {
        }
        if(intValue != null) {
            bundle.putInt(key, intValue);
            return;
        }

        Long longValue = null;
        try {
            longValue = Long.valueOf(value);
        } catch (Throwable e) {
        }
        if(longValue != null) {
            bundle.putLong(key, longValue);
            return;
        }

        Float floatValue = null;
        try {
            // Float.valueOf also accepts a trailing type suffix and the words NaN and Infinity. So
            // "10f" and "NaN" are stored as floats, not strings.
            floatValue = Float.valueOf(value);
        } catch (Throwable e) {
        }
        if(floatValue != null) {
            bundle.putFloat(key, floatValue);
            return;
        }

        Double doubleValue = null;
        try {
            doubleValue = Double.valueOf(value);
        } catch (Throwable e) {
        }
        if(doubleValue != null) {
            bundle.putDouble(key, doubleValue);
            return;
        }

        // The boolean checks run only after every numeric parse has failed, so no numeric text
        // ever becomes a boolean.
        if(TextUtils.equals("true", value)) {
            bundle.putBoolean(key, true);
        } else if(TextUtils.equals("false", value)) {
            bundle.putBoolean(key, false);
        } else {
            bundle.putString(key, value);
        }
    }
}
