/*
 * Static facade over a single ImageLoader, GlideImageLoader by default, held by INSTANCE. The load
 * overloads fill an ImageLoadBuilder, mostly through loadWithCallback and loadWithOptions and a
 * few directly. They hand the builder to loadRequest, which turns an exception thrown by the
 * loader into the builder's onError. getBitmap and getBitmapObservable fetch a Bitmap
 * synchronously through the same loader, and the tag methods only forward to it.
 */
package com.melvinex.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class ImageService {

  public static final String TAG_LAZY_LOAD = "tag_lazy_load";

  /**
   * Every static method reads INSTANCE.loader at call time, so replacing this field redirects all
   * later calls.
   */
  public ImageLoader loader = new GlideImageLoader();

  public static ImageService INSTANCE = new ImageService();

  /**
   * With GlideImageLoader, neither method is called when there is no source, when a load only
   * preloads, or when it takes the fixed-height path.
   */
  public interface Callback {

    void onSuccess();

    void onError();

  }

  public static Bitmap getBitmap(Context context, String url) {
    // Defaults to a full load that may go to the network, and it blocks the caller until the load
    // finishes.
    return getBitmap(context, url, false);
  }

  public static Bitmap getBitmap(Context context, String url, boolean onlyRetrieveFromCache) {
    return INSTANCE.loader.getBitmap(context, url, onlyRetrieveFromCache);
  }

  // 以 Observable 形式获取 Bitmap，获取失败时不发射数据
  public static Observable<Bitmap> getBitmapObservable(final Context context,
      final String url) {
    // Observable.create defers the work, so the blocking fetch runs on each subscription and on
    // whichever thread subscribes, not when the Observable is built.
    return Observable
        .create(new ObservableOnSubscribe<Bitmap>() {
          @Override
          public void subscribe(ObservableEmitter<Bitmap> e) {
            Bitmap bitmap = getBitmap(context, url);
            if (bitmap != null) {
              e.onNext(bitmap);
            }
            e.onComplete();
          }
        });
  }


  public static void loadWithOptions(ImageView imageView,
      @DrawableRes int drawableRes,
      String url,
      File cacheFile,
      int placeholderRes,
      int overrideWidth,
      int overrideHeight,
      boolean animated,
      int fixedHeightMode,
      RequestOptions2 options,
      Callback callback) {
    ImageLoadBuilder loadBuilder = new ImageLoadBuilder();
    // Each argument lands in the builder field of the same name. GlideImageLoader reads
    // placeholderRes as the placeholder drawable and overrideWidth with overrideHeight as the
    // override size; animated is not read.
    loadBuilder.setTarget(imageView).setDrawableRes(drawableRes).setUrl(url)
        .setCacheFile(cacheFile)
        .setPlaceholderRes(placeholderRes).setOverrideWidth(overrideWidth).
            setOptions(options)
        .setOverrideHeight(overrideHeight).setAnimated(animated).
            setFixedHeightMode(fixedHeightMode).setCallback(callback);

    loadRequest(loadBuilder);
  }

  public static void loadWithCallback(ImageView imageView,
      @DrawableRes int drawableRes,
      String url,
      File cacheFile,
      int placeholderRes,
      int overrideWidth,
      int overrideHeight,
      boolean animated,
      Callback callback) {
    // fixedHeightMode 0 and null options keep the listener path in GlideImageLoader, so the
    // callback fires.
    loadWithOptions(imageView, drawableRes, url, cacheFile, placeholderRes, overrideWidth,
        overrideHeight, animated, 0, null, callback);
  }

  /**
   * A null builder is ignored with no callback. Only exceptions thrown while the request is being
   * set up land here; failures during the load arrive through the loader's own listeners.
   */
  public static void loadRequest(ImageLoadBuilder loadBuilder) {
    if (loadBuilder == null) {
      return;
    }
    try {
      INSTANCE.loader.load(loadBuilder);
    } catch (Exception e) {
      e.printStackTrace();
      if (loadBuilder.callback != null) {
        loadBuilder.callback.onError();
      }
    }

  }

  public static void loadFile(ImageView imageView, File cacheFile) {
    // The zeros mean no placeholder and no override, because the loader treats 0 as unset.
    loadFile(imageView, cacheFile, 0, 0, 0, null);
  }

  public static void loadFile(ImageView imageView, File cacheFile, int placeholderRes,
      int overrideWidth, int overrideHeight, Callback callback) {
    // Only cacheFile is given as a source, so a missing file falls through to the loader's empty
    // case, which shows the placeholder or clears the view.
    loadWithCallback(imageView, 0, null, cacheFile, placeholderRes, overrideWidth, overrideHeight,
        false, callback);
  }

  public static void loadFile(ImageView imageView, File cacheFile, Callback callback) {
    loadFile(imageView, cacheFile, 0, 0, 0, callback);
  }

  public static void loadResource(ImageView imageView, @DrawableRes int drawableRes) {
    loadResource(imageView, drawableRes, 0, 0, 0, null);
  }

  public static void loadResource(ImageView imageView, @DrawableRes int drawableRes,
      int placeholderRes) {
    loadResource(imageView, drawableRes, placeholderRes, 0, 0, null);
  }


  public static void loadResource(ImageView imageView, @DrawableRes int drawableRes,
      int placeholderRes, int overrideWidth, int overrideHeight, Callback callback) {
    // drawableRes goes in as the builder's drawableRes, which the loader loads as the image when
    // no url or file is given.
    loadWithCallback(imageView, drawableRes, null, null, placeholderRes, overrideWidth,
        overrideHeight, false, callback);
  }

  public static void loadResourceWithOptions(ImageView imageView, @DrawableRes int drawableRes,
      RequestOptions2 options) {
    // No callback is passed, so the caller is never told whether the drawable loaded.
    loadWithOptions(imageView, drawableRes, null, null, 0, 0, 0, false, 0, options, null);
  }

  public static void loadResource(ImageView imageView, @DrawableRes int drawableRes,
      Callback callback) {
    loadResource(imageView, drawableRes, 0, 0, 0, callback);
  }

  public static void loadUrl(ImageView imageView, String url) {
    // Each shorter loadUrl overload fills the missing arguments with 0 or null and ends in the
    // six-argument form.
    loadUrl(imageView, url, 0, 0, 0, null);
  }

  public static void loadUrl(ImageView imageView, String url, int placeholderRes) {
    loadUrl(imageView, url, placeholderRes, 0, 0, null);
  }

  public static void loadUrl(ImageView imageView, String url, int placeholderRes,
      int overrideWidth) {
    loadUrl(imageView, url, placeholderRes, overrideWidth, 0, null);
  }

  public static void loadUrl(ImageView imageView, String url, int placeholderRes,
      int overrideWidth, int overrideHeight) {
    loadUrl(imageView, url, placeholderRes, overrideWidth, overrideHeight, null);
  }

  public static void loadUrl(ImageView imageView, String url, int placeholderRes,
      int overrideWidth, int overrideHeight, Callback callback) {
    loadWithCallback(imageView, 0, url, null, placeholderRes, overrideWidth, overrideHeight, false,
        callback);
  }

  public static void loadUrlWithSize(ImageView imageView, String url,
      int overrideWidth, int overrideHeight, boolean onlyRetrieveFromCache, Callback callback) {
    // Built directly rather than through loadWithCallback, so no placeholder is set, and
    // onlyRetrieveFromCache can be passed through.
    ImageLoadBuilder builder = new ImageLoadBuilder();
    // overrideWidth and overrideHeight are passed by the loader to override(), and
    // onlyRetrieveFromCache restricts the load to cached images.
    builder.setTarget(imageView).setUrl(url).setOverrideWidth(overrideWidth)
        .setOverrideHeight(overrideHeight)
        .setOnlyRetrieveFromCache(onlyRetrieveFromCache).setCallback(callback);
    loadRequest(builder);
  }

  public static void loadUrl(ImageView imageView, String url, int placeholderRes,
      Callback callback) {
    loadUrl(imageView, url, placeholderRes, 0, 0, callback);
  }

  public static void loadUrl(ImageView imageView, String url, int placeholderRes,
      boolean animated, Callback callback) {
    // animated only reaches the builder; every other argument follows the plain loadUrl path.
    loadWithCallback(imageView, 0, url, null, placeholderRes, 0, 0, animated, callback);
  }

  public static void loadUrl(ImageView imageView, String url, Callback callback) {
    loadUrl(imageView, url, 0, 0, 0, callback);
  }

  public static void loadUrlNoCache(String url, int placeholderRes, int errorRes, ImageView iv) {
    // The only method here that sets errorRes, so a failed load shows that drawable. It sets no
    // callback and changes no cache setting.
    ImageLoadBuilder loadBuilder = new ImageLoadBuilder();
    loadBuilder.setTarget(iv).setUrl(url).setPlaceholderRes(placeholderRes).setErrorRes(errorRes).setAnimated(false)
        .setFixedHeightMode(0);
    loadRequest(loadBuilder);
  }

  public static void loadUrlWithOptions(ImageView imageView, String url,
      RequestOptions2 options) {
    loadWithOptions(imageView, 0, url, null, 0, 0, 0, false, 0, options, null);
  }

  public static void loadUrlWithPlaceholder(ImageView imageView, int placeholderRes, String url,
      int overrideHeight) {
    // Mode 1 with a positive overrideHeight selects the fixed-height path. A width of 0 with that
    // height still makes the loader call override(0, overrideHeight), and no callback fires on
    // that path.
    loadWithOptions(imageView, 0, url, null, placeholderRes, 0, overrideHeight, false,
        1, null, null);
  }

  public static void loadUrlNoView(String url, boolean centerInside) {
    ImageLoadBuilder loadBuilder = new ImageLoadBuilder();
    // centerInside makes the loader apply centerInside scaling.
    // setPreloadOnly(true) makes the loader preload into the cache with no view and no callback.
    loadBuilder.setUrl(url).setCenterInside(centerInside).
        setPreloadOnly(true);
    // No target is set; with preloading on, the loader only fills the cache.
    loadRequest(loadBuilder);
  }

  public static void pauseTag(Context context, String tag) {
    // Forwards to the loader. With GlideImageLoader, both this and resumeTag do nothing.
    INSTANCE.loader.pauseTag(context, tag);
  }

  public static void resumeTag(Context context, String tag) {
    INSTANCE.loader.resumeTag(context, tag);
  }
}
