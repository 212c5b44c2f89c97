/*
 * Title bar that builds its own children in code: a back icon on the left, optional views from
 * addExtraViews, and a single-line centred title. init reads the mode, title, divider flag, bold
 * flag and an optional background from XML attributes, then colours the icon, title and bar for
 * that mode; setTitleMode later switches the same three. addView is overridden so that icons and
 * text added later, by subclasses or as XML children, are sized and styled to match. Clicking the
 * back icon or the title calls onBackPressed on the hosting Activity until the setters replace
 * those listeners. When enabled, a thin divider is drawn along the bottom edge in onDraw.
 */
package com.ixdatra.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.ixdatra.R;
import com.ixdatra.widget.drawable.PressedRippleDrawable;

import app.common.ScreenUtils;

public class TitleBar extends RelativeLayout {

    public static final String TAG = "TitleBar";

    /**
     * MODE_WHITE uses a dark icon and dark text on white, while the other two modes use a white
     * icon and white text on blue or black.
     */
    public static final int MODE_WHITE = 0;
    public static final int MODE_BLUE = 1;
    public static final int MODE_BLACK = 2;

    /**
     * Pixel sizes are converted once, when the class loads.
     */
    public static final int BUTTON_WIDTH = ScreenUtils.dpToPx(40);
    public static final int BUTTON_HEIGHT = ScreenUtils.dpToPx(40);
    public static final int TITLE_HEIGHT = ScreenUtils.dpToPx(48);

    public int titleMode;
    public Context context;
    public CharSequence title;
    public TextView titleView;
    public ImageView backButton;
    public Paint dividerPaint;
    public int dividerHeight;
    public boolean showDivider;
    /**
     * Set by initDivider so that the paint and height are created only once.
     */
    public boolean dividerInitialized;
    public boolean boldTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Called from init after the back icon is added and before the title is added. It runs during
     * TitleBar's constructor, so subclass field initializers have not yet run when it executes.
     */
    public void addExtraViews() { }

    private void onBackClick(View view) {
        // Does nothing when the view was created with a non-Activity context.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    // Gives added icon and text views the title bar's standard look.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Without params there is nothing to resize, so the child is added unchanged.
        if (params == null) {
            super.addView(child, index, null);
            return;
        }

        if (child instanceof ImageView) {
            // ImageViews are forced to 40 dp square with a centred image and a press ripple,
            // replacing whatever size the caller set.
            params.width = BUTTON_WIDTH;
            params.height = BUTTON_HEIGHT;
            ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER);
            ViewCompat.setBackground(child, new PressedRippleDrawable());
        } else if (child instanceof TextView && child != titleView) {
            // Other TextViews become clickable 12 sp text buttons of title height with 10 dp side
            // padding. The title itself is skipped because init styles it. Text colour follows
            // titleMode at the time of adding, so a later setTitleMode does not recolour these
            // views.
            TextView textView = (TextView) child;
            textView.setBackgroundResource(R.drawable.applist_item_background);
            params.height = TITLE_HEIGHT;
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setClickable(true);
            textView.setTextSize(12);
            textView.setPadding(ScreenUtils.dpToPx(10), 0, ScreenUtils.dpToPx(10), 0);
            if (titleMode == MODE_WHITE) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            } else {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }
        super.addView(child, index, params);
    }

    public final void init(Context context, AttributeSet attrs) {
        if (context == null) return;
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Attributes are read by position in R.styleable.TitleBar. The mode defaults to
        // MODE_WHITE, and the divider and bold flags default to false.
        titleMode = ta.getInt(3, MODE_WHITE);
        title = ta.getText(4);
        showDivider = ta.getBoolean(2, false);
        boldTitle = ta.getBoolean(1, false);
        Drawable customBackground = ta.getDrawable(0);
        // Recycled before any view is created, because every needed value is already copied into
        // fields or locals.
        ta.recycle();

        if (showDivider) {
            initDivider();
        }

        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(this.context);
        LayoutParams backParams = new LayoutParams(BUTTON_WIDTH, BUTTON_HEIGHT);
        backParams.setMargins(ScreenUtils.dpToPx(5), 0, 0, 0);
        backParams.addRule(CENTER_VERTICAL);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setBackground(backButton, new PressedRippleDrawable());
        addView(backButton, backParams);

        // Runs after the back icon is added and before titleView is created, so addView's
        // titleView check cannot yet exclude any TextView a subclass adds.
        addExtraViews();

        titleView = new TextView(this.context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.create((Typeface) null, boldTitle ? Typeface.BOLD : Typeface.NORMAL));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, TITLE_HEIGHT);

        // Any mode other than MODE_WHITE, including unknown values, gets the white back icon and
        // white title.
        if (titleMode == MODE_WHITE) {
            backButton.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(getResources().getColor(R.color.color_text1));
        } else {
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(getResources().getColor(R.color.white));
        }

        // A background from XML overrides the mode colour, and an unknown mode falls through to
        // main_blue.
        if (customBackground != null) {
            ViewCompat.setBackground(this, customBackground);
        } else {
            if (titleMode == MODE_WHITE) {
                setBackgroundResource(R.color.white);
            } else if (titleMode == MODE_BLACK) {
                setBackgroundResource(R.color.black);
            } else {
                setBackgroundResource(R.color.main_blue);
            }
        }

        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        // One listener is shared by the icon and the title; setOnBackClickListener and
        // setOnTitleClickListener replace them separately.
        OnClickListener backClickListener = this::onBackClick;
        titleView.setOnClickListener(backClickListener);
        backButton.setOnClickListener(backClickListener);
    }

    public final void initDivider() {
        if (dividerInitialized) return;
        dividerInitialized = true;
        // ViewGroups skip onDraw by default, so the divider would never appear without this.
        setWillNotDraw(false);
        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_default_screen_bg));
        dividerHeight = ScreenUtils.dpToPx(0.5f);
    }

    public void setShowDivider(boolean show) {
        if (showDivider == show) return;
        showDivider = show;
        if (showDivider) {
            initDivider();
        }
        // postInvalidate allows this call from any thread, and hiding the divider keeps the paint
        // ready for a later show.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            // Draws a strip dividerHeight pixels tall across the full width, ending at the bottom
            // edge.
            canvas.drawRect(0, getMeasuredHeight() - dividerHeight, getMeasuredWidth(), getMeasuredHeight(), dividerPaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    // Wrap-content and match-parent heights fall back to the standard title height.
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only negative heights, WRAP_CONTENT and MATCH_PARENT, are replaced, and the caller's
        // params object is changed in place.
        if (params != null && params.height < 0) {
            params.height = TITLE_HEIGHT;
        }
        super.setLayoutParams(params);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        // backButton and titleView exist only after init, which returns early for a null context.
        backButton.setOnClickListener(listener);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleMode(int mode) {
        // Unknown modes leave everything unchanged, including titleMode. Each known mode also
        // replaces any background set from XML or earlier.
        if (mode == titleMode) return;

        if (mode == MODE_WHITE) {
            titleMode = mode;
            backButton.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text1));
            super.setBackgroundResource(R.color.white);
        } else if (mode == MODE_BLUE) {
            titleMode = mode;
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            super.setBackgroundResource(R.color.main_blue);
        } else if (mode == MODE_BLACK) {
            titleMode = mode;
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            super.setBackgroundResource(R.color.black);
        }
    }
}
