package unnamed;

import android.telephony.CellInfo;

import com.amap.location.support.handler.AmapLooper;

/** Polls every cell that the device sees, the serving one and its neighbours. */
public class CellInfoCollector extends CellCollector {
    public CellInfoCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    @Override
    protected boolean keeps(CellInfo cell) {
        return true;
    }
}
