/*
 * When collection starts, it registers a receiver for scan-result broadcasts, reads the results
 * already cached, then asks for a new scan. Each read records every access point's BSSID with its
 * level and frequency. Without the location permission, reads record nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.amap.location.support.handler.AmapLooper;

import java.util.List;

/** Collects the Wi-Fi access points of each scan: BSSID, with RSSI and frequency. */
public class WifiCollector extends CollectorBase {
    public WifiCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    private WifiManager wifiManager() {
        return (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void onStart() {
        listen(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every broadcast re-reads the whole list, so an access point seen in several
                // reads is passed to add each time.
                readScanResults();
            }
        }, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The cached results are read first, so data arrives without waiting for the first
        // broadcast.
        readScanResults();
        wifiManager().startScan();
    }

    private void readScanResults() {
        try {
            List<ScanResult> results = wifiManager().getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    add(result.BSSID, result.level, result.frequency);
                }
            }
        } catch (SecurityException e) {
            // Without the location permission there are no scan results.
        }
    }
}
