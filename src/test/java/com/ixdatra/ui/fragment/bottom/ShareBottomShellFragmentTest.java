/*
 * Tests the share bottom sheet hosted in a bare AppCompatActivity, without the app's SDK start.
 * showSheet passes a drama id and episode number as arguments and idles the main looper, so the
 * sheet is on screen and its view model has begun fetching share info from the server TestHost
 * started. A known drama's info, layout and a share that ends in a success toast are checked; an
 * unknown id must give status 2, a failure toast and a dismissed sheet. tearDown withdraws the
 * share SDK's policy grant and clears BaseApplication.instance so the next test starts from
 * neither.
 */
package com.ixdatra.ui.fragment.bottom;

import static com.melvinex.core.framework.TestHost.await;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;


import com.ixdatra.R;
import com.ixdatra.ui.fragment.bottom.bean.DTOShareBean;
import com.melvinex.core.framework.BaseApplication;
import com.mob.MobSDK;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;

/**
 * The share sheet: its data (BottomShareViewModel, from the app server stand-in) and a share
 * through the share SDK stand-in, whose result reaches the sheet's callback.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareBottomShellFragmentTest {

    /**
     * Base URL of the test server; the expected share and cover URLs are built from it.
     */
    private String server;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the views, because the sheet's widgets need an
        // AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host = controller.setup().get();
    }

    @After
    public void tearDown() {
        AppServer.stop();
        // Withdraws the grant given in the success test so it does not carry over.
        MobSDK.submitPolicyGrantResult(false);
        BaseApplication.instance = null;
    }

    private ShareBottomShellFragment showSheet(String serialId, int sequence) {
        Bundle args = new Bundle();
        args.putString(ShareBottomShellFragment.KEY_THEATER_ID, serialId);
        args.putInt(ShareBottomShellFragment.KEY_SEQUENCE, sequence);
        ShareBottomShellFragment sheet = ShareBottomShellFragment.newInstance(args);
        sheet.show(host.getSupportFragmentManager(), "share");
        // show() commits the dialog fragment asynchronously; idling the looper runs that commit
        // and the sheet's first load request.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    @Test
    public void theSheetFetchesTheShareInfoAndAShareToWeChatReportsSuccess() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installs a package named com.tencent.mm so the package manager reports it present when
        // the share goes out.
        shadowOf(host.getPackageManager()).installPackage(weChat);
        // The share SDK's policy grant is given before any share is attempted.
        MobSDK.submitPolicyGrantResult(true);

        ShareBottomShellFragment sheet = showSheet("1003", 2);
        await(() -> sheet.getViewModel().getResult().getValue() != null);
        DTOShareBean info = sheet.getViewModel().getResult().getValue().getData();
        // The drama id and the episode both reach the URL: id 1003 with sequence 2 gives server +
        // "/share/1003?sequence=2".
        assertEquals(server + "/share/1003?sequence=2", info.getShareUrl());
        assertEquals("总裁的契约新娘", info.getTitle());
        assertEquals(server + "/cover/1003.png", info.getImgUrl());
        // Status 1 marks a successful load; the failure test expects 2.
        assertEquals(Integer.valueOf(1), sheet.getViewModel().getStatus().getValue());
        // 取消 lies below the row of targets, within the sheet's fixed height
        int targetsBottom = sheet.getDialog().findViewById(R.id.ll_share_targets).getBottom();
        // Cancel must start at or below the bottom of the share targets row, and that row must
        // have a nonzero bottom, meaning it was laid out.
        assertTrue(targetsBottom > 0 && sheet.bottomBinding.tvMoreCancel.getTop() >= targetsBottom);
        // The cancel button's bottom stays inside the bottom sheet container's height, so it is
        // not clipped.
        assertTrue(sheet.bottomBinding.tvMoreCancel.getBottom() <= sheet.getDialog().findViewById(R.id.design_bottom_sheet).getHeight());

        sheet.bottomBinding.llWechat.performClick();
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnknownDramaIsRefusedAndTheSheetSaysSoAndCloses() throws Exception {
        ShareBottomShellFragment sheet = showSheet("999", 1);
        // Status 2 marks the refusal; the result LiveData stays null, with no partial data.
        await(() -> Integer.valueOf(2).equals(sheet.getViewModel().getStatus().getValue()));
        assertNull(sheet.getViewModel().getResult().getValue());

        // Runs one second of main looper time so the failure toast and the dismissal scheduled
        // after it both happen.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("分享加载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isAdded());
    }
}
