/*
 * Request manager that makes every builder an ApkRequestBuilder and keeps its default options as
 * ApkRequestOptions. Builders are created only in as(); asBitmap, asDrawable and the load
 * overloads reach it through the parent methods. setRequestOptions wraps plain RequestOptions, so
 * later option chains keep the Apk type.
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The casts in this class hold only while each builder comes from as(), including those that
 * super.asDrawable() returns.
 */
public class ApkRequestManager extends RequestManager {

    public ApkRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder as(@NonNull Class clazz) {
        // The glide and context fields are inherited from RequestManager, so each builder shares
        // this manager's Glide instance and context.
        return new ApkRequestBuilder<>(glide, this, clazz, context);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder asBitmap() {
        // Builds through as() and applies the bitmap decode options, so a Bitmap request is still
        // an ApkRequestBuilder.
        return (ApkRequestBuilder) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder asDrawable() {
        return (ApkRequestBuilder) super.asDrawable();
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Drawable drawable) {
        // Starting from asDrawable makes each of these loads return a Drawable request.
        return (ApkRequestBuilder) asDrawable().load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Uri uri) {
        return (ApkRequestBuilder) asDrawable().load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (ApkRequestBuilder) asDrawable().load(resourceId);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof ApkRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // A plain RequestOptions is merged into a fresh ApkRequestOptions, and the merged copy
            // is stored.
            super.setRequestOptions(new ApkRequestOptions().applyRequestOptions(options));
        }
    }
}
