/*
 * Collects the devices that classic Bluetooth discovery finds. onStart registers for found-device
 * broadcasts and then starts discovery when there is an adapter; onStop cancels discovery. Each
 * found device is recorded by address, with its RSSI and bond state.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.location.support.handler.AmapLooper;

/** Collects the Bluetooth devices that discovery finds: address, with RSSI and bond state. */
public class BluetoothCollector extends CollectorBase {
    public BluetoothCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    /** The device's Bluetooth adapter, or null when it has none. */
    static BluetoothAdapter adapter() {
        // getSystemService may return null on a device without Bluetooth; in that case this
        // returns null rather than throwing.
        BluetoothManager manager = (BluetoothManager) context().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    @Override
    protected void onStart() {
        listen(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    // A broadcast with no RSSI extra records Short.MIN_VALUE, -32768, as the RSSI
                    // instead of dropping the device.
                    add(device.getAddress(), intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE),
                            device.getBondState());
                }
            }
        }, BluetoothDevice.ACTION_FOUND);
        // The receiver is registered before discovery starts, so no found-device broadcast is
        // missed. A SecurityException for a missing permission leaves the receiver registered with
        // no discovery running.
        try {
            BluetoothAdapter adapter = adapter();
            if (adapter != null) {
                adapter.startDiscovery();
            }
        } catch (SecurityException e) {
            // Without the Bluetooth permission nothing is discovered.
        }
    }

    @Override
    protected void onStop() {
        try {
            BluetoothAdapter adapter = adapter();
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        } catch (SecurityException e) {
            // Discovery was never started.
        }
    }
}
