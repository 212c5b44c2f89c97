/*
 * Builds and lays out an ad card for an app: an icon, a name, a title, a star rating, a download
 * count, a download button, a small image centered on the button and an optional load-more link.
 * Callers set the data fields through the setters, then call createViews to build the child views,
 * then call layoutCard, which arranges them itself for mode 4 or hands off to relayout for mode 8.
 * Clicks on the card and its children go to the callback, cast to QyTrueViewActivity. onTouch
 * shares the down position and a clickEnabled flag with onClick, so a drag cancels the click.
 * Start and cancel methods drive looping animations on the download button and the image above it.
 */
package com.norvabex.sspsdk.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import utils.AdUtils;
import utils.DisplayUtils;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ssp.callback.AdActionCallback;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.constant.AwardViewType;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;
import com.norvabex.sspsdk.widget.DownloadButtonView;
import rating.StarRatingBar;
import action.ActionBinder;
import ad.roll.ClickBean;

import java.util.Random;

/**
 * Acts as its own click and touch listener. The constructor and createViews register this instance
 * on the card, the icon, the action text and each download button, so onTouch and onClick share
 * downX, downY and clickEnabled across all of them. The load-more text is registered for clicks
 * only.
 */
public class DownloadCardView extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener {
    public Context context;
    /**
     * Seeds the Random in createViews, so the same seed string gives the same download count. It
     * must be non-null before createViews, which reads its hashCode.
     */
    public String seed;
    public String appName;
    public String title;
    public String buttonText;
    public String iconUrl;
    /**
     * Horizontal amount passed to DisplayUtils.expandTouchArea for the load-more text in
     * createViews. Set it before createViews, since it is not read again afterwards.
     */
    public int padding;
    public ClickType clickType;
    /**
     * Filled in createViews from the seeded Random, in the range 5000 to 19999. The layout methods
     * show it in the count text, each branch with its own format.
     */
    public int downloadCount;
    public String downloadUrl;
    public String downloadParam;
    public AnimatorSet heartAnimatorSet;
    public AnimatorSet scaleAnimatorSet;
    /**
     * Cleared by onTouch when a move goes more than 10 px from the down point, and set again on
     * the next down. onClick ignores clicks while it is false.
     */
    public boolean clickEnabled = true;
    public QYNiceImageView appIcon;
    public TextView nameText;
    public ImageView cycleHeartImage;
    public TextView titleText;
    public TextView downloadCountText;
    public ImageView downloadCountIcon;
    public DownloadButtonView downloadButton;
    public TextView actionText;
    public Guideline guideline;
    public StarRatingBar starRating;
    public AdActionCallback callback;
    public TextView loadMoreText;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on any view that uses this listener. They are
     * reused as the click position in the ClickBean.
     */
    public float downX = 0.0f;
    public float downY = 0.0f;
    /**
     * Read only by relayout. When true, the load-more text is added under the download button, so
     * set it before calling layoutCard with mode 8.
     */
    public boolean showLoadMore;

    /**
     * Hold the params from the most recent layout pass. Each pass builds new objects and assigns
     * them here.
     */
    public ConstraintLayout.LayoutParams iconParams;
    public ConstraintLayout.LayoutParams nameParams;
    public ConstraintLayout.LayoutParams ratingParams;
    public ConstraintLayout.LayoutParams descParams;
    public ConstraintLayout.LayoutParams countIconParams;
    public ConstraintLayout.LayoutParams countParams;
    public ConstraintLayout.LayoutParams buttonParams;
    public ConstraintLayout.LayoutParams cycleParams;
    public ConstraintLayout.LayoutParams guidelineParams;
    public ConstraintLayout.LayoutParams loadMoreParams;

