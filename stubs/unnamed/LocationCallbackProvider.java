/* Stand-in for the security SDK's LocationCallbackProvider callback type, which the app hands to the SDK. */
package unnamed;

public interface LocationCallbackProvider {
    void requestToken(TokenCallback callback);

    void setResultCallback(ResultCallback2 callback);
}
