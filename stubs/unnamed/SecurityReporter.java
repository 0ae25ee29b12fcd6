/* Stand-in for the security SDK's SecurityReporter callback type, which the app hands to the SDK. */
package unnamed;

public interface SecurityReporter {
    void onReport(java.util.Map<String, String> data);

    void onLog(String message);
}
