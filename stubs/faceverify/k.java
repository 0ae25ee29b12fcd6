/*
 * Stand-in for the face SDK's video task. b() writes the frames it was given to a video file under
 * the video cache, in the folder j: a header of width, height and rotation (d, e and f, or the
 * first frame's size where they are 0), then each frame's length and bytes. On success it calls
 * the callback's a(path, milliseconds taken), and on failure or with no frames its a().
 */
package faceverify;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.CameraFrame;
import unnamed.ReleaseHelper;

public class k {
    private final List<CameraFrame> frames;
    private final String name;
    private final j callback;
    public int d;
    public int e;
    public int f;
    public String j = "verify";

    public k(List<CameraFrame> frames, String name, j callback) {
        this.frames = frames == null ? new ArrayList<>() : new ArrayList<>(frames);
        this.name = name;
        this.callback = callback;
    }

    public void b() {
        long start = System.currentTimeMillis();
        if (frames.isEmpty()) {
            callback.a();
            return;
        }
        File folder = new File(ReleaseHelper.videoCache, j);
        folder.mkdirs();
        File file = new File(folder, name + ".video");
        CameraFrame first = frames.get(0);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(e > 0 ? e : first.getColorWidth());
            out.writeInt(f > 0 ? f : first.getColorHeight());
            out.writeInt(d);
            for (CameraFrame frame : frames) {
                ByteBuffer data = frame.getColorData().duplicate();
                data.rewind();
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        } catch (IOException | RuntimeException ex) {
            file.delete();
            callback.a();
            return;
        }
        callback.a(file.getAbsolutePath(), String.valueOf(System.currentTimeMillis() - start));
    }
}
