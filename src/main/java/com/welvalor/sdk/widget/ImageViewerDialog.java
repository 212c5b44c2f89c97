/*
 * Shows image URLs full screen in a dialog with a swipeable pager and an indicator built from the
 * 1-based page number and the image count. The constructor creates the dialog and inflates the
 * content. The dialog's onCreate, which binds the adapter, runs only on the first show, so
 * setImageUrls and setCurrentIndex must come before that. Page changes update the indicator
 * through this class's page listener, and tapping any page or pressing back dismisses the dialog.
 */
package com.welvalor.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvalor.sdk.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class ImageViewerDialog implements ViewPager.OnPageChangeListener {

    public Context context;
    public Dialog dialog;
    public View contentView;
    public ViewPager viewPager;
    public TextView indicatorView;
    public List<String> imageUrls;
    public int currentIndex;

    public ImageViewerDialog(Context context) {
        this.context = context;
        // contentView is assigned after this object is created, but onCreate runs only when the
        // dialog first shows, by which time it is set.
        dialog = new Dialog(context, R.style.FeedbackPopupDialog) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);
                final Window window = getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                setCanceledOnTouchOutside(false);
                updateIndicatorText(0);
                viewPager.setOnPageChangeListener(ImageViewerDialog.this);
                ImagePagerAdapter adapter = new ImagePagerAdapter(context, ImageViewerDialog.this);
                viewPager.setAdapter(adapter);
                // An index outside the list leaves the pager on the first page. Moving to a
                // different page fires onPageSelected, which rewrites the indicator set to page 0
                // just above.
                if (imageUrls != null && currentIndex >= 0 && currentIndex < imageUrls.size()) {
                    viewPager.setCurrentItem(currentIndex);
                }
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        contentView = LayoutInflater.from(context).inflate(R.layout.feedback_image_view_layout, null);
        viewPager = contentView.findViewById(R.id.feedback_image_view_view_pager);
        indicatorView = contentView.findViewById(R.id.feedback_image_view_indicator);
    }

    /**
     * Called by each page's tap handler.
     */
    public void dismiss2() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * A null or empty list is ignored and any earlier list kept.
     */
    public void setImageUrls(List<String> imageUrls) {
        if (imageUrls != null && imageUrls.size() > 0) {
            this.imageUrls = imageUrls;
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Page index 2 of 5 images passes 3 and 5 to the string resource's format; with no list the
     * total is 0.
     */
    public final void updateIndicatorText(int pageIndex) {
        if (indicatorView != null) {
            int total = imageUrls == null ? 0 : imageUrls.size();
            int current = (pageIndex + 1);
            String format = context.getString(R.string.feedback_image_view_count_text);
            indicatorView.setText(String.format(Locale.getDefault(), format, current, total));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicatorText(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Pages are built from the outer class's imageUrls. Each page object is the inflated view
     * itself, which is why isViewFromObject compares by equality. The dialog is held weakly for
     * tap-to-dismiss.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public Context context;
        public WeakReference<ImageViewerDialog> viewerRef;

        public ImagePagerAdapter(Context context, ImageViewerDialog imageDialog) {
            this.context = context;
            this.viewerRef = new WeakReference<>(imageDialog);
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.feedback_image_view_page_item, container, false);
            // The state views are set before the URL because setImageUrl toggles them at once.
            NetworkImageView networkImageView = view.findViewById(R.id.feedback_image_view_page_image_view);
            networkImageView.setStateViews(view.findViewById(R.id.feedback_image_view_page_loading_bar),
                    view.findViewById(R.id.feedback_image_view_page_failed_view));
            networkImageView.setImageUrl(imageUrls.get(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewerRef != null) {
                        ImageViewerDialog imageViewerDialog = viewerRef.get();
                        if (imageViewerDialog != null) {
                            imageViewerDialog.dismiss2();
                        }
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as the page object.
            container.removeView((View) object);
        }
    }

}
