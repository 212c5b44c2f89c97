/*
 * Builds an ad banner in code from an AdOrder and a QyBannerStyle, then reports clicks and image
 * values to a weakly held BannerCallback. bind copies the order's fields, creates the close,
 * cover, badge and download controls, and picks one of several constraint layouts by the style's
 * ordinal. setCloseVisible only takes effect if called before bind, and clicks are only recognised
 * once setListener has been called. Touches are recorded in two places: dispatchTouchEvent keeps
 * view-local down and up points for the whole tree, while onTouch keeps the screen-space down
 * point for each view it is attached to. onClick turns these into a ClickBean tagged by clicked
 * area and download state, and dispatchClick hands it to the callback if the callback is still
 * alive.
 */
package ui.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import action.ActionBinder;
import ad.roll.ClickBean;
import utils.AdUtils;
import utils.DisplayUtils;
import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ad.ui.BannerCallback;
import com.norvabex.sspsdk.ad.ui.ClickListener;
import com.norvabex.sspsdk.ad.ui.FeedbackDialog;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.widget.DownloadButtonView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// 代表banner view
public class BannerView extends ConstraintLayout implements View.OnTouchListener, View.OnClickListener, ClickListener<Integer> {

    /**
     * Held weakly, so the banner never keeps the callback alive; once the callback is collected,
     * dispatchClick and onValue drop events silently. It is null until setListener runs, and
     * onTouch consumes every event while it is null.
     */
    public WeakReference<BannerCallback> listener;
    /**
     * The order bind was last called with; bind reads every display field from it and checks
     * isSpecialOrderType to decide whether click and touch listeners are attached.
     */
    public AdOrder adItem;

    /**
     * Chooses the layout branch in bind through its ordinal, supplies the cover's dimension ratio
     * via getImageRatio, and gates hideTitle.
     */
    public QyBannerStyle style;
    /**
     * Decides which download control exists: DIRECT_DOWNLOAD gets a DownloadButtonView, UNKNOWN
     * gets none, and every other type gets a plain TextView.
     */
    public ClickType interactType;
    /**
     * maskView exists only for special order types and is added before every other child, so it is
     * drawn beneath them. coverView is created on every non-html bind and carries the id
     * qy_banner_core that badge, close and title constraints anchor to.
     */
    public View maskView, coverView;
    //View的类型
    public TextView titleView = null, nameView, downloadTextView;
    /**
     * closeView is built on every non-html bind but attached only when closeVisible is true;
     * adBadgeView is attached only in the default layout and ordinals 1 and 4.
     */
    public ImageView adBadgeView = null, closeView;
    /**
     * Created only by the ordinal 3 layout; in every other layout it stays null.
     */
    public QYNiceImageView iconView;
    public Guideline guideline = null;
    /**
     * Non-null only for DIRECT_DOWNLOAD orders; setDownloadState, getButtonViews,
     * getClickableViews and the click type logic in onClick all check it for null.
     */
    public DownloadButtonView downloadButton;
    //布局属性
    public ConstraintLayout.LayoutParams guidelineLayoutParams, coverLayoutParams, closeLayoutParams, nameLayoutParams,badgeLayoutParams,iconLayoutParams;
    /**
     * buttonLayoutParams must be filled in before addDownloadButton runs, because that method
     * reads this field rather than taking a parameter.
     */
    public ConstraintLayout.LayoutParams buttonLayoutParams, titleLayoutParams;
    /**
     * Copied from adItem at the start of bind, before createCoverView reads imageUrl.
     * advertiserName is rewritten in place by the ordinal 2 layout, so afterwards it no longer
     * equals the order's app name.
     */
    public String imageUrl, templateType, buttonText, title, advertiserName, iconUrl,
            apkName, downloadUrl, scheme;
    /**
     * Read only during bind, so changing it later has no effect on a banner that is already laid
     * out. In ordinals 2 and 3 it also decides whether the button is pinned to the close icon or
     * to the banner's right edge.
     */
    public boolean closeVisible = true;

    public boolean compact = false;

    /**
     * downRawX and downRawY are screen coordinates set by onTouch; the other four are view-local
     * and set by dispatchTouchEvent. The -999 values mark that no down event has been seen yet,
     * and they reach the ClickBean bounds unchanged if a click fires without one.
     */
    public float downRawX = 0, downRawY = 0, downX = -999, downY = -999, lastX = -999, lastY = -999;

    /**
     * Creates an empty layout; no child exists until bind is called.
     */
    public BannerView(@NonNull Context context) {
        super(context);
    }

    /**
     * Forwards a download state to the button with true passed alongside it; the progress value is
     * applied only for state 1 and ignored otherwise. Does nothing when there is no
     * DownloadButtonView, which covers every non-DIRECT_DOWNLOAD order and any html template.
     */
    public void setDownloadState(int state, int progress) {
        if(downloadButton == null) {
            return;
        }
        downloadButton.setState(state, true);
        if (state == 1) {
            downloadButton.setProgress(progress);
        }

    }

