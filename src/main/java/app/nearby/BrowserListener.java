package app.nearby;

import android.net.nsd.NsdServiceInfo;

/**
 * Receives discovery changes. Calls arrive from coroutines launched on GlobalScope.
 */
public interface BrowserListener {
    void onServiceFound(NetServiceBrowser browser, NsdServiceInfo serviceInfo);

    void onServiceLost(NetServiceBrowser browser, NsdServiceInfo serviceInfo);
}
