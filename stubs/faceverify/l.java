/*
 * Stand-in for the face SDK's chameleon capture: one frame taken with the camera's white balance
 * and zoom changed. a(4), at the best frame, changes them and asks for the capture (h); the flow
 * then takes the frame, keeps it (p, with its storage path q and name r), and puts back the former
 * white balance (f) and zoom (e).
 */
package faceverify;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class l {
    public Camera a;
    public boolean h;
    public String l_2 = Camera.Parameters.WHITE_BALANCE_DAYLIGHT;
    public String n = "";
    public final List<String> q = new ArrayList<>();
    public final List<String> r = new ArrayList<>();
    public final List<byte[]> p = new ArrayList<>();
    public final List<Map<String, String>> settings = new ArrayList<>();
    public float j = 0.9f;
    public String f = "whiteBalanceFormer";
    public int e = -1;
    private boolean asked;

    /** At step 4 asks once for the capture, when the camera's settings could be changed for it. */
    public boolean a(int step) {
        if (step != 4 || asked || a == null) {
            return false;
        }
        Camera.Parameters params = a(a);
        if (params == null) {
            return false;
        }
        f = params.getWhiteBalance() == null ? f : params.getWhiteBalance();
        params.setWhiteBalance(l_2);
        if (params.isZoomSupported()) {
            e = params.getZoom();
            params.setZoom(params.getMaxZoom() / 2);
            n = String.valueOf(params.getMaxZoom() / 2);
        }
        try {
            a.setParameters(params);
        } catch (RuntimeException ex) {
            return false;
        }
        asked = true;
        h = true;
        return true;
    }

    /** Keeps the settings the frame was taken with. */
    public void a(Map<String, String> initMap, String extra) {
        settings.add(initMap);
    }

    /** The camera's parameters, or null when it can't give them. */
    public Camera.Parameters a(Camera camera) {
        try {
            return camera.getParameters();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    public void d() {
        q.clear();
        r.clear();
        p.clear();
        settings.clear();
        a = null;
        h = false;
    }
}
