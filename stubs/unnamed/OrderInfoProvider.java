/* Stand-in for the security SDK's OrderInfoProvider callback type, which the app hands to the SDK. */
package unnamed;

public interface OrderInfoProvider {
    int getOrderState();

    String getOrderId();

    String getCityCode();

    boolean isLoggedIn();
}
