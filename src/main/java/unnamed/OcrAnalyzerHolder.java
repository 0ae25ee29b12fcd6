package unnamed;

import com.dtf.toyger.base.face.ToygerFaceAttr;

/**
 * Holds what the OCR step reads while OCR is on: the latest frame, with its size and angle, and
 * the latest face attributes. While OCR is off it keeps nothing.
 */
public final class OcrAnalyzerHolder {
    private static final OcrAnalyzerHolder INSTANCE = new OcrAnalyzerHolder();

    public byte[] frame;
    public int width;
    public int height;
    public int angle;
    public ToygerFaceAttr faceAttr;
    public boolean faceSeen;

    public static OcrAnalyzerHolder getInstance() {
        return INSTANCE;
    }

    private static boolean ocrOn() {
        return FaceVerifyManager.getInstance().isOcrEnabled();
    }

    public synchronized void analyzeFrame(byte[] nv21, int width, int height, int angle) {
        if (ocrOn()) {
            this.frame = nv21.clone();
            this.width = width;
            this.height = height;
            this.angle = angle;
        }
    }

    public synchronized void setFaceAttr(ToygerFaceAttr faceAttr) {
        if (ocrOn()) {
            this.faceAttr = faceAttr;
        }
    }

    /** Notes whether a face has been seen in any frame so far. */
    public synchronized void analyzeFaceAttr(ToygerFaceAttr faceAttr) {
        if (ocrOn() && faceAttr != null && faceAttr.hasFace) {
            faceSeen = true;
        }
    }
}
