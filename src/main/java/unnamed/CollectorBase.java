package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A collector of one kind of signal, on its looper. start() and stop() resume and pause it;
 * startCollecting() and stopCollecting() also drop what it holds. It keeps the latest
 * config.maxCount samples, each a key (what was seen) with its time and values, and serializes them
 * as a Section table: time (slot 0) and items (slot 1), each an Item table of key (0), time (1)
 * and values (2).
 */
public abstract class CollectorBase {
    protected final AmapLooper looper;
    protected final Handler handler;
    protected final CollectConfig config;
    private final List<Object[]> samples = new ArrayList<>();
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private boolean running;
    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            if (running) {
                sample();
                handler.postDelayed(this, config.interval);
            }
        }
    };

    protected CollectorBase(AmapLooper looper, CollectConfig config) {
        this.looper = looper;
        this.config = config;
        this.handler = new Handler(looper.getLooper());
    }

    protected static Context context() {
        return AmapContext.getContext();
    }

    public final void start() {
        if (!running) {
            running = true;
            onStart();
        }
    }

    public final void stop() {
        if (running) {
            running = false;
            handler.removeCallbacks(sampler);
            for (BroadcastReceiver receiver : receivers) {
                context().unregisterReceiver(receiver);
            }
            receivers.clear();
            onStop();
        }
    }

    public void startCollecting() {
        clear();
        start();
    }

    public void stopCollecting() {
        stop();
        clear();
    }

    /** Begins listening. By default it samples now and every config.interval. */
    protected void onStart() {
        handler.post(sampler);
    }

    /** Stops listening; the receivers are unregistered already. */
    protected void onStop() {
    }

    /** Takes one sample, for a collector that polls. */
    protected void sample() {
    }

    /** Listens to the broadcasts on this collector's looper until it stops. */
    protected final void listen(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        receivers.add(receiver);
        context().registerReceiver(receiver, filter, null, handler);
    }

    protected final synchronized void add(String key, double... values) {
        samples.add(new Object[]{key, System.currentTimeMillis(), values});
        while (samples.size() > config.maxCount) {
            samples.remove(0);
        }
    }

    protected final synchronized void clear() {
        samples.clear();
    }

    /** The Section table's offset, or 0 when there is nothing to send. */
    public synchronized int serialize(FlatBufferBuilder builder) {
        if (samples.isEmpty()) {
            return 0;
        }
        int[] items = new int[samples.size()];
        for (int i = 0; i < items.length; i++) {
            Object[] sample = samples.get(i);
            int key = builder.createString(String.valueOf(sample[0]));
            double[] values = (double[]) sample[2];
            builder.startVector(8, values.length, 8);
            for (int v = values.length - 1; v >= 0; v--) {
                builder.addDouble(values[v]);
            }
            int vector = builder.endVector();
            builder.startTable(3);
            builder.addLong(1, (Long) sample[1], 0L);
            builder.addOffset(2, vector, 0);
            builder.addOffset(0, key, 0);
            items[i] = builder.endTable();
        }
        int itemVector = builder.createVectorOfTables(items);
        builder.startTable(2);
        builder.addLong(0, System.currentTimeMillis(), 0L);
        builder.addOffset(1, itemVector, 0);
        return builder.endTable();
    }
}
