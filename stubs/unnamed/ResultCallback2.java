/* Stand-in for the security SDK's ResultCallback2 callback type, which the app hands to the SDK. */
package unnamed;

public interface ResultCallback2 {
    void onResult(String result, int code);
}
