/*
 * Process-wide event bus built on a single PublishSubject. post pushes any object into it, and
 * register subscribes a Consumer to the events of one class and delivers them on the Android main
 * thread. Subscriptions are grouped under an owner key in a static map, and unregister(owner)
 * disposes all of that owner's subscriptions at once.
 */
package com.melvinex.core.framework;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 使用RxJava实现事件总线
 */
public class RxBus {

    public final PublishSubject<Object> subject = PublishSubject.create();

    /**
     * Keyed by owner; each register call appends one CompositeDisposable holding a single
     * subscription.
     */
    public static ConcurrentHashMap<Object, List<CompositeDisposable>> subscriptions = new ConcurrentHashMap<Object, List<CompositeDisposable>>();


    public static RxBus instance = null;

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }

        return instance;

    }


    public static void unregister(@NonNull Object owner) {
        // The entry is removed first, so a second unregister for the same owner finds nothing and
        // returns at once.
        List<CompositeDisposable> list = subscriptions.remove(owner);

        if (list == null || list.size() <= 0) {
            return;
        }

        for (CompositeDisposable dis : list) {
            if (dis != null) {
                dis.dispose();
            }
        }
    }

    /**
     * 返回事件的被观察者
     */
    public Observable<Object> getObservable() {
        return subject;
    }

    /**
     * 发送事件
     */
    public void post(Object obj) {
        // Serialises onNext calls, because observers of a Subject expect events one at a time.
        synchronized (subject) {
            subject.onNext(obj);
        }
    }


    /**
     * 注册事件
     */
    public <T> void register(@NonNull Object owner, Class<T> clz, @NonNull Consumer<T> consumer) {
        // ofType filters by class, so a subscriber for a supertype also receives subtype events;
        // events posted before registering are not replayed, as a PublishSubject emits only later
        // items.
        Disposable disposable = subject.ofType(clz)
                .subscribeOn(Schedulers.io())     //IO线程加载数据
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);

        CompositeDisposable compositeDisposable = new CompositeDisposable(disposable);

        List<CompositeDisposable> list = subscriptions.get(owner);
        if (list == null) {
            list = new ArrayList<CompositeDisposable>();
        }

        list.add(compositeDisposable);
        // The list is put back after adding, which stores it when it was just created.
        subscriptions.put(owner, list);
    }


}
