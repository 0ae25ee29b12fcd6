package unnamed;

/** A camera's calibration: the colour and depth intrinsics, the extrinsics between them, and whether they are aligned. */
public class CameraParams {
    public float[] colorIntrin;
    public float[] depthIntrin;
    public float[] color2depthExtrin;
    public boolean isAligned;
}
