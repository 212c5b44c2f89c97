package app.env;

import android.app.Application;
import android.text.TextUtils;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.utils.PackageUtils;
import com.galdetix.env.EnvSwitcher;

public class EnvHelper
{

	public static final String HTTP_PREFIX = "http://";
	public static final String HTTPS_PREFIX = "https://";

	public static final String API_PROJECT = "sp-api";
	public static final String TRRS_PROJECT = "sp-trrs";

	public static String defaultEnv;

	/**
	 * System property with a base URL that replaces the environment hosts for every project, e.g.
	 * "http://127.0.0.1:8080" to use a server on this machine.
	 */
	public static final String BASE_URL_PROPERTY = "app.env.baseUrl";

	/**
	 * 初始化环境
	 *
	 * @param baseApplication
	 */
	public static void initEnv(Application baseApplication, String envConfig)
	{
		// Switching is set up only in debuggable or test builds; otherwise EnvSwitcher is not
		// initialised here.
		if (isEnvSwitchAllowed())
		{
			EnvSwitcher.init(baseApplication);
			EnvSwitcher.setDefaultEnv(envConfig);
			EnvSwitcher.register(PackageUtils.getAppName(baseApplication),
			                     API_PROJECT
			);
		}
	}

	/**
	 * 打开环境设置页面
	 */
	public static void openEnvSettings()
	{
		if (isEnvSwitchAllowed())
		{
			EnvSwitcher.openEnvSettings();
		}
	}

	/**
	 * 环境变化回调
	 *
	 * @param env
	 */
	public static void onEnvChanged(String env)
	{
	}

	/**
	 * 判断当前是否可切环境
	 *
	 * @return
	 */
	public static boolean isEnvSwitchAllowed()
	{
		return BaseApplication.getInstance().isDebuggable() || BaseApplication.getInstance()
		                                                                      .isTestEnvironment();
	}

	public static String getApiEnv()
	{
		return EnvSwitcher.getProjectEnv(API_PROJECT);
	}

	/**
	 * 生成Http完整链接
	 *
	 * @param https 是否是HTTPS协议,传true会返回HTTPS链接,否则是HTTP链接
	 * @param trrs  是否是trrs系列服务
	 */
	public static String buildBaseUrl(boolean https, boolean trrs)
	{
		String override = getBaseUrlOverride();
		if (override != null)
		{
			return override;
		}
		return (https ? HTTPS_PREFIX : HTTP_PREFIX) + buildHost(trrs);
	}

	/**
	 * The base URL that replaces the environment hosts: the system property BASE_URL_PROPERTY, else
	 * a full http(s) URL chosen as the API environment (the custom entry of the env settings, stored
	 * by EnvSwitcher); null when neither is set. A trailing "/" is dropped.
	 */
	public static String getBaseUrlOverride()
	{
		String url = System.getProperty(BASE_URL_PROPERTY);
		if (!isHttpUrl(url))
		{
			url = getApiEnv();
		}
		if (!isHttpUrl(url))
		{
			return null;
		}
		url = url.trim();
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/**
	 * 生成域名
	 *
	 * @param trrs 是否是trrs系列服务
	 */
	public static String buildHost(boolean trrs)
	{
		// Both projects follow the API project's env, e.g. trrs with env "test" gives
		// "sp-trrs.test.staging-host.example".
		String projectName = trrs ? TRRS_PROJECT: API_PROJECT;
		String env = getApiEnv();
		return EnvSwitcher.isOnline(env) ? projectName + ".online-host.example" : projectName + "." + env + ".staging-host.example";
	}

	/**
	 * 判断网址是否是http的url
	 *
	 * @param url 网址
	 * @return 是否是http的url
	 */
	public static boolean isHttpUrl(String url)
	{
		return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
	}
}
