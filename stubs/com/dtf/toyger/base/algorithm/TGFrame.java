/* Stand-in for the face algorithm's colour frame: a copy of its bytes, size, rotation and meta. */
package com.dtf.toyger.base.algorithm;

import java.nio.ByteBuffer;

public class TGFrame {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;
    public int frameMode;
    public int faceFlag;
    public String meta;

    public TGFrame(ByteBuffer buffer, int width, int height, int rotation, int frameMode, int faceFlag) {
        ByteBuffer source = buffer.duplicate();
        source.rewind();
        data = new byte[source.remaining()];
        source.get(data);
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.frameMode = frameMode;
        this.faceFlag = faceFlag;
    }
}
