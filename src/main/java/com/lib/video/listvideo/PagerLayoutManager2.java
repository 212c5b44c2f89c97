/*
 * A snapping LinearLayoutManager pager that reports page changes to an OnViewPagerListener. Each
 * snapped item is compared with the listener's own selected position, so an unchanged page is not
 * reported again. snapToPage reads onSelectedPosition. If the snapped position differs, it fires
 * onSlideOut followed by onPageSelected, or by onInitComplete when it is the first-scroll call. If
 * the position matches and the RecyclerView is an EpisodeRecyclerview, it only updates that view's
 * last-page state. During a forward scroll between pages it also reports the item coming into view
 * through onPageScrollTo. It asks for 200 extra pixels of layout space so the neighbouring page is
 * laid out ahead.
 */
package com.lib.video.listvideo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.video.listvideo.listener.OnViewPagerListener;
import com.lib.video.widget.EpisodeRecyclerview;

import app.common.Logger;

public class PagerLayoutManager2 extends LinearLayoutManager implements View.OnTouchListener {

    public PagerSnapHelper snapHelper;
    public OnViewPagerListener listener;

    public int scrollState;
    /**
     * Last dy or dx from scrollVerticallyBy or scrollHorizontallyBy; its sign picks the direction
     * flag passed to onPageRelease.
     */
    public int scrollDelta;
    /**
     * Last dy from onScrolled; onTouch treats a negative value as a move back toward item 0.
     */
    public int scrollDy;
    /**
     * Measured RecyclerView height, captured when a drag starts; it stays 0 until the first drag,
     * which keeps onPageScrollTo silent until then.
     */
    public int pageHeight;

    /**
     * One-shot flag for the first onScrolled, which reports the page as init complete rather than
     * selected.
     */
    public boolean canSlide = true;
    /**
     * Copy of the listener's onSelectedPosition, refreshed in snapToPage; it holds NO_POSITION
     * until a snap has run with a listener set.
     */
    public int currentPosition = RecyclerView.NO_POSITION;

    /**
     * Set by smoothScrollToPosition and consumed at the next idle or dragging state as the
     * clearPage argument.
     */
    public boolean smoothScrolling = false;

