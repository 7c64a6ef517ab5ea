/*
 * Part of the stand-in for the ad SDK (see cn.sirius.nga.NGAdSdk).
 */
package cn.sirius.nga.config;

/**
 * The ad SDK's settings; the stand-in serves no real ads, so it needs none of them.
 */
public class NGAdConfig {
    public static class Builder {
        /**
         * The id is dropped in this stub and build gives an empty config, unlike the real builder,
         * whose config carries the app id to the SDK.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setCustomController(NGCustomController controller) {
            return this;
        }

        public NGAdConfig build() {
            return new NGAdConfig();
        }
    }
}
