package unnamed;

import android.net.TrafficStats;

import com.amap.location.support.handler.AmapLooper;

/** Polls the device's network traffic: received and sent bytes, in all ("total") and on mobile data ("mobile"). */
public class TrafficCollector extends CollectorBase {
    public TrafficCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    @Override
    protected void sample() {
        add("total", TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes());
        add("mobile", TrafficStats.getMobileRxBytes(), TrafficStats.getMobileTxBytes());
    }

    /** Stops for good, dropping what it holds. */
    public void destroy() {
        stopCollecting();
    }
}
