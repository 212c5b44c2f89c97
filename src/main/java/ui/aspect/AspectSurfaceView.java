/*
 * Measures a SurfaceView so it keeps the video's aspect ratio inside the size its parent offers,
 * then may override the result according to scaleMode. setVideoSize and setRotation request a new
 * layout only when the value changes. onMeasure swaps the width and height specs when the view is
 * turned 90 or 270 degrees. It may first reshape the video size to the parent's ratio (mode 1),
 * then fits that size to the measure specs, and last applies the original size (mode 3) or a
 * center crop (mode 2). It reads the parent's measured size, so the parent must be a View that has
 * already been measured.
 */
package ui.aspect;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

/**
 * 根据视频尺寸、缩放模式和父容器大小自适应测量的 SurfaceView
 */
public class AspectSurfaceView extends SurfaceView {

    /**
     * Only 1, 2 and 3 change the measuring; any other value just fits the video inside the specs.
     * Assigning it does not request a layout, so the new mode takes effect at the next measure
     * pass.
     */
    public int scaleMode = 0; // 1 按父容器宽高比，2 居中裁剪，3 视频原始尺寸
    public int videoHeight = 0;
    public int videoWidth = 0;

    public AspectSurfaceView(Context context) {
        super(context);
    }

    /**
     * Only a real change triggers requestLayout, so repeated calls with the same size cost no
     * layout pass.
     */
    public void setVideoSize(int w, int h) {
        if ((videoWidth != w) || (videoHeight != h)) {
            videoWidth = w;
            videoHeight = h;
            this.requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The float rotation is truncated to int, and only exactly 90 or 270 count as rotated; for
        // example, -90 does not swap anything.
        int rotate = (int) (getRotation());
        int newSurfaceWidth = videoWidth;
        int newSurfaceHeight = videoHeight;
        int parentHeight = ((View) getParent()).getMeasuredHeight();    //获取父容器地高度
        int parentWidth = ((View) getParent()).getMeasuredWidth();      //获取父容器地宽度

        // 模式 1：按父容器的宽高比计算高度
        if (parentWidth != 0 && parentHeight != 0 && newSurfaceWidth != 0 && newSurfaceHeight != 0 && scaleMode == 1) {
            if ((rotate == 90) || (rotate == 270)) {
                int tempParentWidth = parentWidth;
                parentWidth = parentHeight;
                parentHeight = tempParentWidth;
            }
            // Example: a 1920x1080 video in a 1000x500 parent gets height 1920*500/1000 = 960, so
            // the surface now has the parent's 2:1 shape.
            newSurfaceHeight = newSurfaceWidth * parentHeight / parentWidth;
        }

        if ((rotate == 90) || (rotate == 270)) {
            int temp = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = temp;
        }
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the video size only
        // for UNSPECIFIED. These values are the ones kept while the video size is unknown.
        int width = getDefaultSize(newSurfaceWidth, widthMeasureSpec);
        int height = getDefaultSize(newSurfaceHeight, heightMeasureSpec);
        if (newSurfaceWidth > 0 && newSurfaceHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            if ((widthSpecMode == MeasureSpec.EXACTLY) && (heightSpecMode == MeasureSpec.EXACTLY)) {
                width = widthSpecSize;
                height = heightSpecSize;
                // Cross-multiplying compares the two ratios without dividing. A 1920x1080 video in
                // an exact 1000x1000 spec gives 1,920,000 > 1,080,000, so height shrinks to
                // 1000*1080/1920 = 562 and width stays 1000.
                if (newSurfaceWidth * height < width * newSurfaceHeight) {
                    width = (height * newSurfaceWidth) / newSurfaceHeight;
                } else if (newSurfaceWidth * height > width * newSurfaceHeight) {
                    height = (width * newSurfaceHeight) / newSurfaceWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = (width * newSurfaceHeight) / newSurfaceWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    width = (heightSpecSize * newSurfaceWidth) / newSurfaceHeight;
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                height = heightSpecSize;
                width = (height * newSurfaceWidth) / newSurfaceHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = (width * newSurfaceHeight) / newSurfaceWidth;
                }
            } else {
                // With no exact dimension, start from the video size and shrink it to any AT_MOST
                // limit, height first and then width, keeping the ratio at each step.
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
        if ((parentWidth != 0) && (parentHeight != 0) && newSurfaceWidth != 0 && newSurfaceHeight != 0) {

            if (scaleMode == 3) {
                // 使用视频原始尺寸
                width = newSurfaceWidth;
                height = newSurfaceHeight;
            } else if (scaleMode == 2) {
                // The parent sides are swapped here because the mode 1 swap above does not run in
                // this mode.
                if ((rotate == 90) || (rotate == 270)) {
                    int pw = parentWidth, ph = parentHeight;
                    parentWidth = ph;
                    parentHeight = pw;
                }
                // 居中裁剪：按比例缩放到铺满父容器
                double videoRatio = ((double) newSurfaceHeight) / ((double) newSurfaceWidth);
                double parentRatio = ((double) parentHeight) / ((double) parentWidth);

                // Scales the fitted size up so the parent is filled and one side overflows.
                // Example: a fitted 1000x562 in a 1000x1000 parent has video ratio 0.5625 < 1.0,
                // so width becomes 1000/562*1000 = 1779 and height 1000. Equal ratios leave the
                // size unchanged.
                if (videoRatio > parentRatio) {
                    height = (int) ((parentWidth / (double) width) * height);
                    width = parentWidth;
                } else if (videoRatio < parentRatio) {
                    width = (int) ((parentHeight / (double) height) * width);
                    height = parentHeight;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void setRotation(float rotation) {
        // A relayout is needed because onMeasure swaps the specs at 90 and 270 degrees. An
        // unchanged value skips it.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
