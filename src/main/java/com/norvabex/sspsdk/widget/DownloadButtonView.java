/*
 * Draws a rounded download button whose fill grows with progress and whose label follows a numeric
 * state code. TextView never holds the label: setText always passes an empty string up, and onDraw
 * paints displayText itself, first whole in textCoverColor, then the part over the filled bar in
 * defaultTextColor. Paints, the border rectangle and an offscreen bitmap are built on the first
 * draw that has a size, so border width and text size fix those objects from then on. setState and
 * setProgress update state, progress and displayText, and onDraw turns them into pixels.
 */
package com.norvabex.sspsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.AppCompatTextView;

import download.DownloadButtonRegistry;

import utils.DisplayUtils;
import app.common.Logger;

import com.norvabex.sspsdk.R;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DownloadButtonView extends AppCompatTextView {

    /**
     * Adds nothing to DownloadButtonRegistry; its addButton and removeButton are what attach and
     * detach call.
     */
    public interface Listener extends DownloadButtonRegistry {

    }

    public String label;

    public int maxProgress = 100;
    public int minProgress = 0;
    public int progress;

    public int backgroundColor;
    public int defaultTextColor;
    public int coverColor;
    public int textCoverColor;
    public int radius;
    public int borderWidth = 0;
    public int[] gradientColors;
    public int gradientAngle = 135;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public String idleText = "立即下载";
    public float textSize = 12.0f;
    /**
     * Picks both the label in updateText and the forceFull rule in onDraw: 1 shows live progress,
     * 2, 5, 6 and 7 draw the bar full, -1 and 0 follow finished, and any other code leaves
     * forceFull as it was.
     */
    public int state = 0;
    public boolean finished = false;

    /**
     * When true, onDraw treats progress as maxProgress, both for the bar and for the recoloured
     * text.
     */
    public boolean forceFull = true;

    public Paint textPaint;
    public Rect textBounds;

    public Listener listener;

    /**
     * Drawn by onDraw in place of TextView's own text; null is drawn as an empty string.
     */
    public CharSequence displayText;

    /**
     * Reads colours, radius and border width from the styled attributes, falling back to white
     * background and text, 20dp radius and 1.5dp border. An exception is only logged, so fields
     * read before it keep their values and the rest keep their defaults; the array is recycled in
     * every case.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qy_download_button_view);
        try {
            backgroundColor = typedArray.getColor(R.styleable.qy_download_button_view_qy_background_color, Color.WHITE);
            coverColor = typedArray.getColor(R.styleable.qy_download_button_view_qy_background_cover_color, 0xff00e038);
            textCoverColor = typedArray.getColor(R.styleable.qy_download_button_view_qy_text_cover_color, 0xff00cc36);
            defaultTextColor = typedArray.getColor(R.styleable.qy_download_button_view_qy_default_text_color, Color.WHITE);
            radius = typedArray.getDimensionPixelSize(R.styleable.qy_download_button_view_qy_radius, DisplayUtils.dpToPx(context, 20.0f));
            borderWidth = typedArray.getDimensionPixelSize(R.styleable.qy_download_button_view_qy_border_width, DisplayUtils.dpToPx(context, 1.5f));
        } catch (Exception e) {
            Logger.d("ssp_download_btn", "init atts ex:", e);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Delegates with defStyleAttr 0, so attributes come only from the layout and initAttributes.
     */
    public DownloadButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Offscreen layer: the bar is painted into bitmap through bitmapCanvas, then copied to the
     * view through bitmapPaint's BitmapShader.
     */
    public Canvas bitmapCanvas;
    public Bitmap bitmap;
    public Paint bitmapPaint;
    public Paint borderPaint;
    public RectF borderRect, progressRect;
    public BitmapShader bitmapShader;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getMeasuredHeight() <= 0 || getMeasuredWidth() <= 0) return;
        // One-time setup on the first sized draw; it also resets progress to 0, discarding any
        // progress set before the view was first drawn.
        if (bitmap == null) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (viewWidth <= 0) viewWidth = 250;
            if (viewHeight <= 0) viewHeight = 90;
            maxProgress = 100;
            minProgress = 0;
            progress = 0;
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderRect = new RectF(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);

            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setStyle(Paint.Style.FILL);
            // The bitmap loses one border width on each axis unless the view is no larger than the
            // border.
            int bitmapWidth = viewWidth > borderWidth ? (viewWidth - borderWidth) : viewWidth;
            int bitmapHeight = viewHeight > borderWidth ? (viewHeight - borderWidth) : viewHeight;
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);

            textPaint = new Paint();
            textBounds = new Rect();
            textPaint.setAntiAlias(true);
            // Converts textSize from dp to whole pixels, rounding: 12 at density 2.0 gives 24.5,
            // cast to 24.
            textPaint.setTextSize((int) (textSize * getContext().getResources().getDisplayMetrics().density + 0.5f));
            setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
            updateText(state);
        }

        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = getMeasuredWidth();
        rectF.bottom = getMeasuredHeight();

        // Runs on every draw, so setState and setFinished take effect on the next redraw.
        switch (state) {
            case -1:
            case 0:
                forceFull = finished;
                break;
            case 1:
                forceFull = false;
                break;
            case 2:
            case 5:
            case 6:
            case 7:
                forceFull = true;
                break;
        }

        // The outline uses coverColor, or a gradient when at least two gradientColors are set.
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            if (gradientColors == null || gradientColors.length < 2) {
                borderPaint.setColor(coverColor);
            } else {
                applyGradient(borderRect, borderPaint);
            }
            canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
        }
        if (bitmapCanvas != null) {
            // 进度，要把包裹计算在内
            int currentProgress = forceFull ? maxProgress : progress;
            int contentWidth = viewWidth - borderWidth;
            // Integer arithmetic truncates before the float conversion: content width 247 at
            // progress 50 of 100 gives 12350 / 100 = 123.
            float progressWidth = contentWidth * currentProgress / maxProgress;

            // borderWidth / 2 is integer division, so a 3px border offsets the bar by 1px.
            float progressLeft = borderWidth / 2;
            float progressRight = progressWidth + borderWidth / 2;

            bitmapCanvas.save();

            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(backgroundColor);
            // The whole bitmap is first reset to backgroundColor, so the unfilled part of the bar
            // shows that colour.
            bitmapCanvas.drawRoundRect(borderRect, radius, radius, borderPaint);

            if (forceFull || progress >= 0) {
                bitmapShader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
                bitmapPaint.setShader(bitmapShader);
                // Only the strip from the left edge to progressRight receives the cover colour;
                // the shader then carries the two-tone bitmap into the rounded shape drawn on the
                // view.
                bitmapCanvas.clipRect(progressLeft, progressLeft, progressRight, viewHeight);
                if (gradientColors == null || gradientColors.length < 2) {
                    bitmapCanvas.drawColor(coverColor);
                    canvas.drawRoundRect(borderRect, radius, radius, bitmapPaint);
                } else {
                    progressRect = new RectF(progressLeft, progressLeft, progressRight, viewHeight - borderWidth);
                    applyGradient(progressRect, bitmapPaint);
                    canvas.drawRoundRect(progressRect, radius, radius, bitmapPaint);
                }
            }

            bitmapCanvas.restore();
        }

        if (displayText == null) {
            displayText = "";
        }
        // First pass: the whole label in textCoverColor, centred horizontally.
        textPaint.setShader(null);
        textPaint.setColor(textCoverColor);
        textPaint.getTextBounds(displayText.toString(), 0, displayText.length(), textBounds);
        float textWidth = textBounds.width();
        float textX = (getMeasuredWidth() - textWidth) / 2;
        // Centres the baseline vertically; ascent is negative, so subtracting descent and ascent
        // shifts the baseline down by half the glyph height.
        float textY = (getMeasuredHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        canvas.drawText(displayText.toString(), textX, textY, textPaint);

        int currentProgress = forceFull ? maxProgress : progress;
        textPaint.setShader(null);
        textPaint.setColor(defaultTextColor);
        float theTextWidth = textBounds.width();
        float textLeft = (getMeasuredWidth() - theTextWidth) / 2;
        float textTop = (getMeasuredHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        // Divides by 100 rather than maxProgress, which onDraw's setup sets to 100.
        float currentWidth = currentProgress * 1.0f * getMeasuredWidth() / 100;
        // Second pass recolours only the text under the bar. Example: width 300, text 60 wide
        // gives textLeft 120; at progress 50 the clip spans 120 to 150, so the left half of the
        // label turns defaultTextColor, and at 40 nothing is redrawn.
        if (currentWidth > textLeft) {
            canvas.save();
            canvas.clipRect(textLeft, 0, Math.min(currentWidth, textLeft + theTextWidth * 1.1f), getMeasuredHeight());
            canvas.drawText(displayText.toString(), textLeft, textTop, textPaint);
            canvas.restore();
        }
    }

    /**
     * Only sets displayText; the caller must invalidate. State 1 embeds the current progress, so
     * it must be refreshed whenever progress changes.
     */
    public final void updateText(int state) {
        switch (state) {
            case 1:
                displayText = "已下载 " + progress + "%";
                break;
            case 2:
                displayText = "继续下载";
                break;
            case 5:
                displayText = "立即安装";
                break;
            case 7:
                displayText = "打开应用";
                break;
            case 6:
                displayText = "重新下载";
                break;
            default:
                displayText = idleText;
                break;
        }
    }

    public void setCustomTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Does nothing when the state is unchanged. Without force the old label stays, since onDraw
     * calls updateText only during its first-draw setup.
     */
    public void setState(int newState, boolean force) {
        if (this.state != newState) {
            if (force) {
                updateText(newState);
            }
            this.state = newState;
            invalidate();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides View without calling super: it stores the fill colour onDraw paints into the
        // bitmap and does not invalidate.
        if (color != backgroundColor) backgroundColor = color;
    }

    /**
     * Clears any gradient and resets its angle to 0, so cover colour becomes a single colour
     * again; it returns early only when there is no gradient and the colour is unchanged.
     */
    public void setCoverColor(int color) {
        if (gradientColors == null && color == coverColor) return;
        gradientColors = null;
        this.gradientAngle = 0;
        this.coverColor = color;
        invalidate();
    }


    /**
     * Keeps TextView's own text empty so it never draws over the label painted in onDraw.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText("", type);
    }

    /**
     * Also becomes the colour of the text part that lies over the filled bar.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        defaultTextColor = color;
    }

    /**
     * Before the first draw textPaint is null and onDraw sizes it from textSize instead.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (textPaint != null) textPaint.setTextSize(getTextSize());
    }

    public void setRadius(int radius) {
        if (this.radius == radius) return;
        this.radius = radius;
        invalidate();
    }

    /**
     * No redraw; the stroke width, border rectangle and bitmap size are fixed at first draw, so a
     * later change alters only the progress geometry and whether the outline is drawn.
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
    }

    public DownloadButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The button is registered with the listener (a DownloadButtonRegistry) on attach and
        // removed on detach.
        if (listener != null) {
            listener.addButton(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.removeButton(this);
        }
    }

    /**
     * Registration happens in onAttachedToWindow, so a listener set while already attached is not
     * added until the next attach.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setTextCoverColor(int color) {
        textCoverColor = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Null or empty text is ignored; a new idle label shows only once updateText runs for a state
     * that falls to its default case.
     */
    public void setIdleText(String text) {
        if (TextUtils.isEmpty(text)) return;
        idleText = text;
    }

    /**
     * No redraw, and it matters only in states -1 and 0.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * In range, progress is stored, the state-1 label refreshed and a redraw requested. Out of
     * range it is clamped without either: 150 stores 100 but nothing updates until another call or
     * redraw.
     */
    public void setProgress(int progress) {
        if (progress >= minProgress && progress <= maxProgress) {
            this.progress = progress;
            if (state == 1) {
                updateText(this.state);
            }
            invalidate();
        } else if (progress < minProgress) {
            this.progress = minProgress;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
        }
    }

    /**
     * Sets a LinearGradient on paint across rect in the direction of gradientAngle; with fewer
     * than two colours the paint is left unchanged.
     */
    public final void applyGradient(RectF rect, Paint paint) {
        if (gradientColors == null || gradientColors.length < 2) {
            return;
        }
        // Java's remainder keeps the sign, so -90 stays -90, passes the 45 check and falls to the
        // default case.
        gradientAngle %= 360;

        // Angles not on a multiple of 45 leave the paint's previous shader in place.
        if (gradientAngle % 45 != 0) {
            return;
        }

        float x0;
        float y0;
        float x1;
        float y1;

        // Angles run counter-clockwise from left-to-right: 90 goes bottom to top, 180 right to
        // left, 270 top to bottom.
        switch (gradientAngle) {
            case 0:
                x0 = rect.left;
                y0 = rect.top;
                x1 = rect.right;
                y1 = y0;
                break;
            case 45:
                x0 = rect.left;
                y0 = rect.bottom;
                x1 = rect.right;
                y1 = rect.top;
                break;
            case 90:
                x0 = rect.left;
                y0 = rect.bottom;
                x1 = x0;
                y1 = rect.top;
                break;
            case 135:
                x0 = rect.right;
                y0 = rect.bottom;
                x1 = rect.left;
                y1 = rect.top;
                break;
            case 180:
                x0 = rect.right;
                y0 = rect.top;
                x1 = rect.left;
                y1 = y0;
                break;
            case 225:
                x0 = rect.right;
                y0 = rect.top;
                x1 = rect.left;
                y1 = rect.bottom;
                break;
            case 270:
                x0 = rect.left;
                y0 = rect.top;
                x1 = x0;
                y1 = rect.bottom;
                break;
            // Covers 315 and negative multiples of 45, drawing from top-left to bottom-right.
            default:
                x0 = rect.left;
                y0 = rect.top;
                x1 = rect.right;
                y1 = rect.bottom;
                break;
        }

        // A null positions array spreads the colours evenly along the line.
        paint.setShader(new LinearGradient(x0, y0, x1, y1, gradientColors, null, Shader.TileMode.CLAMP));
    }
}
