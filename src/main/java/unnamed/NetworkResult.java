/*
 * Plain holder for one network response: its bytes, timing, ids, headers and flags, with
 * needRequestCloud starting false.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class NetworkResult {
    public NetworkResult() {
        needRequestCloud = false;
    }

    public byte[] mResults;
    public int mTime;
    public String gsid;
    public String mCSID;
    public boolean isdegrade;
    public boolean needRequestCloud;
    public Map<String, List<String>> headersMap;
}
