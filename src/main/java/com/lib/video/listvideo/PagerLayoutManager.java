/*
 * Turns a LinearLayoutManager into a pager that shows one item per page. A PagerSnapHelper snaps
 * scrolling to whole items, and page changes are reported to an OnViewPagerListener. When attached
 * to a RecyclerView it registers a child attach listener, a scroll listener and itself as touch
 * listener, and detaching removes the first two. snapToPage announces the snapped item with
 * onSlideOut followed by onPageSelected. That happens when scrolling goes idle, on the first
 * scroll event, on the draw after scrollToPosition, and on a finger-up that lands back on item 0
 * with one child shown. Detached children are reported as released, with the direction taken from
 * the last scroll delta.
 */
package com.lib.video.listvideo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.video.listvideo.listener.OnViewPagerListener;

public class PagerLayoutManager extends LinearLayoutManager implements View.OnTouchListener {

    public PagerSnapHelper snapHelper;
    public OnViewPagerListener listener;

    public int scrollState;
    /**
     * Last dy or dx passed to scrollVerticallyBy or scrollHorizontallyBy; its sign tells the
     * detach callback which way the content moved.
     */
    public int scrollDelta;
    /**
     * Last dy from onScrolled; a negative value means the scroll moved toward earlier items, which
     * onTouch uses to detect a move back to item 0.
     */
    public int scrollDy;

    /**
     * One-shot flag: the first onScrolled after it is true announces the current page, then clears
     * it; nothing in this class sets it back.
     */
    public boolean canSlide = true;

    /**
     * Set by smoothScrollToPosition and consumed at the next idle state, where it becomes the
     * clearPage argument of snapToPage.
     */
    public boolean smoothScrolling = false;

    public RecyclerView recyclerView;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Defers a snap to the next draw pass, after layout has placed the target item; the listener
     * removes itself, so it fires once.
     */
    public final void snapAfterPreDraw() {
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    PagerLayoutManager.this.snapToPage(true);
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    public final void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    public PagerLayoutManager(Context context) {
        super(context);
        initSnapHelper();
    }

    /**
     * Asks the snap helper which item scrolling settles on. With no child views it finds none, and
     * nothing is reported. Otherwise it sends onSlideOut and then onPageSelected, whose flag is
     * true only for the last adapter item, for example position 9 of 10 items.
     */
    public final void snapToPage(boolean clearPage) {
        View view = snapHelper.findSnapView(this);
        if (view == null) return;
        int position = getPosition(view);
        if (listener != null) {
            listener.onSlideOut(position, clearPage);
            listener.onPageSelected(position, position == getItemCount() - 1, view);
        }
    }

    public RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (listener != null) {
                getChildCount();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // A zero or positive delta counts as forward and passes true to onPageRelease; a
            // negative delta passes false.
            if (scrollDelta >= 0) {
                if (listener != null) {
                    listener.onPageRelease(true, getPosition(view), view);
                }
            } else {
                if (listener != null) {
                    listener.onPageRelease(false, getPosition(view), view);
                }
            }
        }
    };

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // The snap helper is attached only when no fling listener is set, because
        // SnapHelper.attachToRecyclerView throws IllegalStateException if one already exists.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        view.addOnChildAttachStateChangeListener(attachStateListener);
        view.setOnTouchListener(this);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;

                // Idle marks the end of a drag or fling, so the snapped item is now the visible
                // page; the smooth-scroll flag is reset after use.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapToPage(smoothScrolling);
                    smoothScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDy = dy;

                findFirstVisibleItemPosition();
                if (canSlide) {
                    canSlide = false;
                    snapToPage(true);
                }
            }
        };
        view.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachStateListener);
        view.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException during layout is caught and dropped here rather than
        // propagated.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // Handles a finger lift when the snapped item is 0, the last scroll moved backward and
        // only one child is laid out. In that case it reports page 0 directly, with clearPage
        // false and the last-page flag false.
        if (e.getAction() == MotionEvent.ACTION_UP && snapHelper != null) {
            View snapView = snapHelper.findSnapView(this);
            if (snapView == null) return false;
            int position = getPosition(snapView);
            if (position == 0 && scrollDy < 0 && listener != null) {
                if (getChildCount() == 1) {
                    listener.onSlideOut(0, false);
                    listener.onPageSelected(position, false, snapView);
                }
            }
        }
        // Returning false lets the RecyclerView still process the touch event itself.
        return false;

    }

    public void setListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    public boolean isListenerNull() {
        return listener == null;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(view, state, position);
        // The flag is set after the call returns; the smooth scroll runs later, so the idle
        // callback that ends it sees the flag.
        smoothScrolling = true;
    }

    @Override
    public void scrollToPosition(int position) {
        // The pre-draw listener is registered before the jump, so its snap runs after the new
        // layout and reports the page jumped to.
        snapAfterPreDraw();
        super.scrollToPosition(position);
    }
}
