/*
 * Receives resolve results for services that were found without a host. A resolved service is
 * stored with the current time and reported through ServiceResolvedNotifier. A resolve refused
 * because another is still active goes back through saveService, and any other failure drops the
 * service.
 */
package app.nearby;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.system.filetransfer.bean.NsdServiceInfoBean;

import java.util.Date;

import app.clipboard.CoroutineUtils;

import kotlinx.coroutines.GlobalScope;

public final class ServiceResolveListener implements NsdManager.ResolveListener {
    public final NetServiceBrowser owner;
    public final NetServiceBrowser browser;

    public ServiceResolveListener(NetServiceBrowser browser, NetServiceBrowser owner) {
        super();
        this.browser = browser;
        this.owner = owner;
    }

    @Override
    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        // 3: another resolve is still active, try again
        if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE) {
            this.browser.saveService(serviceInfo);
        }

    }

    @Override
    public void onServiceResolved(NsdServiceInfo it) {
        if (it != null) {
            // Uses the same key and timestamp scheme as saveService, so a later found event for
            // the same service replaces this entry.
            browser.services.put(CoroutineUtils.serviceKey(it), new NsdServiceInfoBean((new Date()).getTime(), it));
            CoroutineUtils.launch$default(GlobalScope.INSTANCE, null, null, new ServiceResolvedNotifier(this, it, null), 3, null);
            String message = "NsdManager type: " + it;
            System.out.println(message);
        }

    }
}
