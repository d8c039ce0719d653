/*
 * Sends clipboard content over UDP to nearby devices found by DNS-SD browsing. send matches
 * discovered services to target equipments by service name. For each matching host it builds a
 * ClipboardData message holding the sender's public id, the content encrypted with the current
 * equipment's private id, and the content type, then sends it as one datagram. Each outcome
 * reaches the callback on the main dispatcher through SuccessNotifier, FailureNotifier or
 * NoEquipmentNotifier. The found and lost hooks only check their arguments, so send always reads
 * the browser's service list as it stands at call time.
 */
package app.nearby;

import android.net.nsd.NsdServiceInfo;

import app.clipboard.CoroutineUtils;
import app.db.EquipmentDao;

import com.google.protobuf.ByteString;
import com.system.filetransfer.bean.ClipboardDataOuterClass;
import com.system.filetransfer.bean.database.Equipment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ClipboardSender implements BrowserListener {
    public final NetServiceBrowser discoveryBrowser;
    /**
     * Fallback list of targets, used only when send receives null equipments. If both are null
     * there are no targets, and the callback gets NoEquipmentNearby.
     */
    public EquipmentDao equipmentSource;
    public static final ClipboardSender instance = new ClipboardSender();

    public ClipboardSender() {
        discoveryBrowser = new NetServiceBrowser("_hypobenthos._udp", this);
    }

    /**
     * The callback can run once per matching service, so with two matching devices it may receive
     * Success for one and Failed for the other.
     */
    public final void send(final String content,
                           List<Equipment> equipments,
                           final ClipboardDataOuterClass.ContentType contentType,
                           final Function1<? super SendResult, Unit> callback) {
        GlobalScope scope = GlobalScope.INSTANCE;

        Iterable<NsdServiceInfo> nsdServices = discoveryBrowser.getServices();
        ArrayList<NsdServiceInfo> found = new ArrayList<>();
        // An explicit equipments list, even an empty one, takes precedence over equipmentSource.
        List<Equipment> targets = equipments != null ? equipments : equipmentSource != null ? equipmentSource.getAll() : null;
        // Only discovered services named after a target equipment's public id receive the clipboard.
        if (targets != null) for (Equipment equipment : targets) {
            for (NsdServiceInfo service : nsdServices)
                if (service.getServiceName() != null && Intrinsics.areEqual(service.getServiceName(), equipment.publicId())) found.add(service);
        }
        if (found.size() > 0) {
            for (NsdServiceInfo serviceInfo : found) {
                InetAddress remoteIP = serviceInfo.getHost();
                int port = serviceInfo.getPort();
                // A service with no resolved host, or with a port of zero or less, is skipped
                // without a report. If every match is skipped, the callback is never invoked.
                if (remoteIP == null || port <= 0) continue;
                DatagramSocket datagramSocket = null;
                try {
                    datagramSocket = new DatagramSocket();

                    ClipboardDataOuterClass.ClipboardData.Builder clipboardDataBuilder = ClipboardDataOuterClass.ClipboardData.newBuilder();
                    Intrinsics.checkNotNullExpressionValue(clipboardDataBuilder, "clipboardDataBuilder");
                    Equipment.Companion companion = Equipment.Companion;
                    clipboardDataBuilder.setFrom(companion.getCurrent().publicId());
                    byte[] contentBytes = content.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(contentBytes, "(this as java.lang.String).getBytes(charset)");

                    // The same IV bytes are used for every message. Only content is encrypted; the
                    // sender id and type travel as plain fields.
                    byte[] encrypted = CoroutineUtils.encrypt(contentBytes, companion.getCurrent().privateId(), "PLACEHOLDER_IV16".getBytes(Charsets.UTF_8));
                    clipboardDataBuilder.setContent(ByteString.copyFrom(encrypted, 0, encrypted.length));
                    clipboardDataBuilder.setType(contentType);
                    clipboardDataBuilder.build();
                    // The whole message goes in a single datagram. An oversized packet fails in
                    // send and ends in the catch block as Failed.
                    byte[] clipboardDataBytes = clipboardDataBuilder.build().toByteArray();
                    DatagramPacket datagramPacket =
                            new DatagramPacket(clipboardDataBytes, clipboardDataBytes.length, remoteIP, port);
                    datagramSocket.send(datagramPacket);
                    datagramSocket.close();

                    // The callback is launched on the main dispatcher so it runs on the UI thread,
                    // not on the caller's thread.
                    CoroutineUtils.launch(scope, Dispatchers.getMain(), null, new SuccessNotifier(callback, null), 2, null);
                } catch (Exception e) {
                    if (datagramSocket != null) datagramSocket.close();
                    CoroutineUtils.launch(scope, Dispatchers.getMain(), null, new FailureNotifier(callback, null), 2, null);
                }
            }
        } else {
            CoroutineUtils.launch(scope, Dispatchers.getMain(), null, new NoEquipmentNotifier(callback, null), 2, null);
        }

    }

    @Override
    public void onServiceFound(NetServiceBrowser browser, NsdServiceInfo serviceInfo) {
        Intrinsics.checkNotNullParameter(browser, "browser");
        Intrinsics.checkNotNullParameter(serviceInfo, "serviceInfo");

    }

    @Override
    public void onServiceLost(NetServiceBrowser browser, NsdServiceInfo serviceInfo) {
        Intrinsics.checkNotNullParameter(browser, "browser");
        Intrinsics.checkNotNullParameter(serviceInfo, "serviceInfo");

    }

}
