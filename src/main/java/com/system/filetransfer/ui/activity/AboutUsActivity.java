/*
 * Shows a static about screen. onCreate sets up the toolbar and a fixed version label, then gives
 * three text rows the same click listener type, told apart by an index of 0, 1 or 2. Views are
 * fetched through findCachedView, and the toolbar home item closes the screen.
 */
package com.system.filetransfer.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.system.filetransfer.R;

import java.util.HashMap;

import unnamed.AboutUsClickListener;

public final class AboutUsActivity extends AppCompatActivity {
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about_us);
        this.setSupportActionBar((Toolbar)this.findCachedView(R.id.toolbar));
        TextView versionView = (TextView)this.findCachedView(R.id.version);
        versionView.setText("V2.3.6(951.r)");
        TextView websiteView = (TextView)this.findCachedView(R.id.mTvWeb);
        websiteView.setOnClickListener(new AboutUsClickListener(0, this));
        TextView githubView = (TextView)this.findCachedView(R.id.mTvGithub);
        githubView.setOnClickListener(new AboutUsClickListener(1, this));
        TextView teamView = (TextView)this.findCachedView(R.id.mTvTeam);
        teamView.setOnClickListener(new AboutUsClickListener(2, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home, which finishes the screen; the item is
        // still passed on to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    // Looks views up once and keeps them by id.
    public View findCachedView(int viewId) {
        // The map is built on the first lookup, so viewCache stays null until a view is first
        // asked for.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }
}