    /**
     * Registers the card itself for clicks and touches, so a tap on empty card area goes through
     * the same onTouch filter and onClick report as taps on the children. No child views exist
     * yet; createViews builds them.
     */
    public DownloadCardView(@NonNull Context context) {
        super(context);
        this.context = context;
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    public void setCardPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Builds a new download button with id qy_card_download_btn and stores it in downloadButton in
     * place of the earlier reference. w, h and r are in dp and converted here; fontSize is passed
     * through unchanged. It reads buttonText, clickType, downloadUrl and downloadParam, so those
     * setters must run first. Layouts find the button by id, and every button built here carries
     * the same id.
     */
    public final void createDownloadButton(float w, float h, float fontSize, float r) {
        downloadButton = new DownloadButtonView(getContext(), null);
        downloadButton.setId(R.id.qy_card_download_btn);
        downloadButton.setLabel(buttonText);

        downloadButton.setWidth(DisplayUtils.dp2px(getContext(), w));
        downloadButton.setHeight(DisplayUtils.dp2px(getContext(), h));
        downloadButton.setCustomTextSize(fontSize);
        downloadButton.setRadius(DisplayUtils.dp2px(getContext(), r));
        downloadButton.setFinished(true);
        // Only a direct-download card gets an ActionBinder, bound to the download URL and
        // parameter and set as the button's listener. Other click types leave the button without
        // one and rely on the card's onClick report.
        if (clickType == ClickType.DIRECT_DOWNLOAD) {
            ActionBinder actionBinder = new ActionBinder(downloadButton, null);
            actionBinder.bind(downloadUrl, downloadParam);
            downloadButton.setListener(actionBinder);
        }
        // Set after the binder, so a direct-download button keeps the binder as its own listener
        // and also has this card as its click and touch listener, which sends the click through
        // onClick.
        downloadButton.setOnClickListener(this);
        downloadButton.setOnTouchListener(this);
        downloadButton.setCoverColor(ContextCompat.getColor(getContext(), R.color.qy_trueview_dw_btn_color));
        downloadButton.setTextCoverColor(ContextCompat.getColor(getContext(), R.color.qy_trueview_downloading_btn_color));
    }

    /**
     * Adds the children built by createViews under constraints chosen by mode and
     * awardType.ordinal(). Mode 4 lays out directly, mode 8 hands off to relayout, which first
     * removes every child, and any other mode adds nothing. The inner switch matches on ordinal
     * values, so reordering the AwardViewType constants changes which layout each type gets.
     */
    public void layoutCard(int mode, AwardViewType awardType) {
        switch (mode) {
            case 4:
                // Mode 4 adds views without removing existing children, so it expects a card that
                // has not been laid out yet. Adding a view that already has a parent throws
                // IllegalStateException.
                switch (awardType.ordinal()) {
                    case 0:

                        // Ordinal 0 is a horizontal strip. The icon is pinned to the card's top,
                        // bottom and left with 16 dp margins, and the 1:1 ratio keeps it square.
                        iconParams = new Constraints.LayoutParams(0, 0);
                        iconParams.leftToLeft = R.id.qy_card_view;
                        iconParams.topToTop = R.id.qy_card_view;
                        iconParams.bottomToBottom = R.id.qy_card_view;
                        iconParams.topMargin = DisplayUtils.dp2px(context, 16);
                        iconParams.leftMargin = DisplayUtils.dp2px(context, 16);
                        iconParams.bottomMargin = DisplayUtils.dp2px(context, 16);
                        iconParams.dimensionRatio = "H,1:1";
                        addView(appIcon, iconParams);

                        // Zero width makes the name stretch between the icon and the download
                        // button. The name's bottom is tied to the title's top and the title's top
                        // to the name's bottom, which forms a vertical chain. CHAIN_PACKED on this
                        // head view keeps the two texts together between the card's top and
                        // bottom. goneLeftMargin of 80 dp applies when the icon is GONE.
                        nameParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        nameParams.leftToRight = R.id.qy_card_icon_img;
                        nameParams.topToTop = R.id.qy_card_view;
                        nameParams.rightToLeft = R.id.qy_card_download_btn;
                        nameParams.bottomToTop = R.id.qy_card_title_text;
                        nameParams.leftMargin = DisplayUtils.dp2px(context, 8);
                        nameParams.rightMargin = DisplayUtils.dp2px(context, 16);
                        nameParams.goneLeftMargin = DisplayUtils.dp2px(context, 80);
                        nameParams.verticalChainStyle = ConstraintSet.CHAIN_PACKED;
                        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 13));
                        addView(nameText, nameParams);

                        // Shows up to two lines of title, cut to its first 22 characters. A
                        // 30-character title shows characters 0 to 21; a 20-character title shows
                        // in full.
                        titleText.setSingleLine(false);
                        titleText.setMaxLines(2);
                        titleText.setEms(11);
                        if (title.length() > 22) {
                            titleText.setText(title.substring(0, 22));
                        } else {
                            titleText.setText(title);
                        }
                        descParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        descParams.leftToRight = R.id.qy_card_icon_img;
                        descParams.topToBottom = R.id.qy_card_name_text;
                        descParams.bottomToBottom = R.id.qy_card_view;
                        descParams.rightToLeft = R.id.qy_card_download_btn;
                        descParams.topMargin = DisplayUtils.dp2px(context, 8);
                        descParams.leftMargin = DisplayUtils.dp2px(context, 8);
                        descParams.rightMargin = DisplayUtils.dp2px(context, 16);
                        descParams.goneLeftMargin = DisplayUtils.dp2px(context, 80);
                        addView(titleText, descParams);
                        // The button is tied to the card's top, bottom and right with 27 dp top
                        // and bottom margins. This branch reuses the button created in createViews
                        // instead of building a new one, and narrows its corner radius to 2 dp.
                        buttonParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        buttonParams.topToTop = R.id.qy_card_view;
                        buttonParams.bottomToBottom = R.id.qy_card_view;
                        buttonParams.rightToRight = R.id.qy_card_view;
                        buttonParams.rightMargin = DisplayUtils.dp2px(context, 16);
                        buttonParams.topMargin = DisplayUtils.dp2px(context, 27);
                        buttonParams.bottomMargin = DisplayUtils.dp2px(context, 27);
                        if (downloadButton != null) {
                            downloadButton.setRadius(DisplayUtils.dp2px(context, 2));
                        }

                        addView(downloadButton, buttonParams);

                        // A 14 dp image tied to all four sides of the download button, which
                        // centers it on the button. startHeartAnimation scales and fades this
                        // view.
                        cycleParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 14), DisplayUtils.dp2px(context, 14));
                        cycleParams.topToTop = R.id.qy_card_download_btn;
                        cycleParams.leftToLeft = R.id.qy_card_download_btn;
                        cycleParams.rightToRight = R.id.qy_card_download_btn;
                        cycleParams.bottomToBottom = R.id.qy_card_download_btn;
                        cycleParams.dimensionRatio = "H,1:1";
                        addView(cycleHeartImage, cycleParams);

                        break;
                    case 1:
                        // Ordinal 1 is a tall layout: white name text, a 70 dp icon 126 dp from
                        // the top and 48 dp from the left, and a wide button 110 dp above the
                        // bottom.
                        guideline = new Guideline(context);
                        guideline.setId(R.id.qy_card_guideline);
                        guidelineParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        guidelineParams.topToTop = R.id.qy_card_view;
                        guidelineParams.bottomToBottom = R.id.qy_card_view;
                        guidelineParams.guidePercent = 0.5f; // 定位在50%处
                        guidelineParams.orientation = ConstraintLayout.LayoutParams.HORIZONTAL;
                        addView(guideline, guidelineParams);

