/*
 * Builds the user's records by sending through FeedbackApi against the feedback server, adds
 * replies on the server, then opens the "mine" screens. It checks paging five at a time, the reply
 * rows, the image viewer and the no-more toast. setUp gives the active network the INTERNET
 * capability and starts a reset server. The send helper uploads an image twice when one is given,
 * then commits a form that names images "1,2".
 */
package com.welvalor.sdk.activity;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.TestHost;
import com.welvalor.sdk.FeedbackManager;
import com.welvalor.sdk.R;
import com.welvalor.sdk.api.ApiCallback;
import com.welvalor.sdk.api.FeedbackApi;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import standin.feedback.FeedbackServer;

/**
 * "My feedback" and "my problems": the user's records on the feedback server stand-in, paged, with
 * the replies it holds; an image of a record opens the image viewer.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackMineTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.attachApp();
        FeedbackManager.initFeedbackManager(app, false);
        FeedbackServer.reset();
        FeedbackServer.start(0);
        // The active network is made to report internet access.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    @After
    public void tearDown() {
        FeedbackServer.stop();
        // Clears the static application instance so that the next test starts without it.
        BaseApplication.instance = null;
    }

    /** Sends through the SDK's own requests, after uploading imageFile twice when it is given. */
    private void send(boolean problem, String text, File imageFile) throws Exception {
        // The callback may run on another thread. The atomic reference makes its answer visible to
        // the test thread's await.
        AtomicReference<String> answer = new AtomicReference<>();
        ApiCallback done = new ApiCallback() {
            @Override public void onSuccess(long tag, String body) { answer.set(body); }
            @Override public void onFailure(long tag, Throwable error) { answer.set(String.valueOf(error)); }
        };
        // Two uploads of the same file when one is given. The form names images "1,2", the ids
        // this test expects the two uploads to get from the reset server.
        for (int i = 0; imageFile != null && i < 2; i++) {
            // Cleared before each request, so the wait that follows waits for this request's
            // answer and not an earlier one.
            answer.set(null);
            FeedbackApi.uploadImage(app, imageFile.getPath(), problem, 1, done);
            await(() -> answer.get() != null);
        }
        answer.set(null);
        Bundle form = FeedbackApi.buildBundle(text, "", null, "", "", imageFile == null ? null : "1,2", null);
        if (problem) {
            FeedbackApi.commitProblem(app, 2, 3, form, done);
        } else {
            FeedbackApi.commitFeedback(app, 2, form, done);
        }
        await(() -> answer.get() != null);
        // A failure also fills the answer, with the error text, so the message shows it. Success
        // needs "ret":200 in the body.
        assertTrue(answer.get(), answer.get().contains("\"ret\":200"));
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myFeedbackPagesFiveThenTheRestWithTheRepliesAndMyProblemsShowTheirs() throws Exception {
        File shot = new File(app.getCacheDir(), "shot.png");
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        send(false, "第一条反馈带图", shot);
        // Records 2 to 6 carry no images. The reply that follows goes to record 1, the one with
        // the image.
        for (int i = 2; i <= 6; i++) send(false, "反馈" + i, null);
        FeedbackServer.reply(1, "客服小王", "已经修复，请更新版本");
        send(true, "广告关不掉", null);
        // The problem was the seventh record sent, so the reply goes to number 7.
        FeedbackServer.reply(7, "客服小李", "下个版本去掉");

        FeedbackMineActivity mine = Robolectric.buildActivity(FeedbackMineActivity.class).setup().get();
        ListView list = mine.listView;
        // The first page holds five records, newest first, so row 0 is the sixth feedback. It has
        // no reply, so its reply layout is gone.
        await(() -> mine.feedbackList.size() == 5);
        assertEquals("反馈6", text(row(list, 0), R.id.feedback_mine_item_content));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.feedback_mine_item_reply_layout).getVisibility());

        ListAdapter adapter = list.getAdapter();
        // The last adapter row is the load-more entry. Clicking it loads the remaining record as
        // the sixth.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        await(() -> mine.feedbackList.size() == 6);
        // Row 5 is the oldest record, shown with its reply and the replier's label.
        View first = row(list, 5);
        assertEquals("第一条反馈带图", text(first, R.id.feedback_mine_item_content));
        assertEquals("已经修复，请更新版本", text(first, R.id.feedback_mine_item_reply));
        assertEquals("客服小王 回复", text(first, R.id.feedback_mine_item_replier));

        // its image opens the viewer on the uploaded picture
        ((ViewGroup) first.findViewById(R.id.feedback_mine_item_images)).getChildAt(1).performClick();
        ImageShowActivity viewer = Robolectric.buildActivity(ImageShowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(2, viewer.pager.getAdapter().getCount());
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("2/2", viewer.indicator.getText().toString());
        assertTrue(viewer.imageUrls.get(1).endsWith("/feedback/images/2"));

        // A second load-more finds nothing new and shows the no-more toast.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更多反馈记录了", ShadowToast.getTextOfLatestToast());

        ProblemsMineActivity problems = Robolectric.buildActivity(ProblemsMineActivity.class).setup().get();
        // The problems screen lists only the problem record, with its own reply.
        await(() -> problems.items.size() == 1);
        assertEquals("广告关不掉", text(row(problems.listView, 0), R.id.feedback_mine_item_content));
        assertEquals("下个版本去掉", text(row(problems.listView, 0), R.id.feedback_mine_item_reply));
    }
}
