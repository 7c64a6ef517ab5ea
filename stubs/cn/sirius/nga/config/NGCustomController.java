/*
 * Part of the stand-in for the ad SDK (see cn.sirius.nga.NGAdSdk).
 */
package cn.sirius.nga.config;

/**
 * The privacy switches the ad SDK asks the app about; each default allows nothing and gives "".
 */
public class NGCustomController {
    public boolean isCanUseLocation() {
        return false;
    }

    public boolean alist() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getDevImei() {
        return "";
    }

    public boolean isCanUseWifiState() {
        return false;
    }

    public String getMacAddress() {
        return "";
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public String getDevOaid() {
        return "";
    }

    public boolean isCanUseAndroidId() {
        return false;
    }

    public String getAndroidId() {
        return "";
    }

    public boolean isCanUsePermissionRecordAudio() {
        return false;
    }
}
