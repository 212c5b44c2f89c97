package com.lib.video.widget.expandlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.video.library.databinding.LayoutExpandViewBinding;

/**
 * A video introduction that can be expanded: the text is shown in a few lines with a "展开" tip,
 * or in full with a "收起" tip. The tip appears only when the text is longer than the collapsed
 * lines. The expanded state belongs to the caller's data: a tap on the tip or the text asks the
 * listener to flip it, and the caller binds the new state with setText again.
 */
public class ExpandLayout extends FrameLayout {

    /** Asked to flip the expanded state. */
    public interface OnExpandListener {
        void expandChange();
    }

    private final LayoutExpandViewBinding binding;
    private OnExpandListener onExpandListener;
    private boolean expanded;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = LayoutExpandViewBinding.inflate(LayoutInflater.from(context), this, true);
        OnClickListener toggle = v -> {
            if (onExpandListener != null && binding.tvTip.getVisibility() == View.VISIBLE) {
                onExpandListener.expandChange();
            }
        };
        binding.tvTip.setOnClickListener(toggle);
        binding.etvContent.setOnClickListener(toggle);
    }

    public void setText(@Nullable String text, boolean expand, @Nullable OnExpandListener listener) {
        this.onExpandListener = listener;
        this.expanded = expand;
        binding.etvContent.setExpanded(expand);
        binding.etvContent.setText(text == null ? "" : text);
        binding.tvTip.setText(expand ? "收起" : "展开");
        binding.tvTip.setVisibility(expand ? View.VISIBLE : View.GONE);
        if (!expand) {
            // Whether the text is cut is known only after layout.
            binding.etvContent.post(this::updateTip);
        }
    }

    private void updateTip() {
        if (expanded) return;
        binding.tvTip.setVisibility(binding.etvContent.isLongerThanCollapsed() ? View.VISIBLE : View.GONE);
    }
}
