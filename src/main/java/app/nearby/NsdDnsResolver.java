package app.nearby;

import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import okhttp3.Dns;

/**
 * Lookup that returns the result of Dns.SYSTEM when it is not empty. Otherwise, while enabled, it
 * returns the hosts of discovered services whose host name matches hostname.
 */
public final class NsdDnsResolver implements Dns {
    public static final NsdDnsResolver INSTANCE;
    /**
     * Read on every lookup that falls back. enabled starts true.
     */
    public static List<NsdServiceInfo> services;
    public static boolean enabled;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> systemAddresses;
        try {
            systemAddresses = Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException exception) {
            // a name only NSD knows: the system has no address for it
            systemAddresses = new ArrayList<>();
        }
        if (systemAddresses.size() > 0) {
            return systemAddresses;
        } else if (enabled) {
            // fall back to hosts found by network service discovery
            Iterable<NsdServiceInfo> serviceList = services;
            ArrayList<InetAddress> hosts = new ArrayList<>();

            for (NsdServiceInfo it : serviceList) {
                InetAddress host = it.getHost();
                String serviceHostName = host.getHostName();
                if (StringsKt.contains(serviceHostName, hostname, false)) {
                    hosts.add(it.getHost());
                }
            }

            if (hosts.size() > 0) {
                return hosts;
            }

            // When no service matches, the empty first result is returned.
            return systemAddresses;
        } else {
            return systemAddresses;
        }
    }

    static {
        INSTANCE = new NsdDnsResolver();
        services = new ArrayList<>();
        enabled = true;
    }
}
