/*
 * Static helpers that stand up this app's own sending session in the test process, for the receive
 * tests to download from. A test calls chooseSaveFolder before the receiving side reads its save
 * path. share then stores the password settings, queues the files and starts SendingActivity. It
 * returns only once AppSession.transferSession holds an NsdManager. queue can add files later, and
 * announce replays the registered service to the discovery and resolve listeners through the
 * shadow NsdManager. All state is shared through static fields: AppSession.fileMaps,
 * AppSession.transferSession, TransferTask.instance and SettingsActivity.preferences.
 */
package com.system.filetransfer.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.bean.SendFileBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNsdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.filetransfer.ui.task.AppSession;
import app.media.notify.TransferTask;

/**
 * The other side of the receive tests: this app's own sharing session, started as the app
 * starts it, serving the queued files on port 15315; and the network that hands its NSD service
 * to the discovery listeners.
 */
final class SharingPeer {
    private SharingPeer() {
    }

    /**
     * The receiving side's download folder, chosen in Settings: written where savePath reads it,
     * SettingsActivity's preferences (opened once per process, so by the first test's
     * Application); the manifest asks for legacy external storage, under which savePath honours it.
     */
    static File chooseSaveFolder() {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File folder = new File(Environment.getExternalStorageDirectory(), "Received");
        // commit writes at once, so a read of savePath right after sees the folder.
        SettingsActivity.preferences.edit().putString("SettingsKeyCurrentPath", folder.getPath()).commit();
        return folder;
    }

    /** Lets the screen draw its next frame; returns the rows the list shows. */
    static int drawn(RecyclerView list) {
        // This moves the main looper's clock on by 20 ms, running callbacks due in that window.
        // getChildCount then counts only the rows laid out, not all adapter items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildCount();
    }

    /** The bytes the peer serves for a file name. */
    static byte[] bytesOf(String name) {
        // For example, "a.txt" gives "contents of a.txt\n": 12 + 5 + 1 = 18 ASCII bytes, so 18
        // UTF-8 bytes.
        return ("contents of " + name + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Queues the named files in TransferTask, lists them in AppSession.fileMaps as
     * SendDevicesActivity does, and launches SendingActivity (with the password on when pin is
     * not null). Returns once the service is registered.
     */
    static void share(String pin, String... names) throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        // With pin null, putString(null) removes the password key and the flag is written false,
        // so no earlier password survives.
        application.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("SettingsKeyUsePassword", pin != null)
                .putString("SettingsKeyCurrentPassword", pin)
                .commit();
        queue(names);
        // The controller is dropped after setup, so this SendingActivity is created, started and
        // resumed but never destroyed here.
        Robolectric.buildActivity(SendingActivity.class).setup();
        // The session is checked first, so reading nsdManager cannot throw while it is still null.
        // The wait gives up after 10,000 ms.
        AppStart.idleUntil("the NSD registration", () -> AppSession.transferSession != null
                && AppSession.transferSession.nsdManager != null, 10_000);
    }

    /** Adds files to the running session's queue and file list. */
    static void queue(String... names) throws IOException {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared");
        folder.mkdirs();
        List<SendFileBean> beans = new ArrayList<>();
        List<Map<String, String>> fileMaps = new ArrayList<>();
        // Copying the old entries lets a second queue call append, keeping earlier files listed in
        // order.
        if (AppSession.fileMaps != null) {
            fileMaps.addAll(AppSession.fileMaps);
        }
        for (String name : names) {
            File file = new File(folder, name);
            // The file is rewritten each call, and an IOException goes up to the test through the
            // throws clause.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytesOf(name));
            }
            // The id is only "fid-" plus the name, so queueing the same name twice adds a second
            // entry with the same id.
            SendFileBean bean = new SendFileBean(Uri.fromFile(file), "fid-" + name);
            beans.add(bean);
            Map<String, String> map = new LinkedHashMap<>();
            map.put("fid", bean.getId());
            map.put("name", name);
            fileMaps.add(map);
        }
        // TransferTask gets only this call's beans, while fileMaps is replaced with the whole
        // combined list.
        TransferTask.instance.addElements(beans);
        AppSession.fileMaps = fileMaps;
    }

    /**
     * Hands the registered service to the discovery listeners of its type, as the network does
     * (name and type only), then answers their resolve requests with the peer's address:
     * 127.0.0.1 under an mDNS host name that only NSD knows, port 15315 and the TXT record.
     */
    static void announce() throws IOException {
        NsdManager nsdManager = AppSession.transferSession.nsdManager;
        ShadowNsdManager shadow = shadowOf(nsdManager);
        // The session object itself was the registration listener, so it is the key for finding
        // what was registered. share must have run first.
        NsdServiceInfo registered = shadow.getRegisteredServiceInfo(AppSession.transferSession);
        // found carries only name and type, so receivers learn host and port only by resolving.
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName(registered.getServiceName());
        found.setServiceType(registered.getServiceType());
        // Only listeners discovering this exact service type are told.
        for (NsdManager.DiscoveryListener listener : shadow.getDiscoveryListeners(registered.getServiceType())) {
            listener.onServiceFound(found);
        }
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(registered.getServiceName());
        resolved.setServiceType(registered.getServiceType());
        resolved.setHost(InetAddress.getByAddress("peer-device.local", new byte[]{127, 0, 0, 1}));
        resolved.setPort(registered.getPort());
        // TXT values are stored as bytes and read back as UTF-8 strings for setAttribute.
        for (Map.Entry<String, byte[]> entry : registered.getAttributes().entrySet()) {
            resolved.setAttribute(entry.getKey(), new String(entry.getValue(), StandardCharsets.UTF_8));
        }
        // The listener list is read now, so a receiver that asks to resolve after this loop is
        // never answered.
        for (NsdManager.ResolveListener listener : shadow.getResolveListeners(found)) {
            listener.onServiceResolved(resolved);
        }
    }
}
