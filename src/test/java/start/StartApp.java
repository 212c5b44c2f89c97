package start;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppHost;
import com.ixdatra.AppStart;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdatra.R;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.homepage.flash.FlashActivity;
import com.ixdatra.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util2.SystemUtils;
import standin.drama.DramaConfigServer;
import com.norvabex.sspsdk.QySdk;
import standin.ads.ShellStrategyServer;
import standin.feedback.FeedbackServer;
import standin.push.PushReportServer;
import standin.server.AppServer;
import standin.ssp.SspAdServer;
import standin.statistics.StatisticsServer;
import standin.upgrade.UpgradeServer;
import standin.usercenter.UserCenterServer;

/**
 * The app's start under Robolectric: the app server stand-in (with the statistics, user center,
 * upgrade, push report, feedback, drama config and ad strategy servers on it) and the SSP ad server
 * answer on the loopback, the manifest's MyApplication starts, the launcher FlashActivity shows the privacy consent (agreed
 * here) and the splash, and the app goes on to MainActivity. Prints the screen's activity and its
 * visible texts and saves target/start-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class StartApp {

    private static final long TIMEOUT_MS = 30_000;
    private static final SspAdServer ssp = new SspAdServer();

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("app server: " + AppServer.start(0));
        // the other servers the app talks to, on the same address
        StatisticsServer.attach();
        UserCenterServer.attach();
        UpgradeServer.attach();
        PushReportServer.attach();
        FeedbackServer.attach();
        DramaConfigServer.attach();
        ShellStrategyServer.attach();
        // the SSP ad server, which the SSP SDK asks at its own address
        System.setProperty(QySdk.MIXER_URL_PROPERTY, ssp.start().getMixerUrl());
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
        ssp.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's process has pid 0, which SystemUtils takes for a secondary process: it is the app's main one
        SystemUtils.mainProcess = true;
        System.out.println("application: " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, FlashActivity.class);
        Activity screen = Robolectric.buildActivity(FlashActivity.class, launch).setup().get();
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!(screen instanceof MainActivity) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            agreeIfAsked(screen);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> page = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                System.out.println("started: " + page.getName());
                screen = Robolectric.buildActivity(page, next).setup().get();
            } else {
                Thread.sleep(50);
            }
        }
        // the main screen's tabs finish loading (the drama SDK's page may wait up to 3 s for it)
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("on screen: " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("visible texts: " + texts);
        File png = screenshot(decor, new File("target/start-screen.png"));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Taps "agree" in the privacy dialog, when one is showing. */
    private static void agreeIfAsked(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.getWindow() == null) {
            return;
        }
        String agree = screen.getString(R.string.policy_agree);
        View button = AppHost.findText(dialog.getWindow().getDecorView(), agree);
        if (button != null) {
            System.out.println("privacy dialog: " + agree);
            button.performClick();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static File screenshot(View decor, File file) throws Exception {
        DisplayMetrics metrics = decor.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
