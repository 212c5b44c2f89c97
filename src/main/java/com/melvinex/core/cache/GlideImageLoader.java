/*
 * Glide-backed ImageLoader. load turns one ImageLoadBuilder into one Glide request: it picks the
 * source, builds RequestOptions from the transforms, placeholders, size override and scaling, then
 * either preloads, loads into a view through a listener or a fixed-height target, or loads with no
 * view only to report the callback. For a hidden view with no fixed size, it widens the layout
 * params for the load and keeps the original size in layoutParamsCache until a later callback or
 * load restores it. getBitmap blocks the calling thread, and the tag methods do nothing.
 */
package com.melvinex.core.cache;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvinex.core.framework.BaseApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.common.ScreenUtils;

public class GlideImageLoader implements ImageLoader {


  /**
   * Keyed by the target view's hashCode and holding the width and height to put back. An entry is
   * removed once it is restored, and one instance shares the map across all of its loads.
   */
  public Map<Integer, ViewGroup.LayoutParams> layoutParamsCache = new HashMap<>();


  @Override
  public Bitmap getBitmap(Context context, String url, boolean fromCache) {
    try {
      return Glide.with(context).asBitmap().onlyRetrieveFromCache(fromCache).load(url).submit()
          .get();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  @Override
  public void load(final ImageLoadBuilder loadBuilder) {
    if (loadBuilder == null) {
      return;
    }
    final Application application = BaseApplication.getApplicationInstance();

    final RequestBuilder<Drawable> builder;

    // Options are collected here and applied to the builder in one step after all choices are
    // made.
    RequestOptions requestOptions = new RequestOptions();

    // Option fields are read as follows: roundedCornersRadius is a RoundedCorners radius,
    // centerCropRoundedRadius a CenterCropRoundedTransform radius, and squareTopLeft,
    // squareTopRight, squareBottomLeft and squareBottomRight are the four square-corner flags.
    if (loadBuilder.options != null) {
      if (loadBuilder.options.roundedCornersRadius > 0) {
        requestOptions.transform(new RoundedCorners(loadBuilder.options.roundedCornersRadius));
      }
      int centerCropRoundedRadius = loadBuilder.options.centerCropRoundedRadius;
      // When both radii are positive, this second transform() call replaces the RoundedCorners one
      // for bitmaps, so only the center-crop rounding applies.
      if (centerCropRoundedRadius > 0) {
        CenterCropRoundedTransform transform =
            new CenterCropRoundedTransform(application, centerCropRoundedRadius);
        transform.setCornerFlags(loadBuilder.options.squareTopLeft,
            loadBuilder.options.squareTopRight,
            loadBuilder.options.squareBottomLeft,
            loadBuilder.options.squareBottomRight
        );
        requestOptions.transform(transform);
      }
    }

    // Source order is a non-blank url, then an existing cache file, then the drawableRes
    // drawable id. A url of only spaces counts as missing.
    if (!TextUtils.isEmpty(loadBuilder.url) && !TextUtils
        .isEmpty(loadBuilder.url.trim())) {
      // Glide.with(application) ties the request to the application's lifecycle rather than to an
      // activity's, so it is not paused or cleared when an activity stops.
      builder = Glide.with(application).load(loadBuilder.url);
    } else if (loadBuilder.cacheFile != null
        && loadBuilder.cacheFile.exists()) {
      builder = Glide.with(application).load(loadBuilder.cacheFile);
    } else if (loadBuilder.drawableRes != 0) {
      builder = Glide.with(application).load(loadBuilder.drawableRes);
    } else {
      // Nothing to load: show the placeholderRes drawable if set, else clear the view. No callback
      // fires on this path.
      if (loadBuilder.target != null) {
        if (loadBuilder.placeholderRes != 0) {
          loadBuilder.target.setImageResource(loadBuilder.placeholderRes);
        } else {
          loadBuilder.target
              .setImageDrawable(null);
        }
      }
      return;
    }

    // onlyRetrieveFromCache restricts the load to cached images.
    builder.onlyRetrieveFromCache(loadBuilder.onlyRetrieveFromCache);

    // RESOURCE stores only the decoded, transformed result on disk, not the original data.
    requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    // placeholderRes and errorRes hold drawable ids for the placeholder and error images.
    if (loadBuilder.placeholderRes != 0) {
      requestOptions.placeholder(loadBuilder.placeholderRes);
    }
    if (loadBuilder.errorRes != 0) {
      requestOptions.error(loadBuilder.errorRes);
    }

    // Override is applied when either side is positive or when either equals Integer.MIN_VALUE,
    // which is Glide's Target.SIZE_ORIGINAL. For example, 300x200 becomes override(300, 200),
    // while 0x0 leaves the size to the target.
    if (Math.max(loadBuilder.overrideWidth, loadBuilder.overrideHeight) > 0
        || loadBuilder.overrideWidth == Integer.MIN_VALUE
        || loadBuilder.overrideHeight == Integer.MIN_VALUE) {
      requestOptions.override(loadBuilder.overrideWidth, loadBuilder.overrideHeight);
    }

    // centerInside selects centerInside scaling.
    if (loadBuilder.centerInside) {
      // If a rounding transform is already set, a plain centerInside() would replace it. Wrapping
      // both in a MultiTransformation runs CenterInside first and the rounding on its result.
      @SuppressWarnings("unchecked")
      Transformation<Bitmap> current =
          (Transformation<Bitmap>) requestOptions.getTransformations().get(Bitmap.class);
      if (current == null) {
        requestOptions.centerInside();
      } else {
        requestOptions.transform(new MultiTransformation<>(new CenterInside(), current));
      }
    }

    builder.apply(requestOptions);

    // preloadOnly only preloads into the cache. No target is set and no callback fires.
    if (loadBuilder.preloadOnly) {
      builder.preload();
    } else {
      if (loadBuilder.target != null) {
        // Clearing cancels any earlier request on this view, so a stale result cannot land on it
        // after this load begins.
        Glide.with(application).clear(loadBuilder.target);
        // If an earlier load left a saved size for this view, it is restored first and the entry
        // dropped, so the widening check below sees the real size.
        final ViewGroup.LayoutParams savedLayoutParams = layoutParamsCache
            .get(loadBuilder.target.hashCode());
        final ViewGroup.LayoutParams currentLayoutParams = loadBuilder.target.getLayoutParams();

        if (savedLayoutParams != null && currentLayoutParams != null) {
          currentLayoutParams.width = savedLayoutParams.width;
          currentLayoutParams.height = savedLayoutParams.height;
          layoutParamsCache.remove(loadBuilder.target.hashCode());
        }
        // 隐藏的视图尺寸未确定时，先记下原尺寸并临时设为屏幕宽度
        if (currentLayoutParams != null && loadBuilder.target.getVisibility() == View.GONE) {
          // Negative sizes are MATCH_PARENT (-1) or WRAP_CONTENT (-2). Setting both sides to the
          // screen width gives the request a concrete size for a view that is not laid out.
          if (currentLayoutParams.width < 0 || currentLayoutParams.height < 0) {
            // A copy is stored because currentLayoutParams is overwritten on the next line.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                currentLayoutParams.width, currentLayoutParams.height);
            layoutParamsCache.put(loadBuilder.target.hashCode(), layoutParams);
            currentLayoutParams.height = currentLayoutParams.width = ScreenUtils
                .getScreenWidth();
          }
        }

        // Fixed-height path: height becomes overrideHeight and width follows the image ratio, e.g.
        // a 300x150 drawable with overrideHeight 200 gives 400x200. Neither callback fires, and a
        // saved size is only restored on the next load.
        if (loadBuilder.fixedHeightMode == 1 && loadBuilder.overrideHeight > 0) {
          builder.into(new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource,
                @Nullable Transition transition) {
              if (resource instanceof Drawable) {
                Drawable drawable = (Drawable) resource;
                loadBuilder.target.setImageDrawable(drawable);
                ViewGroup.LayoutParams layoutParams = loadBuilder.target.getLayoutParams();
                if (layoutParams != null) {
                  layoutParams.height = loadBuilder.overrideHeight;
                  layoutParams.width =
                      (layoutParams.height * drawable.getIntrinsicWidth()) / drawable
                          .getIntrinsicHeight();
                }
              }
            }
          });
        } else {
          // Both callbacks first put back any size saved for this view and then notify the caller.
          // Returning false lets Glide still place the image or the error drawable on the target.
          builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                Target<Drawable> target,
                boolean isFirstResource) {
              // The cache is read again at completion rather than reusing savedLayoutParams,
              // because the widening step above may have added an entry after that read.
              final ViewGroup.LayoutParams cachedLayoutParams = layoutParamsCache
                  .get(loadBuilder.target.hashCode());
              if (cachedLayoutParams != null && currentLayoutParams != null) {
                currentLayoutParams.width = cachedLayoutParams.width;
                currentLayoutParams.height = cachedLayoutParams.height;
                layoutParamsCache.remove(loadBuilder.target.hashCode());
              }

              if (loadBuilder.callback != null) {
                loadBuilder.callback.onError();
              }
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                Target<Drawable> target,
                DataSource dataSource, boolean isFirstResource) {
              final ViewGroup.LayoutParams cachedLayoutParams = layoutParamsCache
                  .get(loadBuilder.target.hashCode());
              if (cachedLayoutParams != null && currentLayoutParams != null) {
                currentLayoutParams.width = cachedLayoutParams.width;
                currentLayoutParams.height = cachedLayoutParams.height;
                layoutParamsCache.remove(loadBuilder.target.hashCode());
              }

              if (loadBuilder.callback != null) {
                loadBuilder.callback.onSuccess();
              }
              return false;
            }
          }).into(loadBuilder.target);
        }
      } else {
        // With no view, the loaded image is discarded and only the callback is told. With no
        // override set, the default SimpleTarget asks Glide for the original image size.
        builder.into(new SimpleTarget() {
          @Override
          public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (loadBuilder.callback != null) {
              loadBuilder.callback.onError();
            }
          }

          @Override
          public void onResourceReady(@NonNull Object resource,
              @Nullable Transition transition) {
            if (loadBuilder.callback != null) {
              loadBuilder.callback.onSuccess();
            }
          }
        });
      }
    }

  }


  /**
   * Tagged pause and resume are no-ops here, so ImageService.pauseTag and resumeTag have no effect
   * with this loader.
   */
  @Override
  public void pauseTag(Context context, String tag) {
  }


  @Override
  public void resumeTag(Context context, String tag) {
  }
}