    public RecyclerView recyclerView;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Defers a snap to the next draw pass, after layout has placed the target item, and passes
     * isInitComplete false so a change is reported as a selection; the listener removes itself
     * after one run.
     */
    public final void addPreDrawSnap() {
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    PagerLayoutManager2.this.snapToPage(true, false);
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    public final void initHelpers() {
        snapHelper = new PagerSnapHelper();
        OrientationHelper.createOrientationHelper(this, OrientationHelper.VERTICAL);
    }

    public PagerLayoutManager2(Context context) {
        super(context);
        initHelpers();
    }

    public PagerLayoutManager2(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initHelpers();
    }

    /**
     * Example: the listener's position is 3 and the snap view is at 4, so it calls onSlideOut(4,
     * clearPage) and then onPageSelected(4, ...), or onInitComplete(4) when isInitComplete is
     * true. If the snap view is at 3, only EpisodeRecyclerview.setLastPage runs. With no child
     * views, findSnapView returns null and nothing happens.
     */
    public final void snapToPage(boolean clearPage, boolean isInitComplete) {
        View view = snapHelper.findSnapView(this);
        if (view == null) return;
        int position = getPosition(view);
        if (listener != null) {
            // The position is read from the listener on every call, so the listener decides which
            // page counts as current.
            currentPosition = listener.onSelectedPosition();
        }
        Logger.debug("scrollPageSelected:" + position + ",mCurrentPosition:" + currentPosition);
        if (listener != null) {
            if (currentPosition != position) {
                Logger.info("scrollPageSelected " + position);
                listener.onSlideOut(position, clearPage);
                if (!isInitComplete) {
                    listener.onPageSelected(position, position == getItemCount() - 1, view);
                } else {
                    listener.onInitComplete(position);
                }
            } else {
                if (recyclerView instanceof EpisodeRecyclerview) {
                    ((EpisodeRecyclerview) recyclerView).setLastPage(position == getItemCount() - 1, position, listener);
                }

            }
        }
    }

    public RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (listener != null) {
                // Reports init complete for item 0 when the first child attaches and
                // currentPosition is already 0. Because currentPosition starts at NO_POSITION,
                // this needs an earlier snapToPage to have read 0 from the listener.
                if (getChildCount() == 1 && currentPosition == 0) {
                    listener.onInitComplete(0);
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // A zero or positive delta counts as forward and passes true to onPageRelease; a
            // negative delta passes false.
            if (scrollDelta >= 0) {
                if (listener != null)
                    listener.onPageRelease(true, getPosition(view), view);

            } else {
                if (listener != null)
                    listener.onPageRelease(false, getPosition(view), view);
            }
        }
    };

    @Override
    public int getExtraLayoutSpace(RecyclerView.State state) {
        // LinearLayoutManager lays out this many extra pixels beyond the visible area, so the next
        // page's view can exist before it scrolls in.
        return 200;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // The snap helper is attached only when no fling listener is set, because
        // attachToRecyclerView throws IllegalStateException if one already exists.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        view.addOnChildAttachStateChangeListener(attachStateListener);
        view.setOnTouchListener(this);
        view.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        snapToPage(smoothScrolling, false);
                        smoothScrolling = false;
                        break;
                    }
                    // Starting a drag records the height that onScrolled checks, and it runs the
                    // same snap as idle, reporting the starting page if it differs from the
                    // listener's.
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        pageHeight = recyclerView.getMeasuredHeight();
                        snapToPage(smoothScrolling, false);
                        smoothScrolling = false;
                        break;
                    }
                    // While settling from a fling nothing is done; the idle state that follows
                    // performs the snap.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first scroll event is treated as initialization, so snapToPage reports
                // onInitComplete instead of onPageSelected.
                if (canSlide) {
                    canSlide = false;
                    snapToPage(true, true);
                }
                scrollDy = dy;
                // Chooses the item to watch: if the first visible item is the current page, the
                // incoming one is the last visible item; otherwise it is the first. For current 2,
                // visible 2..3 gives 3, and visible 1..2 gives 1.
                final int firstPosition = findFirstVisibleItemPosition();
                final int lastPosition = findLastVisibleItemPosition();
                //找到需要关注的position；
                int scrollPosition = (firstPosition == currentPosition) ?
                        lastPosition : firstPosition;
                // onPageScrollTo fires only after a drag has measured the height and only on a
                // forward scroll (dy > 0) onto an item other than the current page. For example,
                // current 2, visible 2..3 and dy 15 give onPageScrollTo(3).
                if (pageHeight > 0 && listener != null) {
                    //当偏移量不总是为一个pagesize的时候，在rv滑动到不整页时调用
                    if (scrollPosition != currentPosition && dy > 0 && listener != null) {
                        listener.onPageScrollTo(scrollPosition);
                    }
                }
            }
        });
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
        // Handles a finger lift when the snapped item is 0, the last scroll moved backward and one
        // child is laid out. In that case it reports page 0 directly, with clearPage false and the
        // last-page flag false.
        if (e.getAction() == MotionEvent.ACTION_UP && snapHelper != null) {
            View snapView = snapHelper.findSnapView(this);
            if (snapView == null) return false;
            int position = getPosition(snapView);
            if (position == 0 && scrollDy < 0 && listener != null) {
                if (getChildCount() == 1) {
                    Logger.info("从第二个视频滑动到第一个视频");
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
        // The flag is set after the call returns; the smooth scroll finishes later, so the idle
        // callback that ends it sees the flag.
        smoothScrolling = true;
    }

    @Override
    public void scrollToPosition(int position) {
        // The pre-draw listener is registered before the jump, so its snap runs after the new
        // layout and reports the page jumped to.
        addPreDrawSnap();
        super.scrollToPosition(position);
    }
}
