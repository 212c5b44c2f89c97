// Stand-in support, not a vendor API: the behaviour shared by the ad-network SDK stand-ins in stubs/
// (com.bykv.vk.openvk, com.qq.e, com.baidu.mobads.sdk.api, com.kwad.sdk.api, com.qumeng.advlib,
// com.alimm.tanx). It delivers callbacks on the main thread, applies the fill
// rule, makes the plain placeholder ad views and plays the placeholder full-screen and splash ads.
//
// Fill rule (every ad stand-in uses it): an empty slot id answers an error; a slot id containing
// "nofill" (any case), or an all-digit slot id ending in "404" (for SDKs that take numeric ids), answers
// "no fill"; any other slot id fills with placeholder ads. The placeholder
// price (eCPM, in cents) is the number after "ecpm" in the slot id ("945_ecpm250" -> 250), else 100.
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdStandIn {
    /** Delay before a load answers: loads are asynchronous in the real SDKs. */
    public static final long LOAD_DELAY_MS = 50;
    /** Length of the placeholder video in reward / full-screen / interstitial ads. */
    public static final long PLAY_MS = 3000;
    /** How long the placeholder full-screen ad stays after its video ended, before it closes. */
    public static final long CLOSE_AFTER_MS = 1000;
    /** Show time of the placeholder splash ad. */
    public static final long SPLASH_MS = 3000;
    public static final int DEFAULT_ECPM = 100;

    private static final Pattern ECPM = Pattern.compile("ecpm(\\d+)");
    private static Handler sMain;

    private AdStandIn() {
    }

    private static synchronized Handler main() {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        return sMain;
    }

    /** Runs r on the main thread after the load delay. */
    public static void post(Runnable r) {
        main().postDelayed(r, LOAD_DELAY_MS);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        main().postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        main().removeCallbacks(r);
    }

    public static boolean isEmptySlot(String slotId) {
        return slotId == null || slotId.trim().isEmpty();
    }

    public static boolean isNoFill(String slotId) {
        return slotId != null && (slotId.toLowerCase(Locale.ROOT).contains("nofill")
                || slotId.matches("\\d*404"));
    }

    public static int ecpm(String slotId) {
        if (slotId != null) {
            Matcher m = ECPM.matcher(slotId.toLowerCase(Locale.ROOT));
            if (m.find()) {
                try {
                    return Integer.parseInt(m.group(1));
                } catch (NumberFormatException ignored) {
                    // too long for an int: keep the default
                }
            }
        }
        return DEFAULT_ECPM;
    }

    /** A plain solid-colour view saying it is a placeholder ad. */
    public static TextView placeholderView(Context context, String network, String format, String slotId, int color) {
        TextView view = new TextView(context);
        view.setText("Placeholder ad\n" + network + " " + format + (isEmptySlot(slotId) ? "" : "\nslot " + slotId));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setMinHeight(pad * 6);
        return view;
    }

    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** Runs r once, when the view is first attached to a window (posted at once if it already is). */
    public static void onFirstAttach(View view, Runnable r) {
        if (view.isAttachedToWindow()) {
            post(r);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Events of the placeholder full-screen ad, all on the main thread. */
    public interface FullScreenEvents {
        void onShow();

        void onClick();

        /** The placeholder video played to its end (the reward point of reward ads). */
        void onComplete();

        /** The ad was closed; completed is false when it was closed before the video ended (a skip). */
        void onClose(boolean completed);
    }

    /**
     * Shows a full-screen placeholder ad over the activity: it plays for PLAY_MS, then closes itself
     * CLOSE_AFTER_MS later; back closes it earlier. Returns false (nothing shown) without a live activity.
     */
    public static boolean showFullScreen(Activity activity, String network, String format, String slotId,
                                         int color, FullScreenEvents events) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final boolean[] completed = {false};
        TextView content = placeholderView(activity, network, format, slotId, color);
        content.setOnClickListener(v -> events.onClick());
        dialog.setContentView(content);
        final Runnable close = () -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        };
        final Runnable complete = () -> {
            if (dialog.isShowing()) {
                completed[0] = true;
                events.onComplete();
                postDelayed(close, CLOSE_AFTER_MS);
            }
        };
        dialog.setOnShowListener(d -> {
            events.onShow();
            postDelayed(complete, PLAY_MS);
        });
        dialog.setOnDismissListener(d -> {
            cancel(complete);
            cancel(close);
            events.onClose(completed[0]);
        });
        dialog.show();
        return true;
    }

    /** Events of the placeholder "video" of an inline ad view, all on the main thread. */
    public interface VideoEvents {
        void onReady();

        void onStart();

        void onComplete();
    }

    /** Plays the inline placeholder video: ready and start once the view is attached, the end PLAY_MS later. */
    public static void playInline(View view, VideoEvents events) {
        onFirstAttach(view, () -> {
            events.onReady();
            events.onStart();
            postDelayed(() -> {
                if (view.isAttachedToWindow()) {
                    events.onComplete();
                }
            }, PLAY_MS);
        });
    }

    /** Events of the placeholder splash ad, all on the main thread. */
    public interface SplashEvents {
        void onShow();

        void onTick(long millisUntilFinished);

        void onClick();

        /** The placeholder's own skip button was tapped. */
        void onSkip();

        /** The show time ran out. */
        void onTimeOver();
    }

    /** The placeholder splash view: a placeholder ad filling the screen with a skip button at the top right. */
    public static FrameLayout splashView(Context context, String network, String slotId, int color) {
        FrameLayout root = new FrameLayout(context);
        root.addView(placeholderView(context, network, "splash", slotId, color), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x66000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        skip.setPadding(pad * 2, pad, pad * 2, pad);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(pad, pad * 3, pad, pad);
        root.addView(skip, lp);
        return root;
    }

    /** A placeholder splash ad on screen; end() stops it without further events. */
    public static final class SplashRun {
        private Runnable tick;
        private boolean ended;
        private boolean wasAttached;

        public boolean isEnded() {
            return ended;
        }

        public void end() {
            ended = true;
            cancel(tick);
        }
    }

    /**
     * Puts a view made by splashView into the container and runs the placeholder splash: onShow, a tick
     * a second, onTimeOver after SPLASH_MS; the skip button (hidden unless showSkip) ends it with onSkip.
     */
    public static SplashRun showSplash(ViewGroup container, FrameLayout splashView, boolean showSkip,
                                       SplashEvents events) {
        final SplashRun run = new SplashRun();
        if (container != null) {
            detach(splashView);
            container.addView(splashView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final long end = android.os.SystemClock.uptimeMillis() + SPLASH_MS;
        run.tick = new Runnable() {
            @Override
            public void run() {
                if (run.ended) {
                    return;
                }
                if (splashView.isAttachedToWindow()) {
                    run.wasAttached = true;
                } else if (run.wasAttached) {
                    // the host took the splash off the screen: the ad ends without further events
                    run.ended = true;
                    return;
                }
                long left = end - android.os.SystemClock.uptimeMillis();
                if (left <= 0) {
                    run.ended = true;
                    events.onTimeOver();
                } else {
                    events.onTick(left);
                    postDelayed(this, Math.min(1000, left));
                }
            }
        };
        splashView.getChildAt(0).setOnClickListener(v -> {
            if (!run.ended) {
                events.onClick();
            }
        });
        View skip = splashView.getChildAt(1);
        skip.setVisibility(showSkip ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(v -> {
            if (!run.ended) {
                run.end();
                events.onSkip();
            }
        });
        post(() -> {
            if (!run.ended) {
                events.onShow();
                run.tick.run();
            }
        });
        return run;
    }
}
