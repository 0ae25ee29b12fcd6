/* Stand-in for the security SDK's SdkDependProvider callback type, which the app hands to the SDK. */
package unnamed;

public interface SdkDependProvider {
    String getSdkDepend();
}
