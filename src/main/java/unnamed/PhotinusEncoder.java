package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a colour (photinus) capture: it plays a sequence of colours through its listener, a colour
 * for a number of frames, and writes the frames it is given to a video file (a header of width,
 * height and rotation, then each frame's length and bytes) and a metadata file (JSON, with each
 * frame's colour). When the sequence ends, or the capture is stopped, it reports the files and the
 * end.
 */
public class PhotinusEncoder {
    public static final String[] PALETTE = {"#FF0000", "#00FF00", "#0000FF", "#FFFFFF", "#FFFF00", "#00FFFF", "#FF00FF"};

    private PhotinusListener listener;
    private final List<String> colours = new ArrayList<>();
    private final JSONArray frames = new JSONArray();
    private File videoFile;
    private File metaFile;
    private DataOutputStream video;
    private int width;
    private int height;
    private int rotation;
    private int framesPerColour;
    private boolean smoothTransition;
    private int exposure;
    private int colourIndex;
    private int framesInColour;
    private boolean prepared;
    private boolean finished;

    /** Readies a capture of colourCount colours from the palette, starting at the type's, each for framesPerColour frames. */
    public boolean prepare(Context context, int width, int height, int rotation, int type, int colourCount,
                           int framesPerColour, boolean smoothTransition, int exposure) {
        File folder = new File(context.getCacheDir(), "photinus");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        String name = "photinus_" + System.currentTimeMillis();
        videoFile = new File(folder, name + ".video");
        metaFile = new File(folder, name + ".json");
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.framesPerColour = framesPerColour;
        this.smoothTransition = smoothTransition;
        this.exposure = exposure;
        colours.clear();
        for (int i = 0; i < colourCount; i++) {
            colours.add(PALETTE[(Math.abs(type) + i) % PALETTE.length]);
        }
        prepared = true;
        finished = false;
        return true;
    }

    public void setListener(PhotinusListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            video = new DataOutputStream(new FileOutputStream(videoFile));
            video.writeInt(width);
            video.writeInt(height);
            video.writeInt(rotation);
        } catch (IOException e) {
            listener.onEncoderError("video file not opened: " + e.getMessage());
            return;
        }
        colourIndex = 0;
        framesInColour = 0;
        listener.onLockCameraRequest();
        listener.onColorChange(Color.parseColor(colours.get(0)));
    }

    public boolean isReady() {
        return prepared && !finished;
    }

    public void addFrame(ImageData image) {
        if (video == null || finished) {
            return;
        }
        try {
            video.writeInt(image.data.length);
            video.write(image.data);
            frames.put(new JSONObject().put("colour", colours.get(colourIndex)).put("size", image.data.length));
        } catch (IOException | JSONException e) {
            listener.onException(e);
            return;
        }
        if (++framesInColour < framesPerColour) {
            return;
        }
        framesInColour = 0;
        if (++colourIndex < colours.size()) {
            listener.onColorChange(Color.parseColor(colours.get(colourIndex)));
        } else {
            finish();
        }
    }

    /** Ends the capture early, reporting what was written. */
    public void stopCapture() {
        if (video != null && !finished) {
            finish();
        }
    }

    private void finish() {
        finished = true;
        try {
            video.close();
            video = null;
            String shown = String.join(",", colours.subList(0, Math.min(colourIndex + 1, colours.size())));
            JSONObject meta = new JSONObject().put("width", width).put("height", height).put("rotation", rotation)
                    .put("exposure", exposure).put("smoothTransition", smoothTransition).put("colours", shown)
                    .put("frames", frames);
            byte[] metaBytes = meta.toString().getBytes(StandardCharsets.UTF_8);
            Files.write(metaFile.toPath(), metaBytes);
            String videoInfo = new JSONObject().put("size", videoFile.length()).put("frames", frames.length()).toString();
            listener.onFileReady(Uri.fromFile(videoFile), Uri.fromFile(metaFile), shown, FileUtil.buildFileId(metaBytes), videoInfo);
        } catch (IOException | JSONException e) {
            listener.onException(e);
        }
        listener.onCaptureEnd();
    }

    /** The capture's video is written in its final form, so it needs no transcoding: the path if the video is there, else "". */
    public String transcodeVideo(String path, int width, int height, int rotation) {
        return path != null && new File(path).isFile() ? path : "";
    }

    public void release() {
        if (video != null) {
            try {
                video.close();
            } catch (IOException e) {
                LogUtils.error(e);
            }
            video = null;
        }
        finished = true;
        listener = null;
    }
}
