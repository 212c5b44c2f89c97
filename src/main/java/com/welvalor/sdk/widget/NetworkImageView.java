/*
 * An ImageView that loads its picture from a URL via ImageLoader2 and toggles two optional views,
 * one for loading and one for failure. setImageUrl shows the loading view and starts a load. The
 * result callbacks, or the empty-URL path, then hide the loading view and show or hide the failed
 * view. Fallback images come from resource ids, where 0 means none.
 */
package com.welvalor.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.welvalor.sdk.utils.ImageLoader2;

@SuppressLint("AppCompatCustomView")
public class NetworkImageView extends ImageView {
    public String imageUrl;
    /**
     * Shown on a failed load; 0 keeps the current image.
     */
    public int errorImageResId;
    /**
     * Shown for an empty URL; 0 clears the image instead.
     */
    public int defaultImageResId;
    public View loadingView;
    public View failedView;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context,
                            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getImageURL() {
        return imageUrl;
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * Resets the state views before each load so an earlier failure is not left showing. Call
     * setStateViews first for them to take part.
     */
    public void setImageUrl(String url) {
        imageUrl = url;
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadImage(false);
    }

    /**
     * Used for a null or empty URL: the state views switch to failed, and the image becomes the
     * default resource or none.
     */
    public final void showDefaultImage() {
        // Visibility changes are posted so they run on the view's UI thread, whichever thread
        // calls this.
        post(new Runnable() {
            @Override
            public void run() {
                if (failedView != null) {
                    failedView.setVisibility(View.VISIBLE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    public void setStateViews(View loadingView, View failedView) {
        this.loadingView = loadingView;
        this.failedView = failedView;
    }

    @SuppressLint("CheckResult")
    public void loadImage(boolean isInImageViewer) {
        if (TextUtils.isEmpty(imageUrl)) {
            showDefaultImage();
        } else {
            // The view itself is passed as the load target; onLoadSuccess sets no image of its own
            // and only hides both state views.
            ImageLoader2.loadImage(getContext(), imageUrl, null, this, new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onLoadFailed() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (failedView != null) {
                                failedView.setVisibility(View.VISIBLE);
                            }
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
                    if (errorImageResId != 0) {
                        setImageResource(errorImageResId);
                    }
                }

                @Override
                public void onLoadSuccess() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (failedView != null) {
                                failedView.setVisibility(View.GONE);
                            }
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }
}
