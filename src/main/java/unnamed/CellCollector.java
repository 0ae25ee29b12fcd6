/*
 * Samples the cells that the telephony service reports, each time the base class's sampler runs,
 * and turns each kept cell into a sample keyed by its radio type and identity numbers. keeps() is
 * the filter that subclasses override; here it passes only the registered cell. Each sample holds
 * two values: the signal in dBm, and 1 or 0 for registered. Through this class that flag is
 * therefore always 1.
 */
package unnamed;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.amap.location.support.handler.AmapLooper;

import java.util.List;

/**
 * Polls the serving cell: its identity ("lte:mcc-mnc-tac-ci", "gsm:…", "wcdma:…", "cdma:…") with its
 * signal in dBm.
 */
public class CellCollector extends CollectorBase {
    public CellCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    /** Whether the cell is kept: only the serving one here. */
    protected boolean keeps(CellInfo cell) {
        return cell.isRegistered();
    }

    @Override
    protected void sample() {
        List<CellInfo> cells;
        // When the permission is missing the call throws SecurityException. This sample is then
        // skipped, and the sampler still posts the next run.
        try {
            cells = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo();
        } catch (SecurityException e) {
            return;
        }
        // getAllCellInfo can return null when no cell info is available; that also skips this
        // sample.
        if (cells == null) {
            return;
        }
        for (CellInfo cell : cells) {
            if (!keeps(cell)) {
                continue;
            }
            if (cell instanceof CellInfoLte) {
                CellInfoLte lte = (CellInfoLte) cell;
                // For a cell with MCC 1, MNC 2, TAC 3 and CI 4, the key is "lte:1-2-3-4".
                add("lte:" + lte.getCellIdentity().getMcc() + "-" + lte.getCellIdentity().getMnc() + "-"
                        + lte.getCellIdentity().getTac() + "-" + lte.getCellIdentity().getCi(),
                        lte.getCellSignalStrength().getDbm(), cell.isRegistered() ? 1 : 0);
            } else if (cell instanceof CellInfoGsm) {
                CellInfoGsm gsm = (CellInfoGsm) cell;
                add("gsm:" + gsm.getCellIdentity().getMcc() + "-" + gsm.getCellIdentity().getMnc() + "-"
                        + gsm.getCellIdentity().getLac() + "-" + gsm.getCellIdentity().getCid(),
                        gsm.getCellSignalStrength().getDbm(), cell.isRegistered() ? 1 : 0);
            } else if (cell instanceof CellInfoWcdma) {
                CellInfoWcdma wcdma = (CellInfoWcdma) cell;
                add("wcdma:" + wcdma.getCellIdentity().getMcc() + "-" + wcdma.getCellIdentity().getMnc() + "-"
                        + wcdma.getCellIdentity().getLac() + "-" + wcdma.getCellIdentity().getCid(),
                        wcdma.getCellSignalStrength().getDbm(), cell.isRegistered() ? 1 : 0);
            } else if (cell instanceof CellInfoCdma) {
                CellInfoCdma cdma = (CellInfoCdma) cell;
                // A CDMA key has three parts (system, network and base station ids) and no MCC or
                // MNC. Cells of any other type match no branch and add nothing.
                add("cdma:" + cdma.getCellIdentity().getSystemId() + "-" + cdma.getCellIdentity().getNetworkId() + "-"
                        + cdma.getCellIdentity().getBasestationId(),
                        cdma.getCellSignalStrength().getDbm(), cell.isRegistered() ? 1 : 0);
            }
        }
    }
}