    /**
     * Wraps the callback in a new WeakReference, replacing any earlier one.
     */
    public void setListener(@NonNull BannerCallback listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Builds the whole child tree for one order and suppresses the lint warning about setting
     * touch listeners without overriding performClick. Each call creates and adds fresh children
     * without removing earlier ones, so it is meant to run once per view, after setCloseVisible.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bind(final AdOrder adItem, boolean compact, QyBannerStyle style) {
        // Gives the layout the id that every constraint names as R.id.qy_banner_view;
        // ConstraintLayout treats a constraint to its own id as a constraint to the parent.
        setId(R.id.qy_banner_view);
        this.adItem = adItem;
        this.style = style;
        this.imageUrl = adItem.getMediaUrl();
        this.templateType = adItem.getTemplateType();
        this.buttonText = adItem.getButtonTitle();
        // An empty title makes the title view INVISIBLE or GONE in the layouts that show one,
        // except ordinal 1, which always shows it.
        this.title = adItem.getCreativeObject().optString("title");
        this.advertiserName = adItem.getAppName();
        this.iconUrl = adItem.getAppIcon();

        this.downloadUrl = adItem.getClickThroughUrl();
        this.interactType = adItem.getClickType();
        this.apkName = adItem.getCreativeObject().optString("apkName");

        this.compact = compact;
        // html 模板不在此处布局
        if ("html".equals(templateType)) {
            // Returns after the fields are stored but before any child or listener exists, so an
            // html banner has no cover, close or download view, and getClickableViews returns only
            // the banner itself.
            return;
        }
        // 特殊类型广告添加maskView
        if (adItem.isSpecialOrderType()) {
            // maskView gets no layout params or constraints of its own; its only other use is
            // being listed by getClickableViews.
            maskView = new View(getContext());
            addView(maskView);
        }
        closeView = new ImageView(getContext());
        closeView.setId(R.id.qy_banner_close_icon);
        closeView.setImageResource(R.drawable.qy_close_black);
        closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The close icon's click goes to onClick, which opens the feedback dialog instead of
        // reporting a normal click; this listener is set even for special order types.
        closeView.setOnClickListener(this);
        // createCoverView reads imageUrl, so this call must stay after the field assignments
        // above.
        createCoverView();
        adBadgeView = new ImageView(getContext());
        adBadgeView.setId(R.id.qy_ad_badge);
        adBadgeView.setImageResource(R.drawable.qy_ad_icon);
        adBadgeView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Both branches create controls with the same id, qy_banner_download_btn, so constraints
        // naming that id work whichever one exists; UNKNOWN orders get neither control.
        if (ClickType.DIRECT_DOWNLOAD.equals(interactType)) {
            downloadButton = new DownloadButtonView(getContext(),null);
            downloadButton.setId(R.id.qy_banner_download_btn);
            downloadButton.setWidth(DisplayUtils.dp2px(getContext(), 85));
            downloadButton.setHeight(DisplayUtils.dp2px(getContext(), 30));
            downloadButton.setCustomTextSize(12);
            downloadButton.setFinished(true);

            // Special order types get neither the ActionBinder nor click and touch listeners on
            // the button, so taps on it are not turned into ClickBeans here.
            if (!adItem.isSpecialOrderType()) {
                // ActionBinder receives the click-through URL and apk name and becomes the
                // button's own listener, in addition to this view's click listener set below.
                ActionBinder actionBinder = new ActionBinder(downloadButton,null);
                actionBinder.bind(downloadUrl, apkName);
                downloadButton.setListener(actionBinder);
                downloadButton.setOnClickListener(this);
                // onTouch records the screen-space down point for taps on this button, which
                // onClick later uses as the ClickBean position.
                downloadButton.setOnTouchListener(this);
            }
        } else if(!ClickType.UNKNOWN.equals(interactType)){
            // The text variant shows the order's button title centered on a rounded background,
            // with the same 85 by 30 dp size as the DownloadButtonView.
            downloadTextView = new TextView(getContext());
            downloadTextView.setId(R.id.qy_banner_download_btn);
            downloadTextView.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.qy_player_button_corners_bg));
            downloadTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_player_btn_text_color));
            downloadTextView.setText(buttonText);
            downloadTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(getContext(), 12));
            downloadTextView.setGravity(Gravity.CENTER);
            downloadTextView.setWidth(DisplayUtils.dp2px(getContext(),85));
            downloadTextView.setHeight(DisplayUtils.dp2px(getContext(),30));
            // Same rule as the button above: special order types leave the text view without click
            // or touch listeners.
            if(!adItem.isSpecialOrderType()){

                downloadTextView.setOnClickListener(this);
                downloadTextView.setOnTouchListener(this);
            }
        }

        // 按样式逐个布局
        switch (this.style.ordinal()){
            // Ordinal 4 splits on the creative type: banner_pic gets the full-bleed image layout
            // shared with default, and anything else gets a single row of a 100 by 50 dp image, a
            // two-line title and the download control.
            case 4:
                if(TextUtils.equals("banner_pic",adItem.creativeType)){ // AdOrder keeps it in the field creativeType, without a getter
                    // Size 0 by 0 with all four sides pinned means the image spans the banner's
                    // width and its height comes from the ratio string returned by getImageRatio.
                    coverLayoutParams = new Constraints.LayoutParams(0, 0);
                    coverLayoutParams.topToTop = R.id.qy_banner_view;
                    coverLayoutParams.leftToLeft = R.id.qy_banner_view;
                    coverLayoutParams.rightToRight = R.id.qy_banner_view;
                    coverLayoutParams.bottomToBottom = R.id.qy_banner_view;
                    coverLayoutParams.dimensionRatio = getImageRatio();
                    addView(coverView, coverLayoutParams);

                    badgeLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Badge and close are constrained to the cover's id rather than the banner, so
                    // they sit 5 dp inside the image's top corners.
                    badgeLayoutParams.leftToLeft = R.id.qy_banner_core;
                    badgeLayoutParams.topToTop = R.id.qy_banner_core;
                    badgeLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 5);
                    badgeLayoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 5);
                    addView(adBadgeView, badgeLayoutParams);

                    //关闭按钮
                    if (closeVisible) {
                        closeLayoutParams = new Constraints.LayoutParams(DisplayUtils.dp2px(getContext(), 15), DisplayUtils.dp2px(getContext(), 15));
                        closeLayoutParams.topToTop = R.id.qy_banner_core;
                        closeLayoutParams.rightToRight = R.id.qy_banner_core;
                        closeLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 5);
                        closeLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 5);
                        addView(closeView, closeLayoutParams);
                    }

                    // Here the DownloadButtonView is attached but GONE, so it takes no space and
                    // getButtonViews returns an empty list; downloadButton is non-null because
                    // DIRECT_DOWNLOAD always creates it above.
                    if(ClickType.DIRECT_DOWNLOAD.equals(interactType)){
                        downloadButton.setVisibility(GONE);
                        addView(downloadButton);
                    }

                }else{
                    // One 5 dp margin is shared by cover, button, title and close so the row keeps
                    // even spacing.
                    int margin = DisplayUtils.dp2px(getContext(), 5);

                    titleView = new TextView(getContext());
                    titleView.setId(R.id.qy_banner_title);
                    titleView.setText(title);
                    titleView.setTextColor(Color.BLACK);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(getContext(),14));
                    titleView.getPaint().setFakeBoldText(true);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    // setLines(2) fixes the title at two lines of height even for short text, and
                    // INVISIBLE for an empty title keeps that space so the row does not reflow.
                    titleView.setLines(2);
                    titleView.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
                    //左侧贴其他图片
                    coverLayoutParams = new Constraints.LayoutParams(DisplayUtils.dp2px(getContext(), 100), DisplayUtils.dp2px(getContext(), 50));
                    coverLayoutParams.bottomToBottom = R.id.qy_banner_view;
                    coverLayoutParams.topToTop = R.id.qy_banner_view;
                    coverLayoutParams.startToStart = R.id.qy_banner_view;
                    coverLayoutParams.leftMargin = margin;
                    coverLayoutParams.bottomMargin= margin;
                    coverLayoutParams.topMargin = margin;
                    addView(coverView, coverLayoutParams);

                    // The button is 70 by 36 dp, centered vertically, with an 18 dp right margin;
                    // its startToEnd on the title, matched by the title's endToStart on the
                    // button, links the two as a horizontal chain.
                    buttonLayoutParams = new Constraints.LayoutParams(DisplayUtils.dp2px(getContext(), 70), DisplayUtils.dp2px(getContext(), 36));
                    buttonLayoutParams.topToTop = R.id.qy_banner_view;
                    buttonLayoutParams.bottomToBottom = R.id.qy_banner_view;
                    buttonLayoutParams.endToEnd = R.id.qy_banner_view;
                    buttonLayoutParams.startToEnd = R.id.qy_banner_title;
                    buttonLayoutParams.topMargin = margin;
                    buttonLayoutParams.bottomMargin  = margin;
                    buttonLayoutParams.leftMargin  = margin;
                    buttonLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 18);
                    // addDownloadButton reads buttonLayoutParams, so the params above must be
                    // complete before this call.
                    addDownloadButton();

                    // Width 0 lets the title fill the space between the cover's end and the
                    // button's start, less 5 dp on each side.
                    titleLayoutParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    titleLayoutParams.topToTop = R.id.qy_banner_view;
                    titleLayoutParams.bottomToBottom = R.id.qy_banner_view;
                    titleLayoutParams.startToEnd = R.id.qy_banner_core;
                    titleLayoutParams.endToStart = R.id.qy_banner_download_btn;
                    titleLayoutParams.rightMargin = margin;
                    titleLayoutParams.leftMargin  = margin;
                    titleLayoutParams.topMargin = margin;
                    titleLayoutParams.bottomMargin = margin;
                    addView(titleView,titleLayoutParams);
                    //添加 “广告” icon
                    badgeLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // In this layout the badge sits at the banner's bottom-start corner with no
                    // margin.
                    badgeLayoutParams.startToStart = R.id.qy_banner_view;
                    badgeLayoutParams.bottomToBottom = R.id.qy_banner_view;
                    addView(adBadgeView, badgeLayoutParams);

                    //关闭按钮
                    if (closeVisible) {
                        // Close is pinned to the banner's top-right corner instead of the cover,
                        // since the cover here occupies only the left side.
                        closeLayoutParams = new Constraints.LayoutParams(DisplayUtils.dp2px(getContext(), 15), DisplayUtils.dp2px(getContext(), 15));
                        closeLayoutParams.topToTop = R.id.qy_banner_view;
                        closeLayoutParams.rightToRight = R.id.qy_banner_view;
                        closeLayoutParams.rightMargin = margin;
                        closeLayoutParams.topMargin = margin;
                        addView(closeView, closeLayoutParams);
                    }
                }

                break;
            // Ordinal 5 stacks cover, title, badge text and a large button vertically. The cover's
            // bottomToTop on the title, matched by the title's topToBottom on the cover, starts a
            // vertical chain through all four, and packed style with bias 0 pushes the group to
            // the top. No close icon or image badge is attached here, whatever closeVisible says.
            case 5: {
                coverLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
                coverLayoutParams.topToTop = R.id.qy_banner_view;
                coverLayoutParams.leftToLeft = R.id.qy_banner_view;
                coverLayoutParams.rightToRight = R.id.qy_banner_view;
                coverLayoutParams.bottomToTop = R.id.qy_banner_title;
                coverLayoutParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;
                coverLayoutParams.verticalBias = 0;
                coverLayoutParams.dimensionRatio = getImageRatio();
                DisplayUtils.setCornerRadius(coverView,8);
                addView(coverView, coverLayoutParams);

                titleView = new TextView(getContext());
                titleView.setId(R.id.qy_banner_title);
                titleView.setText(title);
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(getContext(),16));
                titleView.getPaint().setFakeBoldText(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                // setMaxLines(2) rather than setLines lets a one-line title take only one line's
                // height in the chain.
                titleView.setMaxLines(2);
                titleView.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
                titleLayoutParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLayoutParams.topToBottom = R.id.qy_banner_core;
                titleLayoutParams.bottomToTop = R.id.qy_ad_badge_text;
                titleLayoutParams.rightToRight = R.id.qy_banner_core;
                titleLayoutParams.leftToLeft = R.id.qy_banner_core;
                titleLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 8);
                addView(titleView, titleLayoutParams);

                TextView adBadgeText = new TextView(getContext());
                // The badge text is the order's getDspName value followed by 广告.
                adBadgeText.setText(adItem.getDspName() + "广告");
                adBadgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,DisplayUtils.scaleTextSize(getContext(),14));
                adBadgeText.setId(R.id.qy_ad_badge_text);
                adBadgeText.setTextColor(0xaaffffff);
                adBadgeText.getPaint().setFakeBoldText(true);
                // Width 0 with left and right tied to the cover makes the badge text span the
                // cover's width.
                Constraints.LayoutParams badgeTextLayoutParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                badgeTextLayoutParams.topToBottom = R.id.qy_banner_title;
                badgeTextLayoutParams.bottomToTop = R.id.qy_banner_download_btn;
                badgeTextLayoutParams.leftToLeft = R.id.qy_banner_core;
                badgeTextLayoutParams.rightToRight = R.id.qy_banner_core;
                badgeTextLayoutParams.topMargin = DisplayUtils.dp2px(getContext(),2);
                addView(adBadgeText, badgeTextLayoutParams);

                // Fixed 198 by 49 dp and centered under the cover. Half the height is used as the
                // corner radius below so the ends are fully round; for example, if dp2px returns
                // 147 px for 49 dp, integer division gives a 73 px radius.
                buttonLayoutParams = new Constraints.LayoutParams(DisplayUtils.dp2px(getContext(), 198),DisplayUtils.dp2px(getContext(), 49));
                buttonLayoutParams.topToBottom = R.id.qy_ad_badge_text;
                buttonLayoutParams.bottomToBottom = R.id.qy_banner_view;
                buttonLayoutParams.endToEnd  =R.id.qy_banner_core;
                buttonLayoutParams.startToStart = R.id.qy_banner_core;
                buttonLayoutParams.topMargin = DisplayUtils.dp2px(getContext(),30);
                // Same selection as addDownloadButton, with each control restyled before it is
                // attached with these params.
                if(!ClickType.UNKNOWN.equals(interactType)){
                    if(downloadButton != null){
                        downloadButton.setRadius(DisplayUtils.dp2px(getContext(),49)/2);//设置弧度
                        downloadButton.setCustomTextSize(DisplayUtils.scaleTextSize(getContext(),18));
                        downloadButton.setBackgroundColor(0xFF0CC465);
                        downloadButton.setTextCoverColor(0xffffffff);
                        addView(downloadButton, buttonLayoutParams);
                    }else if(downloadTextView != null){
                        DisplayUtils.setCornerRadius(downloadTextView,DisplayUtils.dp2px(getContext(),49)/2);//设置弧度
                        downloadTextView.setTextSize(DisplayUtils.scaleTextSize(getContext(),18));
                        downloadTextView.setBackgroundColor(0xFF0CC465);
                        addView(downloadTextView, buttonLayoutParams);
                    }
                }

                break;
            }
            // Serves ordinal 0 and any ordinal not listed; the layout matches the banner_pic
            // branch of ordinal 4.
            default:
                coverLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
                coverLayoutParams.topToTop = R.id.qy_banner_view;
                coverLayoutParams.leftToLeft = R.id.qy_banner_view;
                coverLayoutParams.rightToRight = R.id.qy_banner_view;
                coverLayoutParams.bottomToBottom = R.id.qy_banner_view;
                coverLayoutParams.dimensionRatio = getImageRatio();
                addView(coverView, coverLayoutParams);

                badgeLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                badgeLayoutParams.leftToLeft = R.id.qy_banner_core;
                badgeLayoutParams.topToTop = R.id.qy_banner_core;
                badgeLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 5);
                badgeLayoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 5);
                addView(adBadgeView, badgeLayoutParams);

                //关闭按钮
                if (closeVisible) {
                    closeLayoutParams = new Constraints.LayoutParams(DisplayUtils.dp2px(getContext(), 15), DisplayUtils.dp2px(getContext(), 15));
                    closeLayoutParams.topToTop = R.id.qy_banner_core;
                    closeLayoutParams.rightToRight = R.id.qy_banner_core;
                    closeLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 5);
                    closeLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 5);
                    addView(closeView, closeLayoutParams);
                }

                // As in ordinal 4, the DownloadButtonView is attached but GONE, and only
                // DIRECT_DOWNLOAD reaches this, so it is non-null.
                if(ClickType.DIRECT_DOWNLOAD.equals(interactType)){
                    downloadButton.setVisibility(GONE);
                    addView(downloadButton);
                }
                break;
            // Ordinal 1 is the full-bleed image with a white single-line title overlaid across its
            // bottom edge.
            case 1:
                coverLayoutParams = new Constraints.LayoutParams(0, 0);
                coverLayoutParams.topToTop = R.id.qy_banner_view;
                coverLayoutParams.leftToLeft = R.id.qy_banner_view;
                coverLayoutParams.rightToRight = R.id.qy_banner_view;
                coverLayoutParams.bottomToBottom = R.id.qy_banner_view;
                coverLayoutParams.dimensionRatio = getImageRatio();
                addView(coverView, coverLayoutParams);

                badgeLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                badgeLayoutParams.leftToLeft = R.id.qy_banner_core;
                badgeLayoutParams.topToTop = R.id.qy_banner_core;
                badgeLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 5);
                badgeLayoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 5);
                addView(adBadgeView, badgeLayoutParams);

                titleView = new TextView(getContext());
                titleView.setId(R.id.qy_banner_title);
                titleView.setText(title);
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(getContext(),16));
                titleView.getPaint().setFakeBoldText(true);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);

                titleLayoutParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLayoutParams.leftToLeft = R.id.qy_banner_core;
                titleLayoutParams.rightToRight = R.id.qy_banner_core;
                titleLayoutParams.bottomToBottom = R.id.qy_banner_core;
                titleLayoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 12);
                // The 60 dp right margin keeps the title short of the image's right edge, and the
                // 7 dp bottom margin lifts it off the image's bottom.
                titleLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 60);
                titleLayoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 7);
                addView(titleView, titleLayoutParams);

                //关闭按钮
                if (closeVisible) {
                    closeLayoutParams = new Constraints.LayoutParams(DisplayUtils.dp2px(getContext(), 15), DisplayUtils.dp2px(getContext(), 15));
                    closeLayoutParams.topToTop = R.id.qy_banner_core;
                    closeLayoutParams.rightToRight = R.id.qy_banner_core;
                    closeLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 5);
                    closeLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 5);
                    addView(closeView, closeLayoutParams);
                }

                if(ClickType.DIRECT_DOWNLOAD.equals(interactType)){
                    downloadButton.setVisibility(GONE);
                    addView(downloadButton);
                }
                break;
            // Ordinal 2 insets the cover 12 dp on top and sides, then puts a left column of title
            // and advertiser name under it, ending at a guideline, with the button and close icon
            // on the right.
            case 2:
                coverLayoutParams = new Constraints.LayoutParams(0, 0);
                coverLayoutParams.leftToLeft = R.id.qy_banner_view;
                coverLayoutParams.rightToRight = R.id.qy_banner_view;
                coverLayoutParams.topToTop = R.id.qy_banner_view;
                coverLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 12);
                coverLayoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 12);
                coverLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 12);
                coverLayoutParams.dimensionRatio = getImageRatio();
                addView(coverView, coverLayoutParams);

                guidelineLayoutParams = new Constraints.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                guideline = new Guideline(getContext());
                guideline.setId(R.id.qy_banner_title_btn_guideline_v);
                guidelineLayoutParams.leftToLeft = R.id.parent;
                guidelineLayoutParams.rightToRight = R.id.parent;
                // guidePercent 0.6 places a vertical guideline at 60% of the banner's width, for
                // example x = 216 px on a 360 px banner; title and name both end there.
                guidelineLayoutParams.guidePercent = 0.6F;
                guidelineLayoutParams.orientation = LinearLayout.VERTICAL;
                addView(guideline, guidelineLayoutParams);

                titleView = new TextView(getContext());
                titleView.setId(R.id.qy_banner_title);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(getContext(),14));
                titleView.getPaint().setFakeBoldText(true);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                // An empty title is GONE here, and the name's goneTopMargin of 7 dp then replaces
                // its 2 dp top margin, so the name keeps a 7 dp gap below the cover.
                titleView.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

                titleLayoutParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLayoutParams.topToBottom = R.id.qy_banner_core;
                titleLayoutParams.startToStart = R.id.qy_banner_core;
                titleLayoutParams.endToStart = R.id.qy_banner_title_btn_guideline_v;
                titleLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 7);
                addView(titleView, titleLayoutParams);

                nameView = new TextView(getContext());
                nameView.setId(R.id.qy_banner_name);
                // Prefixes the field itself, so advertiserName holds the prefixed text after bind;
                // unlike ordinal 3, this layout does not hide the name when the app name is empty.
                advertiserName = "广告  " + advertiserName;
                nameView.setText(advertiserName);
                nameView.setTextColor(Color.GRAY);
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(getContext(),12));
                nameView.getPaint().setFakeBoldText(true);
                nameView.setSingleLine();
                nameView.setEllipsize(TextUtils.TruncateAt.END);

                nameLayoutParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameLayoutParams.startToStart = R.id.qy_banner_core;
                nameLayoutParams.topToBottom = R.id.qy_banner_title;
                nameLayoutParams.bottomToBottom = R.id.qy_banner_view;
                nameLayoutParams.rightToLeft = R.id.qy_banner_title_btn_guideline_v;
                nameLayoutParams.goneTopMargin = DisplayUtils.dp2px(getContext(), 7);
                nameLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 2);
                nameLayoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 7);
                addView(nameView, nameLayoutParams);

                //关闭按钮
                if (closeVisible){
                    closeLayoutParams = new Constraints.LayoutParams(DisplayUtils.dp2px(getContext(), 15), DisplayUtils.dp2px(getContext(), 15));
                    // Close sits in the strip below the cover, centered between the cover's bottom
                    // and the banner's bottom, 10 dp from the right edge.
                    closeLayoutParams.topToBottom = R.id.qy_banner_core;
                    closeLayoutParams.bottomToBottom = R.id.qy_banner_view;
                    closeLayoutParams.rightToRight = R.id.qy_banner_view;
                    closeLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 10);
                    addView(closeView, closeLayoutParams);
                }
                // The button is pinned on its right side only; whether that is the close icon's
                // left or the banner's right edge depends on closeVisible at bind time.
                buttonLayoutParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.topToBottom = R.id.qy_banner_core;
                buttonLayoutParams.bottomToBottom = R.id.qy_banner_view;
                if (closeVisible){
                    buttonLayoutParams.rightToLeft = R.id.qy_banner_close_icon;
                }else{
                    buttonLayoutParams.rightToRight = R.id.qy_banner_view;
                }
                buttonLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 10);

                addDownloadButton();
                break;
            // Ordinal 3 puts an optional 36 dp circular icon and a single-line title in a header
            // row, the cover below it, and a footer row with the 广告 label, advertiser name,
            // download control and close icon.
            case 3: {
                iconLayoutParams = new Constraints.LayoutParams(DisplayUtils.dp2px(getContext(), 36), DisplayUtils.dp2px(getContext(), 36));
                iconLayoutParams.topToTop = R.id.qy_banner_view;
                iconLayoutParams.bottomToTop = R.id.qy_banner_core;
                iconLayoutParams.leftToLeft = R.id.qy_banner_view;
                iconLayoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 12);
                iconLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 10);
                iconLayoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 10);
                iconView = new QYNiceImageView(getContext());
                iconView.setId(R.id.qy_banner_icon);
                iconView.setImageUrl(iconUrl);
                iconView.setCircle(true);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // An empty icon URL makes the icon GONE; the title's goneLeftMargin of 12 dp then
                // keeps the title at the same 12 dp inset the icon would have had.
                iconView.setVisibility(StringUtils.isEmpty(iconUrl) ? View.GONE : View.VISIBLE);
                addView(iconView, iconLayoutParams);

                titleView= new TextView(getContext());
                titleView.setId(R.id.qy_banner_title);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(getContext(),14));
                titleView.getPaint().setFakeBoldText(true);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

                titleLayoutParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLayoutParams.topToTop = R.id.qy_banner_view;
                titleLayoutParams.bottomToTop = R.id.qy_banner_core;
                titleLayoutParams.startToEnd = R.id.qy_banner_icon;
                titleLayoutParams.endToEnd = R.id.qy_banner_view;
                titleLayoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 8);
                // The 74 dp right margin keeps the title clear of the banner's right side.
                titleLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 74);
                titleLayoutParams.goneLeftMargin = DisplayUtils.dp2px(getContext(), 12);
                addView(titleView, titleLayoutParams);

                coverLayoutParams = new Constraints.LayoutParams(0, 0);
                coverLayoutParams.dimensionRatio = getImageRatio();
                coverLayoutParams.leftToLeft = R.id.qy_banner_view;
                coverLayoutParams.rightToRight = R.id.qy_banner_view;
                coverLayoutParams.topToTop = R.id.qy_banner_view;
                // The header's height is 56 dp: the icon's 10 dp top margin, 36 dp size and 10 dp
                // bottom margin. When both icon and title are GONE the header is empty, so a 0 dp
                // margin moves the cover up to the top edge.
                coverLayoutParams.topMargin = DisplayUtils.dp2px(getContext(),iconView.getVisibility() == View.GONE && titleView.getVisibility() == View.GONE? 0 : 56);
                addView(coverView, coverLayoutParams);


                TextView adBadgeText = new TextView(getContext());
                adBadgeText.setText("广告");
                adBadgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(getContext(),12));
                adBadgeText.setId(R.id.qy_ad_badge_text);
                adBadgeText.setTextColor(-9604224);
                adBadgeText.getPaint().setFakeBoldText(true);
                ConstraintLayout.LayoutParams badgeTextLayoutParams = new Constraints.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                badgeTextLayoutParams.topToBottom = R.id.qy_banner_core;
                badgeTextLayoutParams.bottomToBottom = R.id.qy_banner_view;
                badgeTextLayoutParams.leftToLeft = R.id.qy_banner_view;
                badgeTextLayoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 12);
                addView(adBadgeText, badgeTextLayoutParams);

                nameView = new TextView(getContext());
                nameView.setId(R.id.qy_banner_name);
                nameView.setText(advertiserName);
                nameView.setTextColor(-9604224);
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(getContext(),12));
                nameView.getPaint().setFakeBoldText(true);
                nameView.setSingleLine();
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                nameView.setVisibility(StringUtils.isEmpty(advertiserName) ? View.GONE : View.VISIBLE);

                nameLayoutParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The name starts 9 dp after the 广告 label and ends at the download control's
                // start; an empty name is GONE.
                nameLayoutParams.leftToRight = R.id.qy_ad_badge_text;
                nameLayoutParams.rightToLeft = R.id.qy_banner_download_btn;
                nameLayoutParams.topToBottom = R.id.qy_banner_core;
                nameLayoutParams.bottomToBottom = R.id.qy_banner_view;
                nameLayoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 9);
                nameLayoutParams.goneLeftMargin = DisplayUtils.dp2px(getContext(), 12);
                addView(nameView, nameLayoutParams);

                if(closeVisible){
                    closeLayoutParams = new Constraints.LayoutParams(DisplayUtils.dp2px(getContext(), 15), DisplayUtils.dp2px(getContext(), 15));
                    closeLayoutParams.topToBottom = R.id.qy_banner_core;
                    closeLayoutParams.bottomToBottom = R.id.qy_banner_view;
                    closeLayoutParams.rightToRight = R.id.qy_banner_view;
                    closeLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 10);
                    addView(closeView, closeLayoutParams);
                }

                // WRAP_CONTENT lets the control measure itself from the size set on it at
                // creation, with 8 dp above and below inside the footer.
                buttonLayoutParams = new Constraints.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.topToBottom = R.id.qy_banner_core;
                buttonLayoutParams.bottomToBottom = R.id.qy_banner_view;
                if(closeVisible){
                    buttonLayoutParams.rightToLeft = R.id.qy_banner_close_icon;
                }else {
                    buttonLayoutParams.rightToRight = R.id.qy_banner_view;
                }
                buttonLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 8);
                buttonLayoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 8);
                buttonLayoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 10);
                addDownloadButton();
                break;
            }
        }

        // The banner itself gets click and touch listeners only for non-special orders, matching
        // the rule for the download controls.
        if (!adItem.isSpecialOrderType()) {
            setOnTouchListener(this);
            setOnClickListener(this);
        }
    }

    /**
     * Builds the cover image view, so it must run after imageUrl is set. Registering this view as
     * its ClickListener routes the Integer values it reports through onValue to the callback.
     */
    public void createCoverView() {
        coverView = new QYNiceImageView(getContext());
        coverView.setId(R.id.qy_banner_core);
        ((QYNiceImageView) coverView).setListener(this);
        ((QYNiceImageView) coverView).setImageUrl(imageUrl);
        ((QYNiceImageView) coverView).setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Only stored; bind reads it to decide whether closeView is attached and where the button is
     * pinned, so it takes effect on the next bind.
     */
    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before any child handles the event, so the view-local down point is recorded
        // even when a child consumes the gesture. lastX and lastY start at the down point and are
        // moved to the release point on ACTION_UP.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastX = ev.getX();
            lastY = ev.getY();
        }
        // Always delegates, so recording the points never changes which child receives the event.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onClick(View v) {
        // A close tap never reports a click directly. The feedback dialog opens anchored to
        // closeView, and only choosing a reason sends a ClickBean with area NEGATIVE; the dialog's
        // position and reason are not copied into it.
        if (v == closeView) {
            FeedbackDialog feedbackDialog = new FeedbackDialog(getContext());
            feedbackDialog.setFeedbackListener(new FeedbackDialog.FeedbackListener() {
                @Override
                public void onFeedback(int position, String reason) {
                    ClickBean clickBean = new ClickBean.ClickBeanBuilder().setArea(ClickArea.NEGATIVE)
                            .build();
                    dispatchClick(clickBean);
                }
            }).show(closeView);
        } else {
            // The download button or text view reports BUTTON; every other view goes through
            // resolveClickArea, which returns GRAPHIC in this class and can be overridden by a
            // subclass.
            ClickArea clickArea = v == downloadButton || v == downloadTextView ? ClickArea.BUTTON : resolveClickArea(v);
            // Position is the screen-space down point from onTouch, and bounds are the down and up
            // points from dispatchTouchEvent. A tap at (40, 20) released at (42, 21) gives bounds
            // 40, 20, 42, 21, relative to the banner even when a child was clicked.
            ClickBean clickBean = new ClickBean.ClickBeanBuilder().setArea(clickArea)
                    .setValue(AdUtils.getViewInfo(v))
                    .setPosition(downRawX, downRawY)
                    .setBounds(downX, downY, lastX, lastY)
                    .build();
            // The download state sets the click type whenever a DownloadButtonView exists, even
            // for a tap on the cover: state 5 gives type 1 and tags the button's label, any other
            // non-zero state gives type 2, and state 0 leaves the builder's type unchanged.
            if (downloadButton != null) {
                if (downloadButton.getState() == 5) {
                    clickBean.setType(1);
                    clickBean.setTag(downloadButton.getLabel());
                } else if (downloadButton.getState() != 0) {
                    clickBean.setType(2);
                }
            }

            dispatchClick(clickBean);
        }
    }

    /**
     * Returns the style's ratio string in the form ConstraintLayout's dimensionRatio takes; style
     * must already be set, so it is only used from within bind.
     */
    public String getImageRatio() {
        return style.getImageRadio();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the view's own onTouchEvent never runs. With no
        // listener set yet, no click is ever recognised; for ACTION_MOVE it means a drag between
        // down and up does not cancel the pending click.
        if (listener == null || event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }

        // Only the down point is kept, and returning false for down and up lets normal view
        // handling turn that pair into an onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
        }

        return false;
    }

    @Override
    public void onValue(Integer integer) {
        // The value reported by the cover view is unboxed and forwarded as is; it is dropped when
        // no callback is set or the callback has been collected.
        int value = integer;
        if (listener != null) {
            BannerCallback bannerCallback = listener.get();
            if (bannerCallback != null) {
                bannerCallback.onValue(value);
            }
        }
    }

    /**
     * Lists only a visible DownloadButtonView, so the list is empty for non-download orders, for
     * the TextView variant and for layouts that attach the button as GONE.
     */
    public List<View> getButtonViews() {
        List<View> buttons = new ArrayList<>();

        if (downloadButton != null && downloadButton.getVisibility() == View.VISIBLE) {
            buttons.add(downloadButton);
        }

        return buttons;
    }

    /**
     * Always starts with the banner itself. The cover is present after any non-html bind, the mask
     * only for special orders, and at most one download control, with the visible button taking
     * precedence.
     */
    public List<View> getClickableViews() {
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(this);

        if (coverView != null) {
            clickableViews.add(coverView);
        }

        if (maskView != null) {
            clickableViews.add(maskView);
        }

        if (downloadButton != null && downloadButton.getVisibility() == View.VISIBLE) {
            clickableViews.add(downloadButton);
        }else if(downloadTextView!=null && downloadTextView.getVisibility() == View.VISIBLE){
            clickableViews.add(downloadTextView);
        }
        return clickableViews;
    }

    /**
     * Removes every child, but the fields still reference the detached views until the next bind
     * replaces them.
     */
    public void clearViews() {
        removeAllViews();
    }

    /**
     * Only hides the view; in layouts that never attach adBadgeView (ordinals 2, 3 and 5) this has
     * no visible effect, and their text badges are not touched.
     */
    public void hideAdBadge() {
        if (adBadgeView != null) {
            adBadgeView.setVisibility(GONE);
        }
    }

    /**
     * Applies only to the QYBANNER_TITLEIN style; in every other style the title is left as bind
     * set it.
     */
    public void hideTitle() {
        if (titleView != null && style == QyBannerStyle.QYBANNER_TITLEIN) {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * Returns GRAPHIC for every view; onClick calls it only for views that are neither the
     * download controls nor the close icon.
     */
    public ClickArea resolveClickArea(View v) {
        return ClickArea.GRAPHIC;
    }


    /**
     * Reads buttonLayoutParams, so callers fill those first. UNKNOWN orders and orders without a
     * control add nothing, and the DownloadButtonView takes precedence over the text view.
     */
    public final void addDownloadButton() {
        if(ClickType.UNKNOWN.equals(interactType)){
            return;
        }
        if (downloadButton != null) {
            addView(downloadButton, buttonLayoutParams);
        }else if(downloadTextView !=null){
            addView(downloadTextView, buttonLayoutParams);
        }
    }

    /**
     * Single exit for every ClickBean, including the NEGATIVE one from the feedback dialog; events
     * are dropped without error when setListener was never called or the callback has been
     * garbage-collected.
     */
    public void dispatchClick(@NonNull ClickBean clickBean) {
        if (this.listener == null) {
            return;
        }

        BannerCallback bannerCallback = listener.get();
        if (bannerCallback == null) {
            return;
        }

        bannerCallback.onClick(clickBean);
    }

}
