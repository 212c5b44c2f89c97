package com.lib.video.widget.expandlayout;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that is shown in COLLAPSED_LINES lines (cut with an ellipsis) or in full.
 */
public class ExpandTextView extends AppCompatTextView {

    public static final int COLLAPSED_LINES = 2;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
    }

    public void setExpanded(boolean expanded) {
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    /**
     * Whether the text needs more than COLLAPSED_LINES lines, i.e. whether expanding shows more.
     * Known once the view has been laid out.
     */
    public boolean isLongerThanCollapsed() {
        Layout layout = getLayout();
        if (layout == null) return false;
        int lines = layout.getLineCount();
        if (lines > COLLAPSED_LINES) return true;
        return lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
    }
}
