package com.welvalor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvalor.sdk.R;

/**
 * ListView of the "my feedback" / "my problems" pages with a footer that loads the next page: a
 * tap on the footer (or, with auto load, reaching the bottom) calls the bottom listener; the page
 * owner calls {@link #onBottomBegin()} when the load starts and {@link #onBottomComplete()} when
 * it ends. A load that added no rows shows the "no more" text.
 */
public class DropDownListView extends ListView {

    private boolean dropDownStyle;
    private boolean onBottomStyle;
    private boolean autoLoadOnBottom;
    private boolean bottomLoading;
    private int countAtBegin = -1;

    private String footerDefaultText;
    private String footerNoMoreText;
    private String footerLoadingText;

    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    private OnClickListener onBottomListener;
    private OnScrollListener outerScrollListener;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footerLoadingText = context.getString(R.string.feedback_loading_data);
        footerDefaultText = context.getString(R.string.feedback_load_more_data);
        footerNoMoreText = context.getString(R.string.feedback_no_more_data);

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(GONE);
        footerView.addView(footerProgress);
        footerText = new TextView(context);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerText.setPadding(pad / 2, 0, 0, 0);
        footerText.setText(footerDefaultText);
        footerView.addView(footerText);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bottomLoading && onBottomListener != null) {
                    onBottomListener.onClick(v);
                }
            }
        });

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (autoLoadOnBottom && onBottomStyle && !bottomLoading && onBottomListener != null
                        && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && dataCount() > 0) {
                    onBottomListener.onClick(footerView);
                }
            }
        });
    }

    /**
     * The pull-down (refresh) header style. Only the footer style is offered; the pages that use
     * this list turn the header off.
     */
    public void setDropDownStyle(boolean dropDownStyle) {
        this.dropDownStyle = dropDownStyle;
    }

    /** Whether the list ends with the load-more footer. */
    public void setOnBottomStyle(boolean onBottomStyle) {
        if (this.onBottomStyle == onBottomStyle) {
            return;
        }
        this.onBottomStyle = onBottomStyle;
        if (onBottomStyle) {
            addFooterView(footerView, null, false);
        } else {
            removeFooterView(footerView);
        }
    }

    /** Whether reaching the bottom loads the next page without a tap. */
    public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
        this.autoLoadOnBottom = autoLoadOnBottom;
    }

    /** Text of the footer when more can be loaded (shown at once unless loading). */
    public void setFooterDefaultText(String text) {
        footerDefaultText = text;
        if (!bottomLoading) {
            footerText.setText(text);
        }
    }

    /** Text of the footer when the last load found nothing more. */
    public void setFooterNoMoreText(String text) {
        footerNoMoreText = text;
    }

    /** Called when the footer is tapped (or the bottom reached with auto load). */
    public void setOnBottomListener(OnClickListener listener) {
        this.onBottomListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.outerScrollListener = listener;
    }

    /** A page load started: the footer shows the loading state and ignores taps. */
    public void onBottomBegin() {
        bottomLoading = true;
        countAtBegin = dataCount();
        footerProgress.setVisibility(VISIBLE);
        footerText.setText(footerLoadingText);
    }

    /** The page load ended: the footer shows "more" again, or "no more" if nothing was added. */
    public void onBottomComplete() {
        boolean nothingAdded = countAtBegin >= 0 && countAtBegin > 0 && dataCount() == countAtBegin;
        bottomLoading = false;
        countAtBegin = -1;
        footerProgress.setVisibility(GONE);
        footerText.setText(nothingAdded ? footerNoMoreText : footerDefaultText);
    }

    /** Rows of the data adapter, without header and footer. */
    private int dataCount() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }
}
