/*
 * Builds the form posted to the config server: the api name set by the caller, fixed BuildConfig
 * values and the device-info JSON.
 */
package org.elnono.gobang.file;

import com.example.wuzilianzhu.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 发给服务器的表单：接口名和应用信息
 */
public class RequestModel {
    private String api;

    public void setApi(String api) {
        this.api = api;
    }

    public Map<String, String> getMap() {
        // A new map is built on every call, so the device info is read fresh each time.
        Map<String, String> map = new HashMap<>();
        map.put("api", api);
        map.put("app_id", BuildConfig.app_id);
        map.put("app_secret", BuildConfig.app_secret);
        map.put("market_secret", BuildConfig.market_secret);
        map.put("package_name", BuildConfig.package_name);
        map.put("version", BuildConfig.version);
        map.put("android_info", AppUtils.getDeviceInfo());
        return map;
    }
}
