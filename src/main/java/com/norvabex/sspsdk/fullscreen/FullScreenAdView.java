/*
 * Builds an image full-screen ad and shows it in a dialog that cannot be cancelled. The
 * constructor starts downloading the image at once. The image listener records the image's aspect
 * ratio and fires the load callback at most once, with success or error. showDialog later lays out
 * the creative, ad badge, close and volume icons, title and download button, binds the delegate to
 * them and shows the dialog. Touches pass to the delegate for click coordinates, and every close
 * runs through the dialog's dismiss listener, which clears the views and reports the close.
 */
package com.norvabex.sspsdk.fullscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ad.click.ClickListener;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.widget.DownloadButtonView;

import action.ActionBinder;
import app.common.AppContext;
import utils.DisplayUtils;
import app.common.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class FullScreenAdView extends LinearLayout implements View.OnClickListener {

    public final AdOrder adData;
    public final AdCallback<Boolean> loadCallback;
    public final FullScreenAdDelegate adDelegate;

    /**
     * Created in showDialog and null until then, so the close click and dismiss check it.
     */
    public AlertDialog dialog;

    public View creativeView;
    public DownloadButtonView downloadButton;

    /**
     * Width divided by height. It starts at 0.5625, is written by the image listener in
     * initCreative and is read by layoutViews.
     */
    public volatile float aspectRatio = 0.5625f;

    /**
     * Guards loadCallback so that only the first image result is delivered; later results are
     * dropped.
     */
    public final AtomicBoolean loadedFlag = new AtomicBoolean(false);

    public FullScreenAdView(
            Context context,
            AdOrder adData,
            FullScreenAdDelegate delegate,
            AdCallback<Boolean> loadCallback) {
        super(context);
        this.adData = adData;
        this.loadCallback = loadCallback;
        this.adDelegate = delegate;

        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);

        // The image download starts here, so the load result can arrive before showDialog is ever
        // called.
        initCreative();
    }

    @SuppressLint("SetTextI18n")
    public void layoutViews() {
        //calculate size
        final float maxWidth = DisplayUtils.getScreenWidth(getContext()) * 0.872f;
        final float maxHeight = DisplayUtils.getScreenHeight(getContext()) * 0.7f;
        final float scale = Math.min(maxWidth / aspectRatio, maxHeight);

        final int width = Math.round(aspectRatio * scale);
        final int height = Math.round(scale);
        // The button is exactly as wide as the creative.
        final int buttonWidth = width;

        //creative layout
        final RelativeLayout creativeLayout = new RelativeLayout(getContext());
        final LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.bottomMargin = DisplayUtils.dp(getContext(), 12f);
        this.addView(creativeLayout, layoutParams);
        DisplayUtils.setCornerRadius(creativeLayout, DisplayUtils.dp(getContext(), 6f));

        //main creative
        final RelativeLayout.LayoutParams mainCreativeParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Call layoutViews only once per instance: creativeView keeps creativeLayout as its parent
        // even after dismiss, and adding it to a new parent again throws IllegalStateException.
        creativeLayout.addView(creativeView, mainCreativeParams);

        // The badge is shown unless the creative object sets needAdBadge to false; a missing key
        // counts as true. Its text is the DSP name followed by a fixed suffix.
        if (adData.getCreativeObject().optBoolean("needAdBadge", true)) {
            //ad badge
            final TextView adBadgeView = new TextView(getContext());
            adBadgeView.setId(R.id.qy_full_screen_ad_badge);
            adBadgeView.setText(adData.getDspName() + "广告");
            adBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            adBadgeView.setTextColor(Color.WHITE);
            final RelativeLayout.LayoutParams adBadgeParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Badge, close icon, volume icon and title are all aligned to edges of the main
            // creative inside the RelativeLayout, so they are drawn over the image.
            adBadgeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.qy_full_screen_main_creative);
            adBadgeParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.qy_full_screen_main_creative);
            adBadgeParams.setMargins(DisplayUtils.dp(getContext(), 10f), DisplayUtils.dp(getContext(), 7f), 0, 0);
            creativeLayout.addView(adBadgeView, adBadgeParams);
            adBadgeView.setShadowLayer(4f, 0, 0, 0x6601050D);
        }

        //close icon
        final ImageView closeIconView = new ImageView(getContext());
        closeIconView.setId(R.id.qy_full_screen_ad_close_icon);
        closeIconView.setImageResource(R.drawable.qy_base_close_36_icon);
        closeIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The dialog ignores back presses and outside touches, so this icon is the only close
        // control built here; its click goes to onClick.
        closeIconView.setOnClickListener(this);
        final RelativeLayout.LayoutParams closeIconParams =
                new RelativeLayout.LayoutParams(DisplayUtils.dp(getContext(), 24f), DisplayUtils.dp(getContext(), 24f));
        closeIconParams.addRule(RelativeLayout.ALIGN_TOP, R.id.qy_full_screen_main_creative);
        closeIconParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.qy_full_screen_main_creative);
        closeIconParams.setMargins(0, DisplayUtils.dp(getContext(), 12f), DisplayUtils.dp(getContext(), 12f), 0);
        creativeLayout.addView(closeIconView, closeIconParams);

        //volume icon
        final ImageView volumeIconView = new ImageView(getContext());
        volumeIconView.setId(R.id.qy_full_screen_ad_video_volume);
        volumeIconView.setImageResource(R.drawable.qy_ic_player_mute);
        volumeIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        volumeIconView.setOnClickListener(this);
        // Starts hidden, at the creative's bottom and right-aligned with the close icon.
        volumeIconView.setVisibility(GONE);
        final RelativeLayout.LayoutParams volumeIconParams =
                new RelativeLayout.LayoutParams(DisplayUtils.dp(getContext(), 24f), DisplayUtils.dp(getContext(), 24f));
        volumeIconParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.qy_full_screen_main_creative);
        volumeIconParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.qy_full_screen_ad_close_icon);
        volumeIconParams.setMargins(0, DisplayUtils.dp(getContext(), 12f), 0, DisplayUtils.dp(getContext(), 12f));
        creativeLayout.addView(volumeIconView, volumeIconParams);

        //title
        final TextView titleView = new TextView(getContext());
        titleView.setId(R.id.qy_full_screen_ad_title);
        titleView.setText(adData.getCreativeObject().optString("title"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setMaxEms(20);
        titleView.setSingleLine();
        titleView.setIncludeFontPadding(false);
        titleView.setPadding(DisplayUtils.dp(getContext(), 12f), DisplayUtils.dp(getContext(), 12f), 0, 0);
        titleView.setBackgroundResource(R.drawable.qy_button_gradient_white_bg);
        final RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(getContext(), 44f));
        // The title sits on the bottom edge of the creative, over the image, on a gradient
        // background.
        titleParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.qy_full_screen_main_creative);
        creativeLayout.addView(titleView, titleParams);

        //download button
        downloadButton = new DownloadButtonView(AppContext.getAppContext(), null);
        downloadButton.setId(R.id.qy_full_screen_ad_button);
        downloadButton.setIdleText(adData.getButtonTitle());
        downloadButton.setTextColor(0xFF00C465);
        downloadButton.setTextCoverColor(0xFF00C465);
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        downloadButton.setFinished(true);
        downloadButton.setBackgroundColor(0xFFF0FFF0);
        downloadButton.setCoverColor(0xFFE2F8ED);
        downloadButton.setRadius(DisplayUtils.dp(getContext(), 6f));
        downloadButton.setHeight(DisplayUtils.dp(getContext(), 36f));
        downloadButton.setWidth(buttonWidth);
        // Only direct-download orders get an ActionBinder, which binds the click-through URL and
        // the creative's apkName to the button. For other orders, button clicks are left to the
        // delegate.
        if (ClickType.DIRECT_DOWNLOAD.equals(adData.getClickType())) {
            // add direct download click listener
            final ActionBinder binder = new ActionBinder(downloadButton, null);
            binder.bind(
                    adData.getClickThroughUrl(),
                    adData.getCreativeObject().optString("apkName")
            );
            downloadButton.setListener(binder);
        }

        final LayoutParams buttonParams = new LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must run before the delegate binding below, which looks up the button and the main
        // creative by id inside this view.
        this.addView(downloadButton, buttonParams);

        // bind delegate
        adDelegate.bindView(this);
    }

    public void showDialog(Activity activity) {
        try {
            // The activity supplies the dialog's theme and window.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog);

            dialog = builder
                    .setCancelable(false)
                    .create();
            // Without a window the dialog cannot be styled or shown, so the error goes to the
            // delegate and nothing is laid out.
            final Window window = dialog.getWindow();
            if (null == window) {
                adDelegate.notifyError("dialog's window is null");
                return;
            }
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.qy_full_screen_dialog_animation);
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // Views are built only now, while the image download already began in the constructor.
            layoutViews();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    adDelegate.notifyShow();
                }
            });
            // Every close, including the close icon, ends here: dismiss() clears this view's
            // children, then notifyClose reports the close.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                    adDelegate.notifyClose();
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            // The dialog is shown only while the activity is alive; otherwise the delegate reports
            // an error instead.
            final boolean activityFinishing = (activity == null || activity.isFinishing()
                    || activity.isDestroyed());
            if (!activityFinishing) {
                dialog.show();
            } else {
                adDelegate.notifyError("activity is Finishing");
            }
            dialog.setContentView(this);
        } catch (Throwable err) {
            // Any failure while building or showing, layout errors included, is logged and passed
            // to the delegate as an error.
            Logger.error("ssp_full_screen", "show error.", err);
            adDelegate.notifyError(err.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the close icon act; the volume icon shares this listener, but its clicks
        // do nothing here.
        if (v.getId() == R.id.qy_full_screen_ad_close_icon) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Also called from the dismiss listener, where the dialog is already closing; removeAllViews
     * drops the laid-out children.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        removeAllViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records each event before the children see it. When the creative or the button fires its
        // click on ACTION_UP, the delegate already holds that tap's down and up positions.
        adDelegate.recordTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void initCreative() {
        final QYNiceImageView imageView = new QYNiceImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageListener(new ClickListener() {
            @Override
            public void onResult(Object obj) {
                // A result other than RESULT_OK is reported as error code 9, with the value in the
                // message.
                final int result = ((Integer) obj).intValue();
                if (result == QYNiceImageView.RESULT_OK) {
                    // The ratio is stored before the callback fires, so a layout started from the
                    // success sees the image's ratio.
                    FullScreenAdView.this.aspectRatio = imageView.getAspectRatio();
                    if (loadedFlag.compareAndSet(false, true)) {
                        loadCallback.onSuccess(Boolean.TRUE);
                    }
                } else {
                    if (loadedFlag.compareAndSet(false, true)) {
                        loadCallback.onError(9, "image download error:" + result);
                    }
                }
            }
        });
        imageView.setImageUrl(adData.getMediaUrl());
        this.creativeView = imageView;
        // Layout rules and the delegate's bindView look up this id.
        creativeView.setId(R.id.qy_full_screen_main_creative);
    }
}
