package unnamed;

/** A copy of one frame's image bytes. */
public class ImageData {
    public final byte[] data;

    public ImageData(byte[] data) {
        this.data = data;
    }
}
