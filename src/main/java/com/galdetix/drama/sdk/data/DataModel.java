/*
 * Keeps an in-memory, newest-first list of watch-history entries mirrored to the history table
 * through HistoryDao, and notifies registered callbacks on the main thread after each change.
 * updateHistory builds or refreshes an entry from a drama response on the caller's thread, then
 * runs the database write and list reorder on a pool thread through saveHistoryItem.
 * loadHistoryAsync fills the list from the table the same way. Both paths end in postNotify, so
 * callbacks run on the main looper, and the list is guarded by locking on itself.
 */
package com.galdetix.drama.sdk.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.cpu.api.CPUDramaResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import model.HistoryEntry;

import app.util4.ThreadPools;

public class DataModel {

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread changed the
     * list.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Index 0 is the most recently played entry; getHistoryItems returns this list itself.
     */
    public static final ArrayList<HistoryEntry> historyItems = new ArrayList<>();

    public static void postNotify() {
        mainHandler.post(DataModel::notifyCallbacks);
    }

    public static List<HistoryEntry> getHistoryItems() {
        return historyItems;
    }

    /**
     * 同步历史记录
     */
    public static void saveHistoryItem(boolean isUpdate, HistoryEntry entity) {
        // For an update the stored row is rewritten and the entry is removed from its old
        // position, so adding at index 0 moves it to the front instead of adding it twice.
        synchronized (historyItems) {
            if (isUpdate) {
                HistoryDao.update(entity);
                historyItems.remove(entity);
            } else {
                HistoryDao.insert(entity);
            }
            historyItems.add(0, entity);
        }
        postNotify();
    }


    public static void updateHistory(String mainTitle, String mainImage, CPUDramaResponse response) {
        if (response == null) {
            return;
        }
        boolean isUpdate;
        HistoryEntry currentItem = null;
        synchronized (historyItems) {
            for (HistoryEntry entity : historyItems) {

                // Entries match by content id; the first match is refreshed in place, otherwise a
                // new entry is built and later inserted.
                if (TextUtils.equals(entity.contentId, response.getDramaContentId())) {

                    currentItem = entity;
                    break;
                }
            }
        }
        isUpdate = currentItem != null;
        if (currentItem == null) {
            currentItem = new HistoryEntry();
        }
        currentItem.mainTitle = mainTitle;
        currentItem.mainImage = mainImage;
        currentItem.title = response.getDramaTitle();
        currentItem.contentId = response.getDramaContentId();
        currentItem.subVideoId = response.getDramaSubVideoId();
        currentItem.image = response.getDramaCoverImage();
        currentItem.represent = response.getRepresent();
        currentItem.current = response.getCurrent();
        currentItem.total = response.getTotal();
        // A fresh playTime puts this entry first when the table is reloaded in playTime descending
        // order.
        currentItem.playTime = System.currentTimeMillis();
        currentItem.tabs = new JSONArray(response.getTabs()).toString();
        HistoryEntry finalCurrentItem = currentItem;
        boolean finalIsUpdate = isUpdate;
        // The final copies let the lambda capture them; the database write runs off the caller's
        // thread.
        ThreadPools.getExecutor().execute(() -> saveHistoryItem(finalIsUpdate, finalCurrentItem));
    }


    public static final ArrayList<HistoryChangedCallback> historyCallbacks = new ArrayList<>();

    public interface HistoryChangedCallback {
        void onChanged();
    }

    public static void notifyCallbacks() {
        for (HistoryChangedCallback callback : historyCallbacks) {
            if (callback != null) {
                callback.onChanged();
            }
        }
    }


    public static void loadHistoryItems() {
        List<HistoryEntry> historyEntries = HistoryDao.query();
        // An empty table or a failed query yields null, and then the list and callbacks are left
        // untouched.
        if (historyEntries == null || historyEntries.isEmpty()) {
            return;
        }
        synchronized (historyItems) {
            historyItems.clear();
            historyItems.addAll(historyEntries);
        }
        postNotify();
    }

    public static void loadHistoryAsync() {
        ThreadPools.getExecutor().execute(DataModel::loadHistoryItems);
    }


    public static void addCallback(HistoryChangedCallback callback) {
        // A callback added twice is kept once, so it gets one onChanged per change.
        if (!historyCallbacks.contains(callback)) {
            historyCallbacks.add(callback);
        }
    }

    public static void removeCallback(HistoryChangedCallback callback) {
        historyCallbacks.remove(callback);
    }
}
