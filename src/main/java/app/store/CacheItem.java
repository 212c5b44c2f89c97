package app.store;

/**
 * A store entry that was loaded from the cache and is saved back on refresh.
 */
public class CacheItem extends StoreItem {
}
