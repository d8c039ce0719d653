/*
 * Glide request builder whose chaining methods hand back the same builder type. Each override
 * calls the RequestBuilder method and casts the result to ApkRequestBuilder. The cast holds
 * because the parent returns either this builder or a clone of it, and cloning keeps the runtime
 * class. ApkRequestManager creates these builders through its as() method, so every request chain
 * it starts stays an ApkRequestBuilder.
 */
package app.apkicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class ApkRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * transcodeClass is the type the request delivers, for example Drawable for requests started
     * through asDrawable.
     */
    public ApkRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Drawables are loaded as the model itself, so they skip the disk cache
    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Drawable drawable) {
        return (ApkRequestBuilder) super.load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Uri uri) {
        // An apk Uri given here reaches ApkIconLoader, whose handles check decides whether the
        // icon fetcher runs.
        return (ApkRequestBuilder) super.load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The Integer is taken as a drawable or raw resource id of the app.
        return (ApkRequestBuilder) super.load(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Object model) {
        // Any model type is accepted; Glide picks a model loader by the model's runtime class.
        return (ApkRequestBuilder) super.load(model);
    }

    @CheckResult
    @Override
    public ApkRequestBuilder<TranscodeType> clone() {
        // The cast is valid because the parent clone keeps the ApkRequestBuilder class.
        return (ApkRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder addListener(@Nullable RequestListener listener) {
        // Listeners added here are kept alongside any added before, not in place of them.
        return (ApkRequestBuilder) super.addListener(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder decode(@NonNull Class clazz) {
        // Limits decoding to resources of the given class.
        return (ApkRequestBuilder) super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ApkRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ApkRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder optionalCenterCrop() {
        return (ApkRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder optionalCenterInside() {
        return (ApkRequestBuilder) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder optionalFitCenter() {
        return (ApkRequestBuilder) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder override(int width, int height) {
        // The size reaches ApkIconLoader.buildLoadData, which ignores width and height.
        return (ApkRequestBuilder) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder priority(@NonNull Priority priority) {
        return (ApkRequestBuilder) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder set(@NonNull Option option, @NonNull Object value) {
        return (ApkRequestBuilder) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder signature(@NonNull Key value) {
        // The signature is combined with the Uri ObjectKey, so the same Uri under a new signature
        // misses the cache.
        return (ApkRequestBuilder) super.signature(value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder skipMemoryCache(boolean flag) {
        // With the flag set, the icon is neither read from nor written to the memory cache.
        return (ApkRequestBuilder) super.skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder useAnimationPool(boolean flag) {
        return (ApkRequestBuilder) super.useAnimationPool(flag);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder apply(@NonNull BaseRequestOptions requestOptions) {
        // Options applied later override earlier values for the same setting.
        return (ApkRequestBuilder) super.apply(requestOptions);
    }
}
