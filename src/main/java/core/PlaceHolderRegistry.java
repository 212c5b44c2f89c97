package core;

import android.app.Activity;
import android.app.Service;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's declared placeholder components that plugin activities and services run in:
 * activity classes with how many plugin activities each may host at once, and service classes.
 */
public class PlaceHolderRegistry {

    private static final Map<Class<Activity>, Integer> activities = new ConcurrentHashMap<>();
    private static final List<Class<Service>> services = new CopyOnWriteArrayList<>();

    public static void registerActivity(Class<Activity> clz, int num) {
        if (clz != null && num > 0) {
            activities.put(clz, num);
        }
    }

    public static void registerService(Class<Service> clz) {
        if (clz != null && !services.contains(clz)) {
            services.add(clz);
        }
    }

    public static Map<Class<Activity>, Integer> getActivities() {
        return activities;
    }

    public static List<Class<Service>> getServices() {
        return services;
    }
}
