/* Stand-in for the security SDK's configuration: the app's providers and callbacks, built once. */
package unnamed;

public class SecuritySdkConfig {
    public final SdkDependProvider sdkDependProvider;
    public final InitCallback initCallback;
    public final OrderInfoProvider orderInfoProvider;
    public final SecurityReporter securityReporter;
    public final SdkStorage sdkStorage;
    public final SdkNetwork sdkNetwork;
    public final LocationCallbackProvider locationCallbackProvider;

    private SecuritySdkConfig(SecuritySdkBuilder builder) {
        sdkDependProvider = builder.sdkDependProvider;
        initCallback = builder.initCallback;
        orderInfoProvider = builder.orderInfoProvider;
        securityReporter = builder.securityReporter;
        sdkStorage = builder.sdkStorage;
        sdkNetwork = builder.sdkNetwork;
        locationCallbackProvider = builder.locationCallbackProvider;
    }

    public static class SecuritySdkBuilder {
        private SdkDependProvider sdkDependProvider;
        private InitCallback initCallback;
        private OrderInfoProvider orderInfoProvider;
        private SecurityReporter securityReporter;
        private SdkStorage sdkStorage;
        private SdkNetwork sdkNetwork;
        private LocationCallbackProvider locationCallbackProvider;

        public SecuritySdkBuilder setSdkDependProvider(SdkDependProvider provider) {
            sdkDependProvider = provider;
            return this;
        }

        public SecuritySdkBuilder setInitCallback(InitCallback callback) {
            initCallback = callback;
            return this;
        }

        public SecuritySdkBuilder setOrderInfoProvider(OrderInfoProvider provider) {
            orderInfoProvider = provider;
            return this;
        }

        public SecuritySdkBuilder setSecurityReporter(SecurityReporter reporter) {
            securityReporter = reporter;
            return this;
        }

        public SecuritySdkBuilder setSdkStorage(SdkStorage storage) {
            sdkStorage = storage;
            return this;
        }

        public SecuritySdkBuilder setSdkNetwork(SdkNetwork network) {
            sdkNetwork = network;
            return this;
        }

        public SecuritySdkBuilder setLocationCallbackProvider(LocationCallbackProvider provider) {
            locationCallbackProvider = provider;
            return this;
        }

        public SecuritySdkConfig build() {
            return new SecuritySdkConfig(this);
        }
    }
}
