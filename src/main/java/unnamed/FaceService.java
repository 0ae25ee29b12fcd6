package unnamed;

import android.content.Context;

/** Face verification: starts a verification by certifyId, and gives the device's meta info for it. */
public interface FaceService {
    void startFaceVerify(Context context, String certifyId, FaceVerifyCallback callback);

    String getMetaInfo(Context context);
}
