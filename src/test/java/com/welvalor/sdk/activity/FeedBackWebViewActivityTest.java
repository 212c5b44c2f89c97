/*
 * Opens the feedback web page through its static starter, builds the activity from the captured
 * intent, and checks the loaded URL, the title, URL overriding and back navigation through
 * ShadowWebView. setUp initialises FeedbackManager and starts the feedback server on port 0; the
 * base URL the server returns is kept in `server`. tearDown stops the server after each test.
 */
package com.welvalor.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.welvalor.sdk.FeedbackManager;
import com.welvalor.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.feedback.FeedbackServer;

/**
 * The feedback web page (FeedBackWebViewActivity): the page and title it is opened with, links to
 * other apps handed to the system, and back through the page's history.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedBackWebViewActivityTest {

    private Application app;
    private String server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FeedbackManager.initFeedbackManager(app, false);
        // Port 0 lets the system pick a free port. The returned base URL is what the page loads.
        server = FeedbackServer.start(0);
    }

    @After
    public void tearDown() {
        FeedbackServer.stop();
    }

    @Test
    public void thePageLoadsItsUrlUnderItsTitleHandsOtherSchemesToTheSystemAndGoesBackThroughItsHistory() {
        // The page is started from the application context, not an activity, so its intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        FeedBackWebViewActivity.startWebView(app, "帮助中心", server + "/feedback/page/help");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FeedBackWebViewActivity page = Robolectric.buildActivity(FeedBackWebViewActivity.class, opened).setup().get();

        assertEquals(server + "/feedback/page/help", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("帮助中心", ((TextView) page.findViewById(R.id.feedback_top_tv_title_center)).getText().toString());

        // True means the page takes the URL itself: a non-http scheme is handed to the system as
        // an ACTION_VIEW intent.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "tel:10086"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // False for the server's own URL leaves it to the WebView to load.
        assertFalse(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, server + "/x"));

        // Two entries in the history give the page one step to go back.
        shadowOf(page.webView).pushEntryToHistory(server + "/feedback/page/help");
        shadowOf(page.webView).pushEntryToHistory(server + "/feedback/page/help#faq");
        // The first back goes back in the web history, and the page stays open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        // With nowhere left to go back, this press finishes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
