/*
 * Stand-in for the face algorithm, which can't be had here. It keeps what it is given (config,
 * native states, the collect-info signature). Each frame's state comes from its pixels: a face is
 * seen when the frame's centre is brighter than its border by more than 20 levels, and it is good
 * when the centre's mean luminance is also between 50 and 220. Message codes: 0 good, 2 too dark,
 * 3 no face. Stage (staticMessage): 0 capturing, 6 colour (photinus) capture while the config asks
 * for it, 1 once the native state 99 (the encoder's) or 111 (the light-sensor photo) ends it. With
 * the light-sensor client flag on, no encoder runs and it shows the colours itself: on each good
 * frame it sends -44 with the next of its COLOURS, then -48 "PhotinusLiveness" once they are all
 * shown. After framesNeeded good frames (and the colour capture, when asked for), it hands the
 * callback the result info, the collected pair with its meta info, the face's picture and the best
 * frame.
 */
package com.dtf.toyger.base.face;

import android.content.Context;
import android.graphics.Bitmap;

import com.dtf.face.network.APICallback;
import com.dtf.face.utils.ClientConfigUtil;
import com.dtf.toyger.base.algorithm.TGDepthFrame;
import com.dtf.toyger.base.algorithm.TGFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToygerFaceService {
    public static final int MESSAGE_GOOD = 0;
    public static final int MESSAGE_TOO_DARK = 2;
    public static final int MESSAGE_NO_FACE = 3;
    public static final int STAGE_CAPTURING = 0;
    public static final int STAGE_DONE = 1;
    public static final int STAGE_PHOTINUS = 6;
    public static int framesNeeded = 5;
    public static final String[] COLOURS = {"#FF00FF", "#00FFFF", "#FFFFFF"};

    private ToygerFaceCallback callback;
    public final Map<String, Object> config = new HashMap<>();
    public final Map<Integer, String> nativeStates = new HashMap<>();
    public String collectInfoSig;
    public String checkAnswer;
    private final List<ToygerFaceInfo> faces = new ArrayList<>();
    private ToygerFaceInfo best;
    private boolean photinusEnded;
    private int colourStep;
    private boolean lastWasBad;
    private boolean finished;

    public boolean init(Context context, boolean local, ToygerFaceCallback callback) {
        this.callback = callback;
        return callback != null;
    }

    /** Takes the config; it needs the camera's. */
    public boolean config(Map<String, Object> config) {
        this.config.putAll(config);
        return config.containsKey("camera_config");
    }

    public void updateNativeState(int key, String value) {
        nativeStates.put(key, value);
        if (key == 99 || key == 111) {
            photinusEnded = true;
        }
    }

    public void updateCollectInfoSig(String sig) {
        collectInfoSig = sig;
    }

    public void reset() {
        faces.clear();
        best = null;
        photinusEnded = false;
        colourStep = 0;
        finished = false;
    }

    public void release() {
        reset();
        callback = null;
    }

    private static float meanLuma(byte[] y, int width, int height, boolean centre) {
        long sum = 0;
        int count = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                boolean inCentre = row >= height / 4 && row < height * 3 / 4 && col >= width / 4 && col < width * 3 / 4;
                if (inCentre == centre) {
                    sum += y[row * width + col] & 0xff;
                    count++;
                }
            }
        }
        return count == 0 ? 0 : (float) sum / count;
    }

    public void processImage(List<TGFrame> colorFrames, TGDepthFrame depthFrame) {
        if (callback == null || colorFrames == null || colorFrames.isEmpty() || finished) {
            return;
        }
        TGFrame frame = colorFrames.get(0);
        float centre = meanLuma(frame.data, frame.width, frame.height, true);
        boolean hasFace = centre - meanLuma(frame.data, frame.width, frame.height, false) > 20;
        boolean good = hasFace && centre >= 50 && centre <= 220;
        int message = !hasFace ? MESSAGE_NO_FACE : good ? MESSAGE_GOOD : MESSAGE_TOO_DARK;
        ToygerFaceAttr attr = new ToygerFaceAttr(hasFace, centre / 255f);
        boolean photinus = Boolean.TRUE.equals(config.get("photinus"));
        int stage = STAGE_CAPTURING;
        if (good) {
            ToygerFaceInfo face = new ToygerFaceInfo(frame, attr);
            faces.add(face);
            if (best == null || Math.abs(centre - 128) < Math.abs(best.attr.brightness * 255 - 128)) {
                best = face;
            }
            if (faces.size() == 1) {
                callback.a();
                callback.a(Collections.singletonList(face), new APICallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        checkAnswer = result;
                    }

                    @Override
                    public void onError(String code, String errMessage, String extra) {
                        checkAnswer = code;
                    }
                });
                if (photinus) {
                    callback.a(-45, Collections.singletonMap("message", "PhotinusLiveness"));
                }
            }
            if (lastWasBad) {
                callback.a(-43, new HashMap<>());
            }
            if (photinus) {
                stage = photinusEnded ? STAGE_DONE : STAGE_PHOTINUS;
                if (!photinusEnded && colourStep <= COLOURS.length && ClientConfigUtil.o0o0o00o0ooo()) {
                    showNextColour();
                }
            }
        } else if (hasFace) {
            callback.a(-42, new HashMap<>());
        }
        lastWasBad = !good;
        Map<String, Object> extra = new HashMap<>();
        extra.put("brightness", centre);
        callback.a(new ToygerFaceState(message, stage), attr, extra);
        if (faces.size() >= framesNeeded && (!photinus || photinusEnded)) {
            finish();
        }
    }

    private void showNextColour() {
        if (colourStep < COLOURS.length) {
            callback.a(-44, Collections.singletonMap("message", COLOURS[colourStep]));
        } else {
            callback.a(-48, Collections.singletonMap("message", "PhotinusLiveness"));
        }
        colourStep++;
    }

    private void finish() {
        finished = true;
        TGFrame frame = best.frame;
        Map<String, Object> result = new HashMap<>();
        result.put("collectInfoSig", collectInfoSig == null ? "" : collectInfoSig);
        com.dtf.face.network.model.FaceInfo faceInfo = new com.dtf.face.network.model.FaceInfo();
        faceInfo.quality = best.attr.brightness;
        result.put("elementFaceAttr", faceInfo);
        callback.a(result);
        Map<String, String> meta = new HashMap<>();
        meta.put("metaInfo", "{\"frames\":" + faces.size() + ",\"width\":" + frame.width + ",\"height\":" + frame.height + "}");
        callback.a(100, Collections.singletonList(new ToygerPairFaceInfo(new ArrayList<>(faces))), meta);
        int[] grey = new int[frame.width * frame.height];
        for (int i = 0; i < grey.length; i++) {
            int luma = frame.data[i] & 0xff;
            grey[i] = 0xff000000 | luma << 16 | luma << 8 | luma;
        }
        callback.a(Bitmap.createBitmap(grey, frame.width, frame.height, Bitmap.Config.ARGB_8888), best.attr);
        callback.a((int) (100 - Math.abs(best.attr.brightness * 255 - 128) * 100 / 128), frame.data, null, best.attr.hasFace);
    }
}
