/* Stand-in for the security SDK's UploadCallback callback type, which the app hands to the SDK. */
package unnamed;

public interface UploadCallback {
    void onSuccess(String body);

    void onFailure(String error);
}
