/*
 * Watches the ambient light sensor and, on request, takes one camera picture whose EXIF exposure
 * data, view angles and sensor configuration are packed into a JSON string for a callback. The
 * constructor registers the listener and seeds sensorInfo with range and reference lux levels.
 * onSensorChanged and onAccuracyChanged keep lastLux, accuracy and the anomaly counters current,
 * and reportAndStop reports those counters and unregisters. takePhoto races the picture callback
 * against an 800 ms timeout on the main handler. Whichever runs first delivers a result, and the
 * shared callback field decides whether the other still reports.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.Upload;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.APICallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LightSensorProbe implements SensorEventListener {
    /**
     * Latest lux reading. It is -1 until the first event, or -1000000 when the device has no light
     * sensor.
     */
    public float lastLux = -1.0f;
    public int accuracy = -2;
    /**
     * Key-value pairs serialized by getLightSensorConfig into the photo result. They hold
     * MAX_RANGE, the fixed reference lux levels, and the sensor description and accuracy once
     * these are reported.
     */
    public Map<String, String> sensorInfo = new HashMap<>();
    /**
     * True once any sensor event arrives, or from construction when there is no light sensor to
     * wait for.
     */
    public boolean sensorReady = false;
    public float maxRange = -1.f;
    public int zeroCount = 0;
    /**
     * Readings above a positive maxRange, kept for reportAndStop, which clears them after
     * reporting.
     */
    public List<Float> outOfRangeValues = new ArrayList<>();

    /**
     * Bound to the main looper, so the takePhoto timeout runs on the main thread.
     * removeCallbacksAndMessages(null) cancels everything posted here.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending takePhoto receiver. The timeout and the error paths set it to null after reporting,
     * which tells the other path not to report again.
     */
    public APICallback<String> callback = null;
    public String resultJson;
    public File cacheDir;

    public static final String[] exifTags = {
            "ApertureValue", "Contrast", "CustomRendered", "DefaultCropSize", "DeviceSettingDescription",
            "DigitalZoomRatio", "DateTime", "ExifVersion", "ExposureBiasValue", "ExposureIndex",
            "ExposureMode", "ExposureProgram", "FocalLength", "FocalLengthIn35mmFilm", "FocalPlaneResolutionUnit",
            "FocalPlaneXResolution", "FocalPlaneYResolution", "GainControl", "Make", "MeteringMode",
            "ReferenceBlackWhite", "Saturation", "ShutterSpeedValue", "SpectralSensitivity", "WhiteBalance",
            "WhitePoint", "ExposureTime", "FNumber", "ISOSpeedRatings"
    };

    public SensorManager sensorManager;

    public LightSensorProbe(Context context){
        this.cacheDir = context.getCacheDir();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            // SENSOR_DELAY_FASTEST asks for readings as often as the hardware allows. The listener
            // stays registered until reportAndStop.
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
            maxRange = lightSensor.getMaximumRange();
            sensorInfo.put("MAX_RANGE", String.valueOf(maxRange));
            // A zero maximum range is recorded as an anomaly. It also turns off the out-of-range
            // check in onSensorChanged, which needs maxRange > 0.
            if(maxRange==0){
                RecordService.getInstance().recordEvent(2, "sensorEx", "maxRange", String.valueOf(maxRange));
            }
        } else {
            // With no light sensor, no event would ever set sensorReady, so it is set here, and
            // the -1000000 values mark the missing sensor.
            sensorReady = true;
            sensorInfo.put("MAX_RANGE", String.valueOf(-1000000));
            lastLux = -1000000;
        }
        sensorInfo.put("NO_MOON", String.valueOf(0.001f));
        sensorInfo.put("FULLMOON", String.valueOf(0.25f));
        sensorInfo.put("CLOUDY", String.valueOf(100f));
        sensorInfo.put("SUNRISE", String.valueOf(400f));
        sensorInfo.put("OVERCAST", String.valueOf(10000f));
        sensorInfo.put("SHADE", String.valueOf(20000f));
        sensorInfo.put("SUNLIGHT", String.valueOf(110000f));
        sensorInfo.put("SUNLIGHT_MAX", String.valueOf(120000f));
    }



    public void takePhoto(final Camera camera,APICallback<String> callback){

        try{
            final JSONObject probeJsonObject = new JSONObject();
            this.callback = callback;
            Upload upload = null;
            final AndroidClientConfig androidClientConfig = FaceVerifyManager.getInstance().getAndroidClientConfig();
            if (androidClientConfig!=null){
                upload = androidClientConfig.getUpload();
            }
            //如果关闭开关,直接返回callback
            if(upload!=null&&!upload.photinusPicture){
                // Only an Upload config with photinusPicture false skips the picture. With no
                // config, upload stays null and the photo is taken. The short result carries only
                // the version, model and data-source fields.
                if (this.callback!=null){
                    probeJsonObject.put("sdkVersion", "2.3.35");
                    probeJsonObject.put("device-name", android.os.Build.MODEL);
                    probeJsonObject.put("data-source", "antfincloud-production-android-2");
                    resultJson = probeJsonObject.toJSONString();
                    this.callback.onSuccess(resultJson);
                }
                return;
            }
            // If no picture arrives within 800 ms, this reports the short result and clears the
            // callback so a late picture is ignored. It then restarts the preview, which
            // takePicture stops.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LightSensorProbe.this.callback!=null){
                        JSONObject probeJsonObject = new JSONObject();
                        probeJsonObject.put("sdkVersion", "2.3.35");
                        probeJsonObject.put("device-name", android.os.Build.MODEL);
                        probeJsonObject.put("data-source", "antfincloud-production-android-2");
                        resultJson = probeJsonObject.toJSONString();
                        LightSensorProbe.this.callback.onSuccess(resultJson);
                    }
                    LightSensorProbe.this.callback = null;
                    try{camera.startPreview();}catch (Throwable e){}
                }
            }, 800);
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        // Cancels the pending timeout. If the timeout already ran, callback is
                        // null and the picture is dropped after the preview restarts.
                        mainHandler.removeCallbacksAndMessages(null);
                        if(LightSensorProbe.this.callback==null){
                            camera.startPreview();
                            RecordService.getInstance().recordEvent(2, "onPictureTaken", "errMsg", "photoExifCallbackIsNull");
                            return;
                        }

                        // The JPEG bytes are written to the cache directory because ExifInterface
                        // is opened on the file's path. The file is deleted once the tags are
                        // read.
                        File photoFile = new File(cacheDir, "probe.jpg");
                        FileOutputStream fos = new FileOutputStream(photoFile);
                        fos.write(data);
                        fos.close();

                        ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());

                        JSONObject probeJsonObject = new JSONObject();
                        // Each numeric tag becomes a Float via readExifFloat, or null when the tag
                        // is absent.
                        probeJsonObject.put("iso-speed", readExifFloat(exif, "ISOSpeedRatings"));
                        probeJsonObject.put("exposure-time", readExifFloat(exif, "ExposureTime"));
                        probeJsonObject.put("f-number", readExifFloat(exif, "FNumber"));
                        probeJsonObject.put("brightness-value", readExifFloat(exif, "BrightnessValue"));
                        probeJsonObject.put("horizontal-view-angle", camera.getParameters().getHorizontalViewAngle());
                        probeJsonObject.put("vertical-view-angle", camera.getParameters().getVerticalViewAngle());
                        probeJsonObject.put("sdkVersion", "2.3.35");
                        probeJsonObject.put("light-sensor-config", getLightSensorConfig());
                        probeJsonObject.put("device-name", android.os.Build.MODEL);
                        probeJsonObject.put("data-source", "antfincloud-production-android-2");

                        JSONObject extraExif = new JSONObject();
                        // Copies each listed tag that has a non-empty value, keeping the EXIF text
                        // unchanged.
                        for (String exifTag : exifTags) {
                            String value = exif.getAttribute(exifTag);
                            if(value!=null&&!value.isEmpty()){
                                extraExif.put(exifTag, value);
                            }
                        }
                        // When the picture carries no DateTime, the current local time is filled
                        // in using the EXIF colon-separated date layout.
                        if(!extraExif.containsKey("DateTime")){
                            extraExif.put("DateTime", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date()));
                        }
                        probeJsonObject.put("extra-exif", extraExif);
                        resultJson = probeJsonObject.toJSONString();

                        if (photoFile.exists() && photoFile.isFile()) {
                            photoFile.delete();
                        }
                    } catch (Exception e) {
                        // The error goes to onError, and clearing the callback stops the finally
                        // block from also calling onSuccess.
                        if (LightSensorProbe.this.callback!=null){
                            LightSensorProbe.this.callback.onError(null,RecordService.getStackTraceString(e),null);
                            LightSensorProbe.this.callback = null;
                        }
                    }finally {
                        if (LightSensorProbe.this.callback!=null){
                            LightSensorProbe.this.callback.onSuccess(resultJson);
                        }
                        // The preview is restarted on every path so the camera keeps showing
                        // frames after the capture.
                        try{camera.startPreview();}catch (Throwable e){}
                    }
                }
            });
        }catch (Throwable e){
            // If setup or takePicture throws, the timeout is cancelled so it cannot also report,
            // and the error goes straight to the callback.
            mainHandler.removeCallbacksAndMessages(null);
            if (this.callback!=null){
                this.callback.onError(null,RecordService.getStackTraceString(e),null);
            }
        }

    }


    /**
     * Returns null when the tag is missing or empty. Otherwise it returns the numeric value as a
     * float, or NaN when the text cannot be parsed as a number.
     */
    public static Float readExifFloat(ExifInterface exif, String tag) {
        String stringValue = exif.getAttribute(tag);
        if (stringValue != null && !stringValue.isEmpty()) {
            return (float) exif.getAttributeDouble(tag, Double.NaN);
        }
        return null;
    }

    public void reportAndStop() {
        // Reports only when something unusual was seen: any zero readings or any values above
        // maxRange.
        if(zeroCount>0||outOfRangeValues.size()>0){
            RecordService.getInstance().recordEvent(2, "sensorEx", "zeroValueCount", String.valueOf(zeroCount)
                    , "outOfRangeValues", Arrays.toString(outOfRangeValues.toArray())
                    , "maxRange", String.valueOf(maxRange));
            outOfRangeValues.clear();
        }
        // Dropping the manager after unregistering makes a second call skip this step.
        if (sensorManager != null) {
        	sensorManager.unregisterListener(this);
        	sensorManager = null;
        }
    }

    public String getLightSensorConfig() {

        return FileUtil.mapToString(sensorInfo);
    }

    public float getLastLux() {
        return lastLux;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public boolean isSensorReady() {
        return sensorReady;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        this.accuracy = accuracy;
        // The sensor description is stored only the first time, while accuracy is overwritten on
        // each change.
        if (!sensorInfo.containsKey("SENSOR_INFO")) {
            sensorInfo.put("SENSOR_INFO", sensor.toString());
        }
        sensorInfo.put("SENSOR_ACCURACY", String.valueOf(accuracy));
        // Accuracy below SENSOR_STATUS_ACCURACY_HIGH, such as medium, low or unreliable, is logged
        // as an anomaly.
        if(accuracy<SensorManager.SENSOR_STATUS_ACCURACY_HIGH){
            RecordService.getInstance().recordEvent(2, "sensorEx", "accuracy", String.valueOf(accuracy));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        sensorReady = true;

        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            lastLux = event.values[0];

            if(lastLux==0) zeroCount++;
            if(maxRange>0&&lastLux>maxRange) outOfRangeValues.add(lastLux);
        }
    }
}
