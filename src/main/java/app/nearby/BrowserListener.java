package app.nearby;

import android.net.nsd.NsdServiceInfo;

/**
 * Receives discovery changes. Calls arrive from coroutines launched on GlobalScope.
 */
public interface BrowserListener {
    void serviceFound(NetServiceBrowser browser, NsdServiceInfo serviceInfo);

    void serviceLost(NetServiceBrowser browser, NsdServiceInfo serviceInfo);
}
