/*
 * Opens a plugin APK's compiled manifest through a fresh AssetManager, reaching its hidden
 * addAssetPath by reflection, then walks the binary XML once with a pull parser. It builds one
 * ComponentBean per receiver and one IntentFilter per intent-filter inside it. The walk keeps the
 * open receiver and filter as state: a start tag opens them, and the matching end tag attaches the
 * filter to its receiver and the receiver to the result. formatIntentFilters is a separate helper
 * that renders filters as text for logs.
 */
package evnevia;

import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.galdetix.host.library.parser.ComponentBean;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the receivers (with their intent filters) a plugin APK declares in its compiled
 * AndroidManifest.xml.
 */
public class ManifestParser {

    /**
     * Namespace URI for android: attributes; the package attribute on the manifest tag is read
     * with a null namespace instead.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * @return the declared receivers, or null when the manifest cannot be read
     */
    public static List<ComponentBean> parseReceivers(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        AssetManager assetManager = null;
        XmlResourceParser parser = null;
        try {
            // addAssetPath is not public API, hence the reflective lookup and setAccessible.
            assetManager = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            int cookie = (Integer) addAssetPath.invoke(assetManager, apkPath);
            // A cookie of 0 means the path could not be added, so a missing or unreadable APK
            // yields null here.
            if (cookie == 0) {
                return null;
            }
            parser = assetManager.openXmlResourceParser(cookie, "AndroidManifest.xml");
            return readReceivers(parser);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both the parser and the asset manager are closed on every path, the early returns
            // included.
            if (parser != null) {
                parser.close();
            }
            if (assetManager != null) {
                assetManager.close();
            }
        }
    }

    private static List<ComponentBean> readReceivers(XmlResourceParser parser) throws Exception {
        List<ComponentBean> receivers = new ArrayList<>();
        String packageName = null;
        ComponentBean receiver = null;
        IntentFilter filter = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("manifest".equals(tag)) {
                    // The root manifest tag comes before any receiver, so packageName is set by
                    // the time receiver names are resolved.
                    packageName = parser.getAttributeValue(null, "package");
                } else if ("receiver".equals(tag)) {
                    receiver = new ComponentBean();
                    receiver.name = fullClassName(packageName, parser.getAttributeValue(ANDROID_NS, "name"));
                    receiver.intentFilters = new ArrayList<>();
                } else if ("intent-filter".equals(tag) && receiver != null) {
                    filter = new IntentFilter();
                    String priority = parser.getAttributeValue(ANDROID_NS, "priority");
                    if (!TextUtils.isEmpty(priority)) {
                        try {
                            filter.setPriority(Integer.parseInt(priority));
                        } catch (NumberFormatException ignore) {
                            // not a number: default priority
                        }
                    }
                } else if (filter != null) {
                    String name = parser.getAttributeValue(ANDROID_NS, "name");
                    if ("action".equals(tag) && !TextUtils.isEmpty(name)) {
                        filter.addAction(name);
                    } else if ("category".equals(tag) && !TextUtils.isEmpty(name)) {
                        filter.addCategory(name);
                    } else if ("data".equals(tag)) {
                        String scheme = parser.getAttributeValue(ANDROID_NS, "scheme");
                        if (!TextUtils.isEmpty(scheme)) {
                            filter.addDataScheme(scheme);
                        }
                        String mimeType = parser.getAttributeValue(ANDROID_NS, "mimeType");
                        if (!TextUtils.isEmpty(mimeType)) {
                            try {
                                filter.addDataType(mimeType);
                            } catch (IntentFilter.MalformedMimeTypeException ignore) {
                                // left out
                            }
                        }
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if ("intent-filter".equals(tag) && receiver != null && filter != null) {
                    receiver.intentFilters.add(filter);
                    // Clearing filter keeps later action and category tags from landing in an
                    // already attached filter.
                    filter = null;
                } else if ("receiver".equals(tag) && receiver != null) {
                    receivers.add(receiver);
                    receiver = null;
                }
            }
            event = parser.next();
        }
        return receivers;
    }

    /**
     * Expands manifest shorthand: with package com.example, ".MyReceiver" and "MyReceiver" both
     * become "com.example.MyReceiver". A name that already has a dot, or any name when the package
     * is unknown, is returned as is.
     */
    private static String fullClassName(String packageName, String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith(".") && packageName != null) {
            return packageName + name;
        }
        if (!name.contains(".") && packageName != null) {
            return packageName + "." + name;
        }
        return name;
    }

    /**
     * @return the filters' actions and categories as text, for logs
     */
    public static String formatIntentFilters(List<IntentFilter> filters) {
        // A null entry inside the list prints as {actions=[], categories=[]}.
        if (filters == null || filters.isEmpty()) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < filters.size(); i++) {
            IntentFilter filter = filters.get(i);
            if (i > 0) {
                builder.append(", ");
            }
            builder.append("{actions=");
            appendAll(builder, filter == null ? null : filter.actionsIterator());
            builder.append(", categories=");
            appendAll(builder, filter == null ? null : filter.categoriesIterator());
            builder.append('}');
        }
        return builder.append(']').toString();
    }

    private static void appendAll(StringBuilder builder, Iterator<String> iterator) {
        builder.append('[');
        boolean first = true;
        // A null iterator prints as empty brackets; this covers a null filter, and also a filter
        // without actions or categories, for which the IntentFilter iterators may return null.
        while (iterator != null && iterator.hasNext()) {
            if (!first) {
                builder.append(", ");
            }
            builder.append(iterator.next());
            first = false;
        }
        builder.append(']');
    }
}
