/*
 * Stand-in for the face SDK's capture state: the state bundle (a), the face's picture (b), the
 * result's content (c, h), its MD5 (d) and attributes (e, f), the best frame's colour and depth
 * bytes (j, k), the collect-info signature (l), the colour capture's metadata (m) and video (n)
 * paths, the verify video's path (o), and further data (g, p).
 */
package faceverify;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.dtf.face.network.model.FaceInfo;
import com.dtf.toyger.base.face.ToygerFaceAttr;
import com.dtf.toyger.base.face.ToygerFaceState;

public class d {
    public Bundle a;
    public Bitmap b;
    public byte[] c;
    public String d;
    public ToygerFaceAttr e;
    public FaceInfo f;
    public byte[] g;
    public byte[] h;
    public byte[] j;
    public byte[] k;
    public String l;
    public String m;
    public String n;
    public String o;
    public byte[] p;

    /** Forgets the state and the paths of this capture. */
    public void a() {
        a = null;
        d = null;
        l = null;
        m = null;
        n = null;
    }

    /** The state bundle for a frame's state. */
    public void a(ToygerFaceState state, ToygerFaceAttr attr) {
        Bundle bundle = new Bundle();
        bundle.putInt("messageCode", state.messageCode);
        bundle.putInt("staticMessage", state.staticMessage);
        bundle.putBoolean("hasFace", attr.hasFace);
        bundle.putFloat("brightness", attr.brightness);
        bundle.putString("action", attr.currentAction);
        a = bundle;
    }
}
