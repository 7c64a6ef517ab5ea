/*
 * Reads the imei field from a stored device config, trying path first and altPath only when the
 * first gives no imei. Each file is hex-decoded, decrypted with Crypto and parsed, and any failure
 * falls back to an empty object.
 */
package com.lanmera.sdk.core;

import org.json.JSONObject;

/**
 * The stored device config: hex text of the Crypto-encrypted JSON, in a shared path or else in
 * the app's own one.
 */
public class DeviceConfig {
    private final String path;
    private final String altPath;
    private final String key;

    public DeviceConfig(String path, String altPath, String key) {
        this.path = path;
        this.altPath = altPath;
        this.key = key;
    }

    /**
     * Returns "" when neither file holds a readable config.
     */
    public String getImei() {
        String imei = read(path).optString("imei");
        // An empty imei from the first file, whether the field is absent or the file unreadable,
        // triggers the second read.
        return imei.isEmpty() ? read(altPath).optString("imei") : imei;
    }

    private JSONObject read(String filePath) {
        try {
            StringBuilder sb = FileUtil.readFile(filePath, "utf-8");
            // Each stage yields null on failure, and a null skips the later stages down to the
            // empty object.
            byte[] bytes = sb == null ? null : HexCodec.decode(sb.toString());
            // The key text becomes bytes in the platform's default charset.
            byte[] plain = bytes == null ? null : Crypto.decrypt(bytes, bytes.length, key.getBytes());
            if (plain != null) {
                return new JSONObject(new String(plain, "utf-8"));
            }
        } catch (Exception e) {
            Logger.logError("DeviceConfig", e.getMessage());
        }
        return new JSONObject();
    }
}
