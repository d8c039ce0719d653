/*
 * Checks the main screen's drawer items. Each item is tapped through HomeDrawer, then the test
 * reads the next activity MainActivity was asked to start. The site base is set as a system
 * property before the app starts and cleared afterwards, so expected URLs are built from SITE.
 * Help and privacy open WebViewActivity pages, and contact opens a mail URI. Share wraps a text
 * intent in a chooser, and rate-us ends on the store's web page.
 */
package app.filetransfer.ui.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.HomeDrawer;
import com.system.filetransfer.R;
import com.system.filetransfer.ui.activity.MainActivity;
import com.system.filetransfer.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NavigationItemClickListenerTest {
    /**
     * Expected URLs are this base plus a path, for example SITE + "/guide/" for help.
     */
    private static final String SITE = "http://127.0.0.1:9/site";

    @Before
    public void start() {
        // Set before startApplication creates the Application, and cleared in stop so later test
        // classes see no leftover value.
        System.setProperty("app.site.base", SITE);
        AppStart.startApplication();
    }

    @After
    public void stop() {
        System.clearProperty("app.site.base");
    }

    private static Intent tap(MainActivity main, int titleRes) {
        HomeDrawer.tap(main, titleRes);
        // getNextStartedActivity removes the intent it returns, so each tap is read exactly once;
        // it gives null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerOpensHelpPrivacyMailShareAndTheStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent help = tap(main, R.string.more_item_help);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(SITE + "/guide/", help.getStringExtra("url"));
        assertEquals(SITE + "/privacy-policy.html", tap(main, R.string.more_item_privacy_policy).getStringExtra("url"));
        assertEquals(Uri.parse("mailto:feedback@mail.example"), tap(main, R.string.more_item_contact_us).getData());

        // Share does not start the text intent itself; the inner intent is taken from the
        // chooser's EXTRA_INTENT.
        Intent chooser = tap(main, R.string.more_item_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_to_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SITE + "/", share.getStringExtra(Intent.EXTRA_TEXT));

        // No store app here, only a browser: the store's web page opens instead.
        String page = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        // A made-up browser entry; a package and class name are all it needs to resolve.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With checkActivities on, starting an intent that no activity matches throws. So only
        // intents the registered browser can take, such as the page URI, are started.
        shadowOf(main.getApplication()).checkActivities(true);
        assertEquals(Uri.parse(page), tap(main, R.string.more_item_rate_us).getData());
    }
}
