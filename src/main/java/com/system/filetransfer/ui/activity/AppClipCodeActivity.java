/*
 * Builds a scannable code that points at this device's local server and shows it in two places: a
 * small image and a zoomable PhotoView. onCreate derives an http address from the device IPv4,
 * Base64-encodes it, strips the line breaks, appends it to a fixed link and renders the code
 * bitmap. Any exception, checked ones included, leaves onCreate through sneakyThrow. Tapping the
 * small image makes the viewer visible, and tapping the viewer hides it again through the shared
 * hide listener.
 */
package com.system.filetransfer.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import app.filetransfer.core.image.CodeImageUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.database.Equipment;

import java.net.URL;
import java.util.HashMap;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class AppClipCodeActivity extends AppCompatActivity {
   public HashMap viewCache;

   @Override
   public void onCreate(Bundle bundle) {
      try {
         super.onCreate(bundle);
         this.setContentView(R.layout.activity_app_clip_code);
         this.setSupportActionBar((Toolbar)this.findCachedView(R.id.toolbar));
         TextView messageView = (TextView)this.findCachedView(R.id.messageTextView);
         messageView.setText(this.getString(R.string.app_clip_message));
         TextView requiresView = (TextView)this.findCachedView(R.id.requiresTextView);
         requiresView.setText(this.getString(R.string.app_clip_requires));
         // The local server address is Base64-encoded into the link shown as a code.
         String iPv4 = Equipment.Companion.getIPv4();
         // With no IPv4 known, the host falls back to localhost. The empty file part makes the
         // text just scheme, host and port with no path. The URL constructor declares a checked
         // MalformedURLException, which is why the whole body sits inside the try.
         String address = new URL("http", iPv4 == null ? "localhost" : iPv4, 15315, "").toString();
         byte[] bytes = address.getBytes(Charsets.UTF_8);
         // Base64.DEFAULT wraps long output across lines and ends it with a
         // newline.
         String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
         // The newline-free Base64 text is appended as the d query value, and the resulting bitmap
         // is given to both image views below.
         Bitmap codeBitmap = CodeImageUtils.createCodeBitmap("https://appclips.example/action/connect?d="
               + StringsKt.replace(base64, "\n", "", false), 375);
         ((AppCompatImageView)this.findCachedView(R.id.codeImageView)).setImageBitmap(codeBitmap);
         ((PhotoView)this.findCachedView(R.id.imageViewer)).setImageBitmap(codeBitmap);
         ((AppCompatImageView)this.findCachedView(R.id.codeImageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               ImageView imageViewer = (PhotoView)AppClipCodeActivity.this.findCachedView(R.id.imageViewer);
               // Tapping the small code shows the zoomable PhotoView holding
               // the same bitmap.
               imageViewer.setVisibility(View.VISIBLE);
            }
         });
         PhotoView imageViewer = (PhotoView)this.findCachedView(R.id.imageViewer);
         // The viewer hides itself on tap by becoming INVISIBLE rather than GONE, so this listener
         // and the one on the small image together toggle the enlarged view.
         imageViewer.setOnClickListener(HideOnClickListener.hideListener);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The up arrow finishes the screen, and the item still goes to the superclass.
      if (item.getItemId() == android.R.id.home) {
         this.finish();
      }

      return super.onOptionsItemSelected(item);
   }

   // Looks views up once and keeps them by id.
   public View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   // Rethrows any exception unchanged, checked ones included.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to the type parameter is unchecked and erased, so the original throwable
      // propagates unchanged. The RuntimeException return type only lets callers write throw
      // sneakyThrow(...).
      throw (T) thrown;
   }
}
