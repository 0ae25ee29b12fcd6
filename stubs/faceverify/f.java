/* Stand-in for the face SDK's helpers: the action a stage asks for, and bitmap scaling. */
package faceverify;

import android.graphics.Bitmap;

public class f {
    /** The action that the algorithm's stage asks of the user. */
    public static String a(int staticMessage) {
        switch (staticMessage) {
            case 0:
                return "keepStill";
            case 6:
                return "watchColours";
            default:
                return "done";
        }
    }

    /** The bitmap scaled to the width, keeping its aspect. */
    public static Bitmap a(Bitmap bitmap, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
    }
}
