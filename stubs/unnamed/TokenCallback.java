/* Stand-in for the security SDK's TokenCallback callback type, which the app hands to the SDK. */
package unnamed;

public interface TokenCallback {
    void onSuccess(String tag);

    void onFailure(String error);
}
