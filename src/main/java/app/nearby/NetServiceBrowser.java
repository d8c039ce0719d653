/*
 * Runs DNS-SD discovery for one service type and keeps the discovered services in a map keyed by
 * CoroutineUtils.serviceKey. A found service that already has a host is stored at once. A service
 * without a host is first resolved through ServiceResolveListener, which stores it in the same
 * map. Each store or removal also launches a coroutine that reports the change to the
 * BrowserListener. start must succeed before any platform callbacks arrive, and getServices reads
 * the map back in date order.
 */
package app.nearby;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import app.clipboard.CoroutineUtils;

import com.system.filetransfer.bean.NsdServiceInfoBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.GlobalScope;

public final class NetServiceBrowser implements NsdManager.DiscoveryListener {
    public final String serviceType;
    public final BrowserListener listener;
    /**
     * Set once discovery is requested and cleared only by onStartDiscoveryFailed, so start does
     * not register this listener twice.
     */
    public boolean started;
    /**
     * Holds one entry per key. A service seen again replaces its entry and gets a fresh timestamp.
     */
    public final Map<String, NsdServiceInfoBean> services;
    /**
     * Stays null until the first start obtains the platform service. Before that, saveService
     * cannot resolve anything.
     */
    public NsdManager manager;

    public NetServiceBrowser(String serviceType, BrowserListener listener) {
        this.serviceType = serviceType;
        this.listener = listener;
        services = new LinkedHashMap<>();
    }

    /**
     * Returns true only when this call obtained the NsdManager and began discovery. When the
     * manager is already cached, the call restarts discovery if it is not started, but it still
     * returns false.
     */
    public final boolean start(Context context) {
        NsdManager it;
        boolean result;
        if (manager != null) {
            if (started) {
                result = false;
            } else {
                started = true;
                it = manager;
                if (it != null) {
                    it.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, this);
                }

                result = false;
            }
        } else {
            // A context without the discovery service yields null here. The manager then stays
            // unset and the call returns false, so a later call can try again.
            Object systemService = context.getSystemService("servicediscovery");
            NsdManager nsdManager;
            if (systemService instanceof NsdManager) {
                nsdManager = (NsdManager) systemService;
            } else {
                nsdManager = null;
            }

            it = nsdManager;
            if (nsdManager != null) {
                nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, this);
                started = true;
                manager = it;
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Copies the stored beans, sorts them with DateComparator on their timestamps, and unwraps
     * each one to its NsdServiceInfo. An empty map gives the shared empty list.
     */
    public final List<NsdServiceInfo> getServices() {
        Map<String, NsdServiceInfoBean> serviceMap = services;
        Collection<NsdServiceInfoBean> beans = new ArrayList<>(serviceMap.size());
        for (Map.Entry<String, NsdServiceInfoBean> entry : serviceMap.entrySet()) {
            beans.add(entry.getValue());
        }
        Iterable<NsdServiceInfoBean> sorted = CollectionsKt.sortedWith(beans, new DateComparator<>());
        List<NsdServiceInfo> result = new ArrayList<>(CoroutineUtils.collectionSizeOrDefault(sorted, 10));

        for (NsdServiceInfoBean it : sorted) {
            result.add(it.getServiceInfo());
        }

        return result.size() > 0 ? result : CollectionsKt.emptyList();
    }

    /**
     * A service that already has a host is stored with the current time. Otherwise it is handed to
     * the platform to resolve, and nothing happens when no manager exists yet.
     */
    public final void saveService(NsdServiceInfo it) {
        if (it != null && it.getHost() != null) {
            services.put(CoroutineUtils.serviceKey(it), new NsdServiceInfoBean((new Date()).getTime(), it));
            // The listener runs inside a coroutine launched on GlobalScope, not inside this
            // callback.
            CoroutineUtils.launch$default(GlobalScope.INSTANCE, null, null, new ServiceFoundNotifier(this, this, it, null), 3, null);
        } else {
            // The same browser is passed as both arguments, so the resolver and its notifier reach
            // this listener and this owner.
            NsdManager.ResolveListener listener = new ServiceResolveListener(this, this);
            NsdManager nsdManager = manager;
            if (nsdManager != null) {
                nsdManager.resolveService(it, listener);
            }
        }

    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
        String message = "NsdManager type: " + serviceType;
        System.out.println(message);
    }

    @Override
    public void onServiceFound(NsdServiceInfo it) {
        String message = "NsdManager type: " + this.serviceType;
        System.out.println(message);
        this.saveService(it);
    }

    @Override
    public void onServiceLost(NsdServiceInfo it) {
        if (it != null) {
            // Removal and the onServiceLost notice happen even when the key was never stored.
            services.remove(CoroutineUtils.serviceKey(it));
            CoroutineUtils.launch$default(GlobalScope.INSTANCE, null, null, new ServiceLostNotifier(this, this, it, null), 3, null);
            String message = "NsdManager type: " + it;
            System.out.println(message);
        }

    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
        String message = "NsdManager type: " + serviceType;
        System.out.println(message);
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        String message = "NsdManager type: " + serviceType;
        System.out.println(message);
        // The platform has dropped this listener, so a later start may discover again.
        started = false;
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        String message = "NsdManager type: " + serviceType;
        System.out.println(message);
    }
}
