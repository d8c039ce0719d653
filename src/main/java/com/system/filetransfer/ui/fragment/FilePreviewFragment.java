/*
 * Shows one file on a pager page. newInstance stores the file's URI and display name in the
 * arguments, and onRootViewCreated reads them back and works out a MIME type. The type chooses one
 * of three displays. Text is read on the IO dispatcher, by LoadFilePreviewTask for file URIs or by
 * ShowTextPreviewTask for a stream opened here; each task is given this fragment. Any other file
 * is loaded by Glide into photoView, and the progress bar and text list are hidden at once.
 */
package com.system.filetransfer.ui.fragment;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.system.filetransfer.R;
import com.system.filetransfer.adapter.FilePreviewTextRecyclerViewAdapter;
import com.system.filetransfer.base.fragment.OFBaseFragment;
import com.system.filetransfer.bean.SendFilePreviewBean;

import app.clipboard.CoroutineUtils;
import app.ui.handlers.LoadFilePreviewTask;
import app.ui.handlers.ShowTextPreviewTask;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import kotlin.io.TextStreamsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * One page of the file preview. Text files are listed line by line in textRecyclerView; images
 * and APKs go to photoView through Glide (an APK shows its icon once the app's Glide module is
 * registered); any other file shows its type icon there.
 */
public final class FilePreviewFragment extends OFBaseFragment {
  /**
   * The file is kept in the arguments, so a page the pager restores still knows it.
   */
  private static final String ARG_URI = "uri";
  private static final String ARG_NAME = "name";

  public FilePreviewTextRecyclerViewAdapter textAdapter;

  /**
   * Only the bean's file URI and name are kept, so the bean itself need not outlive this call.
   */
  public static FilePreviewFragment newInstance(SendFilePreviewBean bean) {
    FilePreviewFragment fragment = new FilePreviewFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable(ARG_URI, bean.getFile().getUri());
    arguments.putString(ARG_NAME, bean.getName());
    fragment.setArguments(arguments);
    return fragment;
  }

  // Reads the whole stream as UTF-8 lines and closes it. It runs off the main thread.
  public static List<String> readLines(FilePreviewFragment fragment, InputStream stream) {
    return TextStreamsKt.readLines(new InputStreamReader(stream, StandardCharsets.UTF_8));
  }

  @Override
  public void onRootViewCreated(View view) {
    Bundle arguments = requireArguments();
    // The URI is required, because getScheme is called on it below without a null check.
    Uri uri = arguments.getParcelable(ARG_URI);
    String name = arguments.getString(ARG_NAME);
    // A missing name becomes empty, so the extension lookup and the endsWith test below still run.
    if (name == null) name = "";
    ContentResolver resolver = requireContext().getContentResolver();

    String mimeType = null;
    // Only content URIs have a provider to ask; file URIs and other schemes fall back to the
    // extension.
    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
      mimeType = resolver.getType(uri);
    }
    // Also reached when the provider knows no type for a content URI.
    if (mimeType == null) {
      // Takes the text after the last dot, or empty if there is none, and lowercases it for the
      // map's lower-case keys: "Notes.TXT" gives "txt", which maps to text/plain.
      String extension = StringsKt.substringAfterLast(name, ".", "").toLowerCase(Locale.US);
      mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    ProgressBar progressBar = (ProgressBar) findCachedViewById(R.id.progressBar);
    ImageView photoView = (ImageView) findCachedViewById(R.id.photoView);
    RecyclerView textRecyclerView = (RecyclerView) findCachedViewById(R.id.textRecyclerView);

    // Any text/ subtype, such as text/plain or text/html, is listed line by line.
    if (mimeType != null && mimeType.startsWith("text/")) {
      // The progress bar stays until the task has set textAdapter.
      photoView.setVisibility(View.GONE);
      // A file URI is passed on as its path, so no stream is opened here.
      if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), null,
            new LoadFilePreviewTask(uri.getPath(), null, resolver, this), 2, null);
      } else {
        // For other schemes the stream is opened here, on the main thread, and only the reading is
        // left to the task.
        InputStream stream;
        try {
          stream = resolver.openInputStream(uri);
        } catch (FileNotFoundException exception) {
          // The task does nothing with a null stream.
          stream = null;
        }
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), null,
            new ShowTextPreviewTask(stream, null, resolver, this), 2, null);
      }
    } else {
      // For files that are not text, photoView is the only view left visible.
      progressBar.setVisibility(View.GONE);
      textRecyclerView.setVisibility(View.GONE);
      // APKs are picked by name alone, whatever type was found. The other files also go through
      // Glide, but with the icon chosen for their name instead of their content.
      if ((mimeType != null && mimeType.startsWith("image/")) || name.endsWith(".apk")) {
        Glide.with(this).load(uri).into(photoView);
      } else {
        Glide.with(this).load(CoroutineUtils.getFileIcon(name)).into(photoView);
      }
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_file_preview;
  }
}
