// Stand-in for Huawei AppGallery Connect's configuration: the app's config, kept as the JSON last overlaid.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

public class AGConnectServicesConfig {
    private static final Map<Context, AGConnectServicesConfig> CONFIGS = new WeakHashMap<>();

    /**
     * Starts empty, so every path reads as null until overlayWith runs; the real config also loads
     * the app's bundled agconnect-services.json.
     */
    private JSONObject config = new JSONObject();

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        return CONFIGS.computeIfAbsent(context.getApplicationContext(), app -> new AGConnectServicesConfig());
    }

    public void overlayWith(InputStream stream) {
        try {
            config = new JSONObject(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("the config is not JSON", e);
        }
    }

    /** Reads a value by its path, such as "client/app_id". */
    public String getString(String path) {
        String[] keys = path.split("/");
        JSONObject node = config;
        for (int i = 0; node != null && i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
        }
        return node == null ? null : node.optString(keys[keys.length - 1], null);
    }
}
