package unnamed;

/** Takes the result of a face verification. */
public interface FaceVerifyCallback {
    void onResult(FaceVerifyResult result);
}
