/*
 * String helpers for URLs and HTTP headers: appending encoded query pairs, reading a file name
 * from a Content-Disposition value, taking the last path segment, splitting a query into a map and
 * dropping http or https prefixes. All work on plain strings without a URI parser, and failures
 * return the input, null or a partial result instead of throwing.
 */
package app.common;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
    public static String appendQueryParams(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        if (params == null) {
            return url;
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            // A '?' or '&' after the first character means a query already exists, so '&' joins
            // the new pairs; otherwise '?' starts one.
            if ((url.indexOf('&') > 0) || (url.indexOf('?') > 0)) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                if (value != null) {
                    // A key counts as already present when "&key" or "?key" occurs anywhere in the
                    // url; such pairs and null values are skipped, and other values are UTF-8
                    // form-encoded, so "a b" becomes "a+b".
                    if (url.contains("&" + entry.getKey()) || url.contains("?" + entry.getKey())) {
                        continue;
                    } else {
                        value = URLEncoder.encode(value, "UTF-8");
                    }

                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(value);
                    sb.append("&");
                }
            }
            // Drops the trailing '&', or the lone separator when nothing was appended, so "h.com"
            // with no usable pairs stays "h.com".
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String parseContentDispositionFileName(String content) {
        String file = null;
        try {
            if (!TextUtils.isEmpty(content)) {
                content = content.replace("attachment;filename=", "");
                content = content.replace("filename*=utf-8", "");
                content = content.replace("filename*=UTF-8", "");
                // E.g. "attachment; filename=a.txt" splits into two parts and yields "a.txt", and
                // "attachment; filename*=UTF-8''a.txt" loses its charset marker and quote pair to
                // give the same.
                String []disposition = content.split("; ");
                if (disposition != null && disposition.length > 1) {
                    file = disposition[1];
                    if (file != null) {
                        file = file.replace(("filename="), "");
                        if (!TextUtils.isEmpty(file)) {
                            file = file.replace("''", "");
                        }

                        if (TextUtils.isEmpty(file)) {
                            file = null;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return file;
    }

    public static String getLastPathSegment(String url) {
        if (url == null) {
            return "";
        }
        // No slash, or a slash only at index 0, returns the whole string; e.g. "/a" stays "/a".
        if (url.lastIndexOf("/") <= 0) {
            return url;
        }
        String segment = url.substring(url.lastIndexOf("/") + 1);
        if (!TextUtils.isEmpty(segment)) {
            // A query is cut off only when '?' is not the last character: "h/p/f.png?x=1" gives
            // "f.png", but "h/p/f?" keeps "f?".
            if (segment.contains("?") && (segment.lastIndexOf("?") < (segment.length() - 1))) {
                segment = segment.substring(0, segment.indexOf("?"));
            }
        } else {
            segment = "";
        }

        return segment;
    }

    public static HashMap<String,String> parseQueryParams(String url){
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return params;
        }
        try{
            // Everything after the first '?' is split into pairs; "a?x=1&y" gives x="1" and y="",
            // a repeated key keeps its last value, and only values are URL-decoded.
            String query = url.substring(url.indexOf('?') + 1);
            String[] array = query.split("&");
            for (String param : array) {
                String[] split = param.split("=");
                // String.split drops trailing empty parts, so "x=" has one part and maps to "",
                // while "x=a=b" keeps only "a".
                if (split.length > 1) {
                    params.put(split[0], URLDecoder.decode(split[1], "UTF-8"));
                } else if (split.length == 1) {
                    params.put(split[0], "");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return params;
    }

    public static String removeHttpScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Every occurrence is removed, not only a leading one; null or empty input is returned
            // unchanged.
            url = url.replace("http://", "");
            url = url.replace("https://", "");
        }

        return url;
    }
}
