/*
 * Advertises a local service over DNS-SD through Android's NsdManager and serves as its own
 * registration listener. register builds an NsdServiceInfo from the name, type, port and optional
 * attributes, then hands it to the system service. A non-null nsdManager field marks a
 * registration as requested, so another register returns false until unregister or a failed
 * registration clears the field. The listener callbacks print the service info to standard output,
 * and only the failure callback changes state.
 */
package app.nearby;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class NsdServiceRegistrar implements NsdManager.RegistrationListener {
    public final Map<String, String> attributes;
    public final String serviceName;
    public final String serviceType;
    public final int port;
    /**
     * Null means nothing is registered; non-null holds the manager that unregister must use.
     */
    public NsdManager nsdManager;

    public NsdServiceRegistrar(String serviceName, String serviceType, int port, Map<String, String> attributes) {
        Intrinsics.checkNotNullParameter(serviceName, "serviceName");
        Intrinsics.checkNotNullParameter(serviceType, "serviceType");

        this.serviceName = serviceName;

        this.serviceType = serviceType;

        this.port = port;
        this.attributes = attributes;
    }

    /**
     * Returns true only when a registration request was made. It returns false if a registration
     * is already in place or the system service is not an NsdManager. The actual outcome arrives
     * later through the listener callbacks.
     */
    public final boolean register(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            if (nsdManager == null) {
                // "servicediscovery" is the value of Context.NSD_SERVICE.
                Object service = context.getSystemService("servicediscovery");
                Object systemService = service instanceof NsdManager ? service : null;
                if (systemService != null) {
                    NsdServiceInfo serviceInfo = new NsdServiceInfo();
                    InetAddress host = InetAddress.getLocalHost();
                    Intrinsics.checkNotNullExpressionValue(host, "host");
                    host.getHostAddress();
                    serviceInfo.setServiceName(serviceName);
                    serviceInfo.setServiceType(serviceType);
                    serviceInfo.setHost(host);
                    serviceInfo.setPort(port);
                    // Attributes are optional. If NsdServiceInfo rejects an entry, the exception
                    // leaves register before anything is registered.
                    if (attributes != null)
                        for (Map.Entry<String, String> entry : attributes.entrySet()) {
                            serviceInfo.setAttribute(entry.getKey(), entry.getValue());
                        }
                    ((NsdManager) systemService).registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, this);
                    // The field is set only after registerService returns. If that call throws,
                    // the field stays null and register can be tried again.
                    this.nsdManager = (NsdManager) systemService;
                    return true;
                }
            }
            return false;
        } catch (Throwable thrown) {
            // sneakyThrow always throws. The throw keyword here only lets the catch block end
            // without a return value.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The field is cleared even when there was no manager, so a second call does nothing.
     */
    public final void unregister() {
        NsdManager nsdManager = this.nsdManager;
        if (nsdManager != null) {
            nsdManager.unregisterService(this);
        }
        this.nsdManager = null;
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        String debugContent = "NsdManager service info " + serviceInfo;
        System.out.println(debugContent);
        // Nothing stays registered, so unregister has nothing to do and register may try again.
        this.nsdManager = null;
    }

    @Override
    public void onServiceRegistered(NsdServiceInfo serviceInfo) {
        String debugContent = "NsdManager service info " + serviceInfo;
        System.out.println(debugContent);
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
        String debugContent = "NsdManager service info " + serviceInfo;
        System.out.println(debugContent);
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        // The field is already null by this point, so a failed unregistration does not block a
        // later register.
        String debugContent = "NsdManager service info " + serviceInfo;
        System.out.println(debugContent);
    }

    // Rethrows checked exceptions (such as from InetAddress.getLocalHost) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
