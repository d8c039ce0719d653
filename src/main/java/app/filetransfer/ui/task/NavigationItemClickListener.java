/*
 * Handles taps on the navigation list. The tapped NavigationItemBean is looked up by position in
 * activity.navigationItems, and only beans of type 0 act. Code 0 opens ProActivity, codes 2 to 12
 * each start one screen or outside intent, and any other code does nothing. Several entries try an
 * external app first and fall back when none can handle it.
 */
package app.filetransfer.ui.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.StringUtils;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.NavigationItemBean;
import com.system.filetransfer.ui.activity.AboutUsActivity;
import com.system.filetransfer.ui.activity.DeviceInformationActivity;
import com.system.filetransfer.ui.activity.DeviceManagementActivity;
import com.system.filetransfer.ui.activity.FeedbackActivity;
import com.system.filetransfer.ui.activity.MainActivity;
import com.system.filetransfer.ui.activity.ProActivity;
import com.system.filetransfer.ui.activity.SettingsActivity;
import com.system.filetransfer.ui.activity.WebViewActivity;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

public final class NavigationItemClickListener<VH>
implements BaseRecyclerAdapter.OnItemClickListener {
    public final MainActivity activity;

    public NavigationItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemClick(Object object, int position) {
        // A position at or past the list size is ignored; with two items, position 2 fails 2 > 2
        // and nothing happens.
        if (this.activity.navigationItems.size() > position) {
            NavigationItemBean bean = this.activity.navigationItems.get(position);
            // Beans whose type is not 0 are ignored whatever their code.
            if (bean.getType() == 0) {
                int code = bean.getCode();
                // Zero goes to the else branch because the switch only covers nonzero codes; code
                // 1 and codes above 12 reach default and do nothing.
                if (code != 0) {
                    switch (code) {
                        case 2:
                            // Cases 2, 3, 4, 7 and 9 start an activity with no extras and no try,
                            // so a failure propagates to the caller.
                            this.activity.startActivity(new Intent(this.activity, DeviceInformationActivity.class));
                            break;
                        case 3:
                            this.activity.startActivity(new Intent(this.activity, DeviceManagementActivity.class));
                            break;
                        case 4:
                            this.activity.startActivity(new Intent(this.activity, FeedbackActivity.class));
                            break;
                        case 5:
                            // Opens a mail composer through a mailto VIEW intent; if no app
                            // handles it, the ActivityNotFoundException is printed and nothing
                            // else opens.
                            try {
                                this.activity.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("mailto:feedback@mail.example")));
                            }
                            catch (ActivityNotFoundException activityNotFoundException) {
                                System.out.println(activityNotFoundException);
                            }
                            break;
                        case 6: {
                            Intent intent = new Intent(this.activity, WebViewActivity.class);
                            // The page is passed in the "url" extra, built by StringUtils.buildUrl
                            // from the path; code 10 does the same with another path.
                            intent.putExtra("url", StringUtils.buildUrl("/guide/"));
                            this.activity.startActivity(intent);
                            break;
                        }
                        case 7:
                            this.activity.startActivity(new Intent(this.activity, AboutUsActivity.class));
                            break;
                        case 8: {
                            // Shares plain text from StringUtils.shareText through the system
                            // chooser, titled with the share_to_title string.
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", StringUtils.shareText(null, 1));
                            this.activity.startActivity(Intent.createChooser(intent,
                                    this.activity.getString(R.string.share_to_title)));
                            break;
                        }
                        case 9:
                            this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
                            break;
                        case 10: {
                            Intent intent = new Intent(this.activity, WebViewActivity.class);
                            intent.putExtra("url", StringUtils.buildUrl("/privacy-policy.html"));
                            this.activity.startActivity(intent);
                            break;
                        }
                        case 11:
                            // Same mailto intent as code 5, but any exception, not only
                            // ActivityNotFoundException, switches to WebViewActivity with the
                            // /about.html path.
                            try {
                                this.activity.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("mailto:feedback@mail.example")));
                            }
                            catch (Exception exception) {
                                System.out.println(exception);
                                Intent intent = new Intent(this.activity, WebViewActivity.class);
                                intent.putExtra("url", StringUtils.buildUrl("/about.html"));
                                this.activity.startActivity(intent);
                            }
                            break;
                        case 12:
                            try {
                                // Tries the store app through a market URI built from this app's
                                // package name; if no app takes it, the same package is opened as
                                // a Google Play web page.
                                this.activity.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("market://details?id=" + this.activity.getPackageName())));
                            }
                            catch (ActivityNotFoundException activityNotFoundException) {
                                this.activity.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + this.activity.getPackageName())));
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Code 0 is the only path here to ProActivity.
                    this.activity.startActivity(new Intent(this.activity, ProActivity.class));
                }
            }
        }
    }
}
