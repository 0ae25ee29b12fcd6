/* Stand-in for the security SDK's SdkNetwork callback type, which the app hands to the SDK. */
package unnamed;

public interface SdkNetwork {
    void get(RequestParams params, ResponseCallback callback);

    void post(String url, String action, String param, ResponseCallback callback);

    void upload(String url, java.io.File file, UploadCallback callback);
}
