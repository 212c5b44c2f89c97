/*
 * Drives the search screen end to end under Robolectric against a local server that TestHost
 * starts before each test and stops after it. Each test opens the screen through
 * SearchActivity.start, builds the activity from the intent that start recorded, and waits until
 * the hot section is visible, so every step begins after the screen's first hot data is shown.
 * Taps go through real view holders after a forced layout. Drama opens are read back from the
 * intents the application recorded, and each read consumes one of them.
 */
package com.ixdatra.search;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdatra.ui.TheaterInnerActivity;
import com.ixdatra.ui.fragment.theater.bean.Theater;
import com.melvinex.core.framework.TestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import search.SearchHistory;

/**
 * The search screen (SearchActivity) against the app server stand-in: typing, results, the
 * recommend list, hot tags and rankings, local history, opening a drama; the rules of the data
 * (SearchViewModel) are in SearchViewModelTest.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {

    /**
     * The Robolectric application; SearchActivity.start and the opened-drama check both go through
     * it, so every started intent lands in the one queue read by shadowOf(app).
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Started before anything is built, so the requests the screen sends during setup reach
        // the server.
        TestHost.startServer();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /**
     * Uses the screen's own start method rather than a hand-built intent, so the keyword extra is
     * placed as the app places it; null opens with no keyword. Waiting for clHot to turn visible
     * keeps tests from acting before the first hot section is shown.
     */
    private SearchActivity open(String keyword) throws Exception {
        SearchActivity.start(app, keyword);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> screen.binding.clHot.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Lays the list out as on a phone screen and returns the item view at position. */
    private static View item(RecyclerView list, int position) {
        // A RecyclerView binds no holders until it is measured and laid out. Exact 1080 by 6000
        // pixel specs leave room for the first items, so findViewHolderForAdapterPosition returns
        // a holder instead of null for low positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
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

    /**
     * Consumes the next started intent, checks that it targets TheaterInnerActivity and returns
     * its serial id extra; 0 comes back when the extra is absent.
     */
    private static long openedSerialId(Application app) {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TheaterInnerActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getLongExtra(TheaterInnerActivity.EXTRA_SERIAL_ID, 0);
    }

    @Test
    public void typingSuggestsATappedSuggestionFillsTheGridAndADramaOpensItsPlayerPage() throws Exception {
        SearchActivity screen = open(null);
        screen.binding.searchBarView.editText.setText("逆");
        // Suggestions arrive asynchronously after the text change, so the test waits for exactly
        // three items before checking them.
        await(() -> screen.suggestAdapter.getItems().size() == 3);
        assertEquals(View.VISIBLE, screen.binding.clSuggest.getVisibility());
        assertEquals(Arrays.asList("逆风翻盘", "外卖小哥的逆袭", "逆袭"), screen.suggestAdapter.getItems());

        // Tapping the first suggestion runs a search with it: the suggest panel hides, the result
        // title changes and the keyword joins the history tags.
        item(screen.binding.rvSuggest, 0).performClick();
        await(() -> !screen.theaterAdapter.getItems().isEmpty());
        assertEquals(View.GONE, screen.binding.clSuggest.getVisibility());
        assertEquals("搜索结果", screen.binding.tvSearchResultTitle.getText().toString());
        assertEquals("逆风翻盘", screen.theaterAdapter.getItems().get(0).getTitle());
        assertEquals(Arrays.asList("逆风翻盘"), screen.binding.searchTagLayout.getTags());

        item(screen.binding.rvSearchResult, 0).performClick();
        // The serial id of the tapped grid item must be the one handed to the player page.
        assertEquals(screen.theaterAdapter.getItems().get(0).getSerial_id(), openedSerialId(app));
    }

    @Test
    public void nothingFoundShowsTheRecommendListAndABlankKeywordIsNotSearched() throws Exception {
        SearchActivity screen = open(null);
        // The box is empty and open got no keyword, so a toast appears and no result is posted,
        // leaving searchResult null.
        screen.binding.searchBarView.searchButton.performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(screen.getViewModel().searchResult.getValue());

        screen.binding.searchBarView.editText.setText("外星人");
        screen.binding.searchBarView.searchButton.performClick();
        // A keyword with no match fills the adapter with nine recommended dramas, under a
        // different title and with the no-result hint shown.
        await(() -> screen.theaterAdapter.getItems().size() == 9);
        assertEquals("热门推荐", screen.binding.tvSearchResultTitle.getText().toString());
        assertEquals(View.VISIBLE, screen.binding.searchNoResultTopHintLayout.getVisibility());
    }

    @Test
    public void hotTagsAndTheThreeRankingsAreShownAndTheirTapsSearchOrOpenADrama() throws Exception {
        SearchActivity screen = open(null);
        assertEquals(Arrays.asList("逆袭", "甜宠", "古装", "总裁", "悬疑", "重生", "神医", "穿越"),
                screen.binding.recommendTagLayout.getTags());
        // rankType orders the three rankings 0, 1, 2; each one's first title shows which list it
        // is.
        List<HotRecommendVo> ranks = screen.hotAdapter.getItems();
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(ranks.get(0).getRankType(), ranks.get(1).getRankType(), ranks.get(2).getRankType()));
        assertEquals("长安夜话", ranks.get(0).getList().get(0).getTitle());
        assertEquals("无声证人", ranks.get(1).getList().get(0).getTitle());
        assertEquals("归来之城", ranks.get(2).getList().get(0).getTitle());

        // Each ranking card holds its own inner list, so item() is applied twice: once to the
        // outer card and once to the inner list, because both need a layout before holders exist.
        RecyclerView mostViewed = item(screen.binding.rvHot, 0).findViewById(com.ixdatra.R.id.rl_hot_item_list);
        item(mostViewed, 0).performClick();
        assertEquals(ranks.get(0).getList().get(0).getSerial_id(), openedSerialId(app));

        // Child 6 is the seventh hot tag. Tapping it runs a search with that tag and also puts the
        // tag into the search box.
        screen.binding.recommendTagLayout.getChildAt(6).performClick();
        await(() -> !screen.theaterAdapter.getItems().isEmpty());
        assertEquals(Arrays.asList("神医下山"), titles(screen.theaterAdapter.getItems()));
        assertEquals("神医", screen.binding.searchBarView.getEditText());
    }

    @Test
    public void theLocalHistoryListsSearchesNewestFirstAndIsCleared() throws Exception {
        // The keyword given to open becomes what a blank box falls back to for the first search.
        SearchActivity screen = open("甜宠");
        screen.binding.searchBarView.searchButton.performClick();   // a blank box searches its hint
        await(() -> screen.getViewModel().searchResult.getValue() != null);
        screen.binding.searchBarView.editText.setText("神医");
        screen.binding.searchBarView.searchButton.performClick();
        // The wait checks for the second keyword, not just for a value, because searchResult still
        // holds the first search's pair.
        await(() -> "神医".equals(screen.getViewModel().searchResult.getValue().first));
        // History tags list the newest search first.
        assertEquals(Arrays.asList("神医", "甜宠"), screen.binding.searchTagLayout.getTags());

        screen.binding.ivSearchDeleteHistory.performClick();
        // Deleting history hides its section, and the SearchHistory store is checked to be empty
        // as well.
        await(() -> screen.binding.clSearchHistory.getVisibility() == View.GONE);
        assertTrue(SearchHistory.getHistory().isEmpty());
    }
}
