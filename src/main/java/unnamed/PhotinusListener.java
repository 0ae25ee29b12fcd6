package unnamed;

import android.net.Uri;

/** Told of a colour (photinus) capture: each colour shown, the files written, its end and its errors. */
public interface PhotinusListener {
    void onColorChange(int color);

    void onFileReady(Uri video, Uri metaData, String colorNames, String metadataFileId, String videoFileIdInfo);

    void onCaptureEnd();

    void onException(Throwable throwable);

    void onEncoderError(String reason);

    void onLockCameraRequest();

    void onTakePictureError(String reason);
}
