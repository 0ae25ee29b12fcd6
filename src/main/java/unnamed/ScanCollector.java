/*
 * Registers a BLE scan callback when collection starts and removes that same callback when it
 * stops. Each result goes through the base class's handler, which records the device address with
 * its RSSI. A missing adapter or scanner, or a SecurityException, leaves the scan unstarted.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.amap.location.support.handler.AmapLooper;

/** Collects the Bluetooth LE advertisers that a scan sees: address, with RSSI. */
public class ScanCollector extends CollectorBase {
    /**
     * One callback instance is kept so that stopScan receives the same object that startScan was
     * given.
     */
    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // add runs through the handler rather than directly inside the scan callback.
            handler.post(() -> add(result.getDevice().getAddress(), result.getRssi()));
        }
    };

    public ScanCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothCollector.adapter();
        return adapter == null ? null : adapter.getBluetoothLeScanner();
    }

    @Override
    protected void onStart() {
        try {
            BluetoothLeScanner scanner = scanner();
            if (scanner != null) {
                scanner.startScan(callback);
            }
        } catch (SecurityException e) {
            // Without the Bluetooth permission nothing is scanned.
        }
    }

    @Override
    protected void onStop() {
        try {
            BluetoothLeScanner scanner = scanner();
            if (scanner != null) {
                scanner.stopScan(callback);
            }
        } catch (SecurityException e) {
            // The scan was never started.
        }
    }
}
