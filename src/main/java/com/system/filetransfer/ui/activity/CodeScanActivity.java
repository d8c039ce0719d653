/*
 * Runs a camera code scanner once the camera permissions are held. onCreate either starts the
 * scanner at once or asks for the permissions with request code 0. onRequestPermissionsResult then
 * starts the scanner after a grant, or shows a No Permission toast on refusal. startScanner stores
 * the CodeScanner in the scanner field, which onResume and onPause use to start the preview and
 * release the camera; both skip the call while the field is null. Decoded results and errors go to
 * the success and error listener objects, which are built with this activity.
 */
package com.system.filetransfer.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.filetransfer.ui.task.CameraPermissions;
import app.filetransfer.ui.task.CodeScanErrorListener;
import app.filetransfer.ui.task.CodeScanSuccessListener;
import app.media.notify.ToastRunnable;

import com.budiyev.android.codescanner.AutoFocusMode;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.ScanMode;
import com.system.filetransfer.R;

import java.util.Arrays;
import java.util.HashMap;

import permissions.dispatcher.PermissionUtils;

public final class CodeScanActivity extends AppCompatActivity {
   public CodeScanner scanner;
   public HashMap viewCache;

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_code_scan);
      this.setSupportActionBar((Toolbar)this.findCachedView(R.id.toolbar));
      String[] permissions = CameraPermissions.permissions;
      // A copy of the array is checked here, while the original array is the one handed to
      // requestPermissions below.
      if (PermissionUtils.hasSelfPermissions(this, Arrays.copyOf(permissions, permissions.length))) {
         this.startScanner();
      } else {
         // The request code 0 sent here is the only code onRequestPermissionsResult acts on.
         ActivityCompat.requestPermissions(this, permissions, 0);
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         this.finish();
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onPause() {
      // Releasing on pause frees the camera while the screen is hidden. onResume restarts the
      // preview on the same scanner object rather than building a new one.
      CodeScanner scanner = this.scanner;
      if (scanner != null) {
         scanner.releaseResources();
      }

      super.onPause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Any other request code only reaches the superclass and changes nothing here.
      if (requestCode == 0) {
         // Every result must be a grant for the scanner to start; a single refusal leads to the
         // toast instead.
         if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
            this.startScanner();
         } else if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, "No Permission!", Toast.LENGTH_LONG).show();
         } else {
            (new Handler(Looper.getMainLooper())).post(new ToastRunnable(this, "No Permission!"));
         }
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      CodeScanner scanner = this.scanner;
      // Before the permission is granted the field is still null, so resuming shows no preview and
      // touches no camera.
      if (scanner != null) {
         scanner.startPreview();
      }

   }

   public final void startScanner() {
      // Each call builds a fresh CodeScanner bound to the scanner view and replaces whatever the
      // field held.
      CodeScanner codeScanner = new CodeScanner(this, (CodeScannerView)this.findCachedView(R.id.scanner_view));
      this.scanner = codeScanner;
      // The back camera is used and all formats are decoded, in single scan mode. Autofocus runs
      // in SAFE mode and the flash is off.
      codeScanner.setCamera(CodeScanner.CAMERA_BACK);

      if (this.scanner != null) {
         this.scanner.setFormats(CodeScanner.ALL_FORMATS);
      }

      if (this.scanner != null) {
         this.scanner.setAutoFocusMode(AutoFocusMode.SAFE);
      }

      if (this.scanner != null) {
         this.scanner.setScanMode(ScanMode.SINGLE);
      }

      if (this.scanner != null) {
         this.scanner.setAutoFocusEnabled(true);
      }

      if (this.scanner != null) {
         this.scanner.setFlashEnabled(false);
      }

      if (this.scanner != null) {
         // Decoded results and scanner errors are handed to listener objects that receive this
         // activity.
         this.scanner.setDecodeCallback(new CodeScanSuccessListener(this));
      }

      if (this.scanner != null) {
         this.scanner.setErrorCallback(new CodeScanErrorListener(this));
      }

   }

   // Looks views up once and keeps them by id.
   public View findCachedView(int viewId) {
      // The map is created on the first lookup. A view that is not found is stored as null and
      // looked up again on the next call.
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
}
