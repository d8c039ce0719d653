/*
 * Robolectric tests for the in-app web page reached from the drawer's About and Help entries.
 * Before the app starts, each test sets the system property app.site.base, and every URL asserted
 * below is built from it. No network is involved: ShadowWebView only records loads, reloads and
 * back steps. load() plays back the start, title and finish callbacks a real page would send, and
 * checks the progress bar each time. follow() consumes the next started Intent, checks its target
 * class and builds that activity from it.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.HomeDrawer;
import com.system.filetransfer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebViewActivityTest {
    /**
     * Every expected URL is this plus a path, for example SITE + "/github".
     */
    private static final String SITE = "http://127.0.0.1:9/site";

    @Before
    public void start() {
        // The property is set before startApplication, so it is in place when the app starts
        // reading it.
        System.setProperty("app.site.base", SITE);
        AppStart.startApplication();
    }

    @After
    public void stop() {
        // Clearing it keeps other test classes in the same JVM from seeing this base.
        System.clearProperty("app.site.base");
    }

    private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> to) {
        // This consumes the queued Intent, which is null if nothing was started, and then builds
        // the target through its full setup.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    /** The page a user asks for, then started, titled and finished as the network would. */
    private static ShadowWebView load(WebViewActivity page) {
        WebView webView = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        // ShadowWebView never calls its clients itself, so the test sends the start for the URL
        // last loaded, with no favicon.
        shadow.getWebViewClient().onPageStarted(webView, shadow.getLastLoadedUrl(), null);
        // A visible bar proves the client's onPageStarted is wired to the progress bar.
        AppStart.idleUntil("the progress bar", () -> page.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE, 5_000);
        shadow.getWebChromeClient().onReceivedTitle(webView, "About the app");
        // After the title and the finish, the bar must be gone, and the wait allows 5,000 ms for
        // that.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        AppStart.idleUntil("the page to finish", () -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE, 5_000);
        return shadow;
    }

    @Test
    public void aboutLinksOpenPagesThatReloadOpenCopyAndShare() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeDrawer.tap(main, R.string.more_item_about);
        AboutUsActivity about = follow(main, AboutUsActivity.class);
        // The version label is checked as one literal string.
        assertEquals("V2.3.6(951.r)", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.mTvGithub).performClick();
        // Each link click queues a launch whose "url" extra is checked. getNextStartedActivity
        // consumes it, so the next check reads the next click.
        assertEquals(SITE + "/github", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        about.findViewById(R.id.mTvTeam).performClick();
        assertEquals(SITE + "/team", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        about.findViewById(R.id.mTvWeb).performClick();
        WebViewActivity page = follow(about, WebViewActivity.class);

        ShadowWebView web = load(page);
        // The site link opens the base with a trailing slash.
        assertEquals(SITE + "/", web.getLastLoadedUrl());
        assertEquals("About the app", page.getSupportActionBar().getTitle());

        shadowOf(page).clickMenuItem(R.id.action_reload);
        // Reload must call WebView.reload exactly once rather than load the URL again.
        assertEquals(1, web.getReloadInvocations());
        shadowOf(page).clickMenuItem(R.id.action_open);
        Intent open = shadowOf(page).getNextStartedActivity();
        // Opening outside uses ACTION_VIEW with the page's URL as its data.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(SITE + "/"), open.getData());
        shadowOf(page).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the URL as the first clip item and confirms with the web_view_copied toast.
        assertEquals(SITE + "/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(page.getString(R.string.web_view_copied), ShadowToast.getTextOfLatestToast());
        shadowOf(page).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // Share launches a chooser, and the wrapped Intent in EXTRA_INTENT carries the URL as
        // EXTRA_TEXT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SITE + "/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static WebResourceRequest request(String url) {
        // This is a minimal main-frame GET with a gesture, fed to the request-based
        // shouldOverrideUrlLoading that exists since API 24.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static void pressBack(WebViewActivity page) {
        // Activity's default key handling acts on back only when the up follows a tracked down, so
        // both events are sent.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void apkLinksGoOutsideAndBackWalksTheHistoryFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeDrawer.tap(main, R.string.more_item_help);
        WebViewActivity page = follow(main, WebViewActivity.class);
        WebView webView = page.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        // The help entry opens the guide folder under SITE.
        assertEquals(SITE + "/guide/", web.getLastLoadedUrl());

        // An .apk link must be claimed (true) and handed to an outside activity with the link as
        // data. The last loaded URL stays the guide, so the page itself never loads it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, request(SITE + "/files/app.apk")));
        assertEquals(Uri.parse(SITE + "/files/app.apk"), shadowOf(page).getNextStartedActivity().getData());
        assertEquals(SITE + "/guide/", web.getLastLoadedUrl());
        // Other links are also claimed, but loaded into this same WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, request(SITE + "/guide/send.html")));
        assertEquals(SITE + "/guide/send.html", web.getLastLoadedUrl());

        // Two pushed entries make the WebView able to go back once.
        web.pushEntryToHistory(SITE + "/guide/");
        web.pushEntryToHistory(SITE + "/guide/send.html");
        pressBack(page);
        // The first back steps the WebView's history and leaves the activity open.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        pressBack(page);
        // With no history left, the second back finishes the activity.
        assertTrue(page.isFinishing());
    }
}
