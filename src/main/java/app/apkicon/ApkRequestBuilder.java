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
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import e.e.a.m.m;

import java.util.ArrayList;

/**
 * Each override casts the superclass result to ApkRequestBuilder. That holds only while the
 * superclass returns this builder or a copy of the same class.
 */
public class ApkRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    public ApkRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Drawables are loaded as the model itself, so they skip the disk cache
    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Drawable drawable) {
        I = drawable;
        L = true;
        return (ApkRequestBuilder) y_3(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.a_4));
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Uri uri) {
        // Unlike the Drawable overload, this stores the model and returns this builder without
        // applying any options.
        I = uri;
        L = true;
        return this;
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // Integer resources go through the superclass unchanged. Only the cast is added.
        return (ApkRequestBuilder) super.load(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder G(@Nullable Object model) {
        // Any model is stored the same way as a Uri, with no options applied.
        I = model;
        L = true;
        return this;
    }

    @CheckResult
    @Override
    public ApkRequestBuilder<TranscodeType> clone() {
        // The cast keeps the copy typed as ApkRequestBuilder for callers of this subclass.
        return (ApkRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder x(@Nullable RequestListener listener) {
        // A null listener is ignored. The list is created on the first non-null one, and listeners
        // accumulate with duplicates kept.
        if (listener != null) {
            if (J == null) {
                J = new ArrayList<>();
            }
            J.add(listener);
        }
        return this;
    }

    @NonNull
    @Override
    @CheckResult
    public BaseRequestOptions apply(@NonNull BaseRequestOptions requestOptions) {
        // apply and y_3 end in the same superclass call, so overriding one without the other
        // splits their behaviour.
        return (ApkRequestBuilder) super.y_3(requestOptions);
    }

    @CheckResult
    @Override
    public BaseRequestOptions d_5() {
        // Delegating to clone keeps the copy's type as ApkRequestBuilder.
        return this.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions decode(@NonNull Class clazz) {
        return (ApkRequestBuilder) super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ApkRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ApkRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions j() {
        return (ApkRequestBuilder) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions k() {
        return (ApkRequestBuilder) super.k();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions l() {
        return (ApkRequestBuilder) super.l();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions override(int width, int height) {
        return (ApkRequestBuilder) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return (ApkRequestBuilder) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return (ApkRequestBuilder) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions s(@NonNull m value) {
        return (ApkRequestBuilder) super.s(value);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions t(boolean flag) {
        return (ApkRequestBuilder) super.t(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions w(boolean flag) {
        return (ApkRequestBuilder) super.w(flag);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder y_3(@NonNull BaseRequestOptions requestOptions) {
        return (ApkRequestBuilder) super.y_3(requestOptions);
    }
}
