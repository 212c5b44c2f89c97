/*
 * Exercises SearchViewModel directly against the local server that TestHost starts. It covers
 * suggestions, keyword search, the no-match recommend fallback, the hot lists, a blank keyword,
 * and the search box's hot words kept by SearchPlaceholderManager. setUp calls the model's four
 * observe methods before any request a test sends. Every result is checked by waiting on a
 * LiveData value.
 */
package com.ixdatra.search;

import static com.melvinex.core.framework.TestHost.await;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import app.session.UserSessionPrefs;

import com.ixdatra.ui.fragment.theater.bean.RecommedTheater;
import com.ixdatra.ui.fragment.theater.bean.Theater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import search.SearchPlaceholderManager;
import standin.server.AppServer;

/**
 * The search screen's data (SearchActivity shows it): SearchViewModel and the search
 * box's hot words (SearchPlaceholderManager), answered by the app server stand-in.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchViewModelTest {

    /**
     * A fresh instance for each test, because JUnit builds a new test object per test method, so
     * no LiveData value carries over between tests.
     */
    private final SearchViewModel model = new SearchViewModel();

    @Before
    public void setUp() {
        TestHost.startServer();
        // All four observe calls are made here, before any fetch or search in a test.
        model.observeHotRecommend();
        model.observeSearchResult();
        model.observeSearchSuggest();
        model.observeLoadState();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /**
     * Maps dramas to their titles in list order, so a whole result list compares in one
     * assertEquals.
     */
    private static List<String> titles(List<Theater> list) {
        List<String> titles = new ArrayList<>();
        for (Theater t : list) titles.add(t.getTitle());
        return titles;
    }

    @Test
    public void typingSuggestsThenSearchingFindsDramasOrRecommendsAndHotListsAreShown() throws Exception {
        model.fetchSearchSuggest("逆");
        // The suggestion value carries the keyword it answers, which is checked alongside the
        // list.
        await(() -> model.searchSuggest.getValue() != null);
        assertEquals("逆", model.searchSuggest.getValue().getKeyWord());
        assertEquals(Arrays.asList("逆风翻盘", "外卖小哥的逆袭", "逆袭"), model.searchSuggest.getValue().getSuggestList());

        model.searchKeyword("神医");
        // searchResult is a Pair of the keyword and a DTOSearch. A match fills search_list and
        // leaves recommend_list empty, and isSearching is false once the result is posted.
        await(() -> model.searchResult.getValue() != null);
        Pair<String, DTOSearch> found = model.searchResult.getValue();
        assertEquals("神医", found.first);
        assertEquals(Arrays.asList("神医下山"), titles(found.second.getSearch_list()));
        assertTrue(found.second.getRecommend_list().isEmpty());
        assertFalse(model.isSearching());

        model.searchKeyword("外星人");
        // The wait checks the keyword in the pair, because the value is already non-null from the
        // previous search.
        await(() -> "外星人".equals(model.searchResult.getValue().first));
        DTOSearch none = model.searchResult.getValue().second;
        assertTrue(none.getSearch_list().isEmpty());
        assertEquals(9, none.getRecommend_list().size());

        // The hot data holds the liked, viewed and searched rankings plus the recommended tags.
        // top_score is compared with zero tolerance, so it must be exactly 8679.
        model.fetchHotRecommend();
        await(() -> model.hotRecommend.getValue() != null);
        DTOHotRecommend hot = model.hotRecommend.getValue();
        RecommedTheater mostLiked = hot.getLikeList().get(0);
        assertEquals("归来之城", mostLiked.getTitle());
        assertEquals(8679f, mostLiked.getTop_score(), 0f);
        assertEquals("长安夜话", hot.getViewList().get(0).getTitle());
        assertEquals("无声证人", hot.getSearchList().get(0).getTitle());
        assertEquals(Arrays.asList("逆袭", "甜宠", "古装", "总裁", "悬疑", "重生", "神医", "穿越"), hot.getRecommendList());
    }

    @Test
    public void aBlankKeywordIsNotSearched() {
        // A keyword of only whitespace together with an empty hint leaves nothing to search.
        model.search("  ", "");
        // Idling the main looper runs everything posted to it, so a search that had been queued
        // would show up in the values asserted below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入关键字~", ShadowToast.getTextOfLatestToast());
        assertNull(model.searchResult.getValue());
        // loadState also stays null, so a blank keyword starts no loading state.
        assertNull(model.loadState.getValue());
        assertFalse(model.isSearching());
    }

    @Test
    public void theSearchBoxKeepsItsLastHotWordsWhenTheServerRefuses() throws Exception {
        // A saved ticket lets the first hot-word request get an answer; the test expires the same
        // ticket on the server later.
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-1");
        AtomicReference<DTOSearchPlaceHolder> shown = new AtomicReference<>();
        // The subscriber is a Kotlin function returning Unit, hence the return null written in
        // Java.
        SearchPlaceholderManager.INSTANCE.subscribe(words -> { shown.set(words); return null; });
        await(() -> shown.get() != null);
        assertEquals(Arrays.asList("逆袭", "甜宠", "古装", "总裁", "悬疑"), shown.get().getPlaceholder());

        DTOSearchPlaceHolder first = shown.get();
        // After the ticket expires, a new subscriber must receive the very same object as before,
        // which assertSame checks.
        AppServer.expireTicket("ticket-1");
        shown.set(null);
        SearchPlaceholderManager.INSTANCE.subscribe(words -> { shown.set(words); return null; });
        await(() -> shown.get() != null);
        assertSame(first, shown.get());
    }
}
