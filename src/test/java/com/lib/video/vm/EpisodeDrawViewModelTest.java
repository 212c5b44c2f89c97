/*
 * Loads the player pages' data through EpisodeDrawViewModel and TheaterHomeDrawViewModel against
 * the local test server and checks the rows they publish. Each call starts an asynchronous load,
 * so the tests poll the view models' LiveData with await before reading any values. The server's
 * base address from setUp is kept to build the expected play URLs. The second test pages through
 * the feed until it wraps back to its first page.
 */
package com.lib.video.vm;

import static com.melvinex.core.framework.TestHost.await;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.lib.video.bean.EpisodeData;
import com.lib.video.bean.EpisodeDrawBean;
import com.lib.video.bean.TheaterCollectHistory;
import com.lib.video.bean.TheaterDrawData;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import theater.local.TheaterLocalStore;

/**
 * The player pages' data: one drama's episodes (EpisodeDrawViewModel) and the vertical feed
 * (TheaterHomeDrawViewModel), from the app server stand-in. The pages themselves (EpisodePlayerView,
 * TheaterPlayerView, EpisodeVideoFragment) have tests of their own (EpisodePlayerViewTest,
 * TheaterPlayerViewTest, TheaterInnerActivityTest).
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpisodeDrawViewModelTest {

    private String server;

    @Before
    public void setUp() {
        // startServer returns the base address that the expected play URLs are built from.
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    @Test
    public void aDramasReleasedEpisodesAndTheFeedStartingAtItComeFromTheServer() throws Exception {
        // A guest collect of drama 1002 is stored before loading, so the loaded episodes report it
        // as collected.
        TheaterLocalStore.INSTANCE.saveCollectTheater(new TheaterCollectHistory(1002L, 1, 1000L), "");
        EpisodeDrawViewModel episodes = new EpisodeDrawViewModel();
        episodes.loadEpisodes(1002L);
        // Status 1 marks a finished load.
        await(() -> Integer.valueOf(1).equals(episodes.getStatusLiveData().getValue()));
        EpisodeDrawBean drama = episodes.getCombinedLiveData().getValue().getData();
        // the 19 released episodes, with an ad row (the catalogue's draw slot) after every fifth
        assertEquals(22, drama.getEpisodeList().size());
        // Index 5 is the row right after the fifth episode, which sits at index 4.
        assertEquals("feed_draw", drama.getEpisodeList().get(5).getAdData().getAdId());
        EpisodeData fifth = drama.getEpisodeList().get(4).getEpisodeData();
        assertEquals(Integer.valueOf(5), fifth.getSequence());
        assertEquals(server + "/media/1002/5.h265.mp4", fifth.getPlayUrl());
        assertEquals(1002L, fifth.getSerialId());
        assertEquals("宫墙柳", fifth.getEpisodeTitle());
        // getTotal reports 30 while only 19 rows are episodes, so the total counts more than the
        // released list.
        assertEquals(30, fifth.getTotal());
        // a guest's own collect shows on the page
        assertTrue(fifth.isCollect());
        assertEquals(1128L, fifth.getCollectTotal());

        TheaterHomeDrawViewModel feed = new TheaterHomeDrawViewModel();
        // The fourth argument acts as the page size: the whole 30-item feed fits in 500, so no
        // more data remains.
        feed.getDrawListTheater(1005L, 3, 1, 500, false);
        await(() -> feed.getCombinedData().getValue() != null);
        TheaterHomeDrawViewModel.CombinedData shown = feed.getCombinedData().getValue();
        assertEquals(30, shown.getDataList().size());
        TheaterDrawData start = shown.getDataList().get(0);
        assertEquals(1005L, start.getSerialId());
        assertEquals(Integer.valueOf(3), start.getSequence());
        assertEquals(server + "/media/1005/3.h265.mp4", start.getPlayUrl());
        assertFalse(shown.getHasMoreData());
        assertEquals(Integer.valueOf(1), feed.getLoadState().getValue());
    }

    @Test
    public void theFeedStartsOverAfterItsLastPage() throws Exception {
        TheaterHomeDrawViewModel feed = new TheaterHomeDrawViewModel();
        // From id 0 and page 1 with a page size of 20, the first page begins at 1001 and leaves
        // more to load.
        feed.getDrawListTheater(0L, 1, 1, 20, false);
        await(() -> feed.getCombinedData().getValue() != null);
        TheaterHomeDrawViewModel.CombinedData first = feed.getCombinedData().getValue();
        assertEquals(1001L, first.getDataList().get(0).getSerialId());
        assertTrue(first.getHasMoreData());

        feed.loadNextPage();
        // Each load publishes a new CombinedData object, so a change of reference signals that the
        // next page arrived.
        await(() -> feed.getCombinedData().getValue() != first);
        TheaterHomeDrawViewModel.CombinedData last = feed.getCombinedData().getValue();
        // 20 + 10 = 30 items, so this second page holds the last 10.
        assertEquals(10, last.getDataList().size());
        assertFalse(last.isFirstPage());
        // Even the last page reports more data, because the next load wraps to the start.
        assertTrue(last.getHasMoreData());

        feed.loadNextPage();
        await(() -> feed.getCombinedData().getValue() != last);
        // The third load is the first page again, starting at 1001.
        assertTrue(feed.getCombinedData().getValue().isFirstPage());
        assertEquals(1001L, feed.getCombinedData().getValue().getDataList().get(0).getSerialId());
    }
}
