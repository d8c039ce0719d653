/*
 * Lists one browser download link for each file queued in TransferTask. onCreate starts or reuses
 * the shared session and the transfer task, then shows the pairing prompt. It builds each link
 * from the device's IPv4 address, the file's preview name and id, and the current password, and
 * hands the rows to a non-selectable DeviceInformationRecyclerViewAdapter. Views are looked up
 * through findCachedView, and onDestroy stops the session only when the screen is finishing.
 */
package com.system.filetransfer.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.DeviceInformationRecyclerViewAdapter;
import com.system.filetransfer.bean.DeviceInformationItemBean;
import com.system.filetransfer.bean.FilePreviewBean;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.filetransfer.ui.task.AppSession;
import app.media.notify.TransferTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the same file server session as SendingActivity and lists the download link of each queued
 * file, so a browser on the network can fetch it. Finishing this screen stops the session.
 */
public final class SendingServerActivity extends AppCompatActivity implements BaseRecyclerAdapter.OnItemClickListener {
    public DeviceInformationRecyclerViewAdapter adapter;
    /**
     * Raw map from view id to view, created on the first lookup in findCachedView.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sending_server);
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));

        // Reuses a running session, so a recreated screen does not bind port 15315 again.
        SendingActivity.startSession(this);
        TransferTask.instance.start();

        // currentUrl holds the pairing code of the announced service.
        TextView messageTextView = (TextView) findCachedView(R.id.messageTextView);
        String prompt = getString(R.string.send_sending_prompt);
        // Arrays.copyOf of a one-element array is a plain copy; currentUrl is the only format
        // argument.
        messageTextView.setText(String.format(prompt, Arrays.copyOf(new Object[]{AppSession.currentUrl}, 1)));

        // The links follow the server's download route:
        // http://<host>:15315/download/<name>?fid=<id>&password=<password>. The password is sent
        // only while the server asks for one.
        String ip = Equipment.Companion.getIPv4();
        // Without an IPv4 address the links fall back to localhost, which is reachable only from
        // this device.
        String host = ip == null ? "localhost" : ip;
        String password = SendingActivity.usePassword && SendingActivity.currentPassword != null
                ? SendingActivity.currentPassword : "";
        List<DeviceInformationItemBean> items = new ArrayList<>();
        // The list is built once in onCreate, so files queued later are not shown until the screen
        // is recreated.
        for (SendFileBean file : TransferTask.instance.copyElements()) {
            FilePreviewBean previewInformation = file.previewInformation(getContentResolver());
            // A file whose name cannot be read is listed with an empty name; its fid still finds it.
            String name = previewInformation == null ? "" : previewInformation.getName();
            // Uri.encode escapes each part, for example the name a b.jpg becomes a%20b.jpg, so
            // spaces and reserved characters cannot break the path or the query.
            String link = "http://" + host + ":15315/download/" + Uri.encode(name)
                    + "?fid=" + Uri.encode(file.getId()) + "&password=" + Uri.encode(password);
            // Each row shows the file name as its title and the link as its detail.
            items.add(new DeviceInformationItemBean(name, link));
        }

        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows get a callback that does nothing, and this activity's onItemClick is empty, so
        // tapping a link has no effect.
        this.adapter = new DeviceInformationRecyclerViewAdapter(this, this);
        recyclerView.setAdapter(this.adapter);
        this.adapter.setDataList(items);
    }

    @Override
    public void onItemClick(Object holder, int position) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the screen, which lets onDestroy stop the session.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // A recreated screen keeps the session; only finishing stops it.
        if (isFinishing()) {
            SendingActivity.stopSession();
        }
        super.onDestroy();
    }

    // Looks views up once and keeps them by id.
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Integer ids are autoboxed as map keys. A view that is not found is stored as null and
        // looked up again on the next call.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
