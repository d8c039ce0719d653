package app.apkicon;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import e.e.a.m.m;

/**
 * Each override narrows the superclass result with a cast. Every superclass call must therefore
 * return this object or an instance of this class, or a ClassCastException follows.
 */
public final class ApkRequestOptions extends RequestOptions implements Cloneable {

    @NonNull
    @Override
    @CheckResult
    public BaseRequestOptions apply(@NonNull BaseRequestOptions options) {
        return (ApkRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public BaseRequestOptions c() {
        return (ApkRequestOptions) super.c();
    }

    @CheckResult
    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone returns the result of d_5 rather than calling Object.clone directly. The
        // clone-not-supported exception is only declared.
        return (ApkRequestOptions) super.d_5();
    }

    @CheckResult
    @Override
    public BaseRequestOptions d_5() {
        return (ApkRequestOptions) super.d_5();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions decode(@NonNull Class clazz) {
        return (ApkRequestOptions) super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ApkRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ApkRequestOptions) super.downsample(downsampleStrategy);
    }

    // Marks these options as locked
    @Override
    @NonNull
    public BaseRequestOptions i() {
        // Unlike the other overrides, this neither calls the superclass nor casts. It changes and
        // returns this same instance.
        w = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions j() {
        return (ApkRequestOptions) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions k() {
        return (ApkRequestOptions) super.k();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions l() {
        return (ApkRequestOptions) super.l();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions override(int width, int height) {
        return (ApkRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return (ApkRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return (ApkRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions s(@NonNull m value) {
        return (ApkRequestOptions) super.s(value);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions t(boolean flag) {
        return (ApkRequestOptions) super.t(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions w(boolean flag) {
        return (ApkRequestOptions) super.w(flag);
    }

    /**
     * Typed form of apply. ApkRequestManager.r uses it to merge plain options into an
     * ApkRequestOptions without a cast at the call site.
     */
    @CheckResult
    @NonNull
    public ApkRequestOptions applyRequestOptions(@NonNull BaseRequestOptions<?> requestOptions) {
        return (ApkRequestOptions) super.apply(requestOptions);
    }


}