                        iconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 70), DisplayUtils.dp2px(context, 70));
                        iconParams.leftToLeft = R.id.qy_card_view;
                        iconParams.topToTop = R.id.qy_card_view;
                        iconParams.topMargin = DisplayUtils.dp2px(context, 126);
                        iconParams.leftMargin = DisplayUtils.dp2px(context, 48);
                        addView(appIcon, iconParams);
                        nameText.setTextColor(Color.WHITE);
                        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 21));

                        nameParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        nameParams.leftToRight = R.id.qy_card_icon_img;
                        nameParams.rightToRight = R.id.qy_card_view;
                        nameParams.topToTop = R.id.qy_card_icon_img;
                        nameParams.leftMargin = DisplayUtils.dp2px(context, 17);
                        nameParams.rightMargin = DisplayUtils.dp2px(context, 48);
                        nameParams.goneLeftMargin = DisplayUtils.dp2px(context, 48);
                        addView(nameText, nameParams);

                        // Cards that neither deep-link nor download directly show the title, cut
                        // to 24 characters and up to two lines, in a fixed 162 by 37 dp box beside
                        // the icon. The other two click types show stars and a rating count in
                        // that place instead.
                        if (clickType != ClickType.DEEPLINK && clickType != ClickType.DIRECT_DOWNLOAD) {
                            if (title.length() > 24) {
                                titleText.setText(title.substring(0, 24));
                            } else {
                                titleText.setText(title);
                            }
                            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_loading_des_color));
                            titleText.setSingleLine(false);
                            titleText.setMaxLines(2);
                            titleText.setMaxEms(12);
                            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 13));
                            descParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 162), DisplayUtils.dp2px(context, 37));
                            descParams.leftToRight = R.id.qy_card_icon_img;
                            descParams.topToBottom = R.id.qy_card_name_text;
                            descParams.topMargin = DisplayUtils.dp2px(context, 4);
                            descParams.leftMargin = DisplayUtils.dp2px(context, 17);

                            addView(titleText, descParams);
                        } else {
                            // Stars sit under the name with 8 dp spacing in an 85 by 14 dp box.
                            // The count text follows the stars in white with the suffix 个评分, so a
                            // count of 12345 reads 12345个评分, and its bottom lines up with the
                            // bottom of the stars.
                            starRating.setMinimumHeight(DisplayUtils.dp2px(context, 12));
                            starRating.setMinimumWidth(DisplayUtils.dp2px(context, 12));
                            starRating.setStarSpacing(DisplayUtils.dp2px(context, 8));
                            ratingParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 85), DisplayUtils.dp2px(context, 14));
                            ratingParams.leftToRight = R.id.qy_card_icon_img;
                            ratingParams.topToBottom = R.id.qy_card_name_text;
                            ratingParams.topMargin = DisplayUtils.dp2px(context, 20);
                            ratingParams.leftMargin = DisplayUtils.dp2px(context, 17);
                            addView(starRating, ratingParams);

                            downloadCountText.setText(downloadCount + "个评分");
                            downloadCountText.setTextColor(Color.WHITE);
                            countParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            countParams.leftToRight = R.id.qy_card_score_stars_bar;
                            countParams.bottomToBottom = R.id.qy_card_score_stars_bar;
                            countParams.leftMargin = DisplayUtils.dp2px(context, 12);

                            addView(downloadCountText, countParams);
                        }

                        // A new 260 by 50 dp button replaces the one from createViews. The params
                        // then size it 260 by 49 dp, centered horizontally, 110 dp above the
                        // card's bottom.
                        createDownloadButton(260, 50, 19, 4);
                        buttonParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 260), DisplayUtils.dp2px(context, 49));
                        buttonParams.bottomToBottom = R.id.qy_card_view;
                        buttonParams.leftToLeft = R.id.qy_card_view;
                        buttonParams.rightToRight = R.id.qy_card_view;
                        buttonParams.bottomMargin = DisplayUtils.dp2px(context, 110);

                        addView(downloadButton, buttonParams);
                        break;
                    case 2:
                    case 3:

                        // Ordinals 2 and 3 give another strip. The square icon is inset 8.5 dp at
                        // top and bottom, the name sits 13 dp from the top beside it, and a 110 by
                        // 36 dp button is centered vertically 20 dp from the right edge.
                        iconParams = new ConstraintLayout.LayoutParams(0, 0);
                        iconParams.leftToLeft = R.id.qy_card_view;
                        iconParams.topToTop = R.id.qy_card_view;
                        iconParams.bottomToBottom = R.id.qy_card_view;
                        iconParams.leftMargin = DisplayUtils.dp2px(context, 15);
                        iconParams.topMargin = DisplayUtils.dp2px(context, 8.5f);
                        iconParams.bottomMargin = DisplayUtils.dp2px(context, 8.5f);
                        iconParams.dimensionRatio = "H,1:1";
                        addView(appIcon, iconParams);

                        nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        nameParams.leftToRight = R.id.qy_card_icon_img;
                        nameParams.topToTop = R.id.qy_card_view;
                        nameParams.leftMargin = DisplayUtils.dp2px(context, 12);
                        nameParams.topMargin = DisplayUtils.dp2px(context, 13);
                        nameParams.goneLeftMargin = DisplayUtils.dp2px(context, 16);
                        addView(nameText, nameParams);

                        // For other click types, the title, cut to 24 characters, goes under the
                        // name.
                        if (clickType != ClickType.DEEPLINK && clickType != ClickType.DIRECT_DOWNLOAD) {
                            if (title.length() > 24) {
                                titleText.setText(title.substring(0, 24));
                            } else {
                                titleText.setText(title);
                            }
                            descParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            descParams.leftToRight = R.id.qy_card_icon_img;
                            descParams.topToBottom = R.id.qy_card_name_text;
                            descParams.topMargin = DisplayUtils.dp2px(context, 11);
                            descParams.leftMargin = DisplayUtils.dp2px(context, 12);

                            addView(titleText, descParams);
                        } else {
                            // Deep-link and direct-download cards replace the title with the fixed
                            // gray label 评价 at the bottom left. The stars go to its right,
                            // centered vertically on the label, and the count goes to the right of
                            // the stars with the suffix 人已下载, for example 12345人已下载.
                            titleText.setTextColor(Color.GRAY);
                            titleText.setText("评价");
                            titleText.setVisibility(VISIBLE);
                            descParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            descParams.leftToRight = R.id.qy_card_icon_img;
                            descParams.bottomToBottom = R.id.qy_card_view;
                            descParams.leftMargin = DisplayUtils.dp2px(context, 12);
                            descParams.bottomMargin = DisplayUtils.dp2px(context, 16);
                            descParams.goneLeftMargin = DisplayUtils.dp2px(context, 16);

                            addView(titleText, descParams);

                            starRating.setMinimumHeight(DisplayUtils.dp2px(context, 12));
                            starRating.setMinimumWidth(DisplayUtils.dp2px(context, 12));
                            starRating.setStarSpacing(DisplayUtils.dp2px(context, 4));
                            ratingParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 85), DisplayUtils.dp2px(context, 14));
                            ratingParams.leftToRight = R.id.qy_card_title_text;
                            ratingParams.topToTop = R.id.qy_card_title_text;
                            ratingParams.bottomToBottom = R.id.qy_card_title_text;
                            ratingParams.leftMargin = DisplayUtils.dp2px(context, 8);
                            addView(starRating, ratingParams);

                            downloadCountText.setText(downloadCount + "人已下载");
                            downloadCountText.setTextColor(Color.GRAY);
                            countParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            countParams.topToTop = R.id.qy_card_title_text;
                            countParams.leftToRight = R.id.qy_card_score_stars_bar;
                            countParams.leftMargin = DisplayUtils.dp2px(context, 24);

                            addView(downloadCountText, countParams);
                        }

                        // The new button is built with a 260 by 50 dp size and font size 17, but
                        // the params below place it in a 110 by 36 dp box.
                        createDownloadButton(260, 50, 17, 4);

                        buttonParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 110), DisplayUtils.dp2px(context, 36));
                        buttonParams.topToTop = R.id.qy_card_view;
                        buttonParams.bottomToBottom = R.id.qy_card_view;
                        buttonParams.rightToRight = R.id.qy_card_view;
                        buttonParams.rightMargin = DisplayUtils.dp2px(context, 20);

                        addView(downloadButton, buttonParams);

                        // The same 14 dp image centered on the button as in ordinal 0, here
                        // without a ratio.
                        cycleParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 14), DisplayUtils.dp2px(context, 14));
                        cycleParams.topToTop = R.id.qy_card_download_btn;
                        cycleParams.leftToLeft = R.id.qy_card_download_btn;
                        cycleParams.rightToRight = R.id.qy_card_download_btn;
                        cycleParams.bottomToBottom = R.id.qy_card_download_btn;
                        addView(cycleHeartImage, cycleParams);

                        break;
                    // Ordinals 4 and 5 do not check clickType. They give a centered 80 dp icon, a
                    // bold black name below it, the full untruncated title in up to two centered
                    // lines, and a 260 by 50 dp button whose top sits 260 dp below the card's top.
                    case 4:
                    case 5:
                        iconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 80), DisplayUtils.dp2px(context, 80));
                        iconParams.leftToLeft = R.id.qy_card_view;
                        iconParams.rightToRight = R.id.qy_card_view;
                        iconParams.topToTop = R.id.qy_card_view;
                        iconParams.topMargin = DisplayUtils.dp2px(context, 26);
                        addView(appIcon, iconParams);

                        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 26));
                        nameText.getPaint().setFakeBoldText(true);
                        nameText.setTextColor(Color.BLACK);
                        nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        nameParams.leftToLeft = R.id.qy_card_view;
                        nameParams.rightToRight = R.id.qy_card_view;
                        nameParams.topToBottom = R.id.qy_card_icon_img;
                        nameParams.topMargin = DisplayUtils.dp2px(context, 16);
                        // If the icon is GONE, the name's top margin becomes 174 dp instead of 16
                        // dp.
                        nameParams.goneTopMargin = DisplayUtils.dp2px(context, 174);
                        addView(nameText, nameParams);

                        titleText.setEms(18);
                        titleText.setSingleLine(false);
                        titleText.setMaxLines(2);
                        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 15));
                        titleText.setText(title);
                        descParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        descParams.topToBottom = R.id.qy_card_name_text;
                        descParams.leftToLeft = R.id.qy_card_view;
                        descParams.rightToRight = R.id.qy_card_view;
                        descParams.topMargin = DisplayUtils.dp2px(context, 25);
                        descParams.leftMargin = DisplayUtils.dp2px(context, 58);
                        descParams.rightMargin = DisplayUtils.dp2px(context, 58);

                        addView(titleText, descParams);

                        // Replaces the createViews button with a 260 by 50 dp one, whose params
                        // match that size.
                        createDownloadButton(260, 50, 25, 4);
                        buttonParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 260), DisplayUtils.dp2px(context, 50));
                        buttonParams.topToTop = R.id.qy_card_view;
                        buttonParams.leftToLeft = R.id.qy_card_view;
                        buttonParams.rightToRight = R.id.qy_card_view;
                        buttonParams.topMargin = DisplayUtils.dp2px(context, 260);
                        addView(downloadButton, buttonParams);
                        break;
                    default:
                        break;
                }
                break;
            // Mode 8 skips the strip layouts above and rebuilds the whole card through relayout.
            case 8:
                relayout(awardType);
                break;
            default:
                break;
        }
    }


    /**
     * Clips the view to a rounded rectangle with a radius in pixels. The outline is computed from
     * the view's current width and height each time the framework asks for it, so the rounding
     * follows later size changes. Without setClipToOutline the outline would only shape shadows,
     * not the drawn content.
     */
    public void applyRoundCorners(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = 0;
                int top = 0;
                int right = view.getWidth();
                int bottom = view.getHeight();
                outline.setRoundRect(left, top, right, bottom, radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Fades the view's alpha from start to end over duration milliseconds and starts at once. The
     * animator is not kept, so this class cannot cancel it.
     */
    public void animateAlpha(View view, float start, float end, long duration) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setTarget(view);
        alphaAnimator.start();
    }

    /**
     * General form of animateAlpha. propertyName must name a float property that the view has a
     * setter for, such as translationY or rotation, because ObjectAnimator looks the setter up by
     * name.
     */
    public void animateProperty(View view, String propertyName, float start, float end, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, start, end);
        animator.setDuration(duration);
        animator.setTarget(view);
        animator.start();
    }

    /**
     * Read by createDownloadButton and by the layout branches. Set it before createViews so the
     * first button gets the right listener setup.
     */
    public void setClickType(ClickType clickType) {
        this.clickType = clickType;
    }

    /**
     * Rebuilds the card for mode 8: it removes every child, resets the title text, then re-adds
     * views by awardType.ordinal(). Ordinals 2 and 3 give a centered column with the button near
     * the bottom. Ordinals 1 and 4, and 0 and 5, give centered columns with the button at a fixed
     * offset from the top. Any other ordinal leaves the card empty. Because children are removed
     * first, it can run again on a card that was already laid out.
     */
    public final void relayout(AwardViewType awardType) {
        try {
            // Removing first detaches the views built by createViews from this parent, so the
            // addView calls below do not meet a view that already has a parent. Any exception here
            // is swallowed and the layout continues.
            this.removeAllViews();
        } catch (Exception ignore) {
        }

        // Keeps at most the first 24 characters. A 30-character title is cut to 24, and one of
        // exactly 24 is kept whole. This runs for every ordinal, including branches that never add
        // titleText.
        if (title.length() >= 24) {
            titleText.setText(title.substring(0, 24));
        } else {
            titleText.setText(title);
        }
        switch (awardType.ordinal()) {
            case 2:
            case 3:
                // Ordinals 2 and 3 place an 88 dp icon centered 45 dp from the top, with the name
                // 16 dp below it and 50 dp side margins.
                iconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 88), DisplayUtils.dp2px(context, 88));
                iconParams.leftToLeft = R.id.qy_card_view;
                iconParams.rightToRight = R.id.qy_card_view;
                iconParams.topToTop = R.id.qy_card_view;
                iconParams.topMargin = DisplayUtils.dp2px(context, 45);
                addView(appIcon, iconParams);


                nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.leftToLeft = R.id.qy_card_view;
                nameParams.topToBottom = R.id.qy_card_icon_img;
                nameParams.rightToRight = R.id.qy_card_view;
                nameParams.leftMargin = DisplayUtils.dp2px(context, 50);
                nameParams.rightMargin = DisplayUtils.dp2px(context, 50);
                nameParams.topMargin = DisplayUtils.dp2px(context, 16);
                nameParams.goneTopMargin = DisplayUtils.dp2px(context, 154);
                addView(nameText, nameParams);

                // Other click types show the title in a 202 by 40 dp box, in up to two centered
                // lines, under the name.
                if (clickType != ClickType.DEEPLINK && clickType != ClickType.DIRECT_DOWNLOAD) {
                    titleText.setEms(18);
                    titleText.setSingleLine(false);
                    titleText.setMaxLines(2);
                    titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 13));
                    descParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 202), DisplayUtils.dp2px(context, 40));
                    descParams.topToBottom = R.id.qy_card_name_text;
                    descParams.leftToLeft = R.id.qy_card_view;
                    descParams.rightToRight = R.id.qy_card_view;
                    descParams.topMargin = DisplayUtils.dp2px(context, 8);

                    addView(titleText, descParams);

                } else {
                    // Deep-link and direct-download cards show 24 dp stars in a zero-width box
                    // that spans the card minus 83 dp on each side. Below come a count icon
                    // aligned to the app icon's start and the count text in parentheses, aligned
                    // to the app icon's end and centered on the count icon. A count of 12345 reads
                    // ( 12345 ).
                    starRating.setMinimumHeight(DisplayUtils.dp2px(context, 24));
                    starRating.setMinimumWidth(DisplayUtils.dp2px(context, 24));
                    starRating.setStarSpacing(DisplayUtils.dp2px(context, 10));
                    ratingParams = new ConstraintLayout.LayoutParams(0, DisplayUtils.dp2px(context, 24));
                    ratingParams.leftToLeft = R.id.qy_card_view;
                    ratingParams.rightToRight = R.id.qy_card_view;
                    ratingParams.topToBottom = R.id.qy_card_name_text;
                    ratingParams.leftMargin = DisplayUtils.dp2px(context, 83);
                    ratingParams.rightMargin = DisplayUtils.dp2px(context, 83);
                    ratingParams.topMargin = DisplayUtils.dp2px(context, 16);
                    ratingParams.goneTopMargin = DisplayUtils.dp2px(context, 200);
                    addView(starRating, ratingParams);


                    countIconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 18), DisplayUtils.dp2px(context, 18));
                    countIconParams.startToStart = R.id.qy_card_icon_img;
                    countIconParams.topToBottom = R.id.qy_card_score_stars_bar;
                    countIconParams.topMargin = DisplayUtils.dp2px(context, 10);
                    addView(downloadCountIcon, countIconParams);

                    downloadCountText.setText("( " + downloadCount + " )");
                    downloadCountText.setTextColor(Color.GRAY);
                    countParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    countParams.topToTop = R.id.qy_card_download_counts_img;
                    countParams.bottomToBottom = R.id.qy_card_download_counts_img;
                    countParams.endToEnd = R.id.qy_card_icon_img;

                    addView(downloadCountText, countParams);

                }
                // A 185 by 48 dp button sits 71 dp above the bottom, centered horizontally.
                createDownloadButton(185, 48, 19, 4);
                buttonParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams.bottomToBottom = R.id.qy_card_view;
                buttonParams.leftToLeft = R.id.qy_card_view;
                buttonParams.rightToRight = R.id.qy_card_view;
                buttonParams.bottomMargin = DisplayUtils.dp2px(context, 71);
                addView(downloadButton, buttonParams);

                // The load-more text, when shown, goes 25 dp under the button, centered on it
                // through the start and end constraints.
                loadMoreParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loadMoreParams.startToStart = R.id.qy_card_download_btn;
                loadMoreParams.endToEnd = R.id.qy_card_download_btn;
                loadMoreParams.topToBottom = R.id.qy_card_download_btn;
                loadMoreParams.topMargin = DisplayUtils.dp2px(context, 25);
                if (showLoadMore) addView(loadMoreText, loadMoreParams);

                break;
            case 1:
            case 4:
                // For ordinals 1 and 4, other click types get a 100 dp icon 58 dp from the top,
                // with the name and title below it.
                if (clickType != ClickType.DEEPLINK && clickType != ClickType.DIRECT_DOWNLOAD) {
                    iconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 100), DisplayUtils.dp2px(context, 100));
                    iconParams.leftToLeft = R.id.qy_card_view;
                    iconParams.rightToRight = R.id.qy_card_view;
                    iconParams.topToTop = R.id.qy_card_view;
                    iconParams.topMargin = DisplayUtils.dp2px(context, 58);
                    addView(appIcon, iconParams);

                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 26));
                    nameText.getPaint().setFakeBoldText(true);
                    nameText.setTextColor(Color.BLACK);
                    nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameParams.leftToLeft = R.id.qy_card_view;
                    nameParams.topToBottom = R.id.qy_card_icon_img;
                    nameParams.rightToRight = R.id.qy_card_view;
                    nameParams.topMargin = DisplayUtils.dp2px(context, 16);
                    nameParams.goneTopMargin = DisplayUtils.dp2px(context, 174);
                    addView(nameText, nameParams);

                    titleText.setEms(18);
                    titleText.setSingleLine(false);
                    titleText.setMaxLines(2);
                    titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 15));
                    descParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    descParams.topToBottom = R.id.qy_card_name_text;
                    descParams.leftToLeft = R.id.qy_card_view;
                    descParams.rightToRight = R.id.qy_card_view;
                    descParams.topMargin = DisplayUtils.dp2px(context, 25);
                    descParams.leftMargin = DisplayUtils.dp2px(context, 58);
                    descParams.rightMargin = DisplayUtils.dp2px(context, 58);

                    addView(titleText, descParams);
                } else {

                    // Deep-link and direct-download cards get a smaller 78 dp icon 45 dp from the
                    // top, the title 30 dp under the name, then stars, a count icon and the count.
                    iconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 78), DisplayUtils.dp2px(context, 78));
                    iconParams.leftToLeft = R.id.qy_card_view;
                    iconParams.rightToRight = R.id.qy_card_view;
                    iconParams.topToTop = R.id.qy_card_view;
                    iconParams.topMargin = DisplayUtils.dp2px(context, 45);
                    addView(appIcon, iconParams);

                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 26));
                    nameText.getPaint().setFakeBoldText(true);
                    nameText.setTextColor(Color.BLACK);
                    nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameParams.leftToLeft = R.id.qy_card_view;
                    nameParams.topToBottom = R.id.qy_card_icon_img;
                    nameParams.rightToRight = R.id.qy_card_view;
                    nameParams.topMargin = DisplayUtils.dp2px(context, 16);
                    nameParams.goneTopMargin = DisplayUtils.dp2px(context, 174);
                    addView(nameText, nameParams);

                    titleText.setEms(18);
                    titleText.setSingleLine(false);
                    titleText.setMaxLines(2);
                    titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 15));
                    descParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    descParams.topToBottom = R.id.qy_card_name_text;
                    descParams.leftToLeft = R.id.qy_card_view;
                    descParams.rightToRight = R.id.qy_card_view;
                    descParams.topMargin = DisplayUtils.dp2px(context, 30);
                    descParams.leftMargin = DisplayUtils.dp2px(context, 58);
                    descParams.rightMargin = DisplayUtils.dp2px(context, 58);

                    addView(titleText, descParams);

                    // The stars span the card minus 108 dp on each side and sit 30 dp under the
                    // title. goneTopMargin of 240 dp applies if the title is GONE.
                    starRating.setMinimumHeight(DisplayUtils.dp2px(context, 24));
                    starRating.setMinimumWidth(DisplayUtils.dp2px(context, 24));
                    starRating.setStarSpacing(DisplayUtils.dp2px(context, 10));
                    ratingParams = new ConstraintLayout.LayoutParams(0, DisplayUtils.dp2px(context, 24));
                    ratingParams.leftToLeft = R.id.qy_card_view;
                    ratingParams.rightToRight = R.id.qy_card_view;
                    ratingParams.topToBottom = R.id.qy_card_title_text;
                    ratingParams.leftMargin = DisplayUtils.dp2px(context, 108);
                    ratingParams.rightMargin = DisplayUtils.dp2px(context, 108);
                    ratingParams.topMargin = DisplayUtils.dp2px(context, 30);
                    ratingParams.goneTopMargin = DisplayUtils.dp2px(context, 240);
                    addView(starRating, ratingParams);

                    // Here the count icon is wrap-size, 2 dp in from the app icon's left edge. The
                    // count text lines up with its bottom and sits 2 dp in from the app icon's
                    // right edge, so the pair spreads across the icon's width.
                    countIconParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    countIconParams.leftToLeft = R.id.qy_card_icon_img;
                    countIconParams.topToBottom = R.id.qy_card_score_stars_bar;
                    countIconParams.leftMargin = DisplayUtils.dp2px(context, 2);
                    countIconParams.topMargin = DisplayUtils.dp2px(context, 15);
                    addView(downloadCountIcon, countIconParams);

                    downloadCountText.setText("( " + downloadCount + " )");
                    downloadCountText.setTextColor(Color.GRAY);
                    countParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    countParams.bottomToBottom = R.id.qy_card_download_counts_img;
                    countParams.rightToRight = R.id.qy_card_icon_img;
                    countParams.rightMargin = DisplayUtils.dp2px(context, 2);
                    addView(downloadCountText, countParams);

                }
                // The button's zero width stretches it between the card's edges minus 58 dp on
                // each side. Its top sits 350 dp below the card's top whatever the content above
                // it.
                createDownloadButton(260, 50, 25, 4);
                buttonParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams.leftToLeft = R.id.qy_card_view;
                buttonParams.rightToRight = R.id.qy_card_view;
                buttonParams.topToTop = R.id.qy_card_view;
                buttonParams.leftMargin = DisplayUtils.dp2px(context, 58);
                buttonParams.rightMargin = DisplayUtils.dp2px(context, 58);
                buttonParams.topMargin = DisplayUtils.dp2px(context, 350);
                addView(downloadButton, buttonParams);

                loadMoreParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loadMoreParams.startToStart = R.id.qy_card_download_btn;
                loadMoreParams.endToEnd = R.id.qy_card_download_btn;
                loadMoreParams.topToBottom = R.id.qy_card_download_btn;
                loadMoreParams.topMargin = DisplayUtils.dp2px(context, 15);
                if (showLoadMore) addView(loadMoreText, loadMoreParams);

                break;
            case 0:
            case 5:
                // Ordinals 0 and 5 match the 1 and 4 layout for other click types. Deep-link and
                // direct-download cards use a 78 dp icon 30 dp from the top, the title 20 dp under
                // the name, the stars 20 dp under the title, and an 18 dp count icon and the count
                // text, both 16 dp under the stars.
                if (clickType != ClickType.DEEPLINK && clickType != ClickType.DIRECT_DOWNLOAD) {
                    iconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 100), DisplayUtils.dp2px(context, 100));
                    iconParams.leftToLeft = R.id.qy_card_view;
                    iconParams.rightToRight = R.id.qy_card_view;
                    iconParams.topToTop = R.id.qy_card_view;
                    iconParams.topMargin = DisplayUtils.dp2px(context, 58);
                    addView(appIcon, iconParams);

                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 26));
                    nameText.getPaint().setFakeBoldText(true);
                    nameText.setTextColor(Color.BLACK);
                    nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameParams.leftToLeft = R.id.qy_card_view;
                    nameParams.topToBottom = R.id.qy_card_icon_img;
                    nameParams.rightToRight = R.id.qy_card_view;
                    nameParams.topMargin = DisplayUtils.dp2px(context, 16);
                    nameParams.goneTopMargin = DisplayUtils.dp2px(context, 174);
                    addView(nameText, nameParams);

                    titleText.setEms(18);
                    titleText.setSingleLine(false);
                    titleText.setMaxLines(2);
                    titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 15));
                    descParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    descParams.topToBottom = R.id.qy_card_name_text;
                    descParams.leftToLeft = R.id.qy_card_view;
                    descParams.rightToRight = R.id.qy_card_view;
                    descParams.topMargin = DisplayUtils.dp2px(context, 25);
                    descParams.leftMargin = DisplayUtils.dp2px(context, 58);
                    descParams.rightMargin = DisplayUtils.dp2px(context, 58);

                    addView(titleText, descParams);
                } else {

                    iconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 78), DisplayUtils.dp2px(context, 78));
                    iconParams.leftToLeft = R.id.qy_card_view;
                    iconParams.rightToRight = R.id.qy_card_view;
                    iconParams.topToTop = R.id.qy_card_view;
                    iconParams.topMargin = DisplayUtils.dp2px(context, 30);
                    addView(appIcon, iconParams);

                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 26));
                    nameText.getPaint().setFakeBoldText(true);
                    nameText.setTextColor(Color.BLACK);
                    nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameParams.leftToLeft = R.id.qy_card_view;
                    nameParams.topToBottom = R.id.qy_card_icon_img;
                    nameParams.rightToRight = R.id.qy_card_view;
                    nameParams.topMargin = DisplayUtils.dp2px(context, 16);
                    nameParams.goneTopMargin = DisplayUtils.dp2px(context, 174);
                    addView(nameText, nameParams);

                    titleText.setEms(18);
                    titleText.setSingleLine(false);
                    titleText.setMaxLines(2);
                    titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 15));
                    descParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    descParams.topToBottom = R.id.qy_card_name_text;
                    descParams.leftToLeft = R.id.qy_card_view;
                    descParams.rightToRight = R.id.qy_card_view;
                    descParams.topMargin = DisplayUtils.dp2px(context, 20);
                    descParams.leftMargin = DisplayUtils.dp2px(context, 58);
                    descParams.rightMargin = DisplayUtils.dp2px(context, 58);

                    addView(titleText, descParams);

                    starRating.setMinimumHeight(DisplayUtils.dp2px(context, 24));
                    starRating.setMinimumWidth(DisplayUtils.dp2px(context, 24));
                    starRating.setStarSpacing(DisplayUtils.dp2px(context, 10));
                    ratingParams = new ConstraintLayout.LayoutParams(0, DisplayUtils.dp2px(context, 24));
                    ratingParams.leftToLeft = R.id.qy_card_view;
                    ratingParams.rightToRight = R.id.qy_card_view;
                    ratingParams.topToBottom = R.id.qy_card_title_text;
                    ratingParams.leftMargin = DisplayUtils.dp2px(context, 108);
                    ratingParams.rightMargin = DisplayUtils.dp2px(context, 108);
                    ratingParams.topMargin = DisplayUtils.dp2px(context, 20);
                    ratingParams.goneTopMargin = DisplayUtils.dp2px(context, 240);
                    addView(starRating, ratingParams);

                    countIconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 18), DisplayUtils.dp2px(context, 18));
                    countIconParams.leftToLeft = R.id.qy_card_icon_img;
                    countIconParams.topToBottom = R.id.qy_card_score_stars_bar;
                    countIconParams.topMargin = DisplayUtils.dp2px(context, 16);
                    addView(downloadCountIcon, countIconParams);

                    downloadCountText.setText("( " + downloadCount + " )");
                    downloadCountText.setTextColor(Color.GRAY);
                    countParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(context, 18));
                    countParams.topToBottom = R.id.qy_card_score_stars_bar;
                    countParams.rightToRight = R.id.qy_card_icon_img;
                    countParams.topMargin = DisplayUtils.dp2px(context, 16);
                    addView(downloadCountText, countParams);

                }
                // A centered 260 by 50 dp button whose top is 320 dp below the card's top. The
                // load-more text follows 25 dp under it when showLoadMore is true.
                createDownloadButton(260, 50, 25, 4);
                buttonParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(context, 260), DisplayUtils.dp2px(context, 50));
                buttonParams.topToTop = R.id.qy_card_view;
                buttonParams.leftToLeft = R.id.qy_card_view;
                buttonParams.rightToRight = R.id.qy_card_view;
                buttonParams.topMargin = DisplayUtils.dp2px(context, 320);
                addView(downloadButton, buttonParams);

                loadMoreParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loadMoreParams.startToStart = R.id.qy_card_download_btn;
                loadMoreParams.endToEnd = R.id.qy_card_download_btn;
                loadMoreParams.topToBottom = R.id.qy_card_download_btn;
                loadMoreParams.topMargin = DisplayUtils.dp2px(context, 25);
                if (showLoadMore) addView(loadMoreText, loadMoreParams);
                break;
            // Ordinals outside 0 to 5 add nothing, so after removeAllViews the card stays empty.
            default:
                break;
        }
    }


    /**
     * The callback must be a QyTrueViewActivity, because onClick casts it. Any other
     * implementation fails with ClassCastException on the first click, and a null one with
     * NullPointerException.
     */
    public void setCardCallback(AdActionCallback callback) {
        this.callback = callback;
    }

    public void setDownloadParam(String downloadParam) {
        this.downloadParam = downloadParam;
    }

    public void setShowLoadMore(boolean isShow) {
        showLoadMore = isShow;
    }

    /**
     * Returns the button's hit rectangle in its parent's coordinates, which are this card's once
     * the button has been added. With no button yet, the rectangle stays all zero.
     */
    public Rect getDownloadButtonHitRect() {
        Rect hitRect = new Rect();
        if (downloadButton != null) {
            downloadButton.getHitRect(hitRect);
        }
        return hitRect;
    }


    /**
     * Read once in createViews when the icon view is given its image URL. Later calls do not reach
     * the icon.
     */
    public void setIconUrl(String url) {
        iconUrl = url;
    }

    /**
     * Builds every child view from the fields set so far and must run before layoutCard, which
     * only positions these views. appName, title and seed are dereferenced without null checks, so
     * all three must be set. padding, iconUrl, buttonText and the click fields are also read here
     * or in createDownloadButton. The views are created but not added; layoutCard or relayout
     * decides which ones go in.
     */
    public void createViews() {
        // app name
        nameText = new TextView(context);
        nameText.setId(R.id.qy_card_name_text);
        // Cuts the name to 8 characters and stores the cut value back into appName, so a
        // 12-character name keeps only its first 8 from then on. An empty name hides the view.
        if (appName.length() > 8) {
            appName = appName.substring(0, 8);
        }
        nameText.setText(appName);
        nameText.setTextColor(Color.BLACK);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 16));
        nameText.getPaint().setFakeBoldText(true);
        nameText.setSingleLine();
        nameText.setVisibility(StringUtils.isEmpty(appName) ? GONE : VISIBLE);

        //app icon
        appIcon = new QYNiceImageView(context);
        appIcon.setId(R.id.qy_card_icon_img);
        appIcon.setImageUrl(iconUrl);
        appIcon.setOnClickListener(this);
        appIcon.setOnTouchListener(this);
        appIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Rounds the icon with a 12 dp radius. The 0.5 dp padding leaves a thin band where the
        // border drawable in the background shows around the image.
        applyRoundCorners(appIcon, DisplayUtils.dp2px(context, 12));
        appIcon.setPadding(DisplayUtils.dp2px(context, 0.5f), DisplayUtils.dp2px(context, 0.5f), DisplayUtils.dp2px(context, 0.5f), DisplayUtils.dp2px(context, 0.5f));
        appIcon.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.qy_trueview_appicon_border));

        //title
        titleText = new TextView(getContext());
        titleText.setId(R.id.qy_card_title_text);
        // titleText gets text here only when the title is longer than 10 characters, cut to those
        // 10, on a single line. Each layout branch that adds titleText sets its text again.
        if (title.length() > 10) {
            titleText.setText(title.substring(0, 10));
        }
        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_trueview_title_color));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 12));
        titleText.setSingleLine();
        titleText.setVisibility(StringUtils.isEmpty(title) ? GONE : VISIBLE);

        //download button
        createDownloadButton(74, 28, 13, 4);

        //action button
        actionText = new TextView(getContext());
        actionText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.qy_player_button_corners_bg));
        actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_player_btn_text_color));
        actionText.setText(buttonText);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 12));
        actionText.setGravity(Gravity.CENTER);
        actionText.setWidth(DisplayUtils.dp2px(getContext(), 74));
        actionText.setHeight(DisplayUtils.dp2px(getContext(), 28));
        actionText.setOnClickListener(this);
        actionText.setOnTouchListener(this);


        // The stars are display-only: setIsIndicator and setClickable(false) stop taps from
        // changing the rating.
        starRating = new StarRatingBar(context, null);
        starRating.setId(R.id.qy_card_score_stars_bar);
        // Math.random() returns a value in [0, 1), so the rating falls in [4.5, 5.0); for example,
        // 0.4 gives 4.7. Unlike the download count, it is not seeded and changes on every call.
        starRating.setRating((float) Math.random() * 1f / 2f + 4.5f);
        starRating.setNumStars(5);
        starRating.setIsIndicator(true);
        starRating.setVisibility(VISIBLE);
        starRating.setClickable(false);
        int starColor = getResources().getColor(R.color.qy_trueview_star_color);
        int starBgColor = getResources().getColor(R.color.qy_trueview_star_bg_color);
        // Builds the progress tint from the two star color resources. Each state spec is empty,
        // and an empty spec matches any view state.
        int[][] states = {new int[0], new int[0]};
        int[] colors = {starColor, starBgColor};
        starRating.setProgressTintList(new ColorStateList(states, colors));

        // Seeding with seed.hashCode() makes the count repeatable. nextInt(15000) returns 0 to
        // 14999, so the count runs from 5000 to 19999, and the same seed string gives the same
        // count on every run.
        Random random = new Random(seed.hashCode());
        downloadCount = random.nextInt(15000) + 5000;
        /*-----------downloadCount text------------------*/
        downloadCountText = new TextView(context);
        downloadCountText.setId(R.id.qy_count_down_btn);
        downloadCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 13));
        downloadCountText.setSingleLine();
        downloadCountText.setGravity(Gravity.CENTER);
        downloadCountText.setVisibility(StringUtils.isEmpty(String.valueOf(downloadCount)) ? GONE : VISIBLE);

        /*-----------downloadCount icon------------------*/
        downloadCountIcon = new ImageView(context);
        downloadCountIcon.setId(R.id.qy_card_download_counts_img);

        downloadCountIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        downloadCountIcon.setImageResource(R.drawable.qy_trueview_acount);
        downloadCountIcon.setClickable(false);

        // The image centered on the download button in mode 4 ordinals 0, 2 and 3, and animated by
        // startHeartAnimation. It has no click listener.
        cycleHeartImage = new ImageView(context);
        cycleHeartImage.setImageResource(R.drawable.qy_trueview_cycle);
        cycleHeartImage.setId(R.id.qy_card_download_cycle_heart_img);
        cycleHeartImage.setScaleType(ImageView.ScaleType.FIT_CENTER);


        // Only relayout adds this text, and only when showLoadMore is true. onClick checks its id
        // to tell a load-more tap apart from every other tap.
        loadMoreText = new TextView(getContext());
        loadMoreText.setId(R.id.qy_card_load_more);
        loadMoreText.setText("再看一个获取更多奖励 >");
        loadMoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_trueview_dw_btn_color));
        loadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 16));
        loadMoreText.setOnClickListener(this);
        // Passes padding and 20 to DisplayUtils.expandTouchArea to enlarge the text's touch area.
        // padding is read here, so setCardPadding must come first.
        DisplayUtils.expandTouchArea(loadMoreText, padding, 20, padding, 20);
    }

    /**
     * Must be non-null before createViews, which reads its length and may shorten the stored
     * value.
     */
    public void setAppName(String name) {
        appName = name;
    }

    /**
     * Reports a click to the QyTrueViewActivity callback. A tap on the load-more text calls
     * onCardAction(2). A tap on any other registered view builds a ClickBean with area BUTTON, a
     * value from AdUtils.getClickValue for that view and the raw down position from onTouch, then
     * calls onCardClick.
     */
    @Override
    public void onClick(View view) {
        // A gesture that onTouch judged to be a drag stops here, so a swipe across the card is not
        // reported as a click.
        if (!clickEnabled) {
            return;
        }
        if (view.getId() == R.id.qy_card_load_more) {
            long nowTime = System.currentTimeMillis();
            ((QyTrueViewActivity) callback).onCardAction(2);
        } else {
            ClickBean clickBean = new ClickBean.ClickBeanBuilder()
                    .setArea(ClickArea.BUTTON)
                    .setValue(AdUtils.getClickValue(view))
                    .setPosition(downX, downY).build();
            // When the download button reports state 5, the bean also gets type 1 and the button's
            // current label as its tag. This reads the card's button whichever view was tapped.
            if (downloadButton != null && downloadButton.getState() == 5) {
                clickBean.setType(1);
                clickBean.setTag(downloadButton.getLabel());
            }
            ((QyTrueViewActivity) callback).onCardClick(clickBean);
        }
    }

    /**
     * Separates drags from taps for every view that uses this listener. ACTION_DOWN stores the raw
     * position and re-enables clicks. An ACTION_MOVE more than 10 px away on either axis disables
     * clicks and consumes the event. For example, a down at (100, 200) followed by a move to (112,
     * 203) differs by 12 on x, so the later click is dropped.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10) {
                clickEnabled = false;
                return true;
            }
        }
        // Checked after the move test, so every new gesture starts with clicks enabled and a fresh
        // down position.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            clickEnabled = true;
        }
        // Returning false lets the view handle the event itself, so its normal click detection
        // still runs and calls onClick.
        return false;
    }

    /**
     * Rocks the download button between -5 and 5 degrees about its center, 300 ms each way,
     * without end, reversing direction on each repeat. Call it only after a download button
     * exists. The animation is attached to the view, not stored in a field.
     */
    public void startRotateAnimation() {
        View targetView = downloadButton;
        float startAngle = -5;
        float endAngle = 5;
        float pivotX = 0.5f;
        float pivotY = 0.5f;
        long duration = 300;
        Animation animation = new RotateAnimation(startAngle, endAngle,
                RotateAnimation.RELATIVE_TO_SELF, pivotX,
                RotateAnimation.RELATIVE_TO_SELF, pivotY);
        animation.setDuration(duration);
        animation.setFillBefore(true);
        // set repeat
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        targetView.setAnimation(animation);
        animation.start();
    }

    /**
     * Sets the label of each download button built afterwards and, in createViews, the action
     * text.
     */
    public void setButtonText(String text) {
        this.buttonText = text;
    }

    /**
     * Pulses the download button's scale from 1 to 1.1 and back each second, on both axes
     * together, without end. The set is kept in scaleAnimatorSet so cancelAnimations can stop it.
     * Because the value list is symmetric, REVERSE repeats look the same as forward ones.
     */
    public void startScaleAnimation() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(downloadButton, "scaleX", 1f, 1.1f, 1f);
        scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setDuration(1000);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(downloadButton, "scaleY", 1f, 1.1f, 1f);
        scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setDuration(1000);
        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        scaleAnimatorSet.start();
    }

    /**
     * Must be non-null before createViews, since createViews and the layout methods call
     * title.length().
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Pulses the image on the button. Over each 1000 ms cycle it grows from 1 to 2.5 times its
     * size in the first half and holds there in the second, while its alpha falls from 1 to 0;
     * then it restarts at full size and opacity. The three animators play together in
     * heartAnimatorSet so cancelAnimations can stop them. cycleHeartImage must exist, so
     * createViews must come first.
     */
    public void startHeartAnimation() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cycleHeartImage, "scaleX", 1f, 2.5f, 2.5f);
        scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setDuration(1000);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cycleHeartImage, "scaleY", 1f, 2.5f, 2.5f);
        scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setDuration(1000);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cycleHeartImage, "alpha", 1f, 0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setTarget(cycleHeartImage);

        heartAnimatorSet = new AnimatorSet();
        heartAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        heartAnimatorSet.start();
    }

    /**
     * Read by createDownloadButton for direct-download cards, so set it before createViews and
     * layoutCard, together with setDownloadParam.
     */
    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    /**
     * Cancels the scale and heart sets when they have been started and are still running. Calling
     * it before any start, or a second time, does nothing.
     */
    public void cancelAnimations() {
        if (scaleAnimatorSet != null && scaleAnimatorSet.isRunning()) {
            scaleAnimatorSet.cancel();
        }
        if (heartAnimatorSet != null && heartAnimatorSet.isRunning()) {
            heartAnimatorSet.cancel();
        }

    }


}
