package com.lib.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.video.listvideo.listener.OnViewPagerListener;

/**
 * The episode list. Its pager layout manager tells it, while a drag starts on a page, whether that
 * page is the last one; when such a drag ends as an upward swipe (the finger moved up by more than
 * the touch slop) the listener gets onSlideLastUpSlide(position, false): there is no page to go to,
 * so the swipe asks for what comes after the last page.
 */
public class EpisodeRecyclerview extends RecyclerView {

    private final int touchSlop;
    private float downY;
    private boolean lastPage;
    private int lastPosition = NO_POSITION;
    private OnViewPagerListener lastPageListener;

    public EpisodeRecyclerview(@NonNull Context context) {
        this(context, null);
    }

    public EpisodeRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Called for the page the current drag started on.
     *
     * @param isLastPage whether it is the list's last page
     * @param position   its position
     * @param listener   the pager listener to tell about an upward swipe on it
     */
    public void setLastPage(boolean isLastPage, int position, OnViewPagerListener listener) {
        this.lastPage = isLastPage;
        this.lastPosition = position;
        this.lastPageListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastPage = false;
                break;
            case MotionEvent.ACTION_UP:
                if (lastPage && lastPageListener != null && downY - ev.getY() > touchSlop) {
                    lastPage = false;
                    lastPageListener.onSlideLastUpSlide(lastPosition, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                lastPage = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
