/*
 * Part of the stand-in for the ad SDK (see cn.sirius.nga.NGAdSdk).
 */
package cn.sirius.nga.config;

public class AdPlacement {
    private final String codeId;
    private final int orientation;

    AdPlacement(String codeId, int orientation) {
        this.codeId = codeId;
        this.orientation = orientation;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId = "";
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdPlacement build() {
            return new AdPlacement(codeId, orientation);
        }
    }
}
