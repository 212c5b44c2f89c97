// Stand-in for cn.sharesdk.framework.ShareSDKCallback of the share SDK: a one-value
// answer, such as whether a platform's client app is installed.
package cn.sharesdk.framework;

public interface ShareSDKCallback<T> {
    void onCallback(T value);
}
