/*
 * Keeps a recent-search list of at most eight keywords in the cache, oldest first and newest last.
 */
package search;

import com.melvinex.core.utils.CollectionUtil;
import com.melvinex.core.utils.StringUtils;

import app.store.CacheFacade;

import java.util.LinkedList;
import java.util.List;

public class SearchHistory {
    public static final String CACHE_KEY = "search_history_cache_key";
    public static final int MAX_SIZE = 8;

    public static List<String> getHistory() {
        return CacheFacade.getList(CACHE_KEY, String.class);
    }

    public static void clear() {
        CacheFacade.remove(CACHE_KEY);
    }

    /**
     * A repeated keyword is removed and re-appended, which moves it to the end; when the list
     * already holds eight entries, the oldest is dropped. Example: with eight stored, adding a new
     * word evicts the first and appends, keeping eight.
     */
    public static void add(String keyword) {
        if (StringUtils.isNotEmpty(keyword) && !keyword.isBlank()) {
            List<String> searchHistoryList = getHistory();
            if (CollectionUtil.allNotEmpty(searchHistoryList)) {
                if (searchHistoryList.contains(keyword)) {
                    searchHistoryList.remove(keyword);
                }
            }
            LinkedList<String> cacheList = new LinkedList<>(searchHistoryList);
            if (cacheList.size() >= MAX_SIZE) {
                cacheList.removeFirst();
            }
            cacheList.addLast(keyword);
            CacheFacade.putObject(CACHE_KEY, cacheList);
        }
    }


}
