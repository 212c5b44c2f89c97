/*
 * Measures a TextureView so it shows the video at its own aspect ratio within the measure specs,
 * with no scaling modes. setVideoSize and setRotation trigger a new layout only when the value
 * changes. onMeasure swaps the width and height specs when the rotation is 90 or 270 degrees.
 * Until a positive video size is set, the view simply takes the default size from the specs.
 */
package ui.aspect;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

/**
 * 根据视频尺寸自适应测量的 TextureView
 */
public class AspectTextureView extends TextureView {

    public int videoHeight = 0;
    public int videoWidth = 0;

    public AspectTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int w, int h) {
        if ((videoWidth != w) || (videoHeight != h)) {
            videoWidth = w;
            videoHeight = h;
            this.requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rotate = (int) (getRotation());
        int newSurfaceWidth = videoWidth;
        int newSurfaceHeight = videoHeight;
        int parentHeight = ((View) getParent()).getMeasuredHeight();    //获取父容器地高度
        int parentWidth = ((View) getParent()).getMeasuredWidth();      //获取父容器地宽度

        // Swapping the specs lets the math below work in the video's own frame: after a 90 degree
        // turn, the offered height limits the video's width.
        if ((rotate == 90) || (rotate == 270)) {
            int temp = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = temp;
        }
        int width = getDefaultSize(newSurfaceWidth, widthMeasureSpec);
        int height = getDefaultSize(newSurfaceHeight, heightMeasureSpec);
        // A video size of 0 in either dimension skips the fitting and keeps the default size,
        // which also prevents dividing by zero below.
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            if ((widthSpecMode == MeasureSpec.EXACTLY) && (heightSpecMode == MeasureSpec.EXACTLY)) {
                width = widthSpecSize;
                height = heightSpecSize;
                // With both sides fixed, one side shrinks to match the video ratio. Example: a
                // 1280x720 video in an exact 600x600 spec gives 1280*600 = 768,000 > 600*720 =
                // 432,000, so height becomes 600*720/1280 = 337.
                if (newSurfaceWidth * height < width * newSurfaceHeight) {
                    width = (height * newSurfaceWidth) / newSurfaceHeight;
                } else if (newSurfaceWidth * height > width * newSurfaceHeight) {
                    height = (width * newSurfaceHeight) / newSurfaceWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // With the width fixed, the height follows the ratio. If that height exceeds an
                // AT_MOST limit, both sides are scaled back so the height equals the limit.
                // Example: 1280x720 at width 1000 with a 400 maximum gives 562, which is too tall,
                // so the result is 711x400.
                width = widthSpecSize;
                height = (width * newSurfaceHeight) / newSurfaceWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    width = (heightSpecSize * newSurfaceWidth) / newSurfaceHeight;
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // This is the mirror case: the height is fixed and the width is capped by any
                // AT_MOST width limit.
                height = heightSpecSize;
                width = (height * newSurfaceWidth) / newSurfaceHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = (width * newSurfaceHeight) / newSurfaceWidth;
                }
            } else {
                width = newSurfaceWidth;
                height = newSurfaceHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    width = (heightSpecSize * newSurfaceWidth) / newSurfaceHeight;
                    height = heightSpecSize;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = (width * newSurfaceHeight) / newSurfaceWidth;
                }
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void setRotation(float rotation) {
        // A rotation change needs a new measure pass, because the specs are swapped for 90 and 270
        // degrees.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
