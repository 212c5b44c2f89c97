/*
 * Extends the bridge web view with scroll listeners, native child views placed by tag, and touch
 * handling for use inside scrollable containers. onScrollChanged fans each scroll out to the
 * registered listeners. onMeasure and onLayout size and place every visible view in childViews
 * using the tag-keyed maps. Down events are run through onInterceptTouchEvent and onTouchEvent
 * before normal dispatch; onTouchEvent asks the nearest ViewPager, list or scroll view ancestor to
 * stop intercepting until the finger lifts. The client setters cache what they set so the
 * overridden getters can return it.
 */
package com.ixdatra.jsbridge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.lzyzsd.jsbridge2.BridgeWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BridgeWebView 支持：
 *
 * <li>子View布局
 *
 * <li>滑动监听
 */
public class MyBridgeWebView extends BridgeWebView {

  public static final String TAG = "MyBridgeWebView";
  /**
   * Pixel distance on either axis beyond which a move counts as a drag; for example, a down at
   * (100,100) followed by a move to (105,112) gives dy = 12 > 10, so it is a drag.
   */
  public static final int TOUCH_SLOP = 10;
  /**
   * Becomes true in onDraw once the root view has a background; nothing shown sets it back to
   * false.
   */
  public boolean hasRootBackground = false;
  public int scrollOffsetX;
  public int scrollOffsetY;
  /**
   * Null until the first addOnScrollChangedListener call creates it.
   */
  public List<OnWebViewScrollChanged> scrollListeners;
  /**
   * Screen coordinates of the latest event seen by onTouchEvent.
   */
  public float rawX = 0;
  public float rawY = 0;
  /**
   * Copies of the clients passed to the setters, returned by the overridden getters.
   */
  public WebViewClient webViewClient;
  public WebChromeClient webChromeClient;
  /**
   * Set only after super.destroy() has returned.
   */
  public boolean destroyed = false;
  public float downX;
  public float downY;
  public boolean isDragging;
  public long touchDownTime;
  /**
   * Y of the last down event; dragDistanceY is up Y minus this, so a positive value means the
   * finger moved down.
   */
  public float touchDownY;
  public float dragDistanceY;
  public boolean touchEnabled = false;

  public MyBridgeWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MyBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public MyBridgeWebView(Context context) {
    super(context);
    init();
  }

  /**
   * Null and already-registered listeners are ignored, so each listener is called at most once per
   * scroll change.
   */
  public void addOnScrollChangedListener(OnWebViewScrollChanged l) {
    if (scrollListeners == null) {
      scrollListeners = new ArrayList<>();
    }
    if (l != null && !scrollListeners.contains(l)) {
      scrollListeners.add(l);
    }
  }

  /**
   * Scratch values overwritten for each child in onLayout.
   */
  public int childLeft;
  public int childTop;
  /**
   * Each view here must carry a String tag, because the tag is cast to String and used as the key
   * into the four maps below.
   */
  public List<View> childViews = new ArrayList<>();
  /**
   * Left and top positions handed to layout() for the child with that tag.
   */
  public HashMap<String, Integer> leftByTag = new HashMap<>();
  public HashMap<String, Integer> topByTag = new HashMap<>();
  /**
   * Optional size overrides; a tag with no entry keeps the child's current measured size.
   */
  public HashMap<String, Integer> widthByTag = new HashMap<>();
  public HashMap<String, Integer> heightByTag = new HashMap<>();

