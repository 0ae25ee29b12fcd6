/* Stand-in for the security SDK's ResponseCallback callback type, which the app hands to the SDK. */
package unnamed;

public interface ResponseCallback {
    void onSuccess(String body);

    void onFailure(String error);
}
