package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ ad SDK's start-up config: the app id the SDK starts with. */
public final class TTAdConfig {
    public String appId;

    public static final class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