  // 向上查找可滑动的父容器
  public final ViewParent findTouchParent(View currentView) {
    if (currentView == null || currentView.getParent() == null) {
      return null;
    }
    ViewParent parent = currentView.getParent();
    if ((parent instanceof ViewPager)
        || (parent instanceof AbsListView)
        || (parent instanceof ScrollView)
        || (parent instanceof HorizontalScrollView)) {
      return parent;
    } else if (parent instanceof View) {
      return findTouchParent((View) parent);
    } else {
      return parent;
    }
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  public void removeOnScrollChangedListener(OnWebViewScrollChanged l) {
    if (l != null
        && scrollListeners != null
        && !scrollListeners.isEmpty()
        && scrollListeners.contains(l)) {
      scrollListeners.remove(l);
    }
  }

  @Override
  public void destroy() {
    // Detaches from the parent before destroying, which assumes the parent is a ViewGroup.
    if (getParent() != null) {
      ((ViewGroup) getParent()).removeView(this);
    }
    super.destroy();
    destroyed = true;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Down events go through the intercept bookkeeping and, unless a drag is reported,
    // onTouchEvent before normal dispatch. This records the down point and sends the parent
    // disallow request whichever view ends up handling the gesture.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (!onInterceptTouchEvent(ev)) {
        onTouchEvent(ev);
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  @Override
  public WebChromeClient getWebChromeClient() {
    return webChromeClient;
  }

  @Override
  public WebViewClient getWebViewClient() {
    return webViewClient;
  }

  public final void init() {
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Once the flag is true the root background is not checked again.
    if (!hasRootBackground) {
      if (getRootView().getBackground() != null) {
        hasRootBackground = true;
      }
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // getAction() is compared unmasked, so pointer-down and pointer-up events of extra fingers
    // match none of these cases.
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        isDragging = false;
        downX = ev.getX();
        downY = ev.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Recomputed on every move against the down point, so a drag can stop counting as one if
        // the finger returns within the slop.
        isDragging = Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP;
        break;
      case MotionEvent.ACTION_UP:
        isDragging = false;
        break;
    }

    // Returning true takes the rest of the gesture away from child views while a drag is in
    // progress.
    if (isDragging) {
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (childViews != null) {
      for (View childView : childViews) {
        // Only visible children are placed; their tags need left and top entries, which are
        // unboxed directly.
        if (childView.getVisibility() == VISIBLE) {
          String tag = (String) childView.getTag();
          childLeft = leftByTag.get(tag);
          childTop = topByTag.get(tag);

          childView.layout(
              childLeft,
              childTop,
              childLeft + childView.getMeasuredWidth(),
              childTop + childView.getMeasuredHeight());
        }
      }
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (childViews != null) {
      for (View childView : childViews) {
        if (childView.getVisibility() == VISIBLE) {
          // A child with a width entry of 300 and no height entry is measured exactly 300 wide at
          // the height from its previous measure, which is 0 if it was never measured.
          String tag = (String) childView.getTag();
          int measuredWidth =
              widthByTag.containsKey(tag) ? widthByTag.get(tag) : childView.getMeasuredWidth();
          int measuredHeight =
              heightByTag.containsKey(tag) ? heightByTag.get(tag) : childView.getMeasuredHeight();
          childView.measure(
              MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
      }
    }
  }

  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // Listeners are called in the order they were added, after the WebView has handled the scroll
    // itself.
    if (scrollListeners != null && !scrollListeners.isEmpty()) {
      for (OnWebViewScrollChanged listener : scrollListeners) {
        if (listener != null) {
          listener.onScrollChanged(l, t, oldl, oldt);
        }
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The ancestor is looked up again for every event, so it follows re-parenting.
    ViewParent touchParent = findTouchParent(this);
    if (touchParent != null) {
      // A single-finger down tells the ancestor chain not to intercept this gesture; up or cancel
      // releases that request, and other actions leave it unchanged.
      if (ev.getAction() == MotionEvent.ACTION_DOWN
          && MotionEventCompat.getPointerCount(ev) == 1) {
        touchParent.requestDisallowInterceptTouchEvent(true);
      } else if (ev.getAction() == MotionEvent.ACTION_UP
          || ev.getAction() == MotionEvent.ACTION_CANCEL) {
        touchParent.requestDisallowInterceptTouchEvent(false);
      }
    }
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchDownTime = System.currentTimeMillis();
        touchDownY = ev.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        break;
      case MotionEvent.ACTION_UP:
        dragDistanceY = ev.getY() - touchDownY;
        break;
    }
    rawX = ev.getRawX();
    rawY = ev.getRawY();
    try {
      // Focus is taken on touch before the event reaches the WebView.
      if (!isFocused()) {
        requestFocus();
      }
      return super.onTouchEvent(ev);
    } catch (Exception e) {
      // If the WebView's own handling throws, the exception is printed and the event still reports
      // as consumed.
      e.printStackTrace();
    }
    return true;
  }

  @Override
  public void setWebChromeClient(WebChromeClient webChromeClient) {
    this.webChromeClient = webChromeClient;
    super.setWebChromeClient(webChromeClient);
  }

  @Override
  public void setWebViewClient(WebViewClient webViewClient) {
    this.webViewClient = webViewClient;
    super.setWebViewClient(webViewClient);
  }

  public interface OnWebViewScrollChanged {
    void onScrollChanged(int l, int t, int oldl, int oldt);
  }
}
