package app.apkicon;

import android.content.Context;
import android.graphics.Bitmap;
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
 * super.c() returns.
 */
public class ApkRequestManager extends RequestManager {

    public ApkRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder as(@NonNull Class clazz) {
        // Each builder this manager creates is built here, which keeps them ApkRequestBuilder
        // instances.
        return new ApkRequestBuilder<>(d, this, clazz, e_4);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder b() {
        // Builds through as() and applies o, so a Bitmap request is still an ApkRequestBuilder.
        return (ApkRequestBuilder) as(Bitmap.class).y_3(o);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder c() {
        return (ApkRequestBuilder) super.c();
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Drawable drawable) {
        return (ApkRequestBuilder) c().load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Uri uri) {
        // Fields are set directly rather than through builder.load(uri). The effect is the same as
        // ApkRequestBuilder.load(Uri).
        RequestBuilder requestBuilder = c();
        ApkRequestBuilder builder = (ApkRequestBuilder) requestBuilder;
        builder.I = uri;
        builder.L = true;
        return (ApkRequestBuilder) requestBuilder;
    }

    @NonNull
    @Override
    @CheckResult
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (ApkRequestBuilder) c().load(resourceId);
    }

    @Override
    public void r(@NonNull RequestOptions options) {
        // Options that are already ApkRequestOptions pass unchanged. Others are merged onto a new
        // ApkRequestOptions, so the superclass always receives the subclass.
        if (options instanceof ApkRequestOptions) {
            super.r(options);
        } else {
            super.r(new ApkRequestOptions().applyRequestOptions(options));
        }
    }
}
