/*
 * Part of the stand-in for the ad SDK (see cn.sirius.nga.NGAdSdk).
 */
package cn.sirius.nga.config;

public class NGAdConfig {
    private final String appId;
    private final NGCustomController controller;

    NGAdConfig(String appId, NGCustomController controller) {
        this.appId = appId;
        this.controller = controller;
    }

    public static class Builder {
        private String appId;
        private NGCustomController controller;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCustomController(NGCustomController controller) {
            this.controller = controller;
            return this;
        }

        public NGAdConfig build() {
            return new NGAdConfig(appId, controller);
        }
    }
}
