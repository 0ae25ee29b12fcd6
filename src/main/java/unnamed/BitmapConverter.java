/*
 * Converts an NV21 camera frame to an ARGB_8888 Bitmap using integer YUV-to-RGB arithmetic, one
 * pixel at a time.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/** Turns a camera frame's NV21 image into a Bitmap. */
public final class BitmapConverter {
    private BitmapConverter() {
    }

    /** The frame's image, or null when it has none. */
    public static Bitmap toBitmap(CameraFrame frame) {
        ByteBuffer buffer = frame.getColorData();
        int width = frame.getColorWidth();
        int height = frame.getColorHeight();
        // NV21 needs width*height luma bytes plus half as many interleaved chroma bytes; a 4x2
        // frame needs 12. A smaller buffer returns null instead of reading past its end.
        if (buffer == null || buffer.capacity() < width * height * 3 / 2) {
            return null;
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            // The chroma plane starts after the luma plane and has one row for every two pixel
            // rows, so pixel rows 0 and 1 share chroma row 0.
            int uvRow = width * height + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = (buffer.get(y * width + x) & 0xff) - 16;
                // x & ~1 rounds x down to an even number, so pixels 2k and 2k+1 share one V,U
                // pair; in NV21, V comes before U.
                int v = (buffer.get(uvRow + (x & ~1)) & 0xff) - 128;
                int u = (buffer.get(uvRow + (x & ~1) + 1) & 0xff) - 128;
                int c = 1192 * Math.max(luma, 0);
                int r = clamp(c + 1634 * v);
                int g = clamp(c - 833 * v - 400 * u);
                int b = clamp(c + 2066 * u);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // Undoes the scaling by 1024 with a 10-bit shift, then limits the channel to 0–255: 300000
        // >> 10 is 292, which clamps to 255, and any negative sum gives 0.
        return Math.min(Math.max(value >> 10, 0), 255);
    }
}
