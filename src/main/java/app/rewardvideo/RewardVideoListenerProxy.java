/*
 * Adapts any object to IRewardVideoListener. Each callback looks up a no-argument method of the
 * same name, declared directly on the target's class, and invokes it by reflection. Equality
 * follows the wrapped target, so two proxies around the same object are interchangeable.
 */
package app.rewardvideo;

import com.we.model.rewardvideo.IRewardVideoListener;

import java.lang.reflect.Method;

/**
 * 通过反射调用目标对象中与回调同名的无参方法
 */
public class RewardVideoListenerProxy implements IRewardVideoListener {

    public final Object target;

    public RewardVideoListenerProxy(Object target) {
        this.target = target;
    }

    public final void invokeCallback(String methodName) {
        Object target = this.target;
        if (null == target) {
            return;
        }
        try {
            Class<?> targetClass = target.getClass();
            // getDeclaredMethod sees only methods declared on the runtime class itself, so a
            // method inherited from a superclass is not found. The resulting exception is caught
            // and printed.
            Method declaredMethod = targetClass.getDeclaredMethod(methodName);
            if (null != declaredMethod) {
                // Lets private methods on the target be called.
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this.target);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o || RewardVideoListenerProxy.class != o.getClass()) return false;
        RewardVideoListenerProxy that = (RewardVideoListenerProxy) o;
        // Two proxies are equal when their targets are equal or both null.
        return null != this.target ? this.target.equals(that.target) : null == that.target;
    }

    @Override
    public int hashCode() {
        return null != this.target ? this.target.hashCode() : 0;
    }

    @Override
    public void onAdSuccess() {
        invokeCallback("onAdSuccess");
    }

    @Override
    public void onAdFail() {
        invokeCallback("onAdFail");
    }

    @Override
    public void onAdClick() {
        invokeCallback("onAdClick");
    }

    @Override
    public void onAdClose() {
        invokeCallback("onAdClose");
    }

    @Override
    public void onSkipVideo() {
        invokeCallback("onSkipVideo");
    }

    @Override
    public void onVideoAdStartPlay() {
        invokeCallback("onVideoAdStartPlay");
    }

    @Override
    public void onVideoAdFinish() {
        invokeCallback("onVideoAdFinish");
    }
}
