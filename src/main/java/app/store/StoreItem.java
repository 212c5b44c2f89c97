package app.store;

/**
 * An entry handed to a store to be saved (see app.task.RefreshTask, which saves a list of them).
 */
public class StoreItem {
}
