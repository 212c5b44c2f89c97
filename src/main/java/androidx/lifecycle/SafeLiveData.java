package androidx.lifecycle;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * A MutableLiveData that delivers only values set after an observer registered: an observer added
 * later does not get the last value again (a result that was handled once is not handled twice when
 * another screen starts observing). setValue may be called from any thread. It sits in this package
 * to read LiveData's version counter.
 */
public class SafeLiveData<T> extends MutableLiveData<T> {

    private final Map<Observer<? super T>, SafeObserver> wrappers = new HashMap<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        if (observer instanceof SafeLiveData.SafeObserver) {
            SafeObserver wrapper = (SafeObserver) observer;
            wrappers.remove(wrapper.target);
            super.removeObserver(wrapper);
            return;
        }
        SafeObserver wrapper = wrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    public void setValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            super.postValue(value);
        }
    }

    private SafeObserver wrap(Observer<? super T> observer) {
        SafeObserver wrapper = wrappers.get(observer);
        if (wrapper == null) {
            wrapper = new SafeObserver(observer, getVersion());
            wrappers.put(observer, wrapper);
        }
        return wrapper;
    }

    private final class SafeObserver implements Observer<T> {
        final Observer<? super T> target;
        final int registeredVersion;

        SafeObserver(Observer<? super T> target, int registeredVersion) {
            this.target = target;
            this.registeredVersion = registeredVersion;
        }

        @Override
        public void onChanged(T value) {
            if (getVersion() > registeredVersion) {
                target.onChanged(value);
            }
        }
    }
}
