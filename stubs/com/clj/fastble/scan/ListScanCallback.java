// Stand-in for the FastBle class ListScanCallback, written for this app.
package com.clj.fastble.scan;

import com.clj.fastble.data.ScanResult;

public abstract class ListScanCallback {
    private final long timeoutMillis;

    public ListScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public abstract void onScanning(ScanResult result);

    public abstract void onScanComplete(ScanResult[] results);
}
