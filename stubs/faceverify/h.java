/*
 * Stand-in for the face SDK's face session: the face being checked (a) with its exposure level
 * (b), ISO (c), exposure (d) and focus (e), the request info (l), answered with the session's JSON
 * when a face is taken in, the items not yet sent (h) and the session's JSON.
 */
package faceverify;

import com.alibaba.fastjson.JSONObject;
import com.dtf.toyger.base.ToygerBiometricInfo;
import com.dtf.toyger.base.face.ToygerFaceAttr;
import com.dtf.toyger.base.face.ToygerFaceInfo;
import com.dtf.toyger.base.algorithm.TGFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.CameraFrame;

public class h {
    public ToygerBiometricInfo a;
    public int b;
    public int c = -1;
    public int d = -1;
    public int e = -1;
    public i l;
    public List<g> h = new ArrayList<>();
    private final List<g> all = new ArrayList<>();
    private final JSONObject session = new JSONObject();

    /** The camera frames of the faces. */
    public static List<CameraFrame> a(List<ToygerFaceInfo> faces) {
        List<CameraFrame> frames = new ArrayList<>();
        for (ToygerFaceInfo face : faces) {
            TGFrame frame = face.frame;
            CameraFrame cameraFrame = new CameraFrame(ByteBuffer.wrap(frame.data), frame.width, frame.height,
                    null, 0, 0, frame.frameMode, 0, 0, 0);
            cameraFrame.setRotation(frame.rotation);
            frames.add(cameraFrame);
        }
        return frames;
    }

    /** Takes the current face in as an item. */
    public void g() {
        if (a != null) {
            g item = new g(a, c, d, e, b);
            h.add(item);
            all.add(item);
            session.put("faces", all.size());
            if (l != null) {
                l.a(session.toJSONString());
            }
        }
    }

    public JSONObject a() {
        return session;
    }

    /** Every item taken in. */
    public List<g> f() {
        return new ArrayList<>(all);
    }

    /** The items not yet sent in which a face is seen. */
    public List<g> c() {
        List<g> candidates = new ArrayList<>();
        for (g item : h) {
            if (item.face instanceof ToygerFaceInfo) {
                ToygerFaceAttr attr = ((ToygerFaceInfo) item.face).attr;
                if (attr != null && attr.hasFace) {
                    candidates.add(item);
                }
            }
        }
        return candidates;
    }

    /** Ends the session. */
    public void h() {
        h.clear();
        all.clear();
        a = null;
        l = null;
    }
}
