package d0;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvinex.core.utils.AppContextUtil;
import com.melvinex.core.utils.PackageUtils;

import java.io.IOException;

import app.network.UserAgents;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For the older tool APIs, which tell apps apart by their user agent: sends the app user agent
 * (the system one followed by " package/<pkg> versionName/<name> versionCode/<code>").
 *
 * @deprecated only for those older APIs
 */
@Deprecated
public class LegacyInterceptor implements Interceptor {

    public String userAgent;

    public String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            Context context = AppContextUtil.getApplication();
            if (context != null) {
                userAgent = UserAgents.escapeNonAscii(UserAgents.buildAppUserAgent(context,
                        context.getPackageName(), PackageUtils.getVersionName(), PackageUtils.getVersionCode()));
            }
        }
        return userAgent;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String agent = getUserAgent();
        if (TextUtils.isEmpty(agent)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("User-Agent", agent).build());
    }
}
