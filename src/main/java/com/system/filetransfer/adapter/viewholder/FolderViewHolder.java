/*
 * Binds one File to a selectable list row, showing its last path segment as the name, its
 * last-modified time and an icon. Directories get an icon picked by a keyword in their name, and
 * other files get one from CoroutineUtils.getFileIcon keyed on the name. The inherited bind
 * reports the holder to the HolderCallback before the row's views are filled. updateSelectState is
 * driven separately with 0, 1 or 2 to hide the selection mark or show it selected or deselected.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.system.filetransfer.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.select.holder.TimestampFormats;
import app.select.holder.HolderCallback;
import app.clipboard.CoroutineUtils;

import java.io.File;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FolderViewHolder extends MultiSelectAdapterViewHolder<File> {
    public final ImageView iconImageView;
    public final TextView nameTextView;
    public final TextView totalSizeTextView;
    public final View backgroundView;
    public final ImageView selectImageView;

    public FolderViewHolder(View view, HolderCallback listener) {
        super(view, listener);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Each required view is looked up by id and checked at once, so a layout missing one fails
        // here rather than at bind time.
        ImageView imageView = (ImageView) view.findViewById(R.id.mInTransitIcon);
        Intrinsics.checkNotNullExpressionValue(imageView, "view.mInTransitIcon");
        this.iconImageView = imageView;
        TextView textView = (TextView) view.findViewById(R.id.mInTransitName);
        Intrinsics.checkNotNullExpressionValue(textView, "view.mInTransitName");
        this.nameTextView = textView;
        TextView totalSizeTextView = (TextView) view.findViewById(R.id.mInTransitTotalSize);
        Intrinsics.checkNotNullExpressionValue(totalSizeTextView, "view.mInTransitTotalSize");
        this.totalSizeTextView = totalSizeTextView;
        View backgroundView = view.findViewById(R.id.mBackgroundView);
        Intrinsics.checkNotNullExpressionValue(backgroundView, "view.mBackgroundView");
        this.backgroundView = backgroundView;
        // This lookup is not checked at construction; updateSelectState checks it before each use,
        // so a missing view fails only when a selection state is applied.
        this.selectImageView = (ImageView) view.findViewById(R.id.selectImageView);
    }

    @Override
    public void updateSelectState(int state) {
        System.out.println(state);
        // GONE frees the mark's space in the layout. Any state other than 0, 1 or 2 leaves the
        // mark as it was.
        if (state == 0) {
            ImageView imageView = this.selectImageView;
            Intrinsics.checkNotNullExpressionValue(imageView, "selectImageView");
            imageView.setVisibility(View.GONE);
        } else if (state == 1) {
            ImageView imageView = this.selectImageView;
            Intrinsics.checkNotNullExpressionValue(imageView, "selectImageView");
            imageView.setVisibility(View.VISIBLE);
            // Glide loads the drawable resource id into the mark, and the returned target is
            // checked to be non-null.
            Intrinsics.checkNotNullExpressionValue(Glide.with(getContext()).load(Integer.valueOf(R.drawable.list_select)).into(selectImageView), "Glide.with(context).load…ct).into(selectImageView)");
        } else if (state == 2) {
            ImageView imageView = this.selectImageView;
            Intrinsics.checkNotNullExpressionValue(imageView, "selectImageView");
            imageView.setVisibility(View.VISIBLE);
            Intrinsics.checkNotNullExpressionValue(Glide.with(getContext()).load(Integer.valueOf(R.drawable.list_deselect)).into(selectImageView), "Glide.with(context).load…ct).into(selectImageView)");
        }
    }

    @Override
    public void onItemDataUpdated(int position, File data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // The superclass call hands this holder to the listener's onHolder before the name, time
        // and icon below are set.
        super.onItemDataUpdated(position, data);
        String path = data.getPath();
        Intrinsics.checkNotNullExpressionValue(path, "data.path");
        // For "/sdcard/Download" this yields "Download". A path with no "/" is returned whole as
        // the fallback.
        String fileName = StringsKt.substringAfterLast(path, "/", path);
        this.nameTextView.setText(fileName);
        // The total-size view shows a formatted modification time, not a size. File.lastModified
        // returns 0 when the time can't be read, which formats as the epoch.
        String timestampString = TimestampFormats.timestampFormat.format(new Date(data.lastModified()));
        this.totalSizeTextView.setText(timestampString);
        RequestManager requestManager = Glide.with(getContext());
        int fileIcon;
        Intrinsics.checkNotNullParameter(data, "$this$resourcesIcon");
        // Keywords are tested in order with case-sensitive contains, and the first match wins.
        // "Downloads" gets downloads_folder, "MusicDownload" gets music_folder because Music is
        // tested first, and "music" falls through to the plain folder icon.
        if (data.isDirectory()) {
            String name = data.getName();
            Intrinsics.checkNotNullExpressionValue(name, "name");
            if (StringsKt.contains(name, "Music", false)) {
                fileIcon = R.drawable.music_folder;
            } else if (StringsKt.contains(data.getName(), "Download", false)) {
                fileIcon = R.drawable.downloads_folder;
            } else if (StringsKt.contains(data.getName(), "Movies", false)) {
                fileIcon = R.drawable.movies_folder;
            } else if (StringsKt.contains(data.getName(), "Pictures", false)) {
                fileIcon = R.drawable.images_folder;
            } else if (StringsKt.contains(data.getName(), "Android", false)) {
                fileIcon = R.drawable.folder_settings;
            } else if (StringsKt.contains(data.getName(), "Documents", false)) {
                fileIcon = R.drawable.documents_folder;
            } else {
                fileIcon =  R.drawable.folder;
            }
        } else {
            String name = data.getName();
            Intrinsics.checkNotNullExpressionValue(name, "name");
            // Non-directories take their icon from the helper, keyed only on the file name.
            fileIcon = CoroutineUtils.getFileIcon(name);
        }
        // The chosen resource id is boxed so Glide treats it as a drawable resource.
        requestManager.load(Integer.valueOf(fileIcon)).into(this.iconImageView);
    }
}
