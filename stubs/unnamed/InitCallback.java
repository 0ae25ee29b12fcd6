/* Stand-in for the security SDK's InitCallback callback type, which the app hands to the SDK. */
package unnamed;

public interface InitCallback {
    void onInit(android.content.Context context);
}
