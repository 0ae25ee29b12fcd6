/* Stand-in for the face SDK's face item: a face with the exposure settings it was seen with. */
package faceverify;

import com.dtf.toyger.base.ToygerBiometricInfo;

public class g {
    public final ToygerBiometricInfo face;
    public final int iso;
    public final int exposure;
    public final int focus;
    public final int level;

    public g(ToygerBiometricInfo face, int iso, int exposure, int focus, int level) {
        this.face = face;
        this.iso = iso;
        this.exposure = exposure;
        this.focus = focus;
        this.level = level;
    }
}
