package com.we.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.zalbevan.shell.activity.CloudDeepLinkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The deep-link trampoline: an ad action goes on to the ad SDK's deep-link page with the link as
 * it came; a task action is rewritten into the app's task link and opens the page it names.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkActivityTest {

    private static Intent link(String json) {
        // the cloud SDK writes the JSON into the query as it is (the converter reads it undecoded)
        Uri uri = Uri.parse("ixdatra://deeplink?data=" + json);
        return new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    @Test
    public void aLinkWithItsActionOpensThePageItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent adLink = link("{\"action\":\"splash_ad\",\"id\":\"9\"}");
        // a link from outside the app reaches DeepLinkActivity through its filter
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(adLink, 0).activityInfo.name);
        DeepLinkActivity ad = Robolectric.buildActivity(DeepLinkActivity.class, adLink).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudDeepLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(adLink.getData(), next.getData());
        assertTrue(ad.isFinishing());

        // the task pages answer the app's own task links (another part of the maker's SDKs)
        ComponentName taskPage = new ComponentName(app.getPackageName(), "tasks.TaskPageActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mobtask");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(taskPage);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(taskPage, filter);

        DeepLinkActivity task = Robolectric.buildActivity(DeepLinkActivity.class,
                link("{\"action\":\"task_center\",\"redirect\":0}")).setup().get();
        Uri opened = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("mobtask://" + app.getPackageName() + "/deeplink", opened.toString().substring(0, opened.toString().indexOf('?')));
        JSONObject data = new JSONObject(opened.getQueryParameter("data"));
        assertEquals("web_task", data.getString("action"));
        assertEquals("task_center", data.getString("page"));
        assertTrue(task.isFinishing());
    }
}
