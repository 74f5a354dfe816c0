/*
 * Re-resolves each host in the comma-separated "pdn" preference on a background thread, discarding
 * results and ignoring failures. The list and the time are stored in the shared DnsCache, so
 * repeated runs skip the lookups until the list changes or 480000 ms pass.
 */
package com.appbrain.core;

import android.os.SystemClock;

import java.net.InetAddress;

import util.AppServices;
import util.AsyncTaskBase;

public final class DnsRefreshTask implements Runnable {
    final DnsCache dnsCache;

    public DnsRefreshTask(DnsCache dnsCache) {
        this.dnsCache = dnsCache;
    }

    @Override
    public final void run() {
        final String servers = AppServices.getInstance().getPrefs()
                .getString("pdn", null);
        // Resolve the hosts again when the list changed or after 8 minutes.
        if (servers != null && (!servers.equals(dnsCache.servers) || SystemClock
                .elapsedRealtime() > dnsCache.refreshTime + 480000L)) {
            // The cache is updated before the lookups start, so a run shortly after this one sees
            // the new values and does not start a second batch.
            dnsCache.servers = servers;
            dnsCache.refreshTime = SystemClock.elapsedRealtime();
            AsyncTaskBase.runInBackground(new Runnable() {
                @Override
                public void run() {
                    for (String s : servers.split(",")) {
                        // Catching per host means one failed lookup still lets the remaining hosts
                        // be resolved.
                        try {
                            InetAddress.getByName(s);
                        } catch (Throwable t) {
                            // ignore any exceptions
                        }
                    }
                }
            });
        }
    }
}
