package app.nearby;

import android.net.nsd.NsdServiceInfo;

import app.clipboard.CoroutineUtils;
import app.db.EquipmentDao;
import app.db.EquipmentDaoImpl;

import com.system.filetransfer.bean.ClipboardDataOuterClass;
import com.system.filetransfer.bean.database.Equipment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import l.a.b0;
import l.a.k0;

public final class ClipboardSender implements BrowserListener {
    public final NetServiceBrowser discoveryBrowser;
    public EquipmentDao equipmentSource;
    public static final ClipboardSender instance = new ClipboardSender();

    public ClipboardSender() {
        discoveryBrowser = new NetServiceBrowser("_hypobenthos._udp", this);
    }

    public final void send(final String content,
                           List<Equipment> equipments,
                           final ClipboardDataOuterClass.ContentType contentType,
                           final t.q.b.l_2<? super SendResult, t.l_2> callback) {
        k0 scope = k0.d;

        Iterable<NsdServiceInfo> nsdServices = discoveryBrowser.getServices();
        ArrayList found = new ArrayList();
        List<Equipment> targets = equipments != null ? equipments : equipmentSource != null ? ((EquipmentDaoImpl) equipmentSource).getAll() : null;
        // Only discovered services named after a target equipment's public id receive the clipboard.
        if (targets != null) for (Equipment equipment : targets) {
            for (NsdServiceInfo service : nsdServices)
                if (service.getServiceName() != null && t.q.c.h.a(service.getServiceName(), equipment.publicId())) found.add(service);
        }
        if (found.size() > 0) {
            for (NsdServiceInfo serviceInfo : ((ArrayList<NsdServiceInfo>) found)) {
                InetAddress remoteIP = serviceInfo.getHost();
                int port = serviceInfo.getPort();
                if (remoteIP == null || port <= 0) continue;
                try {
                    DatagramSocket datagramSocket = new DatagramSocket();

                    ClipboardDataOuterClass.ClipboardData.Builder clipboardDataBuilder = ClipboardDataOuterClass.ClipboardData.newBuilder();
                    t.q.c.h.d(clipboardDataBuilder, "clipboardDataBuilder");
                    Equipment.Companion ec = Equipment.Companion;
                    clipboardDataBuilder.setFrom(ec.getCurrent().publicId());
                    byte[] BString = content.getBytes(t.w.a.a);
                    t.q.c.h.d(BString, "(this as java.lang.String).getBytes(charset)");

                    byte[] enc = CoroutineUtils.encrypt(BString, ec.getCurrent().privateId(), "PLACEHOLDER_KEY_".getBytes(t.w.a.a));
                    clipboardDataBuilder.setContent(e.g.f.j.S(enc, 0, enc.length));
                    clipboardDataBuilder.setType(contentType);
                    clipboardDataBuilder.build();
                    byte[] clipboardDataBytes = clipboardDataBuilder.build().toByteArray();
                    DatagramPacket datagramPacket =
                            new DatagramPacket(clipboardDataBytes, clipboardDataBytes.length, remoteIP, port);
                    datagramSocket.send(datagramPacket);
                    datagramSocket.close();

                    l.a.r_2 main = b0.a;
                    CoroutineUtils.launch(scope, l.a.a.j.b, null, new SuccessNotifier(callback, null), 2, null);
                } catch (Exception e) {
                    l.a.r_2 main = b0.a;
                    CoroutineUtils.launch(scope, l.a.a.j.b, null, new FailureNotifier(callback, null), 2, null);
                }
            }
        } else {
            l.a.r_2 main = b0.a;

            CoroutineUtils.launch(scope, l.a.a.j.b, null, new NoEquipmentNotifier(callback, null), 2, null);
        }

    }

    @Override
    public void onServiceFound(NetServiceBrowser browser, NsdServiceInfo serviceInfo) {
        t.q.c.h.e(browser, "browser");
        t.q.c.h.e(serviceInfo, "serviceInfo");

    }

    @Override
    public void onServiceLost(NetServiceBrowser browser, NsdServiceInfo serviceInfo) {
        t.q.c.h.e(browser, "browser");
        t.q.c.h.e(serviceInfo, "serviceInfo");

    }

}
