/*
 * Request options whose chaining methods keep the ApkRequestOptions type. Each override calls the
 * RequestOptions method and casts the result. The casts hold because the parent returns this
 * object or a clone of it, and cloning keeps the runtime class. ApkRequestManager stores only
 * options of this class, using applyRequestOptions to convert plain ones.
 */
package app.apkicon;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ApkRequestOptions extends RequestOptions implements Cloneable {

    @NonNull
    @Override
    @CheckResult
    public RequestOptions apply(@NonNull BaseRequestOptions options) {
        // Values set in options replace those already held here; settings it leaves unset stay as
        // they were.
        return (ApkRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public RequestOptions autoClone() {
        // After autoClone, later changes go to a clone, so the locked options underneath stay as
        // they are.
        return (ApkRequestOptions) super.autoClone();
    }

    @CheckResult
    @Override
    public RequestOptions clone() {
        // The cast is valid because the parent clone keeps the ApkRequestOptions class.
        return (ApkRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class clazz) {
        return (ApkRequestOptions) super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses which data and resources Glide keeps in its disk cache for requests using these
        // options.
        return (ApkRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // Sets how bitmaps are scaled down when they are decoded.
        return (ApkRequestOptions) super.downsample(downsampleStrategy);
    }

    // Marks these options as locked
    @Override
    @NonNull
    public RequestOptions lock() {
        return (ApkRequestOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalCenterCrop() {
        // The optional crops apply only when a transformation exists for the resource type, and
        // are skipped otherwise.
        return (ApkRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalCenterInside() {
        return (ApkRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalFitCenter() {
        return (ApkRequestOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int width, int height) {
        // Fixes the target size; ApkIconLoader still ignores width and height in buildLoadData.
        return (ApkRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority priority) {
        // Priority is handed to loadData, which ApkIconFetcher does not use.
        return (ApkRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions set(@NonNull Option option, @NonNull Object value) {
        // Adds or replaces one option value keyed by the option.
        return (ApkRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key value) {
        // Changing the signature changes the cache key, so icons stored earlier are not reused.
        return (ApkRequestOptions) super.signature(value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions skipMemoryCache(boolean flag) {
        // A true flag keeps results out of the memory cache.
        return (ApkRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions useAnimationPool(boolean flag) {
        // Controls whether animated resources use the animation executor pool.
        return (ApkRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Typed form of apply. ApkRequestManager.setRequestOptions uses it to merge plain options into
     * an ApkRequestOptions without a cast at the call site.
     */
    @CheckResult
    @NonNull
    public ApkRequestOptions applyRequestOptions(@NonNull BaseRequestOptions<?> requestOptions) {
        return (ApkRequestOptions) super.apply(requestOptions);
    }


}
