/*
 * A click listener tied to one index, which picks a path. StringUtils.buildUrl turns the path into
 * a full URL, and that URL is passed as the "url" extra to WebViewActivity, started from the given
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.system.filetransfer.ui.activity.AboutUsActivity;
import com.system.filetransfer.ui.activity.WebViewActivity;

import app.StringUtils;

/**
 * Opens one of the about-screen links in WebViewActivity: 0 the website, 1 GitHub, 2 the team.
 */
public final class AboutUsClickListener implements View.OnClickListener {
    public final int index;
    public final AboutUsActivity activity;

    public AboutUsClickListener(int index, AboutUsActivity activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String path;
        switch (index) {
            case 0:
                path = "/";
                break;
            case 1:
                path = "/github";
                break;
            case 2:
                path = "/team";
                break;
            // Any other index ignores the click and starts nothing.
            default:
                return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The navigation test reads the same "url" key from the intents it captures.
        intent.putExtra("url", StringUtils.buildUrl(path));
        activity.startActivity(intent);
    }
}
