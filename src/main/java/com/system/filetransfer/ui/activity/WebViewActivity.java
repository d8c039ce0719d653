/*
 * Shows a web page whose address comes from the launching intent's "url" extra, in a WebView with
 * JavaScript on and a fully transparent background. The WebViewClient keeps ordinary link taps
 * inside this view and hands links containing ".apk" to another app through an ACTION_VIEW intent.
 * It also drives the progress bar through two small coroutines, one launched at page start and one
 * at page finish. The WebChromeClient copies each received page title into the support action bar.
 * The menu reloads the page or passes its current URL to an external viewer, the clipboard or a
 * share chooser, and the back key walks the WebView history before leaving the screen. All these
 * callbacks find their views through getCachedView and share its map.
 */
package com.system.filetransfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.system.filetransfer.R;

import app.StringUtils;
import app.clipboard.CoroutineUtils;
import app.media.notify.ToastRunnable;

import java.util.HashMap;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Dispatchers;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WebViewActivity extends AppCompatActivity {
  /**
   * Map from view id to the view found for it; getCachedView creates it on first use, and nothing
   * in this activity clears it.
   */
  public HashMap viewCache;

  @SuppressLint("SetJavaScriptEnabled")
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_view);
    WebView webView = (WebView) getCachedView(R.id.webView);
    Intrinsics.checkNotNullExpressionValue(webView, "webView");
    WebSettings settings = webView.getSettings();
    Intrinsics.checkNotNullExpressionValue(settings, "webView.settings");
    // Loaded pages may run scripts; the matching lint warning is suppressed on onCreate.
    settings.setJavaScriptEnabled(true);
    ((WebView) getCachedView(R.id.webView)).setBackgroundColor(0);
    WebView webView2 = (WebView) getCachedView(R.id.webView);
    Intrinsics.checkNotNullExpressionValue(webView2, "webView");
    webView2.setWebViewClient(new WebViewClient() {

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The progress bar is changed from a coroutine launched on Dispatchers.getMain(). This callback returns
        // without waiting for it.
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(),
            null, new PageStartedCoroutine(null), 2, null);
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Same launch pattern as onPageStarted, with the coroutine that hides the bar again, so
        // the bar shows from page start until page finish.
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(),
            null, new PageFinishedCoroutine(null), 2, null);
      }

      // Request-based form of the link check, limited to API N and above; it returns the default
      // decision when either argument is null.
      @RequiresApi(api = Build.VERSION_CODES.N) @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (view != null && request != null) {
          Uri uri = request.getUrl();
          Intrinsics.checkNotNullExpressionValue(uri, "request.url");
          String path = uri.getPath();
          // APK links are handed to another app instead of being loaded here
          if (path != null && StringsKt.contains(path, ".apk", false)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
            startActivity(intent);
            return true;
          }
          // Any other link is loaded into this same WebView and true is returned, so the system
          // never picks a handler for it.
          view.loadUrl(request.getUrl().toString());
          return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
      }

      // String form of the same check; here the ".apk" test covers the whole URL including any
      // query, and non-matching URLs fall back to the default handling instead of an explicit
      // loadUrl.
      @RequiresApi(api = Build.VERSION_CODES.KITKAT) @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view != null && url != null) {
          if (StringsKt.contains(url, ".apk", false)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
          }
          return super.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
      }
    });
    WebView webView3 = (WebView) getCachedView(R.id.webView);
    Intrinsics.checkNotNullExpressionValue(webView3, "webView");
    webView3.setWebChromeClient(new WebChromeClient() {
      // Each title received replaces the action bar title; a null title or a missing action bar
      // leaves the title unchanged.
      @Override public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (title != null) {
          ActionBar actionBar = getSupportActionBar();
          if (actionBar != null) actionBar.setTitle(title);
        }
      }
    });
    // Without a "url" extra nothing is loaded at all.
    String url = getIntent().getStringExtra("url");
    if (url != null) ((WebView) getCachedView(R.id.webView)).loadUrl(url);
    // Makes the layout's toolbar the action bar that onReceivedTitle writes to and that delivers
    // the home item.
    setSupportActionBar((Toolbar) getCachedView(R.id.toolbar));
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_webview, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    // Back first steps through the WebView's own history; only when no earlier page is left does
    // the default handling run, which normally closes the activity.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && ((WebView) getCachedView(R.id.webView)).canGoBack()) {
      ((WebView) getCachedView(R.id.webView)).goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    // Every branch breaks out to super.onOptionsItemSelected, so the returned value comes from the
    // superclass even for items handled here.
    switch (item.getItemId()) {
      // The up arrow in the action bar closes this screen.
      case android.R.id.home:
        finish();
        break;
      case R.id.action_reload:
        ((WebView) getCachedView(R.id.webView)).reload();
        break;
      case R.id.action_open:
        WebView webView = (WebView) getCachedView(R.id.webView);
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        String url = webView.getUrl();
        // With no page loaded yet getUrl gives null, and StringUtils.defaultString supplies the
        // value used instead; copy and share use the same fallback.
        if (url == null) url = StringUtils.defaultString(null, 1);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // Opens the current address in whichever app handles ACTION_VIEW for that URI.
        viewIntent.setData(Uri.parse(url));
        startActivity(viewIntent);
        break;
      case R.id.action_copy:
        Object systemService = getSystemService(Context.CLIPBOARD_SERVICE);
        // A service of another type or a null result leaves clipboardManager null, and then
        // nothing is copied and no toast appears.
        ClipboardManager clipboardManager = (ClipboardManager) (systemService instanceof ClipboardManager ? systemService : null);
        if (clipboardManager != null) {
          WebView webView2 = (WebView) getCachedView(R.id.webView);
          Intrinsics.checkNotNullExpressionValue(webView2, "webView");
          String url2 = webView2.getUrl();
          clipboardManager.setPrimaryClip(ClipData.newPlainText("url", url2 == null ? StringUtils.defaultString
              (null, 1) : url2));
          String copiedMessage = getString(R.string.web_view_copied);
          // Toasts must be shown from the main thread
          if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            Toast.makeText(this, copiedMessage, Toast.LENGTH_LONG).show();
          } else {
            new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, copiedMessage));
          }
        }
        break;
      case R.id.action_share:
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        WebView webView3 = (WebView) getCachedView(R.id.webView);
        Intrinsics.checkNotNullExpressionValue(webView3, "webView");
        String url3 = webView3.getUrl();
        shareIntent.putExtra(Intent.EXTRA_TEXT, url3 == null ? StringUtils.defaultString(null, 1) : url3);
        // Sends the URL as plain text through a chooser titled with share_to_title.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to_title)));
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  // Looks up a view by id once and keeps it for later calls
  public View getCachedView(int id) {
    // The map is created lazily on the first lookup.
    if (viewCache == null) viewCache = new HashMap();
    View view = (View) viewCache.get(Integer.valueOf(id));
    // A miss, including an id stored with a null view, falls back to findViewById and stores the
    // result, so an id absent from the layout is searched again on every call.
    if (view == null) {
      view = findViewById(id);
      viewCache.put(Integer.valueOf(id), view);
    }
    return view;
  }

  // Shows the progress bar when a page starts loading
  @DebugMetadata(c = "com.system.filetransfer.ui.activity.WebViewActivity$onCreate$1$onPageStarted$1",
      f = "WebViewActivity.kt", l = {}, m = "invokeSuspend")
  final class PageStartedCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super
      Unit>, Object> {
    // Receives the scope passed to create or invoke; invokeSuspend never reads it.
    public CoroutineScope scope;

    // Builds a fresh instance bound to completion and runs its body right away.
    @Override public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
      Intrinsics.checkNotNullParameter((Continuation) completion, "completion");
      PageStartedCoroutine pageStartedCoroutine = new PageStartedCoroutine((Continuation) completion);
      pageStartedCoroutine.scope = (CoroutineScope) value;
      return pageStartedCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    // Has no suspension point, so the body runs to the end in one call and returns Unit; it
    // reaches the enclosing activity's getCachedView, which is why this is an inner class.
    @Override public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      ProgressBar progressBar = (ProgressBar) getCachedView(R.id.progressBar);
      Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
      progressBar.setVisibility(View.VISIBLE);
      return Unit.INSTANCE;
    }

    public PageStartedCoroutine(Continuation completion) {
      // Arity 2 matches the two parameters of Function2.
      super(2, completion);
    }

    // Like invoke, but returns the new instance without running it, so the coroutine machinery can
    // start it.
    @Override public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      PageStartedCoroutine pageStartedCoroutine = new PageStartedCoroutine(completion);
      pageStartedCoroutine.scope = (CoroutineScope) value;
      return (Continuation<Unit>) (Continuation) pageStartedCoroutine;
    }
  }

  // Hides the progress bar when a page has finished loading
  @DebugMetadata(c = "com.system.filetransfer.ui.activity.WebViewActivity$onCreate$1$onPageFinished$1",
      f = "WebViewActivity.kt", l = {}, m = "invokeSuspend")
  final class PageFinishedCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super
      Unit>, Object> {
    public CoroutineScope scope;

    // Same structure as PageStartedCoroutine; only the visibility it sets differs.
    @Override public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
      Intrinsics.checkNotNullParameter((Continuation) completion, "completion");
      PageFinishedCoroutine pageFinishedCoroutine = new PageFinishedCoroutine((Continuation) completion);
      pageFinishedCoroutine.scope = (CoroutineScope) value;
      return pageFinishedCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      ProgressBar progressBar = (ProgressBar) getCachedView(R.id.progressBar);
      Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
      // GONE rather than INVISIBLE, so the bar also gives up its layout space once the page has
      // loaded.
      progressBar.setVisibility(View.GONE);
      return Unit.INSTANCE;
    }

    public PageFinishedCoroutine(Continuation completion) {
      super(2, completion);
    }

    @Override public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      PageFinishedCoroutine pageFinishedCoroutine = new PageFinishedCoroutine(completion);
      pageFinishedCoroutine.scope = (CoroutineScope) value;
      return (Continuation<Unit>) (Continuation) pageFinishedCoroutine;
    }
  }
}
