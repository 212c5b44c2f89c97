/*
 * Shows a list of image URLs as swipeable full-screen pages with a page indicator, and closes the
 * screen when any page is tapped. start packs the URL list and the starting index into an Intent.
 * onCreate reads them back through readExtras before initViews builds the pager, so the fields are
 * filled before the adapter is attached. The inner ImagePagerAdapter reads the outer imageUrls
 * directly for both its page count and each page's URL. Page changes flow back through
 * onPageSelected into updateIndicator.
 */
package com.welvalor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvalor.sdk.R;
import com.welvalor.sdk.activity2.BaseActivity2;
import com.welvalor.sdk.widget.NetworkImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageShowActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener {

    /**
     * Stays null when the Intent carries no list or an empty one; the adapter then reports zero
     * pages and the indicator shows a total of 0.
     */
    public List<String> imageUrls;
    /**
     * The start page, which is 0 when the extra is missing; initViews applies it only if it falls
     * inside the list.
     */
    public int position;

    public ViewPager pager;
    public TextView indicator;

    /**
     * Launches the viewer. A null or empty URL list launches nothing. The extra keys must match
     * the ones read back in readExtras.
     */
    public static void start(Context context, ArrayList<String> imageUrls, int position) {
        if (imageUrls == null || imageUrls.size() <= 0) return;
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putStringArrayListExtra("extra_image_urls", imageUrls);
        intent.putExtra("extra_show_position", position);
        context.startActivity(intent);
    }

    /**
     * Ignores null or empty lists, so a list set earlier is kept rather than cleared.
     */
    public void setImageUrls(List<String> imageUrls) {
        if (imageUrls == null || imageUrls.size() <= 0) return;
        this.imageUrls = imageUrls;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void initViews(Bundle savedInstanceState) {
        pager = findViewById(R.id.feedback_image_view_view_pager);
        indicator = findViewById(R.id.feedback_image_view_indicator);
        // Fills the indicator for page 0 straight away. If the pager then moves to another start
        // page, setCurrentItem fires onPageSelected, which rewrites it. Example: with 5 URLs and
        // position 2, the text is first built from 1 and 5, then from 3 and 5.
        updateIndicator(0);
        pager.setOnPageChangeListener(this);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, this);
        pager.setAdapter(pagerAdapter);
        // A negative or out-of-range position is skipped, which leaves the pager on page 0.
        if (this.position >= 0 && imageUrls != null && position < imageUrls.size()) {
            pager.setCurrentItem(position);
        }
    }

    /**
     * Takes a zero-based page index and fills the string resource's format with the one-based page
     * number and the list size.
     */
    public final void updateIndicator(int position) {
        if (indicator == null) return;
        int total = imageUrls == null ? 0 : imageUrls.size();
        String text = getString(R.string.feedback_image_view_count_text);
        indicator.setText(String.format(Locale.getDefault(), text, position + 1, total));
    }


    public final void setFullScreen() {
        Window windows = getWindow();
        if (windows == null) return;
        windows.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 读取Intent中的图片地址和显示位置
    public final void readExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        setImageUrls(intent.getStringArrayListExtra("extra_image_urls"));
        setPosition(intent.getIntExtra("extra_show_position", 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_image_view_layout);
        setFullScreen();
        readExtras();
        initViews(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
    }

    public class ImagePagerAdapter extends PagerAdapter {

        public Context context;
        /**
         * The page click handler looks the activity up through this reference and does nothing
         * once it has been cleared.
         */
        public WeakReference<ImageShowActivity> activityRef;

        public ImagePagerAdapter(Context context, ImageShowActivity activity) {
            this.context = context;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated with attachToRoot false and added to the container by hand
            // further down. That same view is returned as the page key, which isViewFromObject and
            // destroyItem both rely on.
            View pageView = LayoutInflater.from(context).inflate(R.layout.feedback_image_view_page_item, container, false);
            NetworkImageView imageView = pageView.findViewById(R.id.feedback_image_view_page_image_view);
            // Passes the page's loading bar and failed view to the image view, in that order,
            // before the URL is set.
            imageView.setStateViews(
                    pageView.findViewById(R.id.feedback_image_view_page_loading_bar),
                    pageView.findViewById(R.id.feedback_image_view_page_failed_view));
            if (imageUrls != null) {
                imageView.setImageUrl(imageUrls.get(position));
            }
            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityRef == null) return;
                    Activity activity = activityRef.get();
                    if (activity == null) return;
                    activity.finish();
                }
            });
            container.addView(pageView);
            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, so this only checks whether the view and
            // the key are the same object.
            return view.equals(object);
        }
    }
}
